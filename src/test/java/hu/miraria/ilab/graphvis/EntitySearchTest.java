/*
 * Starts a client per test and drives its query frame. search presses a button of the first form,
 * waits until the results panel exists and its window is visible, then reads the hit names from
 * column 1, skipping row 0, which holds the template. Fixture.fill takes the type index and then
 * value and interval end pairs for the rows in order. After each test closeResults cancels a
 * results window still open, empties the first form and sets the block size back to 500, since
 * tests change these.
 */
package hu.miraria.ilab.graphvis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.table.JTableHeader;

import org.jgraph.graph.GraphConstants;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Start of the client and the entity search: the query form, QueryServer and the results window.
 */
public class EntitySearchTest {
	GraphFrame gf;
	QueryFrame qf;

	@Before
	public void setUp() throws Exception {
		gf = Fixture.client();
		qf = gf.test.queryFrame;
	}

	@After
	public void closeResults() throws Exception {
		// A non-null srp means a results window is still open.
		if (qf.queryServer.srp != null) {
			Fixture.click(Fixture.button(qf.queryServer.sel, "Mégsem"));
		}
		// Runs on the event thread, as it changes Swing fields.
		Fixture.onEdt(() -> qf.searchThisFirst(null));
		Version.searchBlockSize = 500;
	}

	/** Presses the button and waits for the results window; gives the names of the hits. */
	List<String> search(String button) throws Exception {
		Fixture.onEdt(() -> Fixture.button(qf.first, button).doClick());
		// srp and sel may be set at different times, so all three are waited for.
		Fixture.waitFor(() -> qf.queryServer.srp != null && qf.queryServer.sel != null && qf.queryServer.sel.isVisible());
		List<String> names = new ArrayList<String>();
		Object[][] data = qf.queryServer.srp.data;
		for (int i = 1; i < data.length; i++) {
			names.add((String) data[i][1]);
		}
		return names;
	}

	void cancel() throws Exception {
		Fixture.click(Fixture.button(qf.queryServer.sel, "Mégsem"));
		// Cancelling must drop the results panel.
		assertNull(qf.queryServer.srp);
	}

	@Test
	public void clientStartsWithTheServersTypes() throws Exception {
		assertTrue(gf.isVisible());
		assertTrue(qf.isVisible());
		assertEquals("Személy", Entity.types.get(0));
		assertEquals("Akta", Entity.types.get(4));
		assertEquals(Color.GREEN, GraphConstants.getGradientColor(Entity.attributes.get(0)));
		assertEquals("ismeri", Connection.types.get(0));
		// a header row and a row for each queried feature: Honlap of Személy is not queried
		assertEquals(3 + 3 * 4, qf.first.rows.getComponentCount());
	}

	@Test
	public void entitySearchMatchesFieldsIntervalsAndCase() throws Exception {
		Fixture.fill(qf.first, 0, "Kiss", "");
		// The first row's value alone matches by part of the name.
		assertEquals(Arrays.asList("Kiss Anna", "Kiss Béla"), search("Keres"));
		cancel();
		Fixture.fill(qf.first, 0, "Kiss", "", "1970", "1990");
		// A second row interval of 1970 to 1990 narrows it to one hit.
		assertEquals(Arrays.asList("Kiss Anna"), search("Keres"));
		cancel();
		Fixture.fill(qf.first, 1, "", "", "", "", "", "", "100", "500");
		// Type 1 with its fourth row between 100 and 500.
		assertEquals(Arrays.asList("Alfa Kft.", "Delta Építő Kft."), search("Keres"));
		cancel();

		Fixture.fill(qf.first, 0, "eva", "");
		// Lower case and no accents find nothing while both boxes are off; an empty result also
		// disables export.
		assertEquals(Arrays.asList(), search("Keres"));
		assertFalse(Fixture.button(qf.queryServer.sel, "Exportál...").isEnabled());
		cancel();
		Fixture.onEdt(() -> {
			Fixture.find(qf, javax.swing.JCheckBox.class, "Kis- és nagybetű mindegy").setSelected(true);
			Fixture.find(qf, javax.swing.JCheckBox.class, "Ékezet mindegy").setSelected(true);
		});
		assertEquals(Arrays.asList("Kovács Éva"), search("Keres"));
		cancel();
		// Cleared again so the remaining searches are exact.
		Fixture.onEdt(() -> {
			Fixture.find(qf, javax.swing.JCheckBox.class, "Kis- és nagybetű mindegy").setSelected(false);
			Fixture.find(qf, javax.swing.JCheckBox.class, "Ékezet mindegy").setSelected(false);
		});
	}

