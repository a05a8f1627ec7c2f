/*
 * Drives the options menu through the same paths a user takes, including modal colour dialogs and
 * the type filter windows. It checks the graph background, the per-type box colour (also for
 * entities added afterwards), list-only hits and the connection and entity type filters.
 */
package hu.miraria.ilab.graphvis;

import static org.junit.Assert.assertEquals;

import java.awt.Color;
import java.awt.Dialog;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.SwingUtilities;

import org.junit.Test;

/**
 * The options menu: colours, hits in a list and the connection and entity type filters.
 */
public class OptionsTest extends GraphTestBase {

	@Test
	public void backgroundAndBoxColourPerType() throws Exception {
		add(1, 100, 100, 21, 400, 100);
		// This goes through later because the item opens a modal colour dialog; choose then sets
		// the colour and presses OK.
		later(() -> item("Beállítások", "Háttérszín...").doClick());
		choose(dialog("Background Chooser"), Color.PINK);
		assertEquals(Color.PINK, gf.graph.getBackground());

		later(() -> item("Beállítások", "Dobozszín típusonként...").doClick());
		Dialog which = dialog("Setting boxBackground");
		// Choosing "Cég" leads to a second colour dialog for that type. Entity 21 turns cyan,
		// entity 1 keeps green, and entity 22, added later, takes the new colour too.
		Fixture.onEdt(() -> Fixture.find(which, JComboBox.class, null).setSelectedItem("Cég"));
		press(which, "OK");
		choose(dialog("Setting BoxBackground"), Color.CYAN);
		assertEquals(Color.CYAN, shownColour(21));
		assertEquals(Color.GREEN, shownColour(1));
		add(22, 700, 100);
		assertEquals(Color.CYAN, shownColour(22));
	}

	@Test
	public void hitsAlwaysInAListAndTypeFilters() throws Exception {
		// The toggle is picked again after the check to switch it back off, because restore does
		// not reset it.
		menu("Beállítások", "Találatok mindig listában");
		add(3, 100, 300);
		pick(3, "Cég");
		idle();
		JList list = Fixture.find(hits(), JList.class, null);
		assertEquals(1, list.getModel().getSize());
		assertEquals(25, hits().foundNeighboursListPanel.getEntity(0).id);
		assertEquals(set(3), ids());
		menu("Beállítások", "Találatok mindig listában");

		// Unticking connection type "lakik" and entity type "Cég" narrows the expansion of entity
		// 3 to entities 1 and 9.
		menu("Beállítások", "Kapcsolattípusok...");
		untick("lakik");
		menu("Beállítások", "Entitástípusok...");
		untick("Cég");
		expand(3);
		assertEquals(set(1, 3, 9), ids());
	}

	/**
	 * Toggles the visible check box item with this text, then confirms its window with "Ok".
	 */
	void untick(String type) throws Exception {
		JCheckBoxMenuItem box = shown(JCheckBoxMenuItem.class, type);
		Fixture.onEdt(() -> box.doClick());
		press(SwingUtilities.getWindowAncestor(box), "Ok");
	}
}
