/*
 * Background job that loads the connections of one entity and filters them by the GraphFrame's
 * entity and connection type switches and by a requested entity type. It then either lists the
 * neighbours in a FoundNeighboursFrame or adds the connections to the graph. It returns early when
 * graphFrame.sending() is false. Otherwise it always ends by reporting the count, asking for
 * connections and running the fixed layout.
 */
package hu.miraria.ilab.graphvis;

import hu.miraria.ilab.graphvis.util.TextBundle;

import java.util.ArrayList;
import java.util.Random;
import java.util.Vector;

import javax.swing.JOptionPane;

public class GetConnectionsJob extends Thread {

  GraphFrame graphFrame;
  DataProvider data;
  DataGraphAdapter adapter;
  Entity el;
  int type;
  int howManyToShow;

  GetConnectionsJob(GraphFrame graphFrame, DataProvider data, DataGraphAdapter adapter, Entity el, int type,int howManyToShow) {
    this.graphFrame = graphFrame;
    this.data = data;
    this.adapter = adapter;
    this.el = el;
    this.type = type;
    this.howManyToShow = howManyToShow;
  }


  public void run() {
    long code = new Random().nextLong();
    Connection[] l = null;
    if (!graphFrame.sending()) return;
    int displaynum=0;
    
    try {
      System.err.println("Thread code: "+code+" dzsi ");
      Connection[] l1 = data.connections(el.id, code);
      ArrayList allowedConnections=new ArrayList();
      // First filter: each endpoint other than el must have its entity type switched on in
      // findEntities, and the connection type must be switched on in connectionTypes. Both arrays
      // are indexed directly by the type numbers.
      for (int j=0;j<l1.length;j++){
	int from=data.typeOfEntity(l1[j].getFrom());
        int to=data.typeOfEntity(l1[j].getTo());
        boolean allowedEntityType=true;
        for (int i=0;i<graphFrame.findEntities.length;i++){
	  if ((!graphFrame.findEntities[from])&&(l1[j].getFrom()!=el.id)){
            System.out.println("getFrom= "+from+" el.id= "+el.id);
            allowedEntityType=false;
          }
          if ((!graphFrame.findEntities[to])&&(l1[j].getTo()!=el.id)){ 
	    System.out.println("getTo= "+to+" el.id= "+el.id);
            allowedEntityType=false;
          }
        }
        if (allowedEntityType==true&&graphFrame.connectionTypes[l1[j].getType()]) allowedConnections.add(l1[j]);
     }

      l1 = new Connection[allowedConnections.size()];
      for (int i=0;i<allowedConnections.size();i++) l1[i]=(Connection)allowedConnections.get(i);

      
      // The provider's status for el; a negative value is shown to the user as its absolute count,
      // together with a message.
      int acquired_number_of_connections = data.status(el.id);

      System.err.println("Thread code: "+code+" Status is "+acquired_number_of_connections);
      int howmanydisplayed= acquired_number_of_connections;
      
      int rc = 0;
      Vector realchild = new Vector();
      // Second filter, on the endpoint that is not el: when a type is given the entity type must
      // match it exactly, and with type -1 the GraphFrame decides through isTypeAllowed.
      for( Connection c: l1 ){//a szures miatt
	      int to = el.id; if (c.from == el.id) to = c.to; else to = c.from;
	      int entityType = data.typeOfEntity(to);
	      if (type != -1) {
	        if (entityType == type) realchild.add(c);
	      } else {
	        if (this.graphFrame.isTypeAllowed(entityType)) realchild.add(c);
      	}
      }
      l = (Connection[]) realchild.toArray(new Connection[0]);  // With filtering by given entity type
      boolean doitdisplay=false;
      if (howmanydisplayed<0) {
        JOptionPane.showMessageDialog(graphFrame.myself,""+(-howmanydisplayed)+TextBundle.get().string("AdvancedSearch.Message2"));
        doitdisplay=false;
      }
      displaynum=l.length;
      if ((displaynum>20)&&(doitdisplay)) {
        

        if (Version.asknumberofgraphresultsdisplayed){
          String s=JOptionPane.showInputDialog(""+((howmanydisplayed!=0)?howmanydisplayed:l.length)+" találat van. Mennyit mutassak meg?","20");
          int i=0;
          if (null!=s) {
            i=Integer.parseInt(s);
          }
          // Cancelling gives 0. A negative entry becomes 20, and an entry above the filtered count
          // is cut down to it. Text that is not a number throws NumberFormatException, which the
          // catch below logs.
          if (i<0) i=20;
          if (i>l.length) i=l.length;
          displaynum=i;
        } else {
          Object[] options = { "0", "20", "50" };
          int n = JOptionPane.showOptionDialog(graphFrame.myself, ""+acquired_number_of_connections+TextBundle.get().string("AdvancedSearch.Message"), TextBundle.get().string("AdvancedSearch.manyResults"), JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE, null, options, options[1]);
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
         for (Connection c : l) {
          if (i<displaynum) {
            adapter.addConnection(c, data);
          }
          i++;
        }
      }
      int elid=this.el.id;
      int j=0;
      // One id per connection in l, in l order: the endpoint that is not el, or el itself for a
      // connection from el to el.
      int ids[] = new int[l.length];
      for (int k=0; k<l.length;k++){
        int from=l[k].getFrom();
        if (from!=elid) {
          ids[k]=from;
        }
        else {
          ids[k]=l[k].getTo();
        }
      }
      // The list window opens when the GraphFrame asks for popups or when the filtered count
      // reaches howManyToShow, for example 30 connections with howManyToShow at 25. Below that,
      // existing cells are fixed and the first displaynum connections are drawn.
      if ((graphFrame.hitListPopUp)||(l.length>=howManyToShow)) {
        FoundNeighboursFrame foundNeighboursFrame= new FoundNeighboursFrame(graphFrame,ids,howManyToShow);
      } else {
        adapter.setAllFixed();
        for (Connection c : l) {
          if (i<displaynum) {
            adapter.addConnection(c, data);
          }
          i++;
        }
      }
      adapter.checkBorders(data);
      System.err.println("Thread code: "+ code + " - " + l.length + " connections found");
    } catch (Exception e) {//NumberFormatException
      System.err.println("Thread code: "+code+" - addConnException...");
      e.printStackTrace();
    }
    // Runs after the catch as well, so the GraphFrame always gets a count, which is 0 if the
    // failure came before displaynum was set.
    graphFrame.received(""+displaynum+" "+TextBundle.get().string("connections"));
    graphFrame.wantConnections();
    // Graph-level re-layout
    adapter.fixedLayout();
    System.err.println("Thread code: "+code+" - end thread ");

  }

}
