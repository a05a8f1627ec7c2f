/*
 * Lays out graph boxes by force-directed relaxation, with one rule: a box whose entity has its "x"
 * attribute set takes its horizontal position from that value, scaled to the viewport width. run
 * finds which attribute is "x" for each entity type and computes the scale. It then places those
 * boxes and calls relax twice. relax copies each box's bounds into the adapter's cells as a center
 * and half-size, then repeats three steps until motion drops: edge pull, push for overlapping or
 * near boxes, and a damped move. It then writes the bounds back through the graph layout cache.
 * The steps add their forces into each cell's dx/dy, and moveNodes uses them up, so the steps must
 * run in that order. No step gives a fixed-x box any horizontal force.
 */
package hu.miraria.ilab.graphvis;

import java.awt.geom.Rectangle2D;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

import javax.swing.JViewport;

import org.jgraph.graph.CellView;
import org.jgraph.graph.GraphConstants;

public class XLayout implements Layout {
    DataGraphAdapter adapter;
    /**
     * Maps a graph cell to its attribute map. It collects new bounds so they can be committed in
     * one call to the layout cache's edit.
     */
    Map nested = new Hashtable();
    /**
     * Graph units per unit of the "x" attribute value. setXScaleFactor computes it and getfixedX
     * uses it.
     */
    double xScale = 1.0;
    /**
     * The smallest "x" value among fixed boxes. It is subtracted before scaling, so that value
     * lands at 0.
     */
    double pushFactor = 0.0;
    
    protected JViewport viewport;

	public XLayout(DataGraphAdapter adapter) {
        this.adapter = adapter;
    }


    /**
     * Multiplies each node's summed offset in moveNodes: at 1 the full offset is applied and at 0
     * nothing moves. avoidLabels divides overlap shifts by it when it is not zero.
     */
    private double damper = 0.0;

    private double maxMotion = 0;
    private double lastMaxMotion = 0;

    /**
     * lastMaxMotion/maxMotion - 1. It is positive when the largest step shrank since the previous
     * iteration.
     */
    private double motionRatio = 0;
    
    private boolean damping = true; // In the begining let's do some damping.

    private double rigidity = 1.0;
    private double newRigidity = rigidity;
    /**
     * Extra gap added when slideBoxes separates two overlapping boxes.
     */
    private double margin = 6;
    /**
     * Cap on the length of one node's move in a single moveNodes step.
     */
    private double maxAllowedMotion = 701;

	void setRigidity(double rigidity) {
		this.newRigidity = rigidity;
	}

    /**
     * Returns the center-to-center distance minus the part of that line inside each box, since w
     * and h are half-sizes. It goes negative when the boxes overlap along the line. Example:
     * centers (0,0) and (100,0), both w=10, h=5: each side subtracts 10*100/100, so the result is
     * 80.
     */
    public double realEdgeLength(DataGraphAdapter.EntityCell one, DataGraphAdapter.EntityCell two) {
        double dx = two.x - one.x;
        double dy = two.y - one.y;
        double eLength = Math.sqrt(dx*dx+dy*dy);
        double rel = eLength;
        // If the box's aspect h/w is steeper than the line's slope, the line leaves through a
        // vertical side, so the inside part is w scaled by eLength/|dx|; otherwise it leaves
        // through the top or bottom. With dx=0 the slope is infinite and the else branch is taken.
        if (Math.abs(one.h/one.w)>Math.abs(dy/dx)) {
            rel -= (one.w * eLength / Math.abs(dx));
        } else {
            rel -= (one.h * eLength / Math.abs(dy));
        }
        if (Math.abs(two.h/two.w)>Math.abs(dy/dx)) {
            rel -= (two.w * eLength / Math.abs(dx));
        } else {
            rel -= (two.h * eLength / Math.abs(dy));
        }
        return rel;
    }
    /*
     * We check each edge and adjust the ends accordingly.
     */
    private synchronized void relaxEdges() {
        // Each edge moves its two ends by equal and opposite amounts. A positive gap pulls them
        // together and a negative one pushes them apart.
        for(DataGraphAdapter.ConnectionCell edge : adapter.edges) {
            DataGraphAdapter.EntityCell one = adapter.getEC(edge.connection.from);
            DataGraphAdapter.EntityCell two = adapter.getEC(edge.connection.to);
            // Skips an edge when either end has no cell or an invalid one.
            if (one==null || two==null || !one.valid || !two.valid) continue;

            double dx = two.x - one.x;
            double dy = two.y - one.y;
            double eLength = Math.sqrt(dx*dx+dy*dy);
            // Guards the divisions by eLength below when the centers coincide.
            if (eLength > 0.0001) {
                // A larger weight makes a weaker pull. Example: weight 1, dx=100, gap 80 gives
                // k=0.45 and moveX=36, so each end moves 36 toward the other.
                double k = 1 / weight(one, two) * 0.45;
                double rel = realEdgeLength(one,two);
                double moveX = dx * rel * k / eLength;
                double moveY = dy * rel * k / eLength;
                // The horizontal part is dropped for a box whose x comes from its attribute; the
                // vertical part still applies.
                if(!fixedXcoordinate(two)) {
                    two.dx -= moveX;
                }
                two.dy -= moveY;
                if(!fixedXcoordinate(one)) {
                    one.dx += moveX;
                }
                one.dy += moveY;
            }
        }
    }
	
