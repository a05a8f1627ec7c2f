package hu.miraria.ilab.graphvis;

import hu.miraria.ilab.graphvis.advancedsearch.AdvancedSearch;
import hu.miraria.ilab.graphvis.advancedsearch.AllNeighboursConstraint;
import hu.miraria.ilab.graphvis.advancedsearch.AllNeighboursSearch;
import hu.miraria.ilab.graphvis.advancedsearch.CommonNeighboursConstraint;
import hu.miraria.ilab.graphvis.advancedsearch.CommonNeighboursSearch;
import hu.miraria.ilab.graphvis.advancedsearch.CompareConstraint;
import hu.miraria.ilab.graphvis.advancedsearch.CompareConstraint2;
import hu.miraria.ilab.graphvis.advancedsearch.Constraint;
import hu.miraria.ilab.graphvis.advancedsearch.DistantNeighboursSearch;
import hu.miraria.ilab.graphvis.advancedsearch.EntityConstraint;
import hu.miraria.ilab.graphvis.advancedsearch.EntitySearch;
import hu.miraria.ilab.graphvis.advancedsearch.NonNeighboursConstraint;
import hu.miraria.ilab.graphvis.advancedsearch.Search;
import hu.miraria.ilab.graphvis.objects.ConnectionConverter;
import hu.miraria.ilab.graphvis.objects.EntityConverter;
import hu.miraria.ilab.graphvis.objects.SchemeConverter;
import hu.miraria.ilab.graphvis.objects.VectorConverter;

import java.io.IOException;
import java.io.Serializable;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.rmi.RemoteException;
import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;
import java.rmi.server.UnicastRemoteObject;
import java.text.Normalizer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import proto.AdvancedSearchProtos.AdvancedSearchResponse;
import proto.AdvancedSearchProtos.CommonNeighbourIdResponse;
import proto.AdvancedSearchProtos.CommonNeighbourResponse;
import proto.AdvancedSearchProtos.SchemeSearchRequest;
import proto.AdvancedSearchProtos.SchemeSearchResponse;
import proto.ConnectionProtos.ConnectionList;
import proto.EntityProtos.BlockSearchEntityRequest;
import proto.EntityProtos.BlockSearchEntityResponse;
import proto.GenericRequestMessageClass.GenericRequestMessage;
import proto.GenericRequestMessageClass.GenericResponseMessage;
import proto.VectorProtos.VectorVectorInt;

/**
 * Stand-in for the outside data server, which is not part of this project: a small working
 * replacement used for runs and tests. It loads one text file (see stubs/sample_data.txt for the
 * format) into memory and computes every answer from it.
 * <p>
 * Run: RemoteDataProviderImpl dataFile [port] (default 1099). It creates an RMI registry on the
 * port and binds itself as "RemoteDataProvider".
 */
public class RemoteDataProviderImpl implements RemoteDataProvider {

  static final String NAME = "RemoteDataProvider";

  int direction;
  List<String> typeNames = new ArrayList<>();
  List<String> typeColors = new ArrayList<>();
  List<List<String>> featureNames = new ArrayList<>();
  List<List<String>> featureSchemes = new ArrayList<>();
  /** Per type: 0 string, 1 int, 2 double, plus 100 when the feature is not queried. */
  List<List<Integer>> featureTypes = new ArrayList<>();
  /** Labelling type -> index of the feature addLabel appends to. */
  Map<Integer, Integer> labelFeature = new HashMap<>();
  List<String> connectionTypeNames = new ArrayList<>();
  TreeMap<Integer, Entity> entities = new TreeMap<>();
  List<Connection> allConnections = new ArrayList<>();
  /** Undirected adjacency, for neighbours and paths. */
  Map<Integer, Set<Integer>> adjacent = new HashMap<>();

  Map<Integer, DPState> states = new ConcurrentHashMap<>();
  int lastClientID;

  Registry registry;
  /** Set by main: shutdown() then ends the process; a server started by a test keeps its JVM. */
  boolean exitOnShutdown;

