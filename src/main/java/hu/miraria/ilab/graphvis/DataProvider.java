/*
 * Client-side access layer for a graph served over RMI. Most methods forward a call tagged with
 * this client's id and send any exception to a shared handler, which returns null, 0, -1 or an
 * empty array instead. Entities and per-node connections are cached in maps so repeated lookups
 * skip the server. Newer queries are built as protobuf request messages, serialized to bytes, sent
 * through one generic remote call and decoded from the byte reply. The constructor must finish
 * first: it connects, obtains the client id and fills the static type, colour and feature tables
 * in Entity and Connection.
 */
package hu.miraria.ilab.graphvis;

import hu.miraria.ilab.graphvis.advancedsearch.AdvancedSearch;
import hu.miraria.ilab.graphvis.objects.AddressBookConverter;
import hu.miraria.ilab.graphvis.objects.AddressBookObject;
import hu.miraria.ilab.graphvis.objects.ConnectionConverter;
import hu.miraria.ilab.graphvis.objects.EntityConverter;
import hu.miraria.ilab.graphvis.objects.SchemeConverter;
import hu.miraria.ilab.graphvis.objects.VectorConverter;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.net.InetAddress;
import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import javax.swing.JOptionPane;

import proto.AddressBookProtos.AddressBook;
import proto.AdvancedSearchProtos.AdvancedSearchRequest;
import proto.AdvancedSearchProtos.CommonNeighbourIdRequest;
import proto.AdvancedSearchProtos.CommonNeighbourRequest;
import proto.AdvancedSearchProtos.SchemeSearchRequest;
import proto.EntityProtos.BlockSearchEntityRequest;
import proto.GenericRequestMessageClass.GenericRequestMessage;
import proto.GenericRequestMessageClass.GenericResponseMessage;

/**
 * Holds the remote stub and the client-side caches; setFrame supplies the parent window used by
 * error dialogs.
 */
public class DataProvider {

GraphFrame gf;
void setFrame(GraphFrame f) {
 gf=f;
}

 /**
  * Shared failure path: prints the exception and its stack trace, then shows a modal dialog saying
  * the server has probably died and the user should exit and restart. gf may still be null if
  * setFrame has not been called yet.
  */
 void handle(Exception e) {
  System.out.println(e);
  e.printStackTrace();
  JOptionPane.showMessageDialog(gf,"A szerver valószínűleg meghalt.\nLépjen ki és indítsa újra a programot.");
 }



 /**
  * Sends the given state as it is, without storing it in actualState.
  */
 void setState(DPState s) {
  try {
  remote.setState(clientID,s);
  } catch (Exception e) {
   handle(e);
  }
 }
 /**
  * Asks the server directly and does not touch statusCache; gives 0 after a failure.
  */
 int getStatusFor(long id) {
  try {
  return remote.getStatusFor(id);
  } catch (Exception e) { handle(e); return 0;}
 }
 /**
  * Reads only the local cache that connections() fills, so an id that was never the first id of a
  * connection load gives 0.
  */
 int status(int id) {
  if (statusCache.containsKey(id)) {
   return statusCache.get(id);
  } else {
   return 0;
  }
 }

 int getVersion() {
  try { return remote.getVersion(clientID);
  } catch (Exception e){ handle(e); return 0;}
 }

 /**
  * Returns the ids of matching entities from the server, or null after a failure; the two calls
  * below follow the same pattern.
  */
 public int[] searchEntity(Entity what,long statusId) {
  try { return remote.searchEntity(clientID,what,statusId); } catch (Exception e){
      handle(e); return null;
   }
 }

 int[] searchSimilarEntity(Entity what,double epsilon,long statusId) {
  try { return remote.searchSimilarEntity(clientID,what,epsilon,statusId); } catch (Exception e){
      handle(e); return null;
   }
 }

 int[] searchEntityPair(Entity e1,Entity e2) {
  try { return remote.searchEntityPair(clientID,e1,e2); } catch (Exception e){
      handle(e); return null;
   }
 }
 /**
  * Returns whatever id array the server computes for the two nodes, or null after a failure.
  */
 int[] dijkstra(int from,int to) {
  try { return remote.dijkstra(clientID,from,to); } catch (Exception e){
      handle(e); return null;
   }
 }