	/**
	 * Centers with half-sizes w,h. The result is true when the top-left or top-right corner of
	 * either box lies inside the other box. The bounds are inclusive, so touching edges count.
	 */
	public boolean overlap(DataGraphAdapter.EntityCell one, DataGraphAdapter.EntityCell two) {
        boolean overlap = false;
        if (one.x - one.w <=two.x - two.w && two.x - two.w <= one.x + one.w &&
            one.y - one.h <=two.y - two.h && two.y - two.h <= one.y + one.h) {
            overlap = true;
        }
        if (two.x - two.w <=one.x - one.w && one.x - one.w <= two.x + two.w &&
            two.y - two.h <=one.y - one.h && one.y - one.h <= two.y + two.h) {
            overlap = true;
        }
        if (one.x - one.w <=two.x + two.w && two.x + two.w <= one.x + one.w &&
            one.y - one.h <=two.y - two.h && two.y - two.h <= one.y + one.h) {
            overlap = true;
        }
        if (two.x - two.w <=one.x + one.w && one.x + one.w <= two.x + two.w &&
            two.y - two.h <=one.y - one.h && one.y - one.h <= two.y + two.h) {
            overlap = true;
        }
        return overlap;
    }
    
    /**
     * Writes [dx1, dy1, dx2, dy2] into result. First, for each axis, it computes half of the push
     * needed to clear the other box plus margin, split in opposite directions. Example: one at
     * x=0, two at x=5, both w=10: deltaX2=(10+5+6)/2=10.5 and deltaX1=-10.5. Then it keeps only
     * one axis.
     */
    private void slideBoxes(DataGraphAdapter.EntityCell one, DataGraphAdapter.EntityCell two, double[]result) {
        double deltaX1, deltaY1, deltaX2, deltaY2;
        deltaX1 = deltaY1 = deltaX2 = deltaY2 = 0.0;
        if (one.x - one.w <=two.x - two.w && two.x - two.w <= one.x + one.w) {
            deltaX2 = (one.x + one.w - (two.x - two.w) + margin) / 2.0;
            deltaX1 = -deltaX2;
        } else if (two.x - two.w <=one.x - one.w && one.x - one.w <= two.x + two.w) {
            deltaX1 = (two.x + two.w - (one.x - one.w) + margin) / 2.0;
            deltaX2 = -deltaX1;
        }
        if (one.y - one.h <=two.y - two.h && two.y - two.h <= one.y + one.h) {
            deltaY2 = (one.y + one.h - (two.y - two.h) + margin) / 2.0;
            deltaY1 = -deltaY2;
        } else if (two.y - two.h <=one.y - one.h && one.y - one.h <= two.y + two.h) {
            deltaY1 = (two.y + two.h - (one.y - one.h) + margin) / 2.0;
            deltaY2 = -deltaY1;
        }

        boolean bothFixed = fixedXcoordinate(one) && fixedXcoordinate(two);
        if(!bothFixed) {
            // Slides horizontally only when that needs less movement than sliding vertically;
            // otherwise only the vertical shift is kept.
            if (Math.abs(deltaX1) < Math.abs(deltaY1)) {
                deltaY1 = deltaY2 = 0;
                // the box that may move horizontally takes the whole shift
                if(fixedXcoordinate(one)) {
                    deltaX2*=2;
                    deltaX1 = 0;
                }
                if(fixedXcoordinate(two)) {
                    deltaX1*=2;
                    deltaX2 = 0;
                }
            } else {
                deltaX1 = deltaX2 = 0;
            }
        } else {
            // If both boxes have a fixed x, only the vertical shift remains.
            deltaX1 = deltaX2 = 0;
        }
        result[0] = deltaX1;
        result[1] = deltaY1;
        result[2] = deltaX2;
        result[3] = deltaY2;
    }
    /** Move labels to avoid overlaps. **/
    private void avoidLabels() {
        // Visits every ordered pair, so each unordered pair gets its push twice per call.
        for (DataGraphAdapter.EntityCell one : adapter.cells) {
            if (!one.valid) continue;
            for (DataGraphAdapter.EntityCell two : adapter.cells) {
                if (!two.valid || one==two) continue;
                double dx = 0.0;
                double dy = 0.0;
                dx = two.x - one.x;
                dy = two.y - one.y;
                double eLength = Math.sqrt(dx*dx+dy*dy);
                double w = weight(one, two);
                if (overlap(one,two)) {
                    double[] ajust = new double[4];
                    slideBoxes(one, two, ajust);
                    double dumper = 1.0;
                    // Divides by the damper so that moveNodes' multiplication by it cancels out,
                    // leaving overlap shifts near full strength. A damper of 0 leaves the factor
                    // at 1.
                    if (damper != 0) dumper = 1/damper;
                    one.dx += ajust[0] * dumper;
                    one.dy += ajust[1] * dumper;
                    two.dx += ajust[2] * dumper;
                    two.dy += ajust[3] * dumper;
                } else {
                    // Boxes whose centers are closer than this are pushed apart by 8% of their
                    // distance on each visit. Example: 100 apart gives 8 each way per visit, 16
                    // after both orders.
                    final int nodeDistance = 500;
                    if (eLength < nodeDistance) {
                        double unitX = dx / eLength;
                        double unitY = dy / eLength;
                        double rho = 0.08;
                        if(!fixedXcoordinate(one)) {
                            one.dx -= unitX * rho * eLength;
                        }
                        one.dy -= unitY * rho * eLength;
                        if(!fixedXcoordinate(two)) {
                            two.dx += unitX * rho * eLength;
                        }
                        two.dy += unitY * rho * eLength;
                    }
                }
            }
        }
    }

