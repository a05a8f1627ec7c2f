/*
 * Shows a set of entities and connections from a DataProvider as vertices and edges in a JGraph,
 * and keeps the two in step. Each shown entity lives in an EntityCell that pairs it with a vertex.
 * That vertex has one port, child 0, where every edge attaches. Each connection lives in a
 * ConnectionCell that pairs it with an edge. Adding a connection pulls in any missing end entity,
 * places it near a partner already shown, and then applies the weak-link strength limit, which
 * moves edges between the shared lists edges and hiddenEdges. Position passes here work in the
 * cells' x and y fields and write them back in one layout-cache edit, and whole-graph state
 * round-trips through GraphState or id|x|y text lines.
 */
package hu.miraria.ilab.graphvis;

import com.jgraph.layout.JGraphFacade;
import com.jgraph.layout.JGraphLayout;
import com.jgraph.layout.graph.JGraphSimpleLayout;
import com.jgraph.layout.hierarchical.JGraphHierarchicalLayout;
import com.jgraph.layout.organic.JGraphFastOrganicLayout;
import com.jgraph.layout.organic.JGraphOrganicLayout;
import com.jgraph.layout.organic.JGraphSelfOrganizingOrganicLayout;
import com.jgraph.layout.orthogonal.OrthogonalLinkRouter;
import com.jgraph.layout.tree.JGraphRadialTreeLayout;
import com.jgraph.layout.tree.JGraphTreeLayout;

import java.awt.Color;
import java.awt.geom.Rectangle2D;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JScrollPane;
import javax.swing.border.Border;

import org.jgraph.JGraph;
import org.jgraph.graph.AttributeMap;
import org.jgraph.graph.DefaultEdge;
import org.jgraph.graph.DefaultGraphCell;
import org.jgraph.graph.DefaultPort;
import org.jgraph.graph.GraphCell;
import org.jgraph.graph.GraphConstants;

public class DataGraphAdapter {

    /**
     * Every insert, edit and removal made here goes through this graph's layout cache, and the
     * wrapped JGraph layouts in fillLayouts run on it too.
     */
    public JGraph graph;
    JScrollPane scroller;
    int width;
    int height;
    /**
     * Copied into each entity's maxFeats when that entity is first added. It starts at -1, and
     * allEntitiesFeats updates it so later entities match the ones already shown.
     */
    int futureMaxFeats;

    /**
     * Must be called before any non-virtual entity is added or removed, because addEntityXY,
     * addEntityCellXY, removeEntity and setSelectedBorders call straight into entityListFrame.
     */
    public void setEntityListFrame(EntityListFrame entityListFrame) {
        this.entityListFrame = entityListFrame;
    }

    public EntityListFrame entityListFrame;

    /**
     * Holds every entity added, including invalid (empty) ones that were never inserted into the
     * graph. Lookups by id scan this list in order and stop at the first match.
     */
    public List<EntityCell> cells;
    /**
     * edges holds connections meant for display, and hiddenEdges holds weak connections whose
     * strength is at or below limit. An edge is moved between the lists, not copied, so that it
     * can be restored when the limit changes.
     */
    public List<ConnectionCell> edges, hiddenEdges;

    /**
     * Grows by 60 for each new entity placed beside an existing partner in addConnection, and is
     * not reset anywhere in this class, so successive placements step diagonally away from their
     * anchors.
     */
    double shift;

    double limit; /* weak links with strength not above this are hidden */

    /**
     * Wraps one entity and its vertex. The fields x, y, w, h, tmp and n are scratch space for the
     * position passes. valid is false for empty entities, which are tracked but never shown. A
     * negative id marks a virtual entity, which stays out of the entity list panel.
     */
    class EntityCell {
        public Entity entity;
        public DefaultGraphCell cell;
        public Boolean isVirtualEntity;

        /**
         * setXY and pushPull store a horizontal centre in x, while moveXY and the final step of
         * pushPull treat x as the left edge. The meaning therefore depends on which pass ran last.
         */
        double x, y, tmp, w, h, dx = 0, dy = 0;
        int n;
        /**
         * fixed (pinned) cells are skipped by toScreen, moveXY and pushPull, and only pushed aside
         * in overlap. It also picks index 1, the doubled border width, in checkBorders.
         */
        boolean fixed, valid;
        boolean hadAll; // selects the border drawn in checkBorders

        double repulsion;

        EntityCell(Entity entity, DefaultGraphCell cell) {
            this.entity = entity;
            this.cell = cell;
            valid = !entity.empty();
            fixed = false;
            // A negative id is the only test for virtual; addEntityById builds such entities
            // itself instead of asking the provider.
            if (entity.id < 0) {
                isVirtualEntity = true;
            } else {
                isVirtualEntity = false;
            }
        }

        public void setIsVirtualEntity(Boolean isVirtualEntity) {
            System.out.println("setIsVirtualEntity(" + isVirtualEntity + ")");
            this.isVirtualEntity = isVirtualEntity;
        }

        public Boolean getIsVirtualEntity() {
            return isVirtualEntity;
        }

    }

    public void setIsVirtualEntity(Boolean newisVirtualEntity, DataGraphAdapter.EntityCell actentityCell) {
        actentityCell.setIsVirtualEntity(newisVirtualEntity);
    }

    class ConnectionCell {
        public Connection connection;
        public DefaultEdge cell;

        ConnectionCell(Connection connection, DefaultEdge cell) {
            this.connection = connection;
            this.cell = cell;
        }
    }

    /**
     * The two vectors run in parallel: the name at index i labels the layout at index i.
     * fillLayouts always adds to both together to keep them aligned.
     */
    public Vector<Layout> layouts;
    public Vector<String> layoutNames;
    /**
     * Assigned only when Version.isLayout is set; layout() and fixedLayout() check the same flag
     * before touching it.
     */
    private Layout actualLayout;

    public void setActualLayout(Layout actualLayout) {
        this.actualLayout = actualLayout;
    }