	/**
	 * Maps a node id to every connection loaded for it; a key with an empty set means the id was
	 * already requested and nothing was filed under it.
	 */
	Map<Integer,Set<Connection>> connectionCache=new HashMap<Integer,Set<Connection>>();
	/**
	 * Status value fetched along with a connection load, keyed by the first id sent in that load.
	 */
	Map<Integer,Integer> statusCache=new HashMap<Integer,Integer>();

	private RemoteDataProvider remote;
  /**
   * Entities by id, filled by entity(), batchEntity() and addLabel(); created at the end of the
   * constructor.
   */
  Map<Integer,Entity> entityCache;

  /**
   * clientID is assigned by the server in the constructor; directedGraph holds the server's graph
   * direction code.
   */
  int clientID,directedGraph;
  boolean connectionsLoaded(int id) {
   return connectionCache.containsKey(id);
  }

  /**
   * Search options kept on the client; the boolean setState overload and setNeededType change
   * fields here and send the whole object.
   */
  DPState actualState;

   /**
    * Loads connections only for ids not yet cached, files each result under its endpoints, then
    * answers from the cache alone.
    */
   private Connection[] connections(int[] what,long statusId) {
    Set idset = new HashSet();
	boolean first = false;
    Vector v = new Vector();
    for(int i:what) {
     idset.add(i);
     // Putting an empty set in the cache at once also means a duplicate in what, e.g. {5,5}, is
     // requested only once.
     if (first || !connectionCache.containsKey(i)) {
      v.add(i);
      connectionCache.put(i, new HashSet<Connection>());
     }
    } //for
	
    int[] arg = new int[v.size()];
    for(int i=0;i<v.size();i++) {
     arg[i]=(Integer) v.elementAt(i);
    }
    if (v.size()>0) {
     Connection[] S=null;
     // remoteConnections gives an empty array on failure, so the loop below still runs and the new
     // ids stay cached with empty sets.
     S = remoteConnections(clientID,arg,statusId);
	
	try {
	// The status is stored under the first newly requested id only, which is the key status()
	// later reads.
	statusCache.put(arg[0],remote.getStatusFor(statusId));
    } catch (Exception e) {
    handle(e); 
    }
	
     // A connection is filed under each endpoint that is among the ids asked for, including ids
     // that were cached before; an edge between requested nodes 5 and 8 lands in both sets.
     for(Connection c:S) {
      if (idset.contains(c.from)) {
       connectionCache.get(c.from).add(c);
      }
      if (idset.contains(c.to)) {
       connectionCache.get(c.to).add(c);
      }
     }
    }
    // The answer is the union of the cached sets for every id in what; one Connection object filed
    // under two requested ids therefore appears once.
    Set<Connection>S=new HashSet<Connection>();
    for(int aid:what) {
     for(Connection C:connectionCache.get(aid)) {
      S.add(C);
     }
    }
    return S.toArray(new Connection[0]);
   }

 public Entity loadEntity(int id) {
  try { return remote.loadEntity(clientID,id); } catch (Exception e){ handle(e); return null; }
 }

 public Entity[] batchLoadEntity(int[] what,long statusId) {
  try { return remote.batchLoadEntity(clientID,what,statusId); } catch (Exception e){ handle(e); return null; }
 }

 int[] getEntityTypeList() {
  try { return remote.getEntityTypeList(clientID); } catch (Exception e){ handle(e); return null; }
 }

 int[] getConnectionTypeList() {
  try { return remote.getConnectionTypeList(clientID); } catch (Exception e){ handle(e); return null; }
 }

 String getEntityTypeName(int i) {
  try { return remote.getEntityTypeName(clientID,i); } catch (Exception e){ handle(e); return null; }
 }
 String getEntityColor(int i) {
  try { return remote.getEntityColor(clientID,i); } catch (Exception e){ handle(e); return null; }
 }
 String getConnectionTypeName(int i) {
  try { return remote.getConnectionTypeName(clientID,i); } catch (Exception e){ handle(e); return null; }
 }
 String[] getEntityFeaturesName(int i) {
  try { return remote.getEntityFeaturesName(clientID,i); } catch (Exception e){ handle(e); return null; }
 }
 String[] getEntityFeaturesScheme(int i) {
  try { return remote.getEntityFeaturesScheme(clientID,i); } catch (Exception e){ handle(e); return null; }
 }
 int[] getEntityFeaturesType(int i) {
  try { return remote.getEntityFeaturesType(clientID,i); } catch (Exception e){ handle(e); return null; }
 }

