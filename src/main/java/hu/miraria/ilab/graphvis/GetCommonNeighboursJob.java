/*
 * Background job that asks the data provider for the common neighbours of the entities selected in
 * the graph. It then either opens a FoundNeighboursFrame with them or adds them to the graph
 * through the adapter. run stops at once if graphFrame.sending() returns false. Otherwise it
 * always ends by reporting the count to the GraphFrame, asking for connections and running the
 * adapter's fixed layout, even after an exception.
 */
package hu.miraria.ilab.graphvis;

import java.util.Random;

import javax.swing.JOptionPane;

import org.jgraph.graph.GraphCell;

public class GetCommonNeighboursJob extends Thread {

  GraphFrame graphFrame;
  DataProvider data;
  DataGraphAdapter adapter;
  int howManyToShow;

  GetCommonNeighboursJob(GraphFrame graphFrame, DataProvider data, DataGraphAdapter adapter,int howManyToShow) {
    this.graphFrame = graphFrame;
    this.data = data;
    this.adapter = adapter;
    this.howManyToShow = howManyToShow;
  }


  public void run() {
    // Random tag that links this run's log lines and is passed to the data query.
    long code = new Random().nextLong();
    Connection[] l = null;
    if (!graphFrame.sending()) return;
    int displaynum=0;

    try {
      System.err.println("Thread code: "+code+" dzsi ");
      Object[] selected= adapter.graph.getSelectionCells();
      int ids[] = new int[selected.length];
       // A selected object that is not a GraphCell leaves its slot at the int default of 0.
       for (int i=0;i<selected.length;i++) {
        if (selected[i] instanceof GraphCell) {
          ids[i]= adapter.getEntityForCell((GraphCell) selected[i]).id;
          System.out.println("ids["+i+"]="+ids[i]);
        } else {
          System.out.println("Error GetCommonNeighboursJob: selected[i] instanceof GraphCell ");
        }
      }
      int[] hits = this.data.commonNeighbourIds(ids, code);
      System.err.println("talalatok szama="+hits.length);
      int howmanydisplayed=hits.length;
      boolean doitdisplay=false;
      if (howmanydisplayed<0) {
        JOptionPane.showMessageDialog(graphFrame.myself,"Túl sok, "+(-howmanydisplayed)+" darab találat van.\nEgyet sem sikerült letölteni.");
        doitdisplay=false;
      }
      displaynum=hits.length;
      if ((displaynum>20)&&(doitdisplay)) {
        if (Version.asknumberofgraphresultsdisplayed){
          String s=JOptionPane.showInputDialog(""+((howmanydisplayed!=0)?howmanydisplayed:hits.length)+" találat van. Mennyit mutassak meg?","20");
          int i=0;
          // Cancelling gives 0. A negative entry becomes 20, and an entry above the hit count is
          // cut down to it, so typing 100 for 35 hits shows 35. Text that is not a number throws
          // NumberFormatException, which the catch below logs.
          if (null!=s) {
            i=Integer.parseInt(s);
          }
          if (i<0) i=20;
          if (i>hits.length) i=hits.length;
          displaynum=i;
        } else {
          Object[] options = { "0", "20", "50" };
          int n = JOptionPane.showOptionDialog(graphFrame.myself, ""+howmanydisplayed+" találat van. Mennyit mutassak meg?", "Sok találat", JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE, null, options, options[1]);
          doitdisplay=true;
          // The chosen button sets the count by its index: 0 or a closed dialog shows none, 1
          // shows 20, and 2 shows 50.
          if ((n==JOptionPane.YES_OPTION)||(n==JOptionPane.CLOSED_OPTION)) displaynum=0;
          if (n==JOptionPane.NO_OPTION) displaynum=20;
          if (n==2) displaynum=50;
        }
      }


      adapter.shift = 0;
      int i = 0;
      if (doitdisplay) {
        adapter.setAllFixed();
        for (int id : hits) {
          System.err.println("talalat: hits["+i+"]="+id);
          if (i < displaynum) {
            adapter.findEC(id, data);
          }
          i++;
        }
      }
      // The popup list is used when the GraphFrame asks for it or when the hit count reaches
      // howManyToShow. Otherwise all current cells are fixed and the first displaynum hits are
      // added to the graph.
      if ((graphFrame.hitListPopUp)||(hits.length>=howManyToShow)) {
        FoundNeighboursFrame foundNeighboursFrame= new FoundNeighboursFrame(graphFrame,hits,howManyToShow);
      } else {
        adapter.setAllFixed();
        for (int id : hits) {
          System.err.println("talalat: hits["+i+"]="+id);
          if (i < displaynum) {
            adapter.findEC(id, data);
          }
          i++;
        }
      }
      adapter.checkBorders(data);
      System.err.println("Thread code: "+ code + " - " + hits.length + " connections found");
    } catch (Exception e) {//NumberFormatException
      System.err.println("Thread code: "+code+" - addConnException...");
      e.printStackTrace();
    }
    graphFrame.received(""+displaynum+" kapcsolat");
    graphFrame.wantConnections();
    adapter.fixedLayout();
    System.err.println("Thread code: "+code+" - end thread ");
  }
}