  public static void main(String[] args) throws Exception {
    RemoteDataProviderImpl server = start(args[0], args.length > 1 ? Integer.parseInt(args[1]) : Registry.REGISTRY_PORT);
    server.exitOnShutdown = true;
    System.out.println(NAME + " ready: " + server.entities.size() + " entities, " + server.allConnections.size() + " connections");
  }

  /**
   * Loads the data file, creates the registry on port and binds the exported server in it.
   */
  public static RemoteDataProviderImpl start(String dataFile, int port) throws Exception {
    RemoteDataProviderImpl server = new RemoteDataProviderImpl();
    server.load(dataFile);
    server.registry = LocateRegistry.createRegistry(port);
    server.registry.bind(NAME, UnicastRemoteObject.exportObject(server, 0));
    return server;
  }

  void load(String dataFile) throws IOException {
    for (String line : Files.readAllLines(Paths.get(dataFile), StandardCharsets.UTF_8)) {
      if (line.indexOf('#') >= 0) {
        line = line.substring(0, line.indexOf('#'));
      }
      if (line.trim().isEmpty()) {
        continue;
      }
      String[] f = line.trim().split("\\|", -1);
      switch (f[0]) {
        case "direction":
          direction = Integer.parseInt(f[1]);
          break;
        case "etype":
          typeNames.add(f[2]);
          typeColors.add(f[3]);
          featureNames.add(new ArrayList<>());
          featureSchemes.add(new ArrayList<>());
          featureTypes.add(new ArrayList<>());
          if (f.length > 4) {
            labelFeature.put(Integer.parseInt(f[1]), Integer.parseInt(f[4]));
          }
          break;
        case "feat": {
          int type = Integer.parseInt(f[1]);
          featureNames.get(type).add(f[2]);
          featureTypes.get(type).add(List.of("string", "int", "double").indexOf(f[3]) + (f[4].equals("q") ? 0 : 100));
          featureSchemes.get(type).add(f.length > 5 ? f[5] : "");
          break;
        }
        case "ctype":
          connectionTypeNames.add(f[2]);
          break;
        case "ent": {
          Entity e = new Entity();
          e.id = Integer.parseInt(f[1]);
          e.type = Integer.parseInt(f[2]);
          e.isLabelling = labelFeature.containsKey(e.type);
          int n = featureNames.get(e.type).size();
          e.featureSet = new boolean[n];
          e.featureSetEnd = new boolean[n];
          e.featureValue = new Serializable[n];
          e.featureValueEnd = new Serializable[n];
          for (int i = 0; i < n; i++) {
            String v = 3 + i < f.length ? f[3 + i] : "";
            if (!v.isEmpty()) {
              e.featureSet[i] = true;
              e.featureValue[i] = kind(e.type, i) == 2 ? Double.valueOf(v) : v;
            }
          }
          entities.put(e.id, e);
          break;
        }
        case "conn": {
          Connection c = new Connection();
          c.from = Integer.parseInt(f[1]);
          c.to = Integer.parseInt(f[2]);
          c.type = Integer.parseInt(f[3]);
          c.strength = Double.parseDouble(f[4]);
          c.weak = f[5].equals("1");
          c.label = f.length > 6 ? f[6] : "";
          allConnections.add(c);
          adjacent.computeIfAbsent(c.from, k -> new TreeSet<>()).add(c.to);
          adjacent.computeIfAbsent(c.to, k -> new TreeSet<>()).add(c.from);
          break;
        }
        default:
          throw new IOException("Unknown record: " + line);
      }
    }
  }

  /** 0 string, 1 int, 2 double. */
  int kind(int type, int feature) {
    return featureTypes.get(type).get(feature) % 100;
  }

  DPState state(int clientID) {
    return states.getOrDefault(clientID, new DPState());
  }

  Set<Integer> neighbours(int id) {
    return adjacent.getOrDefault(id, Set.of());
  }

  /** An id -(k+1) stands for the entity bound to scheme row k; unbound (or outside a scheme) it is 0, which matches nothing. */
  static int bind(int id, int[] bound) {
    if (id >= 0) {
      return id;
    }
    return bound != null && -id - 1 < bound.length ? bound[-id - 1] : 0;
  }

