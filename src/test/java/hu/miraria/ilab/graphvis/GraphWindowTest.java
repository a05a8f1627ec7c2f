/*
 * Drives the graph window through its real event paths against the shared in-process server and
 * client. Entities are placed with add and expanded by synthetic double clicks or popup picks, and
 * the results are read back from the adapter's cells and edges. Each test starts from an empty
 * graph and relies on the base class's restore to reset the slider, scale, layout, colours and
 * windows afterwards. Any job that runs off the event thread is awaited through idle or the press
 * helpers before its result is asserted.
 */
package hu.miraria.ilab.graphvis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Dialog;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.awt.geom.Rectangle2D;

import javax.swing.JList;
import javax.swing.JTextField;

import org.jgraph.graph.GraphConstants;
import org.junit.Test;

/**
 * The graph window: expanding nodes, the found-neighbours window, weak edges, the view and deletes.
 */
public class GraphWindowTest extends GraphTestBase {

	@Test
	public void expandByDoubleClickAndByTypePopup() throws Exception {
		add(3, 100, 300);
		// The "Cég" item of entity 3's popup starts a fetch that runs as a job, so idle must come
		// before the assertion; afterwards, exactly entity 25 is expected to have joined.
		pick(3, "Cég");
		idle();
		assertEquals(set(3, 25), ids());
		// The double click fetches the remaining neighbours; the status bar text is compared
		// verbatim, including its leading space.
		expand(3);
		assertEquals(set(1, 3, 9, 25, 32), ids());
		assertEquals(" 4 kapcsolat", gf.statusBar.getText());
	}

	@Test
	public void manyHitsOpenTheFoundNeighboursWindow() throws Exception {
		// This goes through later because the item opens a modal input dialog: onEdt would block
		// until that dialog closed, so the click is queued and the dialog is then found by its
		// title.
		later(() -> item("Beállítások", "Találatlista határa...").doClick());
		Dialog input = dialog("Input");
		// With the limit at 5, entity 1's eight hits go to the found-neighbours window instead of
		// the graph, so only entity 1 stays shown.
		Fixture.onEdt(() -> Fixture.find(input, JTextField.class, null).setText("5"));
		press(input, "OK");
		add(1, 100, 100);
		expand(1);
		FoundNeighboursFrame f = hits();
		JList list = Fixture.find(f, JList.class, null);
		assertEquals(8, list.getModel().getSize());
		assertEquals(set(1), ids());

		// A left click on a row opens the detail box. A right click adds the row's entity to the
		// graph, so its id is read from the list panel rather than hard-coded.
		clickRow(list, 1, MouseEvent.BUTTON1, 1);
		EntityListPanel.DetailBox box = box();
		assertEquals(f.foundNeighboursListPanel.getEntity(1).featureValue[0], box.table.getValueAt(0, 1));
		clickRow(list, 2, MouseEvent.BUTTON3, 1);
		int added = f.foundNeighboursListPanel.getEntity(2).id;
		assertEquals(set(1, added), ids());

		// "Az első 5" draws five hits and closes the window: entity 1 plus five gives 6 ids.
		press(f, "Az első 5");
		assertFalse(f.isVisible());
		assertEquals(6, ids().size());
		// Expanding again reopens the list, and "Mindet mutat" draws every hit, leaving entity 1
		// and its eight neighbours.
		expand(1);
		press(hits(), "Mindet mutat");
		assertEquals(set(1, 2, 3, 8, 21, 31, 41, 51, 53), ids());
	}