    public void startDamper() {
        damping = true;
    }
    
    /**
     * With damping off, damp() makes no further change, so the damper stays at 1.
     */
    public void stopDamper() {
        damping = false;
        damper = 1.0;
    }
    
    public void resetDamper() {
        damping = true;
        damper = 1.0;
    }
    
    /**
     * Cuts the damper to 0.3, or to 0 if it is already at or below 0.3.
     */
    public void stopMotion() {
        damping = true;
        if (damper > 0.30) {
            damper = 0.3;
        } else {
            damper = 0.0;
        }
    }

    /**
     * Changes the damper once per moveNodes step. If motion is not shrinking (ratio <= 0.001), a
     * very large step (>700) calls stopMotion. A large one (>450) with a damper above 0.3 takes
     * the larger of half or minus 0.3. Otherwise it steps down by 0.05 to a floor of 0. If motion
     * is shrinking, the damper drops by 0.01.
     */
    public void damp() {
        if (!damping) return;
        if (motionRatio <=0.001) {
            if (maxMotion > 700) {
                stopMotion();
            } else if (maxMotion > 450 && damper > 0.3) {
                damper = Math.max(damper / 2.0, damper - 0.30);
            } else {
                if (damper>0.05) {
                    damper -= 0.05;
                } else if (damper <= 0.05) {
                    damper = 0.0;
                }
            }
        } else {
            damper -= 0.01;
        }
    }
    
    private synchronized void moveNodes() {
        // Applies each movable node's summed offset times the damper and clears dx/dy for the next
        // iteration. Example: damper 1 and offset (3,4) move the node 5. An offset of length 1402
        // is scaled by 0.5 to the 701 cap.
        lastMaxMotion = maxMotion;
        double[]max = new double[1];
        max[0] = 0.0;
        for (DataGraphAdapter.EntityCell node : adapter.cells) {
            if (!node.valid || node.fixed) continue;
            double offdx = node.dx;
            double offdy = node.dy;
            offdx *= damper;
            offdy *= damper;
            double scale = 1.0;
            double distance = Math.sqrt((offdx*offdx+offdy*offdy));
            if(distance>maxAllowedMotion) {
                scale = maxAllowedMotion / distance;
            }
            node.x += offdx*scale;
            node.y += offdy*scale;
            node.dx = 0;
            node.dy = 0;
            // The uncapped length is recorded, so maxMotion can exceed maxAllowedMotion.
            max[0] = Math.max(distance, max[0]);
        }
        maxMotion = max[0];
        if (maxMotion > 0) {
            motionRatio = lastMaxMotion/maxMotion - 1.0;
        } else {
            motionRatio = 0.0;
        }
        damp();
    }
    