    /**
     * Builds the layout list in a fixed order: an optional "Nothing" entry, then the JGraph
     * layouts and XLayout when allLayout is set, then spring and grid every time. Whatever lands
     * at index 0 becomes the default in the constructor.
     */
    private void fillLayouts() {

        if (Version.isEmptyLayout) {
            Layout emptyLayout = new Layout() {

                @Override
                public void run() {
                }

                @Override
                public void runFixedLayout() {
                }

            };
            layouts.add(emptyLayout);
            layoutNames.add("Nothing");
        }

        if (Version.allLayout) {

            // Adapts a JGraph library layout to the Layout interface. run computes positions on a
            // facade over graph and applies them all in one cache edit. runFixedLayout does
            // nothing, so pinned-only passes have no effect with these layouts.
            class GeneralLayout implements Layout {

                private DataGraphAdapter adapter;
                private JGraphLayout layout;
                private String name;

                public GeneralLayout(DataGraphAdapter adapter, JGraphLayout layout, String name) {
                    this.adapter = adapter;
                    this.layout = layout;
                    this.name = name;
                }

                public void run() {

                    System.err.print("layout: " + name + " ... ");

                    // The facade takes a view of the graph's current cells, so the layout works on
                    // what is shown at the moment run is called.
                    JGraphFacade facade = new JGraphFacade(graph);
                    layout.run(facade);
                    // Gathers the computed bounds as attribute maps keyed by cell, so that a
                    // single edit applies every move at once.
                    Map nested = facade.createNestedMap(true, true);
                    graph.getGraphLayoutCache().edit(nested);

                    System.err.println("done");
                }

                public void runFixedLayout() {
                }

            }

            GeneralLayout l = new GeneralLayout(this, new JGraphSimpleLayout(JGraphSimpleLayout.TYPE_CIRCLE), "JGraphSimpleLayout");
            layouts.add(l);
            layoutNames.add("Circle");

            l = new GeneralLayout(this, new JGraphSelfOrganizingOrganicLayout(), "JGraphSelfOrganizingOrganicLayout");
            layouts.add(l);
            layoutNames.add("SelfOrganizingOrganicLayout");

            l = new GeneralLayout(this, new JGraphFastOrganicLayout(), "JGraphFastOrganicLayout");
            layouts.add(l);
            layoutNames.add("FastOrganicLayout");

            l = new GeneralLayout(this, new JGraphHierarchicalLayout(), "JGraphHierarchicalLayout");
            layouts.add(l);
            layoutNames.add("HierarchicalLayout");

            l = new GeneralLayout(this, new OrthogonalLinkRouter(), "OrthogonalLinkRouter");
            layouts.add(l);
            layoutNames.add("OrthogonalLinkRouter");

            l = new GeneralLayout(this, new JGraphTreeLayout(), "JGraphTreeLayout");
            layouts.add(l);
            layoutNames.add("TreeLayout");

            l = new GeneralLayout(this, new JGraphRadialTreeLayout(), "JGraphRadialTreeLayout");
            layouts.add(l);
            layoutNames.add("RadialTreeLayout");

            l = new GeneralLayout(this, new JGraphOrganicLayout(), "JGraphOrganicLayout");
            layouts.add(l);
            layoutNames.add("OrganicLayout");

            l = new GeneralLayout(this, new JGraphSimpleLayout(JGraphSimpleLayout.TYPE_TILT, 100, 100), "Tilt");
            layouts.add(l);
            layoutNames.add("Tilt");

            l = new GeneralLayout(this, new JGraphSimpleLayout(JGraphSimpleLayout.TYPE_RANDOM, 640, 480), "Random");
            layouts.add(l);
            layoutNames.add("Random");

            Layout xlayout = new XLayout(this);
            layouts.add(xlayout);
            layoutNames.add("XLayout");
        }
        // Added whenever fillLayouts runs, regardless of the Version flags, so the list ends with
        // spring and grid layouts.
        Layout springLayout = new MySpringLayout(this);
        layouts.add(springLayout);
        layoutNames.add("SpringLayout");

        Layout gridBLayout = new GridBLayout(this);
        layouts.add(gridBLayout);
        layoutNames.add("GridLayout");

    }

    /**
     * Starts with empty lists, a 500 by 400 nominal size, futureMaxFeats -1 and a weak-link limit
     * of 0.5. The layout machinery is set up only when Version.isLayout holds.
     */
    public DataGraphAdapter(JGraph graph, JScrollPane scroller) {
        this.scroller = scroller;
        cells = new ArrayList<EntityCell>();
        edges = new ArrayList<ConnectionCell>();
        hiddenEdges = new ArrayList<ConnectionCell>();
        this.graph = graph;
        width = 500;
        height = 400;
        futureMaxFeats = -1;
        limit = 0.5;

        layouts = new Vector<Layout>();
        layoutNames = new Vector<String>();

        if (Version.isLayout) {
            fillLayouts();
            if (layouts.size() > 0)
                actualLayout = layouts.get(0);
            else
                actualLayout = new Layout() {
                    @Override
                    public void run() {
                    }

                    @Override
                    public void runFixedLayout() {
                    }
                };
        }
    }

    protected void stats() {
        System.err.println("Cells: " + cells.size() + "  Edges: " + edges.size() + "  Hidden edges: " + hiddenEdges.size());
    }

    /**
     * Compares by identity with the vertex object, so it returns null for an edge, a port or any
     * cell this adapter did not create.
     */
    public Entity getEntityForCell(GraphCell cell) {
        for (EntityCell ec : cells) {
            if (ec.cell == cell) {
                return ec.entity;
            }
        }
        return null;
    }

    public EntityCell getEntityCell(GraphCell cell) {
        for (EntityCell ec : cells) {
            if (ec.cell == cell) {
                return ec;
            }
        }
        return null;
    }

    /**
     * Matches by id, not by entity identity, and counts invalid cells that were never inserted
     * into the graph.
     */
    public boolean entityAdded(Entity ent) {
        for (EntityCell ec : cells) {
            if (ec.entity.id == ent.id) {
                return true;
            }
        }
        return false;
    }

    public boolean entityIDAdded(int id) {
        for (EntityCell ec : cells) {
            if (ec.entity.id == id) {
                return true;
            }
        }
        return false;
    }