	@Test
	public void weakEdgesFollowTheSliderAndHoverHighlightsEdges() throws Exception {
		add(1, 100, 100, 3, 500, 100, 2, 100, 400);
		// wantConnections draws the connections among the shown entities; the slider value is the
		// one restore leaves behind.
		Fixture.onEdt(() -> gf.wantConnections());
		assertEquals("[1-2]", edges().toString()); // 1-3 is weak, strength 0.3
		// The assertions put the cut for an edge of strength 0.3 between slider values 200 and
		// 300.
		Fixture.onEdt(() -> gf.weakBar.setValue(200));
		assertEquals("[1-2, 1-3]", edges().toString());
		Fixture.onEdt(() -> gf.weakBar.setValue(300));
		assertEquals("[1-2]", edges().toString());

		// Hovering over entity 1's box widens its edges to 2, and moving to an empty point brings
		// them back to 1.
		hover(gf.graph.toScreen(bounds(1)));
		assertEquals(2f, width(1, 2), 0);
		hover(new Rectangle2D.Double(700, 600, 0, 0));
		assertEquals(1f, width(1, 2), 0);
	}

	/**
	 * Sends a button-less MOUSE_MOVED at the rectangle's centre; a zero-size rectangle therefore
	 * gives an exact point.
	 */
	void hover(Rectangle2D r) throws Exception {
		Fixture.onEdt(() -> gf.graph.dispatchEvent(new MouseEvent(gf.graph, MouseEvent.MOUSE_MOVED, System.currentTimeMillis(), 0,
				(int) r.getCenterX(), (int) r.getCenterY(), 0, false)));
	}

	/**
	 * Reads the line width stored on the edge cell. The direction must match the connection's from
	 * and to, and 0 is returned when no such edge is listed.
	 */
	float width(int from, int to) {
		for (DataGraphAdapter.ConnectionCell cc : gf.adapter.edges) {
			if (cc.connection.from == from && cc.connection.to == to) {
				return GraphConstants.getLineWidth(cc.cell.getAttributes());
			}
		}
		return 0;
	}

	@Test
	public void sliderShowsHiddenEdgesAfterAnEndIsDeleted() throws Exception {
		add(1, 100, 100, 3, 500, 100, 8, 100, 400, 41, 500, 400);
		Fixture.onEdt(() -> gf.wantConnections());
		assertEquals("[1-41, 8-1]", edges().toString()); // 1-3 and 8-41 are weak
		pick(3, "Töröl");
		// After entity 3 is deleted, lowering the slider to 100 reveals 8-41 between the remaining
		// ends, so the slider re-evaluates hidden edges and not only the drawn ones.
		Fixture.onEdt(() -> gf.weakBar.setValue(100));
		assertEquals("[1-41, 8-1, 8-41]", edges().toString());
	}