    private void repaintGraph() {
        // Finds the smallest left and top edges over valid nodes, so the written layout starts at
        // the origin.
        double offsetX = Double.MAX_VALUE;
        double offsetY = Double.MAX_VALUE;
        for (DataGraphAdapter.EntityCell node : adapter.cells) {
            if (!node.valid) continue;
            if (offsetX > (node.x-node.w)) {
                offsetX = (node.x-node.w);
            }
            if (offsetY > (node.y-node.h)) {
                offsetY = (node.y-node.h);
            }
        }
        for (DataGraphAdapter.EntityCell node : adapter.cells) {
            if (!node.valid) continue;
            CellView cv = adapter.graph.getGraphLayoutCache().getMapping(node.cell,false);
            Rectangle2D rect = cv.getBounds();
            // Move the box to the relaxed position, shifted so the layout starts at the origin
            double corX = node.x-(rect.getX()+rect.getWidth()/2.0);
            double corY = node.y-(rect.getY()+rect.getHeight()/2.0);
            rect = new Rectangle2D.Double(rect.getX()+corX-offsetX,rect.getY()+corY-offsetY,rect.getWidth(),rect.getHeight());
            Map m=new HashMap();
            GraphConstants.setBounds(m,rect);
            // nested is emptied at the start of each pass in setBoxesWithXcoordinate, and this
            // replaces the cell's entry.
            nested.put(node.cell,m);
        }
        adapter.graph.getGraphLayoutCache().edit(nested, null, null, null);
    }

    private synchronized void relax() {
        // Loads each valid node's current bounds as a center plus half-width and half-height. The
        // boxes placed by setBoxesWithXcoordinate are read back here.
        for (DataGraphAdapter.EntityCell node : adapter.cells) {
            if (!node.valid) continue;
            CellView cv = adapter.graph.getGraphLayoutCache().getMapping(node.cell,false);
            Rectangle2D rect = cv.getBounds();
            node.w = rect.getWidth()/2.0;
            node.h = rect.getHeight()/2.0;
            node.x = rect.getX() + node.w;
            node.y = rect.getY() + node.h;
        }
        // Stops after 50 iterations, or earlier once the largest move falls below 10.
        final int MaxSteps = 50;
        final int MaxMotion = 10;
        for (int i = 0; i < MaxSteps; ++i) {
            relaxEdges();
            avoidLabels();
            moveNodes();
            if (maxMotion < MaxMotion) break;
        }
        repaintGraph();
    }
    
    /**
     * Starts at 1 and multiplies in a factor for each type name, or pair of names, found on either
     * end. Example: ends named "Kar" and "Auto" give 1.3*0.7=0.91.
     */
    private double weight(DataGraphAdapter.EntityCell one, DataGraphAdapter.EntityCell two) {
        double weight = 1.0;
        // Entity.types maps a type id to the name compared below.
        String a = Entity.types.get(one.entity.type);
        String b = Entity.types.get(two.entity.type);
        weight *= weight_aux(a,b,"Kar",1.3);
        weight *= weight_aux(a,b,"Szamla",0.6);
        weight *= weight_aux(a,b,"Telefon",0.6);
        weight *= weight_aux(a,b,"Cim",0.6);
        weight *= weight_aux(a,b,"Ember","Auto",0.8);
        weight *= weight_aux(a,b,"Szerzodes","Auto",0.8);
        weight *= weight_aux(a,b,"Kar","Auto",0.7);
        return weight;
    }
    
    
    private double weight_aux(String a, String b, String t, double w) {
        if (a.equals(t) || b.equals(t))
            return w;
        else
            return 1.0;
    }
    
    private double weight_aux(String a, String b, String t1, String t2, double w) {
        if (a.equals(t1) && b.equals(t2))
            return w;
        if (a.equals(t2) && b.equals(t1))
            return w;
        return 1.0;
    }
    
    /** index of the attribute named "x" in each entity type */
    Map<Integer,Integer> xId = new HashMap<Integer,Integer>();