  static List<Integer> bind(List<Integer> ids, int[] bound) {
    List<Integer> ret = new ArrayList<>();
    for (int id : ids) {
      ret.add(bind(id, bound));
    }
    return ret;
  }

  // ---- template match ----

  String normalize(String s, DPState st) {
    if (st.lowercase) {
      s = s.toLowerCase();
    }
    if (st.accent) {
      s = Normalizer.normalize(s, Normalizer.Form.NFD).replaceAll("\\p{M}", "");
    }
    return s;
  }

  static Double number(String s) {
    try {
      return Double.valueOf(s.trim());
    } catch (NumberFormatException e) {
      return null;
    }
  }

  /** Compares two values of a feature kind: numerically for int and double, else as strings. Null when a number does not parse. */
  Integer compare(int kind, String a, String b, DPState st) {
    if (kind == 0) {
      return normalize(a, st).compareTo(normalize(b, st));
    }
    Double x = number(a), y = number(b);
    return x == null || y == null ? null : Double.compare(x, y);
  }

  static String text(Serializable v) {
    return v == null ? "" : v.toString();
  }

  /** Whether the template's feature i is a constraint: set, with a non-empty value or interval end. */
  static boolean constrains(Entity t, int i) {
    return t.featureSet[i] && (!text(t.featureValue[i]).isEmpty() || t.featureSetEnd[i] && !text(t.featureValueEnd[i]).isEmpty());
  }

  boolean featureMatches(Entity t, int i, Entity e, DPState st) {
    if (!e.featureSet[i]) {
      return false;
    }
    int kind = kind(e.type, i);
    String from = text(t.featureValue[i]);
    String to = text(t.featureValueEnd[i]);
    for (String part : e.featureValue[i].toString().split(";")) {
      if (t.featureSetEnd[i]) {
        Integer lo = from.isEmpty() ? Integer.valueOf(0) : compare(kind, from, part, st);
        Integer hi = to.isEmpty() ? Integer.valueOf(0) : compare(kind, part, to, st);
        if (lo != null && hi != null && lo <= 0 && hi <= 0) {
          return true;
        }
      } else if (kind == 0) {
        if (normalize(part, st).contains(normalize(from, st))) {
          return true;
        }
      } else {
        Integer r = compare(kind, part, from, st);
        if (r != null && r == 0) {
          return true;
        }
      }
    }
    return false;
  }

  /** Share of the template's constraints the entity (of the template's type) fails. */
  double missShare(Entity t, Entity e, DPState st) {
    int constraints = 0, misses = 0;
    for (int i = 0; i < t.featureSet.length; i++) {
      if (constrains(t, i)) {
        constraints++;
        if (!featureMatches(t, i, e, st)) {
          misses++;
        }
      }
    }
    return constraints == 0 ? 0 : (double) misses / constraints;
  }

  boolean matches(Entity t, Entity e, DPState st) {
    return e != null && e.type == t.type && missShare(t, e, st) == 0;
  }

  /** Ids (ascending) of the entities whose miss share is at most threshold. */
  List<Integer> search(Entity t, double threshold, DPState st) {
    List<Integer> ret = new ArrayList<>();
    for (Entity e : entities.values()) {
      if (e.type == t.type && missShare(t, e, st) <= threshold) {
        ret.add(e.id);
      }
    }
    return ret;
  }

  static int[] toArray(Collection<Integer> c) {
    return c.stream().mapToInt(Integer::intValue).toArray();
  }

  /** [count, ids]. */
  static int[] withCount(List<Integer> hits) {
    List<Integer> ret = new ArrayList<>();
    ret.add(hits.size());
    ret.addAll(hits);
    return toArray(ret);
  }

  /** [total, ids of the 0-based block blockNum of blockSize]. */
  static List<Integer> block(List<Integer> hits, int blockSize, int blockNum) {
    int from = Math.min(hits.size(), blockSize * blockNum);
    List<Integer> ret = new ArrayList<>();
    ret.add(hits.size());
    ret.addAll(hits.subList(from, Math.min(hits.size(), from + blockSize)));
    return ret;
  }

