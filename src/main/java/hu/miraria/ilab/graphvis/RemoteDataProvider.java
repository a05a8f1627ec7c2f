package hu.miraria.ilab.graphvis;

import java.rmi.Remote;
import java.rmi.RemoteException;

/**
 * The interface defines the remote object interface exported through RMI to
 * obtain data and executing requests.
 *
 */

public interface RemoteDataProvider extends Remote {
  /**
   * Sets the query state of the client.
   *
   * @param clientID
   * @param state
   * @throws RemoteException
   */
  public void setState(int clientID, DPState state) throws RemoteException;

  /**
   * Request the version of the provider: a version is assigned while
   * initializing the <code>DataProvider</code>
   *
   * @param clientID
   * @return -1 (invalid) or positive integer as version
   * @throws java.rmi.RemoteException
   */
  public int getVersion(int clientID) throws java.rmi.RemoteException;

  /**
   * After every request this function returns the current status code. A value
   * greater that zero indicates success.
   *
   * @param code
   * @return 1 if success (or unspecified success) or a value &lt;=0 with
   * negative status code
   * @throws java.rmi.RemoteException
   */
  public int getStatusFor(long code) throws java.rmi.RemoteException;

  /**
   * This function identifies whether the entity with the identifier is an
   * entity or connection.
   *
   * @param clientID
   * @param id
   * @return 1 if it is a connection otherwise zero
   * @throws java.rmi.RemoteException
   */
  public int typeOfEntity(int clientID, int id) throws java.rmi.RemoteException;

  /**
   * Searches the requested type of entities overthe whole database
   * (if empty fields then it returns the whole set of entities - with care!).
   * The result is stored in a sorted list referenced by the request code.
   *
   * @param clientID
   * @param entity
   * @param code request code and reference for results
   * @return the sorted list of GIDs with the count symbol at the head (included in the count)
   * @throws java.rmi.RemoteException
   */
  public int[] searchEntity(int clientID, Entity entity, long code) throws java.rmi.RemoteException;

  /**
   * Searches the requested entities over the whole user's database
   * but the result set is restricted by blockNumber and blockSize parameter.
   * If the number of suitable entities less then blockSize*blockNumber then it returns the last filled block
   * and by blockSize = 0 the result set will be totally empty
   *
   * @param clientID
   * @param entity
   * @param blockSize
   * @param blockNumber
   * @param code
   * @return a sorted list of GIDs
   */

  public int[] blockSearchEntity(int clientID, Entity entity, int blockSize, int blockNumber, long code) throws java.rmi.RemoteException;
  /**
   * This function is able to search for the similarity of the entity provided
   * in form of a sample. The threshold defines the inverse directed threshold.
   *
   * @param clientID
   * @param e
   * @param threshold
   * @param code
   * @return a sorted list of GIDs
   * @throws java.rmi.RemoteException
   */
  public int[] searchSimilarEntity(int clientID, Entity e, double threshold, long code) throws java.rmi.RemoteException;

  /**
   * Based on the template provided by value it returns the best matching
   * pairs (not considering their neighborhood). The result is a range of
   * pairs in form (Type1,Type2) or (Name1,Name2) and a count symbol at the
   * beginning.
   *
   * @param clientID
   * @param entityType
   * @param connectionType
   * @return a sorted range of GIDs
   * @throws java.rmi.RemoteException
   */
  public int[] searchEntityPair(int clientID, Entity entityType, Entity connectionType) throws java.rmi.RemoteException;

  
  /**
   * Dijkstra algorithm on the server.
   * Calculates the shortest way from a node to the other.
   *
   * @param clientID
   * @param a node one
   * @param b node second
   * @return the entites shortest way
   * @throws java.rmi.RemoteException
   */
  public int[] dijkstra(int clientID, int a, int b) throws java.rmi.RemoteException;

  /**
   * Finds connections for entities handed by parameter. All returned connections
   * have one endpoint in the set (reference counted).
   *
   * @param clientID
   * @param ents
   * @param code
   * @return a sorted list of connections
   * @throws java.rmi.RemoteException
   */
  public Connection[] connections(int clientID, int[] ents, long code) throws java.rmi.RemoteException;

  /**
   * @param clientID
   * @param ents
   * @return set of inner edges to the vertex set defined by input parameter
   * @throws java.rmi.RemoteException
   */
  public Connection[] connectionsInside(int clientID, int ents[]) throws java.rmi.RemoteException;

  /**
   * Downloads one entity from the server based on its gid.
   *
   * @param clientID
   * @param id
   * @return the corresponding entity with full detail
   * @throws java.rmi.RemoteException
   */
  public Entity loadEntity(int clientID, int id) throws java.rmi.RemoteException;

