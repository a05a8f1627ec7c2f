/*
 * Runs every layout of the layout menu on entity 1 and its neighbours. It checks that no box gets
 * a NaN x and that each layout except "Nothing" moves at least one box, while edge routing is
 * checked on the edge points instead. A second test checks that XLayout spaces pinned boxes by
 * their x values times its xScale. Positions come from the base class's bounds, in model units.
 */
package hu.miraria.ilab.graphvis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jgraph.graph.GraphConstants;
import org.junit.Test;

/**
 * The "Elrendez" button with each layout of the layout menu.
 */
public class LayoutTest extends GraphTestBase {

	@Test
	public void layoutButtonRunsEachLayoutOfTheMenu() throws Exception {
		add(1, 100, 100);
		expand(1);
		// The names are asserted in menu order, so any new, removed or renamed layout fails here
		// first.
		assertEquals(Arrays.asList("Nothing", "Circle", "SelfOrganizingOrganicLayout", "FastOrganicLayout", "HierarchicalLayout",
				"OrthogonalLinkRouter", "TreeLayout", "RadialTreeLayout", "OrganicLayout", "Tilt", "Random", "XLayout", "SpringLayout",
				"GridLayout"), gf.adapter.layoutNames);
		for (String name : gf.adapter.layoutNames) {
			Map<Integer, Rectangle2D> before = positions();
			menu("Elrendezés", name);
			Fixture.click(Fixture.button(gf, "Elrendez"));
			for (Rectangle2D r : positions().values()) {
				assertFalse(name, Double.isNaN(r.getX())); // Budapest is the only box with an x value
			}
			// The router is left out of the position comparison; its effect is checked on the
			// edges.
			if (!name.equals("OrthogonalLinkRouter")) {
				assertEquals(name, !name.equals("Nothing"), !before.equals(positions()));
			} else {
				// every drawn edge gets axis-aligned segments from centre to centre
				for (DataGraphAdapter.ConnectionCell cc : gf.adapter.edges) {
					List points = GraphConstants.getPoints(cc.cell.getAttributes());
					// An edge with no view mapping is not drawn, so it has no routed points to
					// check.
					if (gf.graph.getGraphLayoutCache().getMapping(cc.cell, false) == null) {
						continue;
					}
					// Four points make three segments, and each consecutive pair must share an x
					// or a y.
					assertEquals(cc.connection.from + "-" + cc.connection.to, 4, points.size());
					for (int i = 1; i < 4; i++) {
						Point2D a = (Point2D) points.get(i - 1), b = (Point2D) points.get(i);
						assertTrue(a.getX() == b.getX() || a.getY() == b.getY());
					}
				}
			}
		}
	}

	@Test
	public void xLayoutKeepsTheXOfBoxesWithAnXValue() throws Exception {
		// Budapest (x 19.04) and Debrecen (x 21.63) are pinned; Kiss Anna overlaps Budapest a little from the left
		add(31, 0, 100, 32, 0, 600, 1, -250, 100);
		menu("Elrendezés", "XLayout");
		Fixture.click(Fixture.button(gf, "Elrendez"));
		XLayout x = (XLayout) gf.adapter.layouts.get(gf.adapter.layoutNames.indexOf("XLayout"));
		// Both pinned boxes start at x 0, so their gap after the layout depends only on the x
		// difference times xScale.
		assertEquals((21.63 - 19.04) * x.xScale, bounds(32).getX() - bounds(31).getX(), 1e-6);
	}

	/**
	 * Snapshots id to bounds; Rectangle2D equality compares by value, so two snapshots are equal
	 * only if no box moved.
	 */
	Map<Integer, Rectangle2D> positions() {
		Map<Integer, Rectangle2D> m = new HashMap<Integer, Rectangle2D>();
		for (int id : ids()) {
			m.put(id, bounds(id));
		}
		return m;
	}
}