  // ---- graph ----

  /** Entities adjacent to every id, the ids excluded; none for no ids. */
  Set<Integer> commonNeighbours(List<Integer> ids) {
    Set<Integer> ret = new TreeSet<>();
    if (!ids.isEmpty()) {
      ret.addAll(neighbours(ids.get(0)));
      for (int id : ids) {
        ret.retainAll(neighbours(id));
      }
      ret.removeAll(ids);
    }
    return ret;
  }

  Set<Integer> allNeighbours(List<Integer> ids) {
    Set<Integer> ret = new TreeSet<>();
    for (int id : ids) {
      ret.addAll(neighbours(id));
    }
    return ret;
  }

  /** Breadth-first search from id up to depth hops: each reached id mapped to its predecessor. */
  Map<Integer, Integer> reach(int id, int depth) {
    Map<Integer, Integer> previous = new HashMap<>();
    previous.put(id, id);
    List<Integer> frontier = List.of(id);
    for (int d = 0; d < depth && !frontier.isEmpty(); d++) {
      List<Integer> next = new ArrayList<>();
      for (int x : frontier) {
        for (int y : neighbours(x)) {
          if (previous.putIfAbsent(y, x) == null) {
            next.add(y);
          }
        }
      }
      frontier = next;
    }
    return previous;
  }

  // ---- advanced and scheme search ----

  /** The query's result: its search set filtered by every constraint. */
  Set<Integer> evaluate(AdvancedSearch q, DPState st, int[] bound) {
    Set<Integer> ret = new TreeSet<>();
    Search s = q.search;
    switch (s.getType()) {
      case COMMON_NEIGHBOURS:
        ret.addAll(commonNeighbours(bind(((CommonNeighboursSearch) s).ids, bound)));
        break;
      case ALL_NEIGHBOURS:
        ret.addAll(allNeighbours(bind(((AllNeighboursSearch) s).ids, bound)));
        break;
      case ENTITY:
        ret.addAll(search(((EntitySearch) s).entity, 0, st));
        break;
      case DISTANT_NEIGHBOURS: {
        DistantNeighboursSearch d = (DistantNeighboursSearch) s;
        int id = bind(d.id, bound);
        ret.addAll(reach(id, d.distance).keySet());
        ret.remove(id);
        break;
      }
    }
    ret.removeIf(id -> !q.constraints.stream().allMatch(c -> holds(c, id, st, bound)));
    return ret;
  }

  boolean holds(Constraint c, int id, DPState st, int[] bound) {
    switch (c.getType()) {
      case COMMON_NEIGHBOURS:
        return bind(((CommonNeighboursConstraint) c).ids, bound).stream().allMatch(x -> neighbours(x).contains(id));
      case ALL_NEIGHBOURS:
        return bind(((AllNeighboursConstraint) c).ids, bound).stream().anyMatch(x -> neighbours(x).contains(id));
      case NON_NEIGHBOURS: {
        List<Integer> ids = bind(((NonNeighboursConstraint) c).ids, bound);
        return !ids.contains(id) && ids.stream().noneMatch(x -> neighbours(x).contains(id));
      }
      case ENTITY:
        return matches(((EntityConstraint) c).entity, entities.get(id), st);
      case COMPARE: {
        CompareConstraint cc = (CompareConstraint) c;
        return compareFeatures(bind(cc.id, bound), cc.featureNum1, cc.entityType, id, cc.featureNum2, cc.entityType, cc.compareType.name(), cc.shift, st);
      }
      default: {
        CompareConstraint2 cc = (CompareConstraint2) c;
        return compareFeatures(bind(cc.id, bound), cc.featureNum1, cc.entityType1, id, cc.featureNum2, cc.entityType2, cc.compareType.name(), cc.shift, st);
      }
    }
  }

