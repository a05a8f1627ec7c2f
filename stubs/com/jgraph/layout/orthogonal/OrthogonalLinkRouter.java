package com.jgraph.layout.orthogonal;

import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import com.jgraph.layout.JGraphFacade;
import com.jgraph.layout.JGraphLayout;

/**
 * Stand-in for the commercial orthogonal edge router of the JGraph layout add-on, written for
 * this project. It moves no vertex: every edge gets axis-aligned segments from the centre of its
 * source to the centre of its target, bending halfway along the longer distance.
 */
public class OrthogonalLinkRouter implements JGraphLayout {

	public void run(JGraphFacade facade) {

		Iterator it = facade.getEdges().iterator();
		while (it.hasNext()) {
			Object edge = it.next();
			Object source = facade.getSource(edge);
			Object target = facade.getTarget(edge);
			// A loosely ended edge or a loop has no two centres to join.
			if (source == null || target == null || source == target)
				continue;
			Rectangle2D s = facade.getBounds(source);
			Rectangle2D t = facade.getBounds(target);
			double x1 = s.getCenterX(), y1 = s.getCenterY();
			double x2 = t.getCenterX(), y2 = t.getCenterY();
			List points = new ArrayList();
			points.add(new Point2D.Double(x1, y1));
			if (Math.abs(x2 - x1) >= Math.abs(y2 - y1)) {
				// horizontal, vertical, horizontal
				points.add(new Point2D.Double((x1 + x2) / 2, y1));
				points.add(new Point2D.Double((x1 + x2) / 2, y2));
			} else {
				// vertical, horizontal, vertical
				points.add(new Point2D.Double(x1, (y1 + y2) / 2));
				points.add(new Point2D.Double(x2, (y1 + y2) / 2));
			}
			points.add(new Point2D.Double(x2, y2));
			facade.setPoints(edge, points);
		}
	}
}
