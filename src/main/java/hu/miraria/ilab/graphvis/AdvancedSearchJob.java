/*
 * Runs an advanced search on its own thread and puts the hits into the graph. run asks the
 * DataProvider for an array of hit ids and lets the user cap how many are drawn when more than 20
 * come back. It then either places hits through the DataGraphAdapter or hands the whole list to a
 * FoundNeighboursFrame. Whether or not the search fails, it ends by reporting the drawn count to
 * the GraphFrame and running the adapter's fixed layout.
 */
package hu.miraria.ilab.graphvis;

import hu.miraria.ilab.graphvis.advancedsearch.AdvancedSearch;
import hu.miraria.ilab.graphvis.util.TextBundle;

import java.util.Random;

import javax.swing.JOptionPane;

/**
thread that does the actual search query
*/

public class AdvancedSearchJob extends Thread 
{  GraphFrame graphFrame;
   DataProvider data;
  
   DataGraphAdapter adapter;
   
   AdvancedSearch advancedSearch;
   
   /**
    * Hit count threshold: the hits are drawn here only below it, otherwise the list goes to
    * FoundNeighboursFrame, which also receives this value.
    */
   int howManyToShow;
    
   
  AdvancedSearchJob(GraphFrame gf, DataProvider dp, DataGraphAdapter a,AdvancedSearch advancedSearch, int m)
  { graphFrame=gf;
    data=dp; adapter=a;
    this.advancedSearch=advancedSearch;
   
    howManyToShow=m;
  }
  
  public void run() 
  { long k = (new Random()).nextLong();
    int talalat[]=null;
    // When the frame is not in a sending state, nothing is searched, reported or laid out.
    if(!graphFrame.sending()) return;
    // Number of hits to draw; it stays 0 if the search throws, so the final report then says 0.
    int rajzoljunk=0;
try
    { System.err.println("Thread code: "+k+" dzsi ");
       talalat = data.advancedSearch(advancedSearch, k);
      
    System.err.println("talalatok szama="+talalat.length);
    
      boolean van=false;
      if(talalat.length<0)
      {
      	 JOptionPane.showMessageDialog(graphFrame.myself,(-talalat.length)+TextBundle.get().string("AdvancedSearch.Message2"));  van=false; 
      }
      rajzoljunk=talalat.length;
      	if(talalat.length>20)
      		
      	{ 	
      		  if(!Version.asknumberofgraphresultsdisplayed){
			  {

				  Object[] options = { "0", "20",
                                    "50"};
				  // The buttons map to indices 0, 1 and 2; closing the dialog gives -1, which
				  // matches no case, so rajzoljunk keeps 0.
				  int returnValue = JOptionPane.showOptionDialog(graphFrame.myself,(""+talalat.length+TextBundle.get().string("AdvancedSearch.Message")),
						  TextBundle.get().string("AdvancedSearch.manyResults"),JOptionPane.YES_NO_OPTION,  JOptionPane.QUESTION_MESSAGE,null,     //do not use a custom Icon
    options, //the titles of the buttons
    options[1] //default button title
					  );		rajzoljunk=0; van=true;   switch (returnValue) {
            case 0:  rajzoljunk = 0;  break;
            case 1:  rajzoljunk = 20; break;		
            case 2:  rajzoljunk = 50; break;	 }
			  }
			}

		
		  if(Version.asknumberofgraphresultsdisplayed){
            // Cancel gives null and draws 0; an empty or non-numeric entry makes parseInt throw
            // and jumps to the catch below. With 60 hits, 100 is cut to 60 and -5 becomes 20.
            String s = JOptionPane.showInputDialog((""+(van?talalat.length:talalat.length)+TextBundle.get().string("AdvancedSearch.Message")), "20");
            int beirt=0;
            if(null!=s) beirt= Integer.parseInt(s);
               
            if(beirt<0)   {beirt=20; }
            if(beirt>talalat.length)   beirt=talalat.length;
            rajzoljunk=beirt;
            } 
  			}
      // ii counts through the hit list across both loops below and is not reset, so once the first
      // loop has run, the second only logs.
      adapter.shift=0; int ii=0;
if(van)
  {
   // Cells already in the layout are fixed before new hits are added.
   adapter.setAllFixed();
       for(int i : talalat)
      {  System.err.println("talalat: hits["+ii+"]="+i);
        if(ii<rajzoljunk)     adapter.findEC(i, data);
        ii++;
      } }
    
      // Apart from those placed after the 0/20/50 choice above, hits are drawn directly only with
      // the pop-up off and fewer hits than howManyToShow; otherwise the whole list goes to
      // FoundNeighboursFrame.
      if(!graphFrame.hitListPopUp&&talalat.length<howManyToShow)
      { 
        adapter.setAllFixed();
       for(int i : talalat)
      {  System.err.println("talalat: hits["+ii+"]="+i);
        if(ii<rajzoljunk)     adapter.findEC(i, data);
        ii++;
      } }
      
      else 
      { FoundNeighboursFrame fnf = new FoundNeighboursFrame(graphFrame,talalat,howManyToShow);
      }
      adapter.checkBorders(data);
      System.err.println("Thread code: "+k+" - "+(talalat==null?0:talalat.length)+" connections found");
    }
    catch(Exception e) { System.err.println("Thread code: "+k+" - addConnException...");  e.printStackTrace(); }
    
    // Runs after the try block whether or not the search failed, and reports rajzoljunk rather
    // than the hit total.
    graphFrame.received(rajzoljunk+" "+TextBundle.get().string("connections"));
    graphFrame.wantConnections();
      
    adapter.fixedLayout();
    System.err.println("Thread code: "+k+" - end thread ");
  }
}