  /** value(a, f1) op value(b, f2) + shift, a of type t1 and b of type t2; strings by order, shift ignored. */
  boolean compareFeatures(int a, int f1, int t1, int b, int f2, int t2, String op, int shift, DPState st) {
    Entity ea = entities.get(a), eb = entities.get(b);
    if (ea == null || eb == null || ea.type != t1 || eb.type != t2 || !ea.featureSet[f1] || !eb.featureSet[f2]) {
      return false;
    }
    String va = ea.featureValue[f1].toString(), vb = eb.featureValue[f2].toString();
    Integer r;
    if (kind(t1, f1) > 0 && kind(t2, f2) > 0) {
      Double x = number(va), y = number(vb);
      r = x == null || y == null ? null : Double.compare(x, y + shift);
    } else {
      r = normalize(va, st).compareTo(normalize(vb, st));
    }
    if (r == null) {
      return false;
    }
    switch (op) {
      case "LT": return r < 0;
      case "GT": return r > 0;
      case "LEQ": return r <= 0;
      case "GEQ": return r >= 0;
      case "EQ": return r == 0;
      default: return r != 0;
    }
  }

  /** Every id a query names: search ids and constraint ids. */
  static List<Integer> idsOf(AdvancedSearch q) {
    List<Integer> ids = new ArrayList<>();
    Search s = q.search;
    if (s instanceof CommonNeighboursSearch) ids.addAll(((CommonNeighboursSearch) s).ids);
    if (s instanceof AllNeighboursSearch) ids.addAll(((AllNeighboursSearch) s).ids);
    if (s instanceof DistantNeighboursSearch) ids.add(((DistantNeighboursSearch) s).id);
    for (Constraint c : q.constraints) {
      if (c instanceof CommonNeighboursConstraint) ids.addAll(((CommonNeighboursConstraint) c).ids);
      if (c instanceof AllNeighboursConstraint) ids.addAll(((AllNeighboursConstraint) c).ids);
      if (c instanceof NonNeighboursConstraint) ids.addAll(((NonNeighboursConstraint) c).ids);
      if (c instanceof CompareConstraint) ids.add(((CompareConstraint) c).id);
      if (c instanceof CompareConstraint2) ids.add(((CompareConstraint2) c).id);
    }
    return ids;
  }

  /**
   * Binds the type-0 rows from row k on, one distinct entity each, and adds every full binding
   * that satisfies all rows to hits (the bound ids of the type-0 rows in row order). A row whose
   * query names row k or a later row takes every entity as candidate; the final check sorts them.
   */
  void bindRows(int k, int[] bound, List<AdvancedSearch> rows, List<Integer> types, DPState st, List<List<Integer>> hits) {
    if (k == rows.size()) {
      List<Integer> hit = new ArrayList<>();
      for (int r = 0; r < rows.size(); r++) {
        Set<Integer> result = evaluate(rows.get(r), st, bound);
        int type = types.get(r);
        if (type == 0 && !result.contains(bound[r]) || type == 1 && result.isEmpty() || type == 2 && !result.isEmpty()) {
          return;
        }
        if (type == 0) {
          hit.add(bound[r]);
        }
      }
      hits.add(hit);
      return;
    }
    if (types.get(k) != 0) {
      bindRows(k + 1, bound, rows, types, st, hits);
      return;
    }
    boolean forward = idsOf(rows.get(k)).stream().anyMatch(id -> id < 0 && -id - 1 >= k);
    Set<Integer> candidates = forward ? entities.keySet() : evaluate(rows.get(k), st, bound);
    Set<Integer> taken = new HashSet<>();
    for (int i = 0; i < k; i++) {
      taken.add(bound[i]);
    }
    for (int c : candidates) {
      if (!taken.contains(c)) {
        bound[k] = c;
        bindRows(k + 1, bound, rows, types, st, hits);
      }
    }
    bound[k] = 0;
  }

  // ---- RemoteDataProvider ----

  @Override
  public void setState(int clientID, DPState state) {
    states.put(clientID, state);
  }

  @Override
  public int getVersion(int clientID) {
    return Version.getVersion();
  }