	@Test
	public void pagingButtonsLoadTheOtherBlocks() throws Exception {
		Version.searchBlockSize = 2;
		Fixture.fill(qf.first, 0, "", "", "", "", "", "", "Budapest", "");
		assertEquals(Arrays.asList("Kiss Anna", "Nagy Péter"), search("Keres"));
		// Five hits in blocks of two give three page buttons.
		assertEquals(Arrays.asList("1 ... 2", "3 ... 4", "5 ... 5"), buttonTexts());
		SearchResultPanel first = qf.queryServer.srp;
		Fixture.click(Fixture.button(qf.queryServer.sel, "3 ... 4"));
		// A page button replaces the results panel, so the wait is for a new instance.
		Fixture.waitFor(() -> qf.queryServer.srp != first);
		assertEquals("Tóth Gábor", qf.queryServer.srp.data[1][1]);
		assertEquals("Kiss Béla", qf.queryServer.srp.data[2][1]);
	}

	List<String> buttonTexts() {
		List<String> texts = new ArrayList<String>();
		// A label is collected only if a button with it exists; "1 ... 5" would show with all hits
		// in one block.
		for (String t : new String[] { "1 ... 2", "3 ... 4", "5 ... 5", "1 ... 5" }) {
			if (Fixture.button(qf.queryServer.sel, t) != null) {
				texts.add(t);
			}
		}
		return texts;
	}

	@Test
	public void resultsWindowTicksSortsFiltersExportsAndAdds() throws Exception {
		Fixture.fill(qf.first, 0, "", "", "", "", "", "", "Budapest", "");
		search("Keres");
		SearchResultPanel srp = qf.queryServer.srp;
		JTable table = Fixture.find(srp, JTable.class, null);
		JTableHeader header = table.getTableHeader();

		// header click sorts by name, a second click reverses; the template stays on top
		clickHeader(header, 1);
		// Ascending by name: view row 1 holds the first name, view row 5 the last.
		assertEquals("Kiss Anna", table.getValueAt(1, 1));
		assertEquals("Tóth Gábor", table.getValueAt(5, 1));
		clickHeader(header, 1);
		assertEquals("Tóth Gábor", table.getValueAt(1, 1));
		// Row 0 stays the template and keeps the searched value in column 4.
		assertEquals("Budapest", table.getValueAt(0, 4));

		// clicking a value ticks the rows with the same value: Papp Katalin lives in two places
		Fixture.onEdt(() -> table.changeSelection(1, 2, false, false)); // Tóth Gábor's year
		// Ticks are listed by hit, without the template row.
		assertEquals(Arrays.asList(false, false, true, false, false), ticks(srp));
		Fixture.onEdt(() -> table.changeSelection(1, 4, false, false));
		assertEquals(Arrays.asList(true, true, true, true, false), ticks(srp));

		// the name filter keeps the Kiss rows only, and only shown rows count as selected
		Fixture.onEdt(() -> {
			JTextField name = Fixture.find(srp.szukites, JTextField.class, null);
			name.setText("kiss");
			name.postActionEvent();
		});
		// The template and the two matching rows.
		assertEquals(3, table.getRowCount());
		Fixture.click(Fixture.button(qf.queryServer.sel, "Kijelölés törlése"));
		assertEquals(Arrays.asList(false, false, false, false, false), ticks(srp));
		Fixture.click(Fixture.button(qf.queryServer.sel, "Összes kijelölése"));
		// Only the shown rows, hits 0 and 3, get ticked.
		assertEquals(Arrays.asList(true, false, false, true, false), ticks(srp));

		File csv = File.createTempFile("export", ".csv");
		// The answer is set before the button opens its file dialog.
		Fixture.answerFileDialog(csv);
		Fixture.click(Fixture.button(qf.queryServer.sel, "Exportál..."));
		// Writing the file may finish later, so it is polled until it has the header and both
		// rows; an empty Honlap leaves a trailing separator.
		List<String> lines = Fixture.waitFor(() -> {
			List<String> l = Files.readAllLines(csv.toPath(), StandardCharsets.UTF_8);
			return l.size() == 3 ? l : null;
		});
		assertEquals("Típus;Név;Születési év;Magasság;Lakhely;Honlap", lines.get(0));
		assertEquals("Személy;Kiss Anna;1980;1.65;Budapest;http://kissanna.example.hu", lines.get(1));
		assertEquals("Személy;Kiss Béla;1955;1.72;Budapest;", lines.get(2));

		Window sel = qf.queryServer.sel;
		// Adds the ticked entities to the graph, closes the window and clears srp.
		Fixture.click(Fixture.button(sel, "Hozzáad"));
		Fixture.waitFor(() -> !sel.isVisible());
		assertEquals(Arrays.asList(1, 8), Fixture.shownIds(gf));
		assertNull(qf.queryServer.srp);
	}

