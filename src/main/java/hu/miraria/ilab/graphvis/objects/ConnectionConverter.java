/*
 * Converts graph connections between the Connection model and its protobuf message field by field.
 * It also decodes a ConnectionList into a plain array in the list's order.
 */
package hu.miraria.ilab.graphvis.objects;

import hu.miraria.ilab.graphvis.Connection;

import java.util.Vector;

import proto.ConnectionProtos;

public class ConnectionConverter {
  
  /**
   * Copies type, endpoints, the weak flag, label and strength from the getters onto the builder;
   * any field that is added later must be copied in both methods.
   */
  public static ConnectionProtos.Connection toProto ( hu.miraria.ilab.graphvis.Connection c ) {
    ConnectionProtos.Connection.Builder b = ConnectionProtos.Connection.newBuilder();
    
    b.setType         (c.getType()  );
    b.setFrom         (c.getFrom()  );
    b.setTo           (c.getTo()    );
    b.setWeak         (c.getWeak()  );
    b.setLabel        (c.getLabel() );
    b.setStrength     (c.getStrength() );
    
    return b.build();
  }
  
  /**
   * Builds a new Connection and sets the same six fields through its setters, so converting with
   * toProto and then back gives the same values.
   */
  public static hu.miraria.ilab.graphvis.Connection fromProto(ConnectionProtos.Connection c){
    hu.miraria.ilab.graphvis.Connection connection = new hu.miraria.ilab.graphvis.Connection();
    
    connection.setType(c.getType());
    connection.setTo(c.getTo());
    connection.setFrom(c.getFrom());
    connection.setWeak(c.getWeak());
    connection.setLabel(c.getLabel());
    connection.setStrength (c.getStrength());
    
    return connection;
    
  }
  
  /**
   * Decodes each entry in order into a Vector and then copies that into an array of exactly the
   * vector's size; an empty list gives a zero-length array, not null.
   */
  public static hu.miraria.ilab.graphvis.Connection[] getConnectionList(ConnectionProtos.ConnectionList cl){
    Vector<hu.miraria.ilab.graphvis.Connection> cons = new Vector<hu.miraria.ilab.graphvis.Connection>();
    
    for(ConnectionProtos.Connection vc: cl.getConnectionList()){
      cons.add(ConnectionConverter.fromProto(vc));
    }
    hu.miraria.ilab.graphvis.Connection[] out = new hu.miraria.ilab.graphvis.Connection [cons.size()];
    for(int i=0; i<cons.size(); i++){
      out[i]=cons.get(i);
    }
    
    return out;
  }
}