  @Override
  public int getStatusFor(long code) {
    return 1;
  }

  @Override
  public int typeOfEntity(int clientID, int id) {
    Entity e = entities.get(id);
    return e == null ? -1 : e.type;
  }

  @Override
  public int[] searchEntity(int clientID, Entity entity, long code) {
    return withCount(search(entity, 0, state(clientID)));
  }

  @Override
  public int[] blockSearchEntity(int clientID, Entity entity, int blockSize, int blockNumber, long code) {
    return toArray(block(search(entity, 0, state(clientID)), blockSize, blockNumber));
  }

  @Override
  public int[] searchSimilarEntity(int clientID, Entity e, double threshold, long code) {
    return withCount(search(e, threshold, state(clientID)));
  }

  /** No caller in the client: answers with no pairs. */
  @Override
  public int[] searchEntityPair(int clientID, Entity entityType, Entity connectionType) {
    return new int[] {0};
  }

  /** Hop count shortest path, ends included; empty when there is none. */
  @Override
  public int[] dijkstra(int clientID, int a, int b) {
    Map<Integer, Integer> previous = reach(a, Integer.MAX_VALUE);
    if (!entities.containsKey(a) || !previous.containsKey(b)) {
      return new int[0];
    }
    LinkedList<Integer> path = new LinkedList<>();
    for (int x = b; x != a; x = previous.get(x)) {
      path.addFirst(x);
    }
    path.addFirst(a);
    return toArray(path);
  }

  @Override
  public Connection[] connections(int clientID, int[] ents, long code) {
    Set<Integer> ids = Arrays.stream(ents).boxed().collect(Collectors.toSet());
    return allConnections.stream().filter(c -> ids.contains(c.from) || ids.contains(c.to)).toArray(Connection[]::new);
  }

  @Override
  public Connection[] connectionsInside(int clientID, int[] ents) {
    Set<Integer> ids = Arrays.stream(ents).boxed().collect(Collectors.toSet());
    return allConnections.stream().filter(c -> ids.contains(c.from) && ids.contains(c.to)).toArray(Connection[]::new);
  }

  @Override
  public Entity loadEntity(int clientID, int id) {
    return entities.get(id);
  }

  /** The known ones of the ids, in their order. */
  @Override
  public Entity[] batchLoadEntity(int clientID, int[] newGids, long code) {
    return Arrays.stream(newGids).filter(entities::containsKey).mapToObj(entities::get).toArray(Entity[]::new);
  }

  @Override
  public int[] getEntityTypeList(int clientID) {
    return IntStream.range(0, typeNames.size()).toArray();
  }

  @Override
  public int[] getConnectionTypeList(int clientID) {
    return IntStream.range(0, connectionTypeNames.size()).toArray();
  }

  @Override
  public String getEntityTypeName(int clientID, int id) {
    return typeNames.get(id);
  }

  @Override
  public String getEntityColor(int clientID, int id) {
    return typeColors.get(id);
  }

  @Override
  public String getConnectionTypeName(int clientID, int id) {
    return connectionTypeNames.get(id);
  }

  @Override
  public String[] getEntityFeaturesName(int clientID, int field_id) {
    return featureNames.get(field_id).toArray(new String[0]);
  }

  @Override
  public String[] getEntityFeaturesScheme(int clientID, int field_id) {
    return featureSchemes.get(field_id).toArray(new String[0]);
  }

  @Override
  public int[] getEntityFeaturesType(int clientID, int field_id) {
    return toArray(featureTypes.get(field_id));
  }

  @Override
  public synchronized int requestClientID(String userName, String hash, String clientInfo) {
    return ++lastClientID;
  }

  /** Everyone may label. */
  @Override
  public int[] getRights(int clientID) {
    return new int[] {1};
  }

  /** Appends label to the label feature of a labelling entity, ';' separated. */
  @Override
  public synchronized void addLabel(int clientID, int target, String label) {
    Entity e = entities.get(target);
    if (e == null || !e.isLabelling) {
      return;
    }
    int i = labelFeature.get(e.type);
    e.featureValue[i] = e.featureSet[i] ? e.featureValue[i] + ";" + label : label;
    e.featureSet[i] = true;
  }

