package hu.miraria.ilab.graphvis;

import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

// Node layout on screen.
public class XobLayout {
    // Orders boxes by their tmp value, ties broken by rnd
    class XobComparator implements Comparator<Xob> {
        /**
         * Ties on tmp fall back to rnd. Only boxes with equal tmp and equal rnd compare as equal,
         * and Collections.sort, being stable, then keeps their existing order.
         */
        public int compare(Xob a, Xob b) {
            if (a.tmp < b.tmp) {
                return -1;
            } else if (a.tmp > b.tmp) {
                return 1;
            } else if (a.rnd < b.rnd) {
                return -1;
            } else if (a.rnd > b.rnd) {
                return 1;
            } else {
                return 0;
            }
        }
    }

    /* Adds a box to the layout. Its level must have already been set.
     */
    void addXob(Xob xob) {
        // The level indexes boxes directly, so it must lie in 0..maxlevel-1 or this throws.
        boxes[xob.level].add(xob);
    }

    /* Connects two boxes given by their ids.
     */
    void connect(Object id1, Object id2) {
        // Find the roots.

        Xob root1 = null;
        Xob root2 = null;

        // Ids are matched by reference (==), not equals. If several boxes share an id, the last
        // one found wins; if either id is missing, no edge is added.
        for (Set<Xob> i : boxes) {
            for (Xob xob: i) {
                if (xob.id == id1) {
                    root1 = xob;
                }

                if (xob.id == id2) {
                    root2 = xob;
                }
            }
        }

        if ((root1 != null) && (root2 != null)) {
            connect(root1, root2, null);
        }
    }

    /**
     * Returns the first box whose id is the same reference, or null when none matches.
     */
    Xob getXob(Object id) {
        for (Set<Xob> i : boxes) {
            for (Xob xob: i) {
                if (xob.id == id) {
                    return xob;
                }
            }
        }

        return null;
    }
    /* Connect two boxes in both directions.
       used = the node because of which this edge exists,
       null = an edge already existing in the graph.
     */
    void connect(Xob root1, Xob root2, Xob used) {
        // Each end gets its own Edge with from = root1 and to = root2, so one link appears once in
        // each end's edge list.
        root1.edges.add(new Edge(root1, root2, used));
        root2.edges.add(new Edge(root1, root2, used));
    }

    /* Create the data structures for a layout with max_level levels.
     */
    @SuppressWarnings("unchecked")
    XobLayout(int max_level) {
        // Levels run 0..max_level-1. boxes holds membership; ordered holds the left-to-right order
        // built later.
        boxes = new Set[max_level];
        int i;

        for (i = 0; i < max_level; i++) {
            boxes[i] = new HashSet<Xob>();
        }

        ordered = new Vector[max_level];

        for (i = 0; i < max_level; i++) {
            ordered[i] = new Vector<Xob>();
        }

        maxlevel = max_level;
    }
    private Set<Xob>[] boxes;
    private Vector<Xob>[] ordered;
    int maxlevel;

