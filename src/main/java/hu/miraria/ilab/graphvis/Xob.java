package hu.miraria.ilab.graphvis;

import java.util.Vector;

public class Xob { 
    Object id;
    /**
     * Node position and size; c is the horizontal center
     */
    double x, y, w, h, c, oldx, tmp, lvl, rnd;
    int level;
    boolean only;
    Vector<Edge> edges;
    Vector<Xob> children;
    /**
     * x is the left edge, so c = x + w/2. id must not be null, because rnd comes from its hash
     * code.
     */
    Xob(double x, double y, double w, double h, int level, Object id) {
        this.edges = new Vector();
        this.children = new Vector();
        this.x = x;
        this.y = y;
        this.w = w;
        this.h = h;
        this.level = level;
        this.id = id;
        this.c = x + w/2.;
        this.tmp = Double.MAX_VALUE;
        this.lvl = 0.0;
        this.rnd = id.hashCode();
    }
    /**
     * true if the adjacent node is on an upper level
     */
    boolean upEdge(int i) {
        // A lower level number counts as upper.
        return otherEnd(i).level < level;
    }
    /**
     * number of adjacent edges which go "up"
     */
    int numUpEdges() {
        int count = 0;
        for(int i = 0; i < edges.size(); ++i) {
            if(upEdge(i)) {
                ++count;
            }
        }
        return count;
    }
    Xob otherEnd(int i) {
        return otherEnd(edges.get(i));
    }
    /**
     * Returns from for any edge whose from is not this node, including edges that don't touch it.
     * A self-loop returns this node.
     */
    Xob otherEnd(Edge e) {
        if(e.from == this) {
            return e.to;
        } else {
            return e.from;
        }
    }
    /**
     * Shifts the x position of a node and, recursively,
     * of its only-children by dx
     */
    void moveRight(double dx) {
        // Children that are not only-children stay where they are.
        this.x += dx;
        for(Xob child : children) {
            if(child.only) {
                child.moveRight(dx);
            }
        }
    }
    /**
     * Places the only-children of this node, recursively,
     * next to its x position
     */
    void moveHere() {
        // Only-children get x, x+1, x+2, ... in list order; the counter skips the other children,
        // and this node's own x is unchanged. Example: at x=50, three only-children go to 50, 51
        // and 52.
        int i = 0;
        for(Xob child : children) {
            if(child.only) {
                child.moveHere(x + i++);
            }
        }
    }
    /**
     * Sets the x position of a node and places its
     * only-children, recursively, next to it
     */
    void moveHere(double x) {
        // Same spacing as moveHere(), after setting this node's x.
        this.x = x;
        int i = 0;
        for(Xob child : children) {
            if(child.only) {
                child.moveHere(this.x + i++);
            }
        }
    }
}