	@Test
	public void zoomWheelScaleFitLabelsAndPan() throws Exception {
		double empty = gf.graph.getScale();
		Fixture.click(Fixture.button(gf, "Ablakhoz méretez")); // nothing to fit on an empty graph
		assertEquals(empty, gf.graph.getScale(), 0);
		add(1, 100, 100, 8, 400, 400);
		double s = gf.graph.getScale();
		// One "+" multiplies the scale by 1.3 and "-" divides it back; a plain wheel step
		// multiplies it by 1.05.
		Fixture.click(Fixture.button(gf, "+"));
		assertEquals(s * 1.3, gf.graph.getScale(), 1e-9);
		Fixture.click(Fixture.button(gf, "-"));
		assertEquals(s, gf.graph.getScale(), 1e-9);
		wheel(0);
		assertEquals(s * 1.05, gf.graph.getScale(), 1e-9);
		double x = gf.graph.toScreen(bounds(8)).getX();
		// A shift-wheel step moves entity 8's screen x by the same factor 1.05, checked to within
		// a pixel.
		wheel(InputEvent.SHIFT_DOWN_MASK);
		assertEquals(x * 1.05, gf.graph.toScreen(bounds(8)).getX(), 1);

		// Four more zoom steps enlarge the view, so the fit is checked starting from a scaled-up
		// graph.
		for (int i = 0; i < 4; i++) {
			Fixture.click(Fixture.button(gf, "+"));
		}
		Fixture.click(Fixture.button(gf, "Ablakhoz méretez"));
		Rectangle2D r = gf.graph.toScreen(bounds(8));
		java.awt.Dimension view = gf.graphScroller.getViewport().getSize();
		// the graph just fits: its far corner reaches the right or bottom edge (labels scale a little unevenly)
		assertEquals(1, Math.max(r.getMaxX() / view.width, r.getMaxY() / view.height), 0.05);

		// "Eredeti méret" sets the scale to exactly 1. "Kitölt" then places entity 1 at model x 0
		// and entity 8 beyond half the viewport width.
		Fixture.click(Fixture.button(gf, "Eredeti méret"));
		assertEquals(1, gf.graph.getScale(), 0);
		Fixture.click(Fixture.button(gf, "Kitölt"));
		assertEquals(0, bounds(1).getX(), 1);
		assertTrue(bounds(8).getX() > view.width / 2);

		// Labels are HTML with one <br> per shown field, so the split length minus one counts the
		// fields. Menu items set this for all labels, while the popup's Teljes and Kevesebb change
		// a single entity.
		menu("Rövidítés", "Legfeljebb 2 mező");
		assertEquals(2, label(1).split("<br>").length - 1);
		menu("Rövidítés", "Mezők nélkül");
		assertEquals("<html></html>", label(1));
		pick(1, "Teljes");
		assertEquals(5, label(1).split("<br>").length - 1);
		pick(1, "Kevesebb");
		assertEquals(2, label(1).split("<br>").length - 1);

		Rectangle2D before = bounds(1);
		// A press and release on empty space pans the graph, moving entity 1's model bounds by the
		// drag (100, 50).
		Fixture.onEdt(() -> {
			gf.graph.dispatchEvent(new MouseEvent(gf.graph, MouseEvent.MOUSE_PRESSED, 0, 0, 300, 600, 1, false, MouseEvent.BUTTON1));
			gf.graph.dispatchEvent(new MouseEvent(gf.graph, MouseEvent.MOUSE_RELEASED, 0, 0, 400, 650, 1, false, MouseEvent.BUTTON1));
		});
		assertEquals(before.getX() + 100, bounds(1).getX(), 1e-6);
		assertEquals(before.getY() + 50, bounds(1).getY(), 1e-6);
	}

	/**
	 * Sends one unit-scroll wheel event of 3 units and rotation 1 at (700, 600), using the given
	 * modifier mask.
	 */
	void wheel(int modifiers) throws Exception {
		Fixture.onEdt(() -> gf.graph.dispatchEvent(new MouseWheelEvent(gf.graph, MouseEvent.MOUSE_WHEEL, 0, modifiers, 700, 600, 0, false,
				MouseWheelEvent.WHEEL_UNIT_SCROLL, 3, 1)));
	}

	@Test
	public void deleteSelectedClearAllAndPopupDeletes() throws Exception {
		add(1, 100, 100);
		expand(1);
		pick(1, "Szomszédok törlése");
		assertEquals(set(1, 3), ids()); // 1-3 is weak
		pick(3, "Töröl");
		assertEquals(set(1), ids());
		add(8, 400, 400);
		// "Kijelöltet töröl" removes only the selected cells, here entity 8.
		Fixture.onEdt(() -> gf.graph.setSelectionCell(gf.adapter.getEC(8).cell));
		Fixture.click(Fixture.button(gf, "Kijelöltet töröl"));
		assertEquals(set(1), ids());
		add(2, 400, 100);
		Fixture.onEdt(() -> gf.wantConnections());
		assertEquals("[1-2]", edges().toString());
		// a click on the edge, then a shift-click on entity 2
		Fixture.onEdt(() -> gf.graph.setSelectionCells(new Object[] { gf.adapter.edges.get(0).cell, gf.adapter.getEC(2).cell }));
		Fixture.click(Fixture.button(gf, "Kijelöltet töröl"));
		assertEquals(set(1), ids());
		add(2, 400, 100);
		// "Mindent töröl" empties both the entity cells and the drawn edges.
		Fixture.click(Fixture.button(gf, "Mindent töröl"));
		assertEquals(set(), ids());
		assertEquals(set(), edges());
	}
}