  /**
   * Downloads the requested entities based on the range of gids.
   *
   * @param clientID
   * @param newGids
   * @param code
   * @return the requested entities
   * @throws java.rmi.RemoteException
   */
  public Entity[] batchLoadEntity(int clientID, int[] newGids, long code) throws java.rmi.RemoteException;

  /**
   * Downloads the whole set of entity types. Not recommended at high detail
   * level but for lower layers it is possible to be used. Currently this
   * function could hardly be used because there are no lower layers as it may
   * differ for the distributions/providers and associated database.
   *
   * @param clientID
   * @return a sorted list of ids.
   * @throws java.rmi.RemoteException
   */
  public int[] getEntityTypeList(int clientID) throws java.rmi.RemoteException;

  /**
   * Lists the connection types for fast overlook to detect patterns.
   *
   * @param clientID
   * @return a sorted list of IDs
   * @throws java.rmi.RemoteException
   */
  public int[] getConnectionTypeList(int clientID) throws RemoteException;

  /**
   * Returns the name of the entity type stand for the identifier supplied by
   * value.
   *
   * @param clientID
   * @param id
   * @return the name of the entity type (or null if failed)
   * @throws RemoteException
   */
  public String getEntityTypeName(int clientID, int id) throws RemoteException;
  
  /**
   * Returns a colour as a string for the given id. Like every method here it is called over RMI,
   * so arguments and results are serialized and transport failures surface as RemoteException.
   */
  public String getEntityColor(int clientID, int id) throws RemoteException;


  /**
   * Returns the name of the connection type stand for the identifier supplied
   * by value.
   *
   * @param clientID
   * @param id
   * @return the name of the connection type (or null if failed)
   * @throws java.rmi.RemoteException
   */
  public String getConnectionTypeName(int clientID, int id) throws RemoteException;

  /**
   * Returns the text labels for a fixed global field list. Fields change in time,
   * over the versions but it is valid for a given type.
   *
   * @param clientID
   * @param field_id
   * @return the list of fixed field
   * @throws java.rmi.RemoteException
   */
  public String[] getEntityFeaturesName(int clientID, int field_id) throws java.rmi.RemoteException;

  /**
   * Returns a string array for the field list chosen by field_id. It sits beside
   * getEntityFeaturesName and getEntityFeaturesType, which take the same field_id.
   */
  public String[] getEntityFeaturesScheme(int clientID, int field_id) throws java.rmi.RemoteException;

  /**
   * Represents the type of changeable entity fields from the supplied type.
   *
   * @param clientID
   * @param field_id
   * @return a sorted list of types
   * @throws java.rmi.RemoteException
   */
  public int[] getEntityFeaturesType(int clientID, int field_id) throws java.rmi.RemoteException;

  /**
   * Starts a session with the data provider and requests a client id which will be recognized by the service
   * only for the current session. Identification is done via this identity. Using the provided data
   * authenticates the user in the backend system. I authentication failed it return -1 to indicate error, otherwise
   * it returns a non negative integer as identifier. Valid and same length and format authentication data means
   * same user. 
   *
   * @param userName public commune name of the user - for identification
   * @param hash password or hash - for authentication 
   * @param clientInfo information of client application (type, version, settings, etc.)
   * @return an integer (negative or positive) as identifier
   * @throws java.rmi.RemoteException
   */
  public int requestClientID(String userName, String hash, String clientInfo) throws java.rmi.RemoteException;

  /**
   * Queries the rights of the user (even without login) and fill it into a numeric array.
   *
   * @param clientID
   * @return a sorted list of numeric code as access rights (or null if failed)
   * @throws RemoteException
   */
  public int[] getRights(int clientID) throws RemoteException;

  /**
   * Stores new label on given entity. If the size/length is invalid the function adds empty string to it.
   *
   * @param clientID
   * @param target
   * @param label
   * @throws java.rmi.RemoteException
   */
  public void addLabel(int clientID , int target , String label) throws java.rmi.RemoteException;

  /**
   * Kills the current processing tasks and shuts down the server with all connections.
   * @throws java.rmi.RemoteException
   */
  public void shutdown() throws java.rmi.RemoteException;
  
  /**
   * Requests the direction mode of whole graph
   * @return 0 for mixed directions | 1 for all directed | 2 for all undirected
   * @throws java.rmi.RemoteException
   */
  public int getGraphDirection() throws java.rmi.RemoteException;
  
  /**
   * This function sends a request object to the server and the server processes it and return response
   * which is ready to transmit. The process is atomic and the application ensures the syntactical correctness.
   * The response is postprocessed to handle correctly by the user program.
   * @param clientID
   * @param request
   * @param code
   * @return the serialized form of the response packed in a converted byte array.
   * @throws java.rmi.RemoteException
   */
  public byte[] generalRequest(int clientID, byte[] request, long code) throws java.rmi.RemoteException;


}