  /** Unbinds now; unexports and (when started by main) exits half a second later, after the reply. */
  @Override
  public void shutdown() throws RemoteException {
    try {
      registry.unbind(NAME);
    } catch (Exception e) {
      e.printStackTrace();
    }
    new Thread(() -> {
      try {
        Thread.sleep(500);
        UnicastRemoteObject.unexportObject(this, true);
        UnicastRemoteObject.unexportObject(registry, true);
      } catch (Exception e) {
        e.printStackTrace();
      }
      if (exitOnShutdown) {
        System.exit(0);
      }
    }).start();
  }

  @Override
  public int getGraphDirection() {
    return direction;
  }

  @Override
  public byte[] generalRequest(int clientID, byte[] request, long code) throws RemoteException {
    GenericRequestMessage req;
    try {
      req = GenericRequestMessage.parseFrom(request);
    } catch (IOException e) {
      throw new RemoteException("Bad request", e);
    }
    DPState st = state(clientID);
    GenericResponseMessage.Builder resp = GenericResponseMessage.newBuilder();
    switch (req.getType()) {
      case TEST_ADDRESS_BOOK:
        resp.setAddressBook(req.getAddressBook());
        break;
      case BLOCK_SEARCH: {
        BlockSearchEntityRequest r = req.getBlockSearchEntityRequest();
        List<Integer> hits = search(EntityConverter.fromProto(r.getEntity()), 0, st);
        resp.setBlockSearchEntityResponse(BlockSearchEntityResponse.newBuilder()
            .setList(VectorConverter.toProto(block(hits, r.getBlockSize(), r.getBlockNum()))));
        break;
      }
      case COMMON_NEIGHBOURS: {
        List<Integer> ids = VectorConverter.listFromProto(req.getCommonNeighbourRequest().getIds());
        Set<Integer> common = commonNeighbours(ids);
        ConnectionList.Builder list = ConnectionList.newBuilder();
        for (Connection c : allConnections) {
          if (ids.contains(c.from) && common.contains(c.to) || ids.contains(c.to) && common.contains(c.from)) {
            list.addConnection(ConnectionConverter.toProto(c));
          }
        }
        resp.setCommonNeighbourResponse(CommonNeighbourResponse.newBuilder().setList(list));
        break;
      }
      case COMMON_NEIGHBOUR_IDS: {
        List<Integer> ids = VectorConverter.listFromProto(req.getCommonNeighbourIdRequest().getIds());
        resp.setCommonNeighbourIdResponse(CommonNeighbourIdResponse.newBuilder()
            .setIds(VectorConverter.toProto(new ArrayList<>(commonNeighbours(ids)))));
        break;
      }
      case ADVANCED_SEARCH: {
        AdvancedSearch q = new AdvancedSearch(req.getAdvancedSearchRequest().getAdvancedQuery());
        resp.setAdvancedSearchResponse(AdvancedSearchResponse.newBuilder()
            .setIds(VectorConverter.toProto(new ArrayList<>(evaluate(q, st, null)))));
        break;
      }
      case SCHEME_SEARCH: {
        SchemeSearchRequest r = req.getSchemeSearchRequest();
        List<AdvancedSearch> rows = SchemeConverter.fromProto(r.getList());
        List<Integer> types = VectorConverter.listFromProto(r.getType());
        List<List<Integer>> hits = new ArrayList<>();
        bindRows(0, new int[rows.size()], rows, types, st, hits);
        VectorVectorInt.Builder ids = VectorVectorInt.newBuilder();
        for (List<Integer> hit : hits) {
          ids.addVectorInt(VectorConverter.toProto(hit));
        }
        resp.setSchemeSearchResponse(SchemeSearchResponse.newBuilder().setIds(ids));
        break;
      }
      default:
        // TEST_MESSAGE and CONNECTIONS: an empty response.
        break;
    }
    return resp.build().toByteArray();
  }
}