    /* Goes through the levels starting with the last one.
       A node with up edges adds itself to the children of the nodes
       at the other end of those edges, and links each pair of these
       nodes with a new edge caused by itself.
 */
    void bottomUpEdges() {
        // Runs from the deepest level up. For a node with several up edges, every pair of its
        // parents is joined by an edge tagged with this node, so three parents give three new
        // edges.
        for (int i = maxlevel - 1; i >= 0; i--) {
            for (Xob xob : boxes[i]) {
                if (xob.numUpEdges() > 0) {
                    for (int j = 0; j < xob.edges.size(); j++) {
                        if (xob.upEdge(j)) {
                            xob.otherEnd(j).children.add(xob);
                        }
                    }

                    if (xob.numUpEdges() > 1) {
                        for (int j = 0; j < xob.edges.size(); j++) {
                            for (int k = j + 1; k < xob.edges.size(); k++) {
                                if (xob.upEdge(j) && xob.upEdge(k)) {
                                    connect(xob.otherEnd(j), xob.otherEnd(k), xob);
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /* For a sub-collection of nodes, find a good order.
       - Prefer keeping the current order
       - Prefer placing nodes connected by an edge next to each other.
     */
    void permute(Vector<Xob> input, int start, int num) {
        int i, j, k;

        // 7! = 5040 orders is the most tried; larger groups are left in their current order.
        if (num > 7) {
            // Too expensive to calculate.
            return;
        }

        // Compute fact(num)
        int max = 1;

        for (i = num; i > 1; i--) {
            max *= i;
        }

        Vector<Edge> edges = new Vector<Edge>();

        Vector<Xob> children = new Vector<Xob>();

        Map<Xob, Integer> index_map = new HashMap<Xob, Integer>();

        for (i = start; i < start + num; i++) {
            children.add(input.get(i));
            index_map.put(input.get(i), i);
        }

        // Which edges are relevant for us.
        for (Xob xob : children) {
            // A link between two group members is collected from both ends' lists, so an adjacent
            // pair scores 200, not 100.
            for (Edge edge : xob.edges) {
                if (children.contains(xob.otherEnd(edge))) {
                    edges.add(edge);
                }
            }
        }

        // Find best scoring permutation.
        int good = 0;
        int max_perm = 0;
        int[] perm_indexes = new int[num];

        // Loop through permutatons.
        for (i = 0; i < max; i++) {
            int count = 0;
            int rest = i;

            // Decodes i in mixed radix num, num-1, ..., 1, shifting each digit past slots taken by
            // earlier digits. perm_indexes[j] is the new slot of child j, and i = 0 gives 0, 1,
            // ..., num-1, the current order.
            for (j = 0; j < num; j++) {
                perm_indexes[j] = rest % (num - j);

                // k runs over the slots in order, so each taken slot at or before the digit's
                // slot pushes it one further.
                for (k = 0; k <= perm_indexes[j]; k++) {
                    for (int m = 0; m < j; m++) {
                        if (perm_indexes[m] == k) {
                            perm_indexes[j]++;
                        }
                    }
                }

                rest /= num - j;
            }

            // Reward relevant edges whose ends are placed next to each other.
            for (Edge edge : edges) {
                int a = index_map.get(edge.from);
                int b = index_map.get(edge.to);
                int place = perm_indexes[a] - perm_indexes[b];

                if ((place == -1) || (place == 1)) {
                    // Neighbours. Add 100.
                    count += 100;
                }
            }

            /* Prefer permutations where order of nodes stays the same as earlier.
               Every such pair count +1
            */
            for (Xob xob1 : children) {
                // Runs over ordered pairs, including a node with itself, which always scores. That
                // is at most 7 * 7 = 49 here, so one adjacent pair (200) outweighs any amount of
                // order keeping.
                for (Xob xob2 : children) {
                    boolean order1 = xob1.x < xob2.x;
                    boolean order2 = perm_indexes[index_map.get(xob1)] < perm_indexes[index_map.get(xob2)];

                    if ((order1 && order2) || (!order1 && !order2)) {
                        count += 1;
                    }
                }
            }

            // Strict comparison means the lowest i among equally best scores wins.
            if (count > good) {
                good = count;
                max_perm = i;
            }
        }

        // Best permutation found.
        int rest = max_perm;

        for (j = 0; j < num; j++) {
            perm_indexes[j] = rest % (num - j);

            // k runs over the slots in order, so each taken slot at or before the digit's
            // slot pushes it one further.
            for (k = 0; k <= perm_indexes[j]; k++) {
                for (int m = 0; m < j; m++) {
                    if (perm_indexes[m] == k) {
                        perm_indexes[j]++;
                    }
                }
            }

            rest /= num - j;
        }

        for (i = 0; i < num; i++) {
            // Child i moves to slot start + perm_indexes[i].
            input.set(start + perm_indexes[i], children.get(i));
        }
    }

    /* Orders boxes on the level that aren't children of anything on an upper level.
       They are appended after the children already in ordered[level],
       in the order found by permute.
    */
    void processOrphans(int level) {
        Vector<Xob> orphans = new Vector<Xob>();

        /* Find boxes that are not children of anything.
         */
        for (Xob xob : boxes[level]) {
            // A tmp still at Double.MAX_VALUE means no parent on an upper level gave this box a
            // key, so every box must start with that value.
            if (xob.tmp == Double.MAX_VALUE) {
                orphans.add(xob);
            }
        }

        // Groups over 7 keep HashSet iteration order, which is unspecified.
        permute(orphans, 0, orphans.size());

        // Add them to ordered[level]
        for (Xob x : orphans) {
            ordered[level].add(x);
        }

        // Now set the sort keys of their children
        for (int i = 0; i < orphans.size(); i++) {
            int j = 0;

            for (Xob x : orphans.get(i).children) {
                // fraction of xob that is assigned to this child.
                x.lvl = 0.01;

                j++;

                // Children of orphan i get key 100 * level + i + 0.01 * j; for level 2, orphan 3,
                // the second child gets 203.02. A child already keyed is nudged by 0.5, or by 0.75
                // when the orphan's base is more than 1.25 past its key.
                if (x.tmp == Double.MAX_VALUE) {
                    // No position yet, place it right after this orphan.
                    x.tmp = 100 * level + i + (x.lvl * j);
                    x.only = true;
                } else {
                    x.only = false;
                    if ((100 * level + i) <= (x.tmp + 1.25) ) {
                        x.tmp = x.tmp + 0.5;
                    } else {
                        x.tmp = x.tmp + 0.75;
                    }
                }
            }
        }
    }


    /* Orders children (of higher level nodes)
       based on where the parents are placed, then
       sets the sort keys of their own children.
    */
    void processChildren(int level) {
        // Boxes keyed by a parent come first; processOrphans then appends the rest, so it must run
        // after this.
        for (Xob xob : boxes[level]) {
            if (xob.tmp != Double.MAX_VALUE) {
                // xob is child of something.
                ordered[level].add(xob);
            }
        }

        // Sorting by tmp puts children in their parents' order. Each generation's lvl is a tenth
        // of its parent's.
        Collections.sort(ordered[level], new XobComparator());

        for (Xob xob : ordered[level]) {
            int i = 0;

            for (Xob x : xob.children) {
                i++;
                // fraction of xob that is assigned to this child.
                x.lvl = xob.lvl * (1 / 10.0);

                // A parent with tmp 203.02 and lvl 0.01 gives its children lvl 0.001 and keys
                // 203.021, 203.022, and so on. A box already keyed by another parent is shifted by
                // 200 * lvl, 0.2 here.
                if (x.tmp == Double.MAX_VALUE) {
                    // No position yet, place it right after this parent.
                    x.tmp = xob.tmp + (i * x.lvl);
                    x.only = true;  // Placed by this parent only.
                } else {
                    // Already placed by another parent, shift it slightly.
                    x.tmp = x.tmp + (200.0 * x.lvl);
                    x.only = false;
                }
            }
        }
    }

    void topDownOrder() {
        // Process boxes in the graph top to bottom order level by level
        for (int i = 0; i < maxlevel; i++) {
            // Children on the next level are keyed here before that level is processed, so levels
            // must go top to bottom.
            processChildren(i);
            processOrphans(i);
        }
    }
    double gap;  // Empty space between any two boxes.

    /* Place boxes left to right, moving a parent to be centered above
       the children it alone placed, or moving those children right
       when the parent is already too far right.
    */
    void bottomUpMove() {
        // Levels are placed bottom up, so a parent's only-children already have their final x when
        // the parent is centred.
        for (int i = maxlevel - 1; i >= 0; i--) {
            // clear x position so far this level where we can put things.
            for (Xob x : ordered[i]) {
                x.x = 0.0;
            }

            double first = 0.0;

            for (Xob xob : ordered[i]) {
                if (xob.x < first) {
                    xob.x = first;
                }

                double left = Double.MAX_VALUE;
                // Double.MIN_VALUE is the smallest positive double, not the most negative, so
                // right starts just above zero.
                double right = Double.MIN_VALUE;

                for (Xob x : xob.children) {
                    if (x.only) {
                        if (x.x < left) {
                            left = x.x;
                        }

                        if ((x.x + x.w) > right) {
                            right = x.x + x.w;
                        }
                    }
                }

                // left stays MAX_VALUE when no child was placed by this parent alone, and the
                // parent then keeps its packed position.
                if (left != Double.MAX_VALUE) {
                    double mid = (left + right) / 2;

                    if ((xob.x + (xob.w / 2)) <= mid) {
                        xob.x += mid - (xob.x + (xob.w / 2));
                    } else {
                        // We are too much to the right.
                        // Move the children, and everything right of them, right by the overshoot.
                        double overshoot = xob.x + (xob.w / 2) - mid;

                        // A parent at x = 50 with w = 40 has centre 70. Only-children spanning
                        // 20..60 have mid 40, so the overshoot is 30, and every box at or right of
                        // the leftmost such child on each level moves 30 right. Levels with no
                        // such child keep MAX_VALUE here and do not move.
                        double[] mins = new double[maxlevel];

                        for (int j = 0; j < maxlevel; j++) {
                            mins[j] = Double.MAX_VALUE;
                        }

                        for (Xob x : xob.children) {
                            if (x.only) {
                                if (x.x < mins[x.level]) {
                                    mins[x.level] = x.x;
                                }
                            }
                        }

                        for (int j = 0; j < maxlevel; j++) {
                            for (Xob x : ordered[j]) {
                                if (x.x >= mins[j]) {
                                    x.x += overshoot;
                                }
                            }
                        }
                    }
                }

                // The next box on this level may not start left of this box's right edge plus gap.
                first = xob.x + xob.w + gap;
            }
        }
    }

    void reorder() {
        // bring into proper order
        for (int i = 0; i < maxlevel; i++) {
            // Prints each level's size to standard error on every call.
            System.err.println("Level " + i + " size " + ordered[i].size());

            for (Xob xob : ordered[i]) {
                // Replaces the topDownOrder keys with the current x, so the level is re-sorted by
                // position, with ties broken by rnd.
                xob.tmp = xob.x;
            }

            Collections.sort(ordered[i], new XobComparator());
        }
    }

    /* Find given node and put it to far right
     */
    void veryRight(Object id) {
        // Steps must run in this order: edges and children, then keys, then the sort by x, then
        // placement once gap is set. The box is found by reference id, and the last match wins; if
        // it is absent, this acts like layout.
        bottomUpEdges();

        topDownOrder();

        Xob xob = null;

        for (Set<Xob> i : boxes) {
            for (Xob x: i) {
                if (x.id == id) {
                    xob = x;
                }
            }
        }

        if (xob != null) {
            xob.moveRight(30000.0);
        }

        reorder();

        gap = 10.0;

        bottomUpMove();
    }

    /* Find node and put it where it belongs.
     */
    void here(Object id) {
        // Same order as layout, with moveHere applied between keying and reordering. The last box
        // matching the id by reference is used.
        bottomUpEdges();

        topDownOrder();

        Xob xob = null;

        for (Set<Xob> i : boxes) {
            for (Xob x: i) {
                if (x.id == id) {
                    xob = x;
                }
            }
        }

        if (xob != null) {
            xob.moveHere();
        }

        reorder();

        gap = 10.0;

        bottomUpMove();
    }

    /* Layout boxes within this hierarchy
     */
    void layout() {
        // bottomUpMove reads gap, so gap must be set before it runs.
        bottomUpEdges();

        topDownOrder();

        reorder();
        gap = 10.0;

        bottomUpMove();
    }
}