	/**
	 * Records, for each entity type, the index of its attribute named "x", ignoring case. Types
	 * with no such attribute get no entry. Entries from earlier runs stay.
	 */
	void findTypeId() {
        String xName = "x";
        for (Integer key:Entity.names.keySet()) {
            for (int i = 0; i < Entity.names.get(key).length; i++) {
                if (Entity.names.get(key)[i].equalsIgnoreCase(xName))
                    xId.put(key,i);
            }
        }
    }
    
    /**
     * True only when the type has an "x" attribute and the entity's featureSet flag at that index
     * is set.
     */
    boolean fixedXcoordinate(DataGraphAdapter.EntityCell one) {
        boolean ret = false;
        if (xId.get(one.entity.type) != null) {
            ret = one.entity.featureSet[xId.get(one.entity.type)];
        }
        return ret;
    }

    /**
     * Parses the attribute value's string form as a double, so a value that is not a number throws
     * NumberFormatException. Example: with pushFactor 10 and xScale 14, the value 60 maps to 700.
     */
    double getfixedX(DataGraphAdapter.EntityCell one) {
        return (Double.parseDouble(one.entity.featureValue[xId.get(one.entity.type)].toString())-pushFactor)*xScale;
    }

    void setBoxesWithXcoordinate() {
        // Places the left edge of each fixed-x box at its scaled value and keeps its y and size.
        // All those bounds are committed in one edit.
        nested.clear();
        for (DataGraphAdapter.EntityCell one : adapter.cells) {
            if(fixedXcoordinate(one)) {
                CellView cv = adapter.graph.getGraphLayoutCache().getMapping(one.cell,false);
                Rectangle2D rect = cv.getBounds();
                rect = new Rectangle2D.Double(getfixedX(one),rect.getY(),rect.getWidth(),rect.getHeight());
                Map m=new HashMap();
                GraphConstants.setBounds(m,rect);
                nested.put(one.cell,m);
            }
        }
        adapter.graph.getGraphLayoutCache().edit(nested, null, null, null);
    }
    /**
     * Sets the scale so that the smallest value maps to 0 and the largest box's left edge leaves
     * room for its width in the viewport. Example: values 10..60, viewport 800, box 100 wide,
     * graph scale 1 give xScale 700/50=14. It needs at least one cell and a viewport set. With no
     * fixed box, xScale becomes 0 and pushFactor becomes Double.MAX_VALUE.
     */
    void setXScaleFactor() {
        double min = Double.MAX_VALUE;
        double max = -Double.MAX_VALUE;
        DataGraphAdapter.EntityCell maxCell = adapter.cells.get(0);
        for (DataGraphAdapter.EntityCell node : adapter.cells) {
            if (!fixedXcoordinate(node)) continue;
            double val = Double.parseDouble(node.entity.featureValue[xId.get(node.entity.type)].toString());
            if (val < min) {
                min = val;
            }
            if (val > max) {
                max = val;
                maxCell = node;
            }
        }
        CellView cv = adapter.graph.getGraphLayoutCache().getMapping(maxCell.cell,false);
        Rectangle2D rect = cv.getBounds();
        double boxWidth = rect.getWidth();
        boxWidth = adapter.graph.toScreen(rect).getWidth();
        // With a single x value, or all values equal, there is nothing to spread: every box maps to 0.
        xScale = (max > min) ? (viewport.getWidth()-boxWidth)/(max-min) : 0.0;
        // The viewport width is in screen pixels, so dividing by the graph's zoom turns the scale
        // into graph units.
        xScale /= adapter.graph.getScale();
        this.pushFactor = min;
    }

    public void run() {
        // Clears every node's fixed flag so moveNodes may move them all.
        for (DataGraphAdapter.EntityCell ce : adapter.cells) {
            ce.fixed = false;
        }
        System.out.println("XLayout");
        this.viewport = adapter.scroller.getViewport();
        // This order is required: xId is needed before the scale is computed, and both the
        // viewport and the scale are needed before the fixed boxes are placed.
        findTypeId();
        setXScaleFactor();
		resetDamper();
        setBoxesWithXcoordinate();
        final int MaxMotionIterations = 2;
        for (int i = 0; i < MaxMotionIterations; ++i) {
            resetDamper();
            relax();
        }
    }

    @Override
    public void runFixedLayout() {
        System.out.println("XLayout.runFixedLayout called");
		resetDamper();
        setBoxesWithXcoordinate();
        relax();
    }

}