 /**
  * Goes straight to the server on each call and uses neither cache.
  */
 Connection[] connectionsInside(int[]id){
  try{return remote.connectionsInside(clientID,id); }catch (Exception e){handle(e); return null; }
 }

  /**
   * Single-id form: wraps the id in a one-element array.
   */
  Connection[] connections(int what,long statusId) {
   return connections(new int[]{what},statusId);
 }

 void debug(String s) {
  System.err.println("--- "+s);
 }

 public DataProvider(String server) {
  this(server,Registry.REGISTRY_PORT);
 }
 /**
  * The one-argument constructor passes the standard RMI registry port.
  */
 public DataProvider(String server,Integer port) {
  debug("DataProvider constr");
  actualState=new DPState();
  try {
   // A failed lookup is only reported; construction still goes on to the steps below.
   Registry registry = LocateRegistry.getRegistry(server, port);
   remote = (RemoteDataProvider) registry.lookup("RemoteDataProvider");
   if (remote==null) {
    System.out.println("remote is null");
   }
  } catch (Exception e) { handle(e);
 }

  try {
  String userName = System.getProperty("user.name");
   // The server identifies this client by canonical host name, IP address and OS user name; the
   // returned id is passed in nearly every later call, so this must come before them.
   clientID=remote.requestClientID(InetAddress.getLocalHost().getCanonicalHostName(),InetAddress.getLocalHost().getHostAddress(), userName);
  } catch (Exception e) { handle(e);
    }
  debug("got client id "+clientID);
  try {
   directedGraph=remote.getGraphDirection();
  } catch (Exception e) { handle(e);
  }
  debug("got graph direction "+directedGraph);
  debug("getEntityTypeList...");
  int[] types=getEntityTypeList();
  debug("ok");


  // For each entity type the static Entity tables get its name, colour, feature names, feature
  // schemes and feature types, all keyed by the type id.
  for(int type:types) {
   Entity.types.put(type,getEntityTypeName(type));
   Entity.setColors(type, getEntityColor(type));

   Entity.names.put(type,getEntityFeaturesName(type));
   Entity.schemes.put(type,getEntityFeaturesScheme(type));
   for(String n:Entity.names.get(type)) {
    System.err.println("Feature name '"+n+"'");
   }
   for(String n:Entity.schemes.get(type)) {
    System.err.println("Feature scheme '"+n+"'");
   }
   System.err.println("Feature types for "+type);
   int[] ts=getEntityFeaturesType(type);
   Integer[] tsStd=new Integer[ts.length];
   Boolean[] queriedOut=new Boolean[ts.length];
   for(int i=0;i<ts.length;i++) {
    // A type code of 100 or more marks a feature as not queried and is stored minus 100; e.g. 103
    // gives type 3, not queried, while 3 gives type 3, queried.
    queriedOut[i] =(ts  [i]<100);
    tsStd[i]      =(ts [ i]>=100? ts[i]-100 : ts[i]);
    System.err.println("type is "+tsStd[i]);
   }
   Entity.featureTypes.put(type,tsStd);
   Entity.featureQueried.put(type,queriedOut);
  }
  debug("got names");
  int[] contypes=getConnectionTypeList();
  for(int type:contypes) {
   Connection.types.put(type,getConnectionTypeName(type));
  }
  // The entity cache exists only from this point, so entity() and batchEntity() depend on
  // construction having finished.
  entityCache=new HashMap<Integer,Entity>();
 }

 /**
  * Overwrites the three search options in actualState and sends the whole object, so any other
  * fields set earlier go along unchanged.
  */
 void setState(boolean alowercase,boolean aaccent,int asearchonlythistype) {
  actualState.searchOnlyThisType=asearchonlythistype;
  actualState.lowercase=alowercase;
  actualState.accent=aaccent;
  try {
   remote.setState(clientID,actualState);
  } catch (Exception e) {
   handle(e);
  }
 }
 /**
  * Changes only the type filter but still sends the full state, keeping the lowercase and accent
  * flags last set.
  */
 void setNeededType(int t) {
  actualState.searchOnlyThisType=t;
  try {
   remote.setState(clientID,actualState);
  } catch (Exception e) {
   handle(e);
  }
 }
 int typeOfEntity(int aid) {
  try {
   return remote.typeOfEntity(clientID, aid);
  } catch (Exception e) {
   handle(e); return -1;
  }
 }