    /**
     * Checks only shown edges with equals; hidden weak edges are not found here.
     */
    public boolean connectionAdded(Connection c) {
        for (ConnectionCell cc : edges) {
            if (cc.connection.equals(c)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Applies the same similar test, with the provider's directed flag, that addConnection uses to
     * merge labels.
     */
    public boolean similarConnectionAdded(Connection c, int directed) {
        for (ConnectionCell cc : edges) {
            if (cc.connection.similar(c, directed)) {
                return true;
            }
        }
        return false;
    }

    // returns entity cell of entity; creates cell if does not exist yet
    protected DefaultGraphCell findEntity(Entity entity) {
        // A missing entity is added at a random spot, so calling this can change the graph.
        for (EntityCell ec : cells) {
            if (ec.entity.id == entity.id) return ec.cell;
        }
        return addEntity(entity).cell;
    }

    /**
     * The local array shadows the field cells. Because each entity goes through findEntity, any
     * entity not yet shown is added as a side effect.
     */
    public DefaultGraphCell[] getGraphCells(Entity[] entitys) {
        DefaultGraphCell[] cells = new DefaultGraphCell[entitys.length];
        for (int i = 0; i < entitys.length; i++) {
            cells[i] = findEntity(entitys[i]);
        }
        return cells;
    }

    /**
     * Falls back to fetching the entity from the provider and adding it at a random position, so
     * the result is never null unless the provider fails.
     */
    public EntityCell findEC(int id, DataProvider dp) {
        System.err.println("findEC id=" + id);
        for (EntityCell ec : cells) {
            if (ec.entity.id == id) return ec;
        }
        System.err.println("findEC not found id=" + id);
        return addEntity(dp.entity(id));
    }

    /**
     * Places the entity at (x, y) only when it is new; an entity already shown keeps its position.
     */
    protected EntityCell findECXY(int id, DataProvider dp, double x, double y) {
        for (EntityCell ec : cells) {
            if (ec.entity.id == id) return ec;
        }
        return addEntityXY(dp.entity(id), x, y);
    }

    /**
     * Pure lookup: returns null when the id is not shown, and callers such as isPinned and
     * flipPinned dereference the result without checking.
     */
    protected EntityCell getEC(int id) {
        for (EntityCell ec : cells) {
            if (ec.entity.id == id) return ec;
        }
        return null;
    }

    // adds entity's neighbourhood of radius
    public void openRadius(Entity entity, int radius, DataProvider dp) {

        // Recursion depth: radius 1 or less adds only the entity, and radius r adds entities up to
        // r-1 hops away. For example, radius 3 reaches neighbours of neighbours. There is no
        // visited set, so an entity reached by several paths is expanded again; repeated adds are
        // harmless because they match by id.
        Vector todo = new Vector();

        addEntity(entity);
        if (radius <= 1) return;

        // addConnection has already added both ends, so findEC here just looks up whichever end is
        // not this entity.
        for (Connection c : dp.connections(entity.id,0L)  ) {
            addConnection(c,dp);
            if (c.from == entity.id) {
                todo.add(findEC(c.to,dp).entity);
            } else {
                todo.add(findEC(c.from,dp).entity);
            }
        }

        for (Enumeration e = todo.elements(); e.hasMoreElements(); ) {
            Entity ent = (Entity) e.nextElement();
            openRadius(ent, radius-1,dp);
        }
    }

    public EntityCell addEntity(Entity entity) {
        // A new Random per call; new entities land anywhere in a 400 by 400 square from the
        // origin.
        Random random = new Random();
        return addEntityXY(entity, random.nextDouble() * 400, random.nextDouble() * 400);
    }

    public EntityCell addEntityXY(Entity entity, double x, double y) {
        System.err.println("Added entity " + entity.id);
        // An entity already shown is returned unchanged and is not moved to the new coordinates.
        for (EntityCell ec : cells) {
            if (ec.entity.id == entity.id) return ec;   // already added
        }

        // Starting size only; auto-size, set below, lets the vertex resize itself to fit its HTML
        // label.
        double w = 120;
        double h = 70;

        // Assigned before toHtml runs, so any use of it in building the label sees the current
        // setting.
        entity.maxFeats = futureMaxFeats;

        DefaultGraphCell cell = new DefaultGraphCell(entity.toHtml());
        GraphConstants.setBounds(cell.getAttributes(), new Rectangle2D.Double(x, y, w, h));
        GraphConstants.setEditable(cell.getAttributes(), false);
        GraphConstants.setAutoSize(cell.getAttributes(), true);

        // Applied after the defaults above, so the entity's own attributes override bounds,
        // editability or auto-size.
        cell.getAttributes().applyMap(entity.getAttributes());

        // This port must be child 0: every edge in this class attaches through cell.getChildAt(0).
        DefaultPort port = new DefaultPort();
        cell.add(port);
        port.setParent(cell);

        EntityCell ec = new EntityCell(entity, cell);
        // Virtual entities are shown in the graph but never listed in the entity list panel.
        if (!ec.getIsVirtualEntity()){
            entityListFrame.entityListPanel.add(entity);
        }
        cells.add(ec);

        // Invalid entities are kept in cells, for id lookups and state, but never reach the graph.
        if (ec.valid) {
                graph.getGraphLayoutCache().insert(cell);
                graph.clearSelection();
        }
        return ec;
    }

    String composeLabel(String o, Connection c) {
        // Labels of merged connections are joined by two spaces. For "knows  likes" with label
        // "likes" the string is returned unchanged; with label "owns" it becomes "knows  likes
        // owns".
        String d = "  "; // 2 spaces
        String[] sp = o.split(d);

        String label = c.label;

        for (String l : sp)
            if (l.equals(label))
                return o;

        // When o is "" the split yields one empty piece, so a new edge with label "x" gets "  x",
        // with the leading separator.
        return o + d + label;
    }

    // adds connection and its two partner items to graph if not already added;
    // a similar connection already on display only gets the label appended

    public void addConnection(Connection c, DataProvider dp) {

        // When a similar connection is already shown, only its label grows. Otherwise a new edge
        // is made, its missing end entities are placed relative to the shown partner, and the
        // strength limit is applied.
        ConnectionCell innerCC = null;

        // There is no break, so when several shown edges are similar the last one in the list gets
        // the label.
        for (ConnectionCell cc : edges) {
            if (cc.connection.similar(c, dp.directedGraph))
                innerCC = cc;
        }

        // setUserObject changes the label on the existing edge object only; no other attributes of
        // that edge are touched.
        if (innerCC != null) {
            innerCC.cell.setUserObject(composeLabel((String) innerCC.cell.getUserObject(), c));
            return;
        }

        DefaultEdge edge = new DefaultEdge(composeLabel("", c));
        ConnectionCell cc = new ConnectionCell(c, edge);

        // Registered in edges before any placement, so setStrengthLimit at the end can find it and
        // hide it.
        edges.add(cc);

        boolean fromAdded = entityIDAdded(c.from);
        boolean toAdded = entityIDAdded(c.to);

        // Both ends already exist, so the edge is just wired between their ports.
        if (fromAdded && toAdded) {
            edge.setSource(findEC(c.from, dp).cell.getChildAt(0));
            edge.setTarget(findEC(c.to, dp).cell.getChildAt(0));
        }

        // connection between entities not yet on display
        if (!fromAdded && !toAdded) {
            // Neither end is shown: both go at one random x, with the source at y 100 above the
            // target at y 200.
            System.err.println("addConnection - egyik entitas sincs a kepernyon.");

            double x = new Random().nextDouble() * 500;
            edge.setSource(findECXY(c.from, dp, x, 100).cell.getChildAt(0));
            edge.setTarget(findECXY(c.to, dp, x, 200).cell.getChildAt(0));
        }

        if (fromAdded && !toAdded) {
            // Reads the shown partner's current top-left from the layout cache as the anchor for
            // the new entity.
            double x = graph.getGraphLayoutCache().getMapping(findEC(c.from, dp).cell, false).getBounds().getX();
            double y = graph.getGraphLayoutCache().getMapping(findEC(c.from, dp).cell, false).getBounds().getY();

            edge.setSource(findEC(c.from, dp).cell.getChildAt(0));
            // The new end goes up to 400 above the anchor, clamped at 0, and then offset by shift
            // in both directions. Anchor (300, 250) with shift 120 gives (420, 120), because
            // 250-400 is negative and clamps to 0.
            edge.setTarget(findECXY(c.to, dp, x + shift, (y - 400 < 0 ? 0 : y - 400) + shift).cell.getChildAt(0));
            // Increments after each placement so the next new neighbour does not land on this one.
            shift += 60;
        }

        if (toAdded && !fromAdded) {
            // Mirrors the case above: the target is shown and the source is the new entity.
            double x = graph.getGraphLayoutCache().getMapping(findEC(c.to, dp).cell, false).getBounds().getX();
            double y = graph.getGraphLayoutCache().getMapping(findEC(c.to, dp).cell, false).getBounds().getY();

            edge.setSource(findECXY(c.from, dp, x + shift, (y - 400 < 0 ? 0 : y - 400) + shift).cell.getChildAt(0));
            shift += 60;
            edge.setTarget(findEC(c.to, dp).cell.getChildAt(0));
        }

        // Defaults first, so the connection's own attributes applied next can override them.
        GraphConstants.setBendable(edge.getAttributes(), false);
        GraphConstants.setEditable(edge.getAttributes(), false);
        GraphConstants.setLabelAlongEdge(edge.getAttributes(), true);

        edge.getAttributes().applyMap(c.getAttributes(dp.directedGraph));

        // Both ends were added above, so getEC is non-null here. The edge reaches the graph only
        // when both ends are valid, though it stays in edges regardless.
        if (getEC(c.from).valid && getEC(c.to).valid) {
            graph.getGraphLayoutCache().insert(edge);
            // Sends the edge behind the vertices so that lines do not cover entity boxes.
            graph.getGraphLayoutCache().toBack(new Object[]{edge});
            graph.clearSelection();
        }
        // May immediately hide the new edge if it is weak and its strength is at or below limit.
        setStrengthLimit(dp, cc);
    }

    /**
     * Removes the edge from edges and from the graph, but leaves hiddenEdges alone; callers that
     * hide an edge add it there first.
     */
    void deleteCC(ConnectionCell cc) {
        edges.remove(cc);
        Object o[] = {cc.cell};
        graph.getGraphLayoutCache().remove(graph.getDescendants(o));
    }

    /**
     * Removes the vertex and its port only. Edges are not touched, which is why removeEntity
     * deletes them first.
     */
    void deleteEC(EntityCell ec) {
        cells.remove(ec);
        Object o[] = {ec.cell};
        graph.getGraphLayoutCache().remove(graph.getDescendants(o));
    }

    public void removeEntity(Entity entity) {
        // Candidates are collected before deleting, because deleteCC changes edges and removing
        // during a for-each over an ArrayList throws ConcurrentModificationException.
        Vector todelete = new Vector();
        for (ConnectionCell cc : edges) {
            if (cc.connection.from == entity.id || cc.connection.to == entity.id) {
                todelete.add(cc);
            }
        }
        for (Enumeration e = todelete.elements(); e.hasMoreElements(); ) {
            ConnectionCell cc = (ConnectionCell) e.nextElement();
            deleteCC(cc);
        }
        // Hidden edges are not in the graph, so dropping them from the list is enough.
        hiddenEdges.removeIf(cc -> cc.connection.from == entity.id || cc.connection.to == entity.id);
        // Removes every cell with the id, in case there is more than one, and updates the list
        // panel only for non-virtual ones.
        Vector todelete2 = new Vector();
        for (EntityCell ec : cells) {
            if (ec.entity.id == entity.id) {
                todelete2.add(ec);
            }
        }
        for (Enumeration e = todelete2.elements(); e.hasMoreElements(); ) {
            EntityCell ec = (EntityCell) e.nextElement();
            if (!ec.getIsVirtualEntity()) entityListFrame.entityListPanel.delete(entity);
            deleteEC(ec);
        }
    }

    public void removeEntityChildren(Entity entity) {
        // Despite the name, this gathers shown partners at either end of every non-weak edge, then
        // removes them together with all of their own edges. The entity itself stays.
        Set children = new HashSet();
        for (ConnectionCell cc : edges) {
            // Weak links never make a partner count as a child.
            if (cc.connection.weak)
                continue;
            if (cc.connection.from == entity.id) {
                for (EntityCell ec : cells)
                    if (ec.entity.id == cc.connection.to)
                        children.add(ec.entity);
            }
            if (cc.connection.to == entity.id) {
                for (EntityCell ec : cells)
                    if (ec.entity.id == cc.connection.from)
                        children.add(ec.entity);
            }
        }
        // Partners are collected into a set first, because removeEntity changes edges and cells
        // while this loop would still be reading them.
        for (Iterator e = children.iterator(); e.hasNext(); ) {
            Entity e2 = (Entity) e.next();
            removeEntity(e2);
        }
    }

    /**
     * Runs the selected layout on the whole graph; it does nothing unless layouts were set up in
     * the constructor.
     */
    public void layout() {
        if (Version.isLayout)
            actualLayout.run();
    }

    /**
     * Asks the selected layout for its pinned-aware pass; the wrapped JGraph layouts leave this
     * empty.
     */
    public void fixedLayout() {
        if (Version.isLayout)
            actualLayout.runFixedLayout();
    }

    public void layout(int type, Object startCell) {
    }

    int yLevel(int etype) {
        return 0;
    }

    double yLevelY(int etype) {
        return 0;
    }

    void setXY() {
        // Records each valid cell's size and centre x from the cache, then shifts all centres so
        // that the midpoint of the extremes is 0. Centres 100 and 500 become -200 and 200. With no
        // valid cells the second loop changes nothing.
        double minX = Double.MAX_VALUE, maxX = -Double.MAX_VALUE;

        for (EntityCell ec : cells) {
            if (ec.valid) {
                Rectangle2D bounds = graph.getGraphLayoutCache().getMapping(ec.cell, false).getBounds();
                ec.w = bounds.getWidth();
                ec.h = bounds.getHeight();

                ec.x = bounds.getX() + (ec.w / 2);

                System.out.println("Obj " + ec + " w=" + ec.w);

                if (ec.x < minX) minX = ec.x;

                if (ec.x > maxX) maxX = ec.x;

                // yLevel returns 0 for every type, so every valid cell ends on the same level, and
                // overlap compares all pairs.
                ec.y = yLevel(ec.entity.type);
            }
        }
        for (EntityCell ec : cells) {
            if (ec.valid) {
                ec.x -= (minX + maxX) / 2;
            }
        }
    }

    void toScreen(double separation) {

        // Works on free, valid cells only: it shifts x by each cell's half-width minus the
        // smallest x, then scales every y by one shared factor.
        double minX = Double.MAX_VALUE;

        for (EntityCell ec : cells) {
            if (ec.fixed || !ec.valid) continue;
            if (ec.x < minX) minX = ec.x;
        }

        for (EntityCell ec : cells) {
            if (ec.fixed || !ec.valid) continue;
            // With minX -200 and width 120, a cell at -200 moves to 60 and one at 0 moves to 260.
            ec.x += ec.w / 2 - minX;
        }

        double miny = 0, maxy = 1;

        for (EntityCell ec : cells) {
            if (ec.fixed || !ec.valid) continue;
            if (ec.y < miny) miny = ec.y;
            if (ec.y > maxy) maxy = ec.y;
        }

        // Starts at 1 and only ever shrinks, so y values are compressed but never stretched.
        double yfactor = 1;

        for (EntityCell ec : cells) {
            if (ec.fixed || !ec.valid) continue;
            // For separation 200, height 70 and y 260, cf is 130/260 = 0.5, which halves every y.
            // A cell at y 0 gives an infinite or NaN cf, and neither lowers the factor.
            double cf = (separation - ec.h) / (ec.y);
            if (cf < yfactor) yfactor = cf;
        }

        for (EntityCell ec : cells) {
            if (ec.fixed || !ec.valid) continue;
            ec.y *= yfactor;
        }
    }

    /**
     * Writes x, y, w and h of free, valid cells back as vertex bounds, with x and y taken as the
     * top-left, in a single cache edit.
     */
    void moveXY() {

        Map nested = new HashMap();

        for (EntityCell ec : cells) {
            if (ec.fixed || !ec.valid) continue;
            try {
                Rectangle2D.Double r = new Rectangle2D.Double(ec.x, ec.y, ec.w, ec.h);
                Map attr = new HashMap();
                GraphConstants.setBounds(attr, r);
                nested.put(ec.cell, attr);
            } catch (NullPointerException e) {
            }
        }
        graph.getGraphLayoutCache().edit(nested, null, null, null);
    }

    void entityChanged(Entity entity) {
        // Silently ignores entities that are not shown. Otherwise it replaces the stored entity
        // and refreshes only the vertex label; the bounds are left as they are.
        EntityCell ec = getEC(entity.id);
        if (ec == null) return;
        ec.entity = entity;
        Map attr;
        Map nested = new HashMap();
        attr = new HashMap();
        GraphConstants.setValue(attr, entity.toHtml());
        nested.put(ec.cell, attr);
        graph.getGraphLayoutCache().edit(nested, null, null, null);
    }

    // pushes apart overlapping cells on the same level
    void overlap() {
        // Works on centre x values within one y level. It repeats until a round makes no change or
        // 99 rounds have passed.
        double margin = 8;
        boolean changed = true;
        int trials = 0;

        while (changed && (++trials) < 100) {
            changed = false;
            for (EntityCell ec1 : cells) {
                for (EntityCell ec2 : cells) {
                    if (ec1 == ec2 || ec1.y != ec2.y || !ec1.valid || !ec2.valid) continue;
                    // Required centre distance. Two cells 120 wide need 124, which leaves a 4-unit
                    // gap between their edges.
                    double mind = (margin + ec1.w + ec2.w) / 2;
                    double d = ec1.x - ec2.x;

                    if (d < 0) d = -d;

                    // A pair at exactly mind still counts as overlapping. A pair that is both
                    // pinned is left alone.
                    if (d > mind || ec1.fixed && ec2.fixed) continue;

                    // Two free cells split the shortfall: at distance 100 each moves 12 apart,
                    // reaching 124.
                    if (!ec1.fixed && !ec2.fixed) {
                        if (ec1.x < ec2.x) {
                            ec1.x -= (mind - d) / 2;
                            ec2.x += (mind - d) / 2;
                        } else {
                            ec1.x += (mind - d) / 2;
                            ec2.x -= (mind - d) / 2;
                        }
                    } else if (ec1.fixed) {
                        // Only the free cell moves, and it snaps to half-widths plus the full
                        // margin: 128 for two 120-wide cells.
                        if (ec2.x < ec1.x) {
                            ec2.x = ec1.x - (ec1.w / 2) - (ec2.w / 2) - margin;
                        } else {
                            ec2.x = ec1.x + (ec1.w / 2) + (ec2.w / 2) + margin;
                        }
                    } else {
                        if (ec1.x < ec2.x) {
                            ec1.x = ec2.x - (ec1.w / 2) - (ec2.w / 2) - margin;
                        } else {
                            ec1.x = ec2.x + (ec1.w / 2) + (ec2.w / 2) + margin;
                        }
                    }
                    changed = true;
                    System.err.println("overlap iter " + trials);
                }
            }
        }
        System.err.println("===");
    }

    void pushPull() {

        // Reads fresh centres and widths from the graph; y is not touched by this pass.
        for (EntityCell ec : cells) {
            if (!ec.valid) continue;
            Rectangle2D bounds = graph.getGraphLayoutCache().getMapping(ec.cell, false).getBounds();
            ec.x = bounds.getX() + (bounds.getWidth() / 2);
            ec.w = bounds.getWidth();
        }

        // Ten smoothing rounds. In each, every free cell moves to the average of its own x and the
        // x of each shown partner, counted once per edge. Hidden edges do not pull.
        for (int ignore = 0; ignore < 10; ignore++) {

            for (EntityCell ec : cells) {
                if (!ec.valid || ec.fixed) continue;
                // n starts at 1 so the cell's own position is part of the average: a cell at 0
                // with partners at 100 and 200 moves to 100.
                ec.tmp = ec.x;
                ec.n = 1;
            }

            // Sums use the x values from before this round's update, so the order of cells does
            // not matter. Pinned cells still pull on their partners.
            for (ConnectionCell cc : edges) {
                EntityCell ec1 = getEC(cc.connection.from);
                EntityCell ec2 = getEC(cc.connection.to);
                if (ec1 != null && ec2!=null && ec1.valid && ec2.valid) {
                    if (!ec1.fixed) {
                        ec1.n++;
                        ec1.tmp += ec2.x;
                    }
                    if (!ec2.fixed) {
                        ec2.n++;
                        ec2.tmp += ec1.x;
                    }
                }
            }

            // Results stay in the x fields; the graph changes only when moveXY writes them back.
            for (EntityCell ec : cells) {
                if (!ec.valid || ec.fixed) continue;
                if (ec.n > 0)
                    ec.x = ec.tmp / ec.n;
            }
        }

        // align
        for (EntityCell ec : cells) {
            // Turns centres back into left edges, the form moveXY expects.
            if (!ec.valid || ec.fixed) continue;
            ec.x -= ec.w / 2;
        }
    }

    /**
     * Index 0 is for free cells and index 1, twice as wide, for pinned ones. checkBorders compares
     * by identity against these shared instances.
     */
    static Border thickBorder[] = new Border[2];
    static Border thinBorder[] = new Border[2];
    static Border mediumBorder[] = new Border[2];

    static {
        // Orange goes with all, blue with cells that had all earlier but not now, and black with
        // the rest.
        thickBorder[0] = BorderFactory.createLineBorder(Color.ORANGE, 2);
        thinBorder[0] = BorderFactory.createLineBorder(Color.BLACK, 1);
        mediumBorder[0] = BorderFactory.createLineBorder(Color.BLUE, 2);

        thickBorder[1] = BorderFactory.createLineBorder(Color.ORANGE, 4);
        thinBorder[1] = BorderFactory.createLineBorder(Color.BLACK, 2);
        mediumBorder[1] = BorderFactory.createLineBorder(Color.BLUE, 4);
    }

    // deletes all orphan entities
    void removeOrphans(DataProvider dp) {
        // An entity is an orphan when none of its provider connections is among the shown edges,
        // compared by equals. An entity with no provider connections at all is therefore removed
        // too.
        Vector todel = new Vector();
        for (EntityCell ec : cells) {
            boolean isOrphan = true;
            for (Connection c : dp.connections(ec.entity.id,0L)) {
                // Uses equals against edges only; a connection hidden as weak or merged into a
                // similar label does not keep its entities.
                isOrphan = isOrphan && !connectionAdded(c);
            }
            if (isOrphan) todel.add(ec.entity);
        }
        for (Enumeration en = todel.elements(); en.hasMoreElements(); ) {
            Entity e = (Entity) en.nextElement();
            removeEntity(e);
        }
    }

    void removeAllThings() {
        // Copies the entities first, because removeEntity shrinks cells; each removal also clears
        // that entity's edges, hidden edges and list-panel entry.
        Vector todel = new Vector();
        for (EntityCell ec : cells) {
            todel.add(ec.entity);
        }
        for (Enumeration en = todel.elements(); en.hasMoreElements(); ) {
            Entity e = (Entity) en.nextElement();
            removeEntity(e);
        }
    }

    void removeMarkedThings() {
        // Selected edges and ports have no EntityCell and are skipped.
        Object[] selected = graph.getSelectionCells();
        for (int i = 0; i < selected.length; i++)
            if (getEntityCell((GraphCell) selected[i]) != null) // edges have no entity
                removeEntity(getEntityCell((GraphCell) selected[i]).entity);
    }

    int[] dijkstra(DataProvider dp, Entity e1, Entity e2) {
        System.out.println("dijkstraeleje:" + e1.id + " " + e2.id);
        int[] ret = dp.dijkstra(e1.id, e2.id);
        System.out.println("dijkstra:" + e1.id + " " + e2.id);
        return ret;
    }

    String proba() {
        return "proba";
    }

    /**
     * Assumes the entity is shown, since getEC returns null otherwise; flipPinned below has the
     * same precondition.
     */
    boolean isPinned(Entity e) {
        return getEC(e.id).fixed;
    }

    void flipPinned(Entity e) {
        EntityCell ec = getEC(e.id);
        ec.fixed = !ec.fixed;
    }

    void checkBorders(DataProvider dp) {
        // Gathers border changes for every cell into one edit. dp is not read, which is why
        // callers pass null.
        Map nested = new HashMap();
        for (EntityCell ec : cells) {
            // Passing each cell's own hadAll means this call draws either the thick or the thin
            // border, never the medium one, and updates thickness to match the pinned state.
            checkBorders(dp, ec.hadAll, ec, nested);
        }
        graph.getGraphLayoutCache().edit(nested, null, null, null);
    }

    void checkBorders(DataProvider dp, boolean all, EntityCell ec, Map nested) {
        // Pinned cells get index 1, which uses the doubled widths.
        boolean fixed = ec.fixed;
        int index = fixed ? 1 : 0;

        // Setting all marks hadAll for good; no method here sets it back to false.
        if (all) {
            ec.hadAll = true;
            // Adds an edit only when the shared border object differs, so an unchanged cell adds
            // nothing to nested.
            if (GraphConstants.getBorder(ec.cell.getAttributes()) != thickBorder[index]) {
                Map attr = new HashMap();

                GraphConstants.setBorder(attr, thickBorder[index]);

                nested.put(ec.cell, attr);
            }
        } else if (ec.hadAll) {
            // Reached only through the single-cell overload with all false on a cell that once had
            // all.
            if (GraphConstants.getBorder(ec.cell.getAttributes()) != mediumBorder[index]) {
                Map attr = new HashMap();

                GraphConstants.setBorder(attr, mediumBorder[index]);

                nested.put(ec.cell, attr);
            }
        } else {
            // Default for cells that never had all.
            if (GraphConstants.getBorder(ec.cell.getAttributes()) != thinBorder[index]) {
                Map attr = new HashMap();

                GraphConstants.setBorder(attr, thinBorder[index]);

                nested.put(ec.cell, attr);
            }
        }
    }

    void checkBorders(DataProvider dp, boolean all, GraphCell cell) {
        // cell must be an entity vertex; a null EntityCell would fail inside the overload it
        // calls.
        EntityCell ec = getEntityCell(cell);
        Map nested = new HashMap();
        checkBorders(dp, all, ec, nested);
        graph.getGraphLayoutCache().edit(nested, null, null, null);
    }

    void mindenJobbra() {
        System.err.println("Minden jobbra");
        // Moves every cell 100 units right in one edit, with no check on validity or on being
        // pinned.
        Map nested = new HashMap();
        for (EntityCell ec : cells) {
            Rectangle2D bounds = graph.getGraphLayoutCache().getMapping(ec.cell, false).getBounds();
            Rectangle2D.Double r = new Rectangle2D.Double(bounds.getX() + (100), bounds.getY(), bounds.getWidth(), bounds.getHeight());
            Map attr = new HashMap();
            GraphConstants.setBounds(attr, r);
            nested.put(ec.cell, attr);
        }
        graph.getGraphLayoutCache().edit(nested, null, null, null);
    }

    void moveEverything(int dx, int dy) {

        // First pass clamps the shift so that no valid cell's left or top goes below 0. dx -50
        // with the leftmost x at 30 becomes -30. The int cast drops fractions.
        for (EntityCell ec : cells) {
            if (!ec.valid) continue;
            Rectangle2D bounds = graph.getGraphLayoutCache().getMapping(ec.cell, false).getBounds();
            if (bounds.getX() + dx < 0) dx = -(int) bounds.getX();
            if (bounds.getY() + dy < 0) dy = -(int) bounds.getY();
        }

        Map nested = new HashMap();
        for (EntityCell ec : cells) {
            if (!ec.valid) continue;
            Rectangle2D bounds = graph.getGraphLayoutCache().getMapping(ec.cell, false).getBounds();
            Rectangle2D.Double r = new Rectangle2D.Double(bounds.getX() + dx, bounds.getY() + dy, bounds.getWidth(), bounds.getHeight());
            Map attr = new HashMap();
            GraphConstants.setBounds(attr, r);
            nested.put(ec.cell, attr);
        }
        graph.getGraphLayoutCache().edit(nested, null, null, null);
    }

    void veryRight(Entity e) {
        layout(1, getEC(e.id));
    }

    void here(Entity e) {
        layout(2, getEC(e.id));
    }

    void addLabel(Entity e, String lab, DataProvider dp) {
        entityChanged(dp.addLabel(e, lab));
    }

    void wantConnections(DataProvider dp) {
        // Asks the provider for connections among every tracked id, including invalid cells, and
        // adds only those with no similar shown edge. Unlike addConnection, similar ones here do
        // not extend a label.
        Vector ids = new Vector();
        for (EntityCell ec : cells) {
            ids.add(Integer.valueOf(ec.entity.id));
        }
        int id[] = new int[ids.size()];
        for (int i = 0; i < ids.size(); i++) {
            id[i] = ((Integer) ids.get(i)).intValue();
        }
        for (Connection c : dp.connectionsInside(id)) {
            if (!similarConnectionAdded(c, dp.directedGraph)) addConnection(c, dp);
        }
        stats();
    }

    void setHighlightEdges(DataProvider dp, Entity entity, boolean highlight) {

        // Edges touching the entity get either highlighted or normal attributes, the latter
        // restoring the unhighlighted look; hidden edges are not touched.
        int he = entity.id;
        Map nested = new HashMap();

        for (ConnectionCell cc : edges) {
            AttributeMap attr;
            if (cc.connection.from == he || cc.connection.to == he) {
                if (!highlight)
                    attr = cc.connection.getAttributes(dp.directedGraph);
                else
                    attr = cc.connection.getHighlightedAttributes(dp.directedGraph);
                nested.put(cc.cell, attr);
            }
        }

        graph.getGraphLayoutCache().edit(nested, null, null, null);
    }

    void allEntitiesFeats(int nf) {
        // Each entity's label is rebuilt at once, and futureMaxFeats carries the setting to
        // entities added later.
        for (EntityCell ec : cells) {
            ec.entity.maxFeats = nf;
            entityChanged(ec.entity);
        }
        futureMaxFeats = nf;
    }

    void csvWrite(PrintWriter pr) {
        // Each valid entity writes a blank line, its own header and its row, so the output is one
        // block per entity rather than a single table.
        for (EntityCell ec : cells) {
            if (!ec.valid) continue;
            pr.println("");
            ec.entity.csvHeader(pr, false);
            ec.entity.csvWrite(pr, false);
        }
    }

    public GraphState getState() {
        // Records top-left positions of valid cells only, in the order of cells.
        GraphState ret = new GraphState();
        for (EntityCell ec : cells)
            if (ec.valid) {
                double x = graph.getGraphLayoutCache().getMapping(ec.cell, false).getBounds().getX();
                double y = graph.getGraphLayoutCache().getMapping(ec.cell, false).getBounds().getY();
                ret.addEntity(ec.entity.id, x, y);
            }
        return ret;
    }

    public synchronized GraphState getState2() {
        GraphState ret = new GraphState();
        // Also keeps the EntityCell objects themselves, with the same index as the recorded id, so
        // setState can reinsert them without asking the provider.
        ret.cells = new ArrayList<EntityCell>();
        for (EntityCell ec : cells)
            if (ec.valid) {
                double x = graph.getGraphLayoutCache().getMapping(ec.cell, false).getBounds().getX();
                double y = graph.getGraphLayoutCache().getMapping(ec.cell, false).getBounds().getY();
                ret.addEntity(ec.entity.id, x, y);
                ret.cells.add(ec);
            }
        return ret;
    }

    public void setState(GraphState s, DataProvider dp) {
        // Clears everything first, so addEntityCellXY can insert the saved cells without a
        // duplicate check.
        removeAllThings();
        for (int i = 0; i < s.size(); i++) {
            double x = s.getXCoord(i);
            double y = s.getYCoord(i);
            // A state from getState2 reuses the saved cells; a state from getState or a file
            // fetches entities by id at the saved positions.
            if (null != s.cells)
                addEntityCellXY(s.cells.get(i), x, y);
            else
                addEntityById(dp, s.getId(i), x, y);
        }
        // Edges are not saved; they are rebuilt from the provider among the restored entities.
        wantConnections(dp);
    }

    void dataWrite(PrintWriter pr) {
        // One line per valid entity in the form id|x|y with the top-left corner, for example
        // 12|40.0|85.5; dataRead parses the same form.
        for (EntityCell ec : cells) {
            if (!ec.valid) continue;
            double x, y;
            x = graph.getGraphLayoutCache().getMapping(ec.cell, false).getBounds().getX();
            y = graph.getGraphLayoutCache().getMapping(ec.cell, false).getBounds().getY();
            int id = ec.entity.id;
            pr.println("" + id + "|" + x + "|" + y);
        }
    }

    void dataRead(String fileName, DataProvider dp) {
        // Does not clear the graph first, and entities already shown keep their positions because
        // addEntityXY returns them unchanged.
        try {
            BufferedReader br = null;
            try {
                br = new BufferedReader(new FileReader(new File(fileName)));
            } catch (Exception e) {
                System.err.println("File read error.");
                e.printStackTrace();
                return;
            }
            String in;
            // A line with a missing field or a non-number throws NoSuchElementException or
            // NumberFormatException. These are not IOExceptions, so they leave this method and the
            // reader is not closed.
            while ((in = br.readLine()) != null) {
                StringTokenizer tok = new StringTokenizer(in, "|");
                int id = Integer.parseInt(tok.nextToken());
                double x = Double.parseDouble(tok.nextToken());
                double y = Double.parseDouble(tok.nextToken());
                System.out.println("" + id + " " + x + " " + y);
                // Entities are added without edges; wantConnections or later additions supply
                // them.
                addEntityXY(dp.entity(id), x, y);
            }
            br.close();
        } catch (IOException e) {
            System.err.println("File parse error.");
            e.printStackTrace();
        }
    }

    boolean ccShown(ConnectionCell cc) {
        // Membership by identity, not equals, since the lists hold ConnectionCell objects without
        // their own equality.
        for (ConnectionCell cce : edges) {
            if (cc == cce) return true;
        }
        return false;
    }

    boolean ccHidden(ConnectionCell cc) {
        for (ConnectionCell cce : hiddenEdges) {
            if (cc == cce) return true;
        }
        return false;
    }

    void setStrengthLimit(DataProvider dp, double x) {
        // Sets a new limit and re-sorts every edge: weak edges at or below it are hidden, and
        // hidden edges above it are shown again.
        limit = x;
        System.err.println("got limit " + limit);

        // First pass marks weak shown edges; with limit 0.5, weak edges of strength 0.4 or 0.5 are
        // hidden and 0.6 stays.
        for (ConnectionCell cc : edges) {
            if (cc.connection.weak && cc.connection.strength <= limit) {
                System.err.println("hiding edge with strength " + cc.connection.strength);
                hiddenEdges.add(cc);
            }
        }

        // Second pass removes the newly hidden edges from the display; deleteCC changes edges, not
        // the list being iterated.
        for (ConnectionCell cc : hiddenEdges) {
            if (ccShown(cc)) {
                deleteCC(cc);
            }
        }

        // Edges to restore are collected and removed afterwards, because removing from hiddenEdges
        // inside its own for-each would throw ConcurrentModificationException.
        List todel = new ArrayList();
        for (ConnectionCell cc : hiddenEdges) {
            if (cc.connection.strength > limit) {
                // A fresh edge is built because the old one was removed from the graph. It reuses
                // the old label and the same Connection.
                ConnectionCell q = new ConnectionCell(cc.connection, new DefaultEdge(cc.cell.getUserObject()));

                // Both ends must still be shown; removeEntity drops hidden edges of removed
                // entities, so getEC finds them.
                q.cell.setSource(getEC(cc.connection.from).cell.getChildAt(0));
                q.cell.setTarget(getEC(cc.connection.to).cell.getChildAt(0));
                GraphConstants.setBendable(q.cell.getAttributes(), false);
                GraphConstants.setEditable(q.cell.getAttributes(), false);
                GraphConstants.setLabelAlongEdge(q.cell.getAttributes(), true);

                q.cell.getAttributes().applyMap(cc.connection.getAttributes(dp.directedGraph));

                // The restored edge is inserted and sent behind the vertices just like a newly
                // added one.
                graph.getGraphLayoutCache().insert(q.cell);
                graph.getGraphLayoutCache().toBack(new Object[]{q.cell});
                graph.clearSelection();

                edges.add(q);
                todel.add(cc);
            }
        }
        for (Iterator e = todel.iterator(); e.hasNext(); ) {
            ConnectionCell cc = (ConnectionCell) e.next();
            hiddenEdges.remove(cc);
        }
    }

    void setStrengthLimit(DataProvider dp, ConnectionCell cc) {
        System.err.println("got edge and limit " + limit);

        // Applies the current limit to a single edge. Non-weak edges are never hidden.
        if (cc.connection.weak) {
            // Hiding adds the edge to hiddenEdges at most once and removes it from the display
            // only if it is still shown.
            if (cc.connection.strength <= limit) {
                if (!ccHidden(cc))
                    hiddenEdges.add(cc);
                if (ccShown(cc))
                    deleteCC(cc);
            } else if (ccHidden(cc)) {

                // A hidden edge now above the limit is rebuilt with a fresh edge cell and the same
                // label, and moved back to edges.
                ConnectionCell q = new ConnectionCell(cc.connection, new DefaultEdge(cc.cell.getUserObject()));

                q.cell.setSource(getEC(cc.connection.from).cell.getChildAt(0));
                q.cell.setTarget(getEC(cc.connection.to).cell.getChildAt(0));
                GraphConstants.setBendable(q.cell.getAttributes(), false);
                GraphConstants.setEditable(q.cell.getAttributes(), false);
                GraphConstants.setLabelAlongEdge(q.cell.getAttributes(), true);

                q.cell.getAttributes().applyMap(cc.connection.getAttributes(dp.directedGraph));

                graph.getGraphLayoutCache().insert(q.cell);
                graph.getGraphLayoutCache().toBack(new Object[]{q.cell});
                graph.clearSelection();

                edges.add(q);

                hiddenEdges.remove(cc);
            }
        }
    }

    class State implements Serializable {
        double graphScale;

        int entityIDs[];
        double x[];
        double y[];

        Connection connections[];
    }

    void setAllFixed() {
        // Pins every cell, so toScreen, moveXY and pushPull then leave them all in place; borders
        // change only on the next checkBorders.
        for (EntityCell ec : cells)
            ec.fixed = true;
    }

    public void setSelectedBorders() {
        // Resets every border first; the red border in the second edit then overrides it on the
        // selected vertices.
        checkBorders(null);
        Map nested = new HashMap();
        Object[] selected = graph.getSelectionCells();
        // A new border object each call, so checkBorders's identity test never matches it and the
        // next reset replaces it.
        Border selectedBorder = BorderFactory.createLineBorder(Color.RED, 2);
        ArrayList<Entity> ent = new ArrayList<Entity>();
        for (int i = 0; i < selected.length; i++) {
            if (selected[i] instanceof GraphCell) {
                EntityCell cell = getEntityCell((GraphCell) selected[i]);
                if (null != cell) {
                    Map attr = new HashMap();
                    GraphConstants.setBorder(attr, selectedBorder);
                    nested.put(cell.cell, attr);
                    ent.add(getEntityForCell((GraphCell) selected[i]));
                }
            } else {
                System.out.println("Error DataGraphAdapter: selected[i] instanceof GraphCell ");
            }
        }
        // The list panel is synced only when the frame is visible and at least one entity vertex
        // was selected.
        graph.getGraphLayoutCache().edit(nested, null, null, null);
        if (ent.size() > 0) {
            System.out.println("ent.size()= " + ent.size());
            if (entityListFrame.isVisible())
                entityListFrame.entityListPanel.setSelected(ent);
        }
    }

    public void setSelectedBorders(Entity[] e) {
        checkBorders(null);
        Map nested = new HashMap();
        // getGraphCells adds any given entity not yet shown before it is marked.
        DefaultGraphCell[] selected = getGraphCells(e);
        Border selectedBorder = BorderFactory.createLineBorder(Color.RED, 2);
        for (int i = 0; i < selected.length; i++) {
            if (selected[i] instanceof GraphCell) {
                EntityCell cell = getEntityCell(selected[i]);
                if (null != cell) {
                    Map attr = new HashMap();
                    GraphConstants.setBorder(attr, selectedBorder);
                    nested.put(cell.cell, attr);
                }
            } else {
                System.out.println("Error DataGraphAdapter: selected[i] instanceof GraphCell ");
            }
        }
        graph.getGraphLayoutCache().edit(nested, null, null, null);
    }

    public void highLightBorders(EntityCell[] cells) {
        // Null entries, such as the ones getSelectedCells leaves for edges, are skipped.
        checkBorders(null);
        Map nested = new HashMap();
        Border selectedBorder = BorderFactory.createLineBorder(Color.RED, 2);
        for (int i = 0; i < cells.length; i++) {
            if (null != cells[i]) {
                Map attr = new HashMap();
                GraphConstants.setBorder(attr, selectedBorder);
                nested.put(cells[i].cell, attr);
            }
        }
        graph.getGraphLayoutCache().edit(nested, null, null, null);
    }

    /**
     * Slots for selections that are not entity cells (edges, for example) stay 0.
     */
    int[] getSelected() {
        // Ids follow the order of the selection, one slot per selected cell.
        Object[] selected = graph.getSelectionCells();
        int[] entIds = new int[selected.length];

        for (int i = 0; i < selected.length; i++) {
            if (selected[i] instanceof GraphCell && getEntityForCell((GraphCell) selected[i]) != null) {
                entIds[i] = (getEntityForCell((GraphCell) selected[i])).id;
                System.out.println("ids[" + i + "]=" + entIds[i]);
            } else
                System.out.println("Error GetCommonNeighboursJob: selected[i] instanceof GraphCell ");
        }
        return entIds;
    }

    public EntityCell[] getSelectedCells() {
        // The array has one slot per selected cell, with null where the selection is not an entity
        // vertex.
        Object[] selected = graph.getSelectionCells();
        EntityCell[] retCells = new EntityCell[selected.length];

        for (int i = 0; i < selected.length; i++) {
            if (selected[i] instanceof GraphCell) {
                retCells[i] = getEntityCell((GraphCell) selected[i]);
            } else
                System.out.println("Error GetCommonNeighboursJob: selected[i] instanceof GraphCell ");
        }
        return retCells;
    }

    public EntityCell addEntityById(DataProvider dp, int id, double x, double y) {

        // Non-negative ids come from the provider; a negative id builds a virtual entity locally,
        // and that entity is never listed in the panel.
        if (id >= 0) {
            return addEntityXY(dp.entity(id), x, y);
        }
        Entity entity = new Entity(true);
        entity.id = id;
        return addEntityXY(entity, x, y);
    }

    public EntityCell updateCell(EntityCell ec) {

        // Removes the vertex and re-adds the same entity at its current top-left, which rebuilds
        // its label, attributes and port from the entity.
        Entity entity = ec.entity;
        double x = graph.getGraphLayoutCache().getMapping(ec.cell, false).getBounds().getX();
        double y = graph.getGraphLayoutCache().getMapping(ec.cell, false).getBounds().getY();

        deleteEC(ec);
        return addEntityXY(entity, x, y);
    }

    public void addEdge(EntityCell ec1, EntityCell ec2, String label) {

        // Builds a bare Connection with no provider. There is no similar check, no connection
        // attributes and no strength-limit pass, so this edge is never hidden.
        Connection c = new Connection();
        c.setFrom(ec1.entity.id);
        c.setTo(ec2.entity.id);

        DefaultEdge edge = new DefaultEdge(label);
        ConnectionCell cc = new ConnectionCell(c, edge);

        edges.add(cc);

        edge.setSource(ec1.cell.getChildAt(0));
        edge.setTarget(ec2.cell.getChildAt(0));

        GraphConstants.setBendable(edge.getAttributes(), false);
        GraphConstants.setEditable(edge.getAttributes(), false);
        GraphConstants.setLabelAlongEdge(edge.getAttributes(), true);

        // Inserted even when an end is invalid, since no validity test is made here.
        graph.getGraphLayoutCache().insert(edge);
        graph.getGraphLayoutCache().toBack(new Object[]{edge});
        graph.clearSelection();
    }

    public void addEntityCellXY(EntityCell ec1, double x, double y) {
        // Appends without a duplicate check; setState clears cells first, which makes that safe
        // there.
        cells.add(ec1);
        if (!ec1.getIsVirtualEntity()) {
            entityListFrame.entityListPanel.add(ec1.entity);
        }
        if (ec1.valid) {
            // Removing the cell from the model (setState clears the graph first) took its port,
            // and edges attach through cell.getChildAt(0).
            ec1.cell.add(new DefaultPort());
            graph.getGraphLayoutCache().insert(ec1.cell);
            graph.clearSelection();
        }
    }

    public ArrayList<Entity> entitiesOnDisplay() {
        // Returns every tracked entity, including invalid ones that were never inserted into the
        // graph.
        ArrayList<Entity> entities = new ArrayList<Entity>();
        for (int i = 0; i < cells.size(); i++) {
            entities.add(cells.get(i).entity);
        }

        return entities;
    }


}
