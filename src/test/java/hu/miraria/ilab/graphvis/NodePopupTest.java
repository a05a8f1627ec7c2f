package hu.miraria.ilab.graphvis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dialog;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JMenu;
import javax.swing.JTable;
import javax.swing.JTextField;

import org.junit.Test;

/**
 * The node popup items Részletes, Címkéz, Hatterszin and Böngészőbe.
 */
public class NodePopupTest extends GraphTestBase {

	@Test
	public void detailTableLabelColourAndBrowserItems() throws Exception {
		add(1, 100, 100, 2, 400, 100, 51, 100, 400);
		pick(1, "Részletes");
		JTable table = Fixture.find(shown(DetailPanel.class, null), JTable.class, null);
		assertEquals(5, table.getRowCount());
		assertEquals("Honlap", table.getValueAt(4, 0));
		assertEquals("http://kissanna.example.hu", table.getValueAt(4, 1));

		assertFalse(item(popup(1), "Címkéz").isEnabled()); // not a labelling entity
		pick(51, "Címkéz");
		Dialog d = dialog("Címkézés");
		Fixture.onEdt(() -> Fixture.find(d, JTextField.class, null).setText("teszt"));
		press(d, "OK");
		assertEquals("fontos;teszt", gf.data.entity(51).featureValue[1]);
		assertEquals(true, label(51).contains("Címkék:</b> teszt"));

		pick(2, "Hatterszin");
		choose(dialog("BoxBackground Chooser"), Color.ORANGE);
		assertEquals(Color.ORANGE, shownColour(2));

		// one browser entry per feature the entity has: Nagy Péter has no home page
		assertEquals("[Név, Születési év, Magasság, Lakhely, Honlap]", browserItems(1).toString());
		assertEquals("[Név, Születési év, Magasság, Lakhely]", browserItems(2).toString());
		// the home page goes to Desktop.browse, which has no browser here: the item only logs that
		pick(1, "Böngészőbe", "Honlap");
	}

	List<String> browserItems(int id) throws Exception {
		List<String> texts = new ArrayList<String>();
		for (Component c : ((JMenu) item(popup(id), "Böngészőbe")).getMenuComponents()) {
			texts.add(((AbstractButton) c).getText());
		}
		return texts;
	}
}