	@Test
	public void emptyColumnsAreHiddenUntilToggled() throws Exception {
		Fixture.fill(qf.first, 0, "", "", "", "", "", "", "Debrecen", "");
		search("Keres");
		JTable table = Fixture.find(qf.queryServer.srp, JTable.class, null);
		assertEquals(5, table.getColumnCount()); // no Honlap: none of them has one
		Fixture.click(Fixture.button(qf.queryServer.sel, "Üres oszlopok"));
		assertEquals(6, table.getColumnCount());
		assertEquals("Honlap", table.getColumnName(5));
	}

	@Test
	public void similaritySearchUsesTheThreshold() throws Exception {
		Fixture.fill(qf.first, 0, "Kiss Anna", "", "1980", "", "", "", "Budapest", "");
		Fixture.onEdt(() -> qf.first.thresholdField.setText("0"));
		// Threshold 0 returns one hit, threshold 0.7 all five in the order listed.
		assertEquals(Arrays.asList("Kiss Anna"), search("Hasonlót keres"));
		cancel();
		Fixture.onEdt(() -> qf.first.thresholdField.setText("0.7"));
		assertEquals(Arrays.asList("Kiss Anna", "Nagy Péter", "Tóth Gábor", "Kiss Béla", "Papp Katalin"), search("Hasonlót keres"));
	}

	@Test
	public void searchPopupAndSecondFormHoldTheirEntities() throws Exception {
		// The entity has to be in the graph for its popup menu to exist.
		Fixture.onEdt(() -> gf.adapter.addEntityXY(gf.data.entity(3), 50, 50));
		javax.swing.JPopupMenu menu = Fixture.popup(gf, 3);
		Fixture.onEdt(() -> Fixture.button(menu, "Keres...").doClick());
		Entity first = qf.getFirstEntity();
		assertEquals(0, first.type);
		assertEquals("Kovács Éva", first.featureValue[0]);
		assertEquals("1990", first.featureValue[1]);
		// The double feature comes back as a Double, the others as text.
		assertEquals(1.7, first.featureValue[2]);
		assertFalse(first.featureSet[4]); // Honlap is not queried
		assertEquals(Arrays.asList("Kovács Éva"), search("Keres"));

		Fixture.onEdt(() -> qf.searchThisSecond(gf.data.entity(21)));
		assertEquals(1, qf.getSecondEntity().type);
		assertEquals("Alfa Kft.", qf.getSecondEntity().featureValue[0]);
		// Filling the second form leaves the first one alone.
		assertEquals(0, qf.getFirstEntity().type);
	}

	static void clickHeader(JTableHeader header, int column) throws Exception {
		Fixture.onEdt(() -> {
			java.awt.Rectangle r = header.getHeaderRect(column);
			// Click count 1, as TableSorter ignores other counts when sorting.
			header.dispatchEvent(new MouseEvent(header, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0, r.x + 5, r.y + 5, 1, false, MouseEvent.BUTTON1));
		});
	}

	static List<Boolean> ticks(SearchResultPanel srp) {
		List<Boolean> ticks = new ArrayList<Boolean>();
		// One tick per hit; row 0 of data is the template, so the last index is length - 2.
		for (int i = 0; i < srp.data.length - 1; i++) {
			ticks.add(srp.selected(i));
		}
		return ticks;
	}
}
