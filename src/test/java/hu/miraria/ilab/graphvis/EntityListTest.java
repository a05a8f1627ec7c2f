/*
 * Puts two entities in the graph and drives the entity list window opened by its button. A single
 * left click shows the detail box, a double click opens the neighbour list, a right click on a
 * neighbour adds it to the graph, and a right click on an entity asks before deleting it.
 */
package hu.miraria.ilab.graphvis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.awt.Dialog;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.util.Set;
import java.util.TreeSet;

import javax.swing.JList;

import org.junit.Test;

/**
 * The entity list window: detail box, neighbour list and delete.
 */
public class EntityListTest extends GraphTestBase {

	@Test
	public void detailBoxNeighbourListAndDelete() throws Exception {
		// Entities 1 and 3, as the later id checks show.
		add(1, 100, 100, 3, 400, 100);
		Fixture.onEdt(() -> Fixture.button(gf, "Entitások").doClick());
		JList list = Fixture.find(gf.entityListFrame, JList.class, null);
		assertEquals(2, list.getModel().getSize());
		clickRow(list, 1, MouseEvent.BUTTON1, 1);
		assertEquals("Kovács Éva", box().table.getValueAt(0, 1));

		clickRow(list, 1, MouseEvent.BUTTON1, 2);
		NeighbourList neighbours = shown(NeighbourList.class, null);
		JList rows = Fixture.find(neighbours, JList.class, null);
		Set<Integer> found = new TreeSet<Integer>();
		// The neighbour order follows the connections, so the ids are gathered into a TreeSet
		// before comparing.
		for (int i = 0; i < rows.getModel().getSize(); i++) {
			found.add(neighbours.getEntity(i).id);
		}
		assertEquals(set(1, 9, 25, 32), found);
		// Picks a neighbour other than entity 1, which is already in the graph, so the right click
		// adds a new id.
		int row = neighbours.getEntity(0).id == 1 ? 1 : 0;
		clickRow(rows, row, MouseEvent.BUTTON3, 1);
		assertEquals(set(1, 3, neighbours.getEntity(row).id), ids());

		// the user answers No: the entity stays and the question is not asked again
		clickRow(list, 1, MouseEvent.BUTTON1, 1);
		// The right click opens a modal question, so it is sent through later while the test waits
		// for the dialog.
		later(() -> rightClick(list));
		press(dialog("Delete"), "No");
		// Leaves time for a second question to appear, if one were asked.
		Thread.sleep(500);
		for (Window w : Window.getWindows()) {
			assertFalse(w instanceof Dialog && w.isVisible() && "Delete".equals(((Dialog) w).getTitle()));
		}
		assertEquals(3, ids().size());
		later(() -> rightClick(list));
		press(dialog("Delete"), "Yes");
		// Entity 3 is gone; the list keeps two rows as the added neighbour took its place.
		assertEquals(set(1, neighbours.getEntity(row).id), ids());
		assertEquals(2, list.getModel().getSize());
	}

	static void rightClick(JList list) {
		java.awt.Rectangle r = list.getCellBounds(1, 1);
		// Always right-clicks row 1, a few pixels inside its cell.
		list.dispatchEvent(new MouseEvent(list, MouseEvent.MOUSE_CLICKED, 0, 0, r.x + 5, r.y + 3, 1, false, MouseEvent.BUTTON3));
	}
}