 /**
  * The first lookup of an id stores whatever loadEntity returns under that id; later lookups
  * return that stored value without a server call.
  */
 public Entity entity(int aid) {
  if (entityCache.containsKey(aid)) {
   return entityCache.get(aid);
  }
  entityCache.put(aid, loadEntity(aid));
  return entityCache.get(aid);
 }

 private byte[] generalRequest(byte[] what,long statusId) {
  try { return remote.generalRequest(clientID,what,statusId);  } catch (Exception e){ handle(e); return null; }
 }

 /**
  * Only ids missing from the cache go to the server, in one batch; answers are stored under each
  * returned entity's own id.
  */
 public Entity[] batchEntity(int[] aids,long statusId) {
  Vector todo=new Vector();
  for(int aid:aids) {
   if(!entityCache.containsKey(aid)) {
    todo.add(aid);
   }
  }
  int[] arg=new int[todo.size()];
  for(int i=0;i<todo.size();i++) {
   arg[i]=(Integer) todo.elementAt(i);
  }
  if (todo.size()>0) {
   Entity[] S=batchLoadEntity(arg, statusId);
   for(Entity aent:S) {
    entityCache.put(aent.id,aent);
   }
  }
  // The result follows the order of aids, repeating duplicates, with null for any id the server
  // did not return.
  Vector ret=new Vector();
  for(int i:aids) {
   ret.add(entityCache.get(i));
  }
  return (Entity[]) ret.toArray(new Entity[0]);
 }
 /**
  * Sends the label, then drops and reloads the cached entity so the returned copy is the server's
  * current one; the reload runs even if adding the label failed.
  */
 Entity addLabel(Entity e,String label) {
  int id=e.id;
  try {
   remote.addLabel(clientID,id,label);
  } catch (Exception ex) { handle(ex);  }
  entityCache.remove(id);
  entityCache.put(e.id, loadEntity(e.id));
  return entityCache.get(e.id);
 }



 int[] getRights()  {
  try {
   return remote.getRights(clientID);
  } catch (Exception ex) { handle(ex); return null; }
 }
    /**
     * Convenience form that uses status id 0.
     */
    private GenericResponseMessage genericInside(GenericRequestMessage req){
        return genericInside(req, 0);
    }
    /**
     * Serializes the request, sends the bytes through generalRequest with the status id and parses
     * the byte reply; a parse failure is printed and null is returned.
     */
    private GenericResponseMessage genericInside(GenericRequestMessage req,long statusId){

        ByteArrayOutputStream out = null;
        try {
            out = new ByteArrayOutputStream();
            // Serializálás
            req.writeTo(out);
            out.close();
        }catch (Exception e){
            System.err.println("Protobuff parsing error");
            e.printStackTrace();
        }

        byte[] result = generalRequest(out.toByteArray(),statusId);

        ByteArrayInputStream in = new ByteArrayInputStream(result);

        GenericResponseMessage resp = null;
        try{
            resp = GenericResponseMessage.parseFrom(in);
        }catch (Exception e){
            System.err.println("Protobuff parsing error");
            e.printStackTrace();
        }
        return resp;
    }

    /**
     * Sends an address book to the server as a TEST_ADDRESS_BOOK message and converts the one in
     * the reply back, using status id 0.
     */
    AddressBookObject genericTest(AddressBookObject in){
        AddressBook table = AddressBookConverter.toProto(in);


        GenericRequestMessage.Builder messageBuilder = GenericRequestMessage.newBuilder();
        messageBuilder.setType(GenericRequestMessage.MessageType.TEST_ADDRESS_BOOK);
        messageBuilder.setAddressBook(table);

        GenericRequestMessage message = messageBuilder.build();

        return AddressBookConverter.fromProto(genericInside(message).getAddressBook());
    }




 /**
  * On failure returns an empty array instead of null, so connections() can iterate over the
  * result.
  */
 private Connection[] remoteConnections(int clientID, int[] A, long statusId) {
   try {
       return remote.connections(this.clientID,A, statusId);
   } catch (Exception e) {
       handle(e);
       return new Connection[0];
   }

}


