/*
 * Exercises the shortest path window end to end: two entities are added, the window is opened from
 * its button, both are clicked as ends, and after the search the status bar, the count of drawn
 * nodes and their positions are checked.
 */
package hu.miraria.ilab.graphvis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.event.MouseEvent;
import java.awt.geom.Rectangle2D;

import org.junit.Test;

/**
 * The shortest path window: two clicked entities and the path drawn between them.
 */
public class ShortestPathTest extends GraphTestBase {

	@Test
	public void pathNodesAreDrawnBetweenTheClickedEntities() throws Exception {
		add(8, 100, 100, 9, 500, 500);
		Fixture.onEdt(() -> Fixture.button(gf, "Legrövidebb út").doClick());
		click(8, MouseEvent.BUTTON1, 1);
		click(9, MouseEvent.BUTTON1, 1);
		String chosen = gf.shortestPathFrame.panel1.entities.getText();
		assertTrue(chosen, chosen.matches("<html>ID1: Név: Kiss Béla .*<br> ID2: Név: Molnár Judit .*</html>"));

		Fixture.click(Fixture.button(gf.shortestPathFrame, "Keres"));
		idle();
		assertEquals(" 4 csucs", gf.statusBar.getText());
		assertEquals(4, ids().size());
		for (int id : ids()) {
			Rectangle2D r = bounds(id);
			// Every path node must lie within the square whose corners are the two end positions
			// passed to add.
			assertTrue(r.getX() >= 100 && r.getX() <= 500 && r.getY() >= 100 && r.getY() <= 500);
		}
	}
}