 /**
  * blockSize and blockNum go to the server unchanged; unlike the RMI calls, the client id travels
  * inside the request message itself.
  */
 int[] blockSearchEntity(Entity what,int blockSize,int blockNum,long statusId) {

     BlockSearchEntityRequest.Builder builder = BlockSearchEntityRequest.newBuilder();
     builder.setEntity(EntityConverter.toProto(what));
     builder.setClientId(clientID);
     builder.setBlockSize(blockSize);
     builder.setBlockNum(blockNum);

     GenericRequestMessage.Builder messageBuilder = GenericRequestMessage.newBuilder();
     messageBuilder.setType(GenericRequestMessage.MessageType.BLOCK_SEARCH);
     messageBuilder.setBlockSearchEntityRequest(builder);

     GenericRequestMessage message = messageBuilder.build();
     return VectorConverter.fromProto(genericInside(message, statusId).getBlockSearchEntityResponse().getList());

 }

    /**
     * Sends the node ids as a COMMON_NEIGHBOURS request and turns the reply's list into Connection
     * objects.
     */
    public Connection[] commonNeighbours(int[] nodesFilter, long statusId){
        CommonNeighbourRequest.Builder builder = CommonNeighbourRequest.newBuilder();
        builder.setIds(VectorConverter.toProto(nodesFilter));

        GenericRequestMessage.Builder messageBuilder = GenericRequestMessage.newBuilder();
        messageBuilder.setType(GenericRequestMessage.MessageType.COMMON_NEIGHBOURS);
        messageBuilder.setCommonNeighbourRequest(builder);

        GenericRequestMessage message = messageBuilder.build();

        return ConnectionConverter.getConnectionList(genericInside(message, statusId).getCommonNeighbourResponse().getList());

    }

    /**
     * Same request shape as commonNeighbours, but the reply carries only ids.
     */
    public int[] commonNeighbourIds(int[] nodesFiltered, long statusId){
        CommonNeighbourIdRequest.Builder builder = CommonNeighbourIdRequest.newBuilder();
        builder.setIds(VectorConverter.toProto(nodesFiltered));

        GenericRequestMessage.Builder messageBuilder = GenericRequestMessage.newBuilder();
        messageBuilder.setType(GenericRequestMessage.MessageType.COMMON_NEIGHBOUR_IDS);
        messageBuilder.setCommonNeighbourIdRequest(builder);

        GenericRequestMessage message = messageBuilder.build();
        return VectorConverter.fromProto(genericInside(message, statusId).getCommonNeighbourIdResponse().getIds());
    }

    /**
     * The query object builds its own protobuf form; the reply is a flat id list.
     */
    public int[] advancedSearch(AdvancedSearch advancedSearch, long statusId){
        AdvancedSearchRequest.Builder builder = AdvancedSearchRequest.newBuilder();
        builder.setAdvancedQuery(advancedSearch.toProto());

        GenericRequestMessage.Builder messageBuilder = GenericRequestMessage.newBuilder();
        messageBuilder.setType(GenericRequestMessage.MessageType.ADVANCED_SEARCH);
        messageBuilder.setAdvancedSearchRequest(builder);

        GenericRequestMessage message = messageBuilder.build();

        return VectorConverter.fromProto(genericInside(message, statusId).getAdvancedSearchResponse().getIds());
    }

    /**
     * Sends an empty TEST_MESSAGE and discards the reply.
     */
    public void testFunction(long statusId){
        GenericRequestMessage.Builder messageBuilder = GenericRequestMessage.newBuilder();
        messageBuilder.setType(GenericRequestMessage.MessageType.TEST_MESSAGE);

        GenericRequestMessage message = messageBuilder.build();

        genericInside(message, statusId);
    }

    /**
     * Sends the list of searches together with the node type list; each inner list of the result
     * comes from one list in the reply.
     */
    public ArrayList<ArrayList<Integer>> schemeSearch(List<AdvancedSearch> advancedSearchList, List<Integer> nodeType, long statusId){
        SchemeSearchRequest.Builder builder = SchemeSearchRequest.newBuilder();
        builder.setList(SchemeConverter.toProto(advancedSearchList));
        builder.setType(VectorConverter.toProto(nodeType));

        GenericRequestMessage.Builder messageBuilder = GenericRequestMessage.newBuilder();
        messageBuilder.setType(GenericRequestMessage.MessageType.SCHEME_SEARCH);
        messageBuilder.setSchemeSearchRequest(builder);

        GenericRequestMessage message = messageBuilder.build();

        return VectorConverter.listListFromProto(genericInside(message, statusId).getSchemeSearchResponse().getIds());
    }
}
