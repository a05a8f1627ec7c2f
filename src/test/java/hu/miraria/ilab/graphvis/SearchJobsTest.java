/*
 * Tests common neighbours, the advanced search with its constraint kinds, the scheme search with
 * save and load, and settings-driven modes started through main in a child JVM. Cells are picked
 * by selecting graph nodes and pressing "Get entities", and run waits for the busy flag and a
 * fresh status line before any assertion. Unlike the graph tests, cleanup here only disposes the
 * search windows and resets the hit limit and the non-neighbour flag. The child tests write a
 * client_config.txt with one flag turned on and read the child's standard output.
 */
package hu.miraria.ilab.graphvis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.awt.Component;
import java.awt.Container;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.OutputStream;
import java.lang.ProcessBuilder.Redirect;
import java.lang.reflect.InvocationTargetException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.ResourceBundle;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.google.protobuf.InvalidProtocolBufferException;

/**
 * Common neighbours, the advanced search, the scheme search, the generic request test and the
 * English texts.
 */
public class SearchJobsTest {
	GraphFrame gf;
	QueryFrame qf;

	@Before
	public void setUp() throws Exception {
		gf = Fixture.client();
		// This is the query window the client opens; form fills its first panel.
		qf = gf.test.queryFrame;
	}

	@After
	public void closeWindows() throws Exception {
		Fixture.onEdt(() -> {
			gf.howManyToShow = 10;
			Version.isNonNeighbourConstraint = true;
			for (Window w : Window.getWindows()) {
				Container c = w instanceof JFrame ? ((JFrame) w).getContentPane() : null;
				// Search windows are recognised by window or content pane type, not by title.
				if (w instanceof FoundNeighboursFrame || c instanceof AdvancedQueryPanel || c instanceof SchemePanel || c instanceof StateListPanel) {
					w.dispose();
				}
			}
		});
	}

	@Test
	public void commonNeighboursAreAddedOrListedWhenMany() throws Exception {
		// add places the entities diagonally 60 apart. The expected order lists the selected ends
		// first, then the three shared neighbours as they were added.
		add(21, 31);
		select(21, 31);
		run(Fixture.button(gf, "Közös szomszédok"));
		assertEquals(Arrays.asList(21, 31, 1, 2, 8), Fixture.shownIds(gf));
		// answer starts its thread before the modal input dialog opens. Typing 5 and hiding the
		// dialog lets the doClick inside onEdt return.
		answer(JOptionPane.class, pane -> {
			pane.setInputValue("5");
			SwingUtilities.getWindowAncestor(pane).setVisible(false);
		});
		Fixture.onEdt(menuItem("Találatlista határa...")::doClick);
		select(1, 8);
		// Under the limit of 5, the hits open a list window of 5 rows; "Mindet mutat" then appends
		// 41, 51 and 53.
		Window list = run(Fixture.button(gf, "Közös szomszédok"));
		assertEquals(5, Fixture.find(list, JList.class, null).getModel().getSize());
		press(list, "Mindet mutat");
		assertEquals(Arrays.asList(21, 31, 1, 2, 8, 41, 51, 53), Fixture.shownIds(gf));
	}

	@Test
	public void advancedSearchOfEachKindWithConstraintsAddsOrListsTheHits() throws Exception {
		// persons in Budapest at most 1.8 m tall (an open start): 1, 8 and 13
		form(0, "", "", "", "", "", "1.8", "Budapest", "");
		add(1, 21, 44);
		Window w = open("Haladó keresés");
		// "Get query" copies the form's person query into the search.
		press(w, "Get query");
		constraint(w, "Non-neighbours constraint", 44); // not 13
		constraint(w, "Compare2 constraint", 21); // Alfa Kft. founded before birth year + 20: not 8
		// These three picks set the Compare2 constraint's type and its two features; the window's
		// first text field then takes the offset 20.
		choose(w, "Cég", 0);
		choose(w, "Alapítás éve", 0);
		choose(w, "Születési év", 0);
		Fixture.onEdt(() -> Fixture.find(w, JTextField.class, null).setText("20"));
		// search clears the graph before and after, so only this search's hits are returned.
		assertEquals(Arrays.asList(1), search(w));

		add(1, 5, 21, 44);
		Window w2 = open("Haladó keresés");
		// A distant neighbours search from entity 1; the first text field sets the distance to 2.
		choose(w2, "Distant neighbours search", 0);
		select(1);
		press(w2, "Get entities");
		Fixture.onEdt(() -> Fixture.find(w2, JTextField.class, null).setText("2"));
		// The entity match constraint takes no graph nodes; "Get query" fills it from the form,
		// which still holds the Budapest person query.
		constraint(w2, "Entity match constraint");
		press(w2, "Get query"); // of those within two steps: 8 and 13
		constraint(w2, "All neighbours constraint", 21, 44);
		constraint(w2, "Compare constraint", 5); // Tóth Gábor born no later: 13
		// Compares birth year with birth year using <= and offset 0.
		choose(w2, "Születési év", 0);
		choose(w2, "Születési év", 1);
		choose(w2, "<=", 0);
		Fixture.onEdt(() -> Fixture.find(w2, JTextField.class, null).setText("0"));
		assertEquals(Arrays.asList(13), search(w2));

		add(1, 2, 8);
		Window w3 = open("Haladó keresés");
		choose(w3, "Common neighbours search", 0);
		select(2, 8);
		press(w3, "Get entities");
		constraint(w3, "Common neighbours constraint", 1);
		// The toggle is on only around this search so that its hits open a list window, which run
		// returns.
		Fixture.onEdt(menuItem("Találatok mindig listában")::doClick);
		Window list = run(Fixture.button(w3, "Do Search"));
		Fixture.onEdt(menuItem("Találatok mindig listában")::doClick);
		press(list, "Mindet mutat");
		assertEquals(Arrays.asList(1, 2, 8, 21, 31, 41), Fixture.shownIds(gf));
	}

	@Test
	public void advancedSearchOfManyHitsAsksHowManyToDraw() throws Exception {
		add(1);
		Window w = open("Haladó keresés");
		press(w, "Delete constraint"); // there is none yet: nothing happens
		choose(w, "Distant neighbours search", 0);
		select(1);
		press(w, "Get entities");
		Fixture.onEdt(() -> Fixture.find(w, JTextField.class, null).setText("3")); // 22 hits
		// answer types 5 into the question the search raises, so exactly 5 of the hits are drawn.
		Fixture.onEdt(() -> gf.howManyToShow = 100);
		answer(JOptionPane.class, pane -> {
			pane.setInputValue("5");
			SwingUtilities.getWindowAncestor(pane).setVisible(false);
		});
		assertEquals(5, search(w).size());
	}

	@Test
	public void compareConstraintsSendTheFeaturesShownAfterATypeChange() throws Exception {
		add(5, 21);
		Window w = open("Haladó keresés");
		constraint(w, "Compare constraint", 5);
		choose(w, "Születési év", 0);
		choose(w, "Születési év", 1);
		// Changing the type resets the feature boxes to Név, so the constraint must send feature 0
		// and not the birth year picked earlier.
		choose(w, "Cég", 0); // both boxes show Név again
		Fixture.onEdt(() -> Fixture.find(w, JTextField.class, null).setText("0"));
		constraint(w, "Compare2 constraint", 21);
		choose(w, "Cég", 0);
		choose(w, "Alapítás éve", 0);
		choose(w, "Születési év", 0);
		choose(w, "Helyszín", 1); // both boxes show Név again
		Fixture.onEdt(() -> Fixture.find(w, JTextField.class, null).setText("0"));
		List<Integer> features = new ArrayList<Integer>();
		// The constraints are read on the event thread, which is where the panel updates them.
		Fixture.onEdt(() -> {
			List<hu.miraria.ilab.graphvis.advancedsearch.Constraint> c = ((AdvancedQueryPanel) ((JFrame) w).getContentPane()).getAdvancedSearch().constraints;
			hu.miraria.ilab.graphvis.advancedsearch.CompareConstraint c1 = (hu.miraria.ilab.graphvis.advancedsearch.CompareConstraint) c.get(0);
			hu.miraria.ilab.graphvis.advancedsearch.CompareConstraint2 c2 = (hu.miraria.ilab.graphvis.advancedsearch.CompareConstraint2) c.get(1);
			features.addAll(Arrays.asList(c1.featureNum1, c1.featureNum2, c2.featureNum1, c2.featureNum2));
		});
		assertEquals(Arrays.asList(0, 0, 0, 0), features);
	}

	@Test
	public void schemeSearchBindsItemsSwitchesHitsAndSearchesAgainAfterSaveAndLoad() throws Exception {
		Window w = open("Scheme panel");
		form(1, "", "", "", "", "", "", "10", "1000"); // item 1: a company with 10..1000 revenue
		press(w, "New item");
		press(w, "Get query");
		form(0, "", "", "", "", "", "", "Budapest", ""); // item 2: a person of Budapest next to it
		press(w, "New item");
		press(w, "Get query");
		// Scheme items show up as graph nodes with negative ids; -1 is item 1's node.
		constraint(w, "Common neighbours constraint", -1);
		checkItem(w, 3, "Check: if exists result"); // who took part in an event
		checkItem(w, 4, "Check: if does not exists result"); // and is in no file
		press(w, "New item");
		press(w, "Delete last"); // its node stays on the graph with no row
		add(51);
		// The edges are snapshotted before the search, to compare after the items are redrawn.
		java.util.Set<String> links = Fixture.edges(gf);
		Window hits = run(Fixture.button(w, "Do Search"));
		JList list = Fixture.find(hits, JList.class, null);
		// Each row click replaces the drawn items with that hit's entities and keeps 51; row 0
		// brings back the item nodes -1 to -5.
		assertEquals(3, list.getModel().getSize());
		clickRow(list, 1);
		assertEquals(Arrays.asList(21, 2, 51), Fixture.shownIds(gf));
		clickRow(list, 2);
		assertEquals(Arrays.asList(22, 5, 51), Fixture.shownIds(gf));
		clickRow(list, 0);
		assertEquals(Arrays.asList(-1, -2, -3, -4, -5, 51), Fixture.shownIds(gf));
		assertEquals(links, Fixture.edges(gf)); // the items are the same cells, linked again
		// After the rows are switched, the entity list holds 51 once.
		assertEquals(1, Fixture.find(gf.entityListFrame, JList.class, null).getModel().getSize()); // 51 is listed again

		File file = File.createTempFile("scheme", ".scheme");
		// The answering thread must start before Save opens its file dialog.
		Fixture.answerFileDialog(file);
		press(w, "Save");
		Version.isNonNeighbourConstraint = false; // settings may leave constraint kinds out
		Window fresh = open("Scheme panel");
		// Load uses a JFileChooser, unlike Save, so a different answer helper is needed.
		answer(JFileChooser.class, chooser -> {
			chooser.setSelectedFile(file);
			chooser.approveSelection();
		});
		press(fresh, "Load");
		// The flag is restored right after loading; closeWindows resets it as well if the test
		// fails before this point.
		Version.isNonNeighbourConstraint = true;
		list = Fixture.find(run(Fixture.button(fresh, "Do Search")), JList.class, null);
		clickRow(list, 1);
		assertEquals(Arrays.asList(21, 2, 51), Fixture.shownIds(gf));
		press(fresh, "New constraint"); // no entities picked for it yet
		clickRow(list, 0);
		clickRow(list, 2);
		assertEquals(Arrays.asList(22, 5, 51), Fixture.shownIds(gf));

		// The file is overwritten with text that is not a scheme. The parse error surfaces through
		// invokeAndWait as an InvocationTargetException, two causes above the protobuf exception.
		Files.write(file.toPath(), "no scheme".getBytes(StandardCharsets.UTF_8));
		answer(JFileChooser.class, chooser -> {
			chooser.setSelectedFile(file);
			chooser.approveSelection();
		});
		try {
			press(fresh, "Load");
			fail();
		} catch (InvocationTargetException e) {
			assertTrue(e.getCause().getCause() instanceof InvalidProtocolBufferException);
		}
	}

	@Test
	public void abButtonSendsThePersonReadFromStandardInputAndPrintsTheAnswer() throws Exception {
		// Standard input gives an id, a name, an e-mail, then phone and type pairs, ended by a
		// blank line; the child's output must echo the person.
		String out = child("isGenericRequestTest", "7\nKovács Éva\neva@example.hu\n+36 1 234 5678\nhome\n+36 30 111 2222\nmobile\n\n");
		assertTrue(out, out.contains("Person ID: 7\n  Name: Kovács Éva\n  E-mail address: eva@example.hu\n"
				+ "  Home phone #: +36 1 234 5678\n  Mobile phone #: +36 30 111 2222\nKESZ\n"));
	}

	@Test
	public void abButtonSendsNoPersonWhenTheIdIsNotANumber() throws Exception {
		// A non-numeric id ends after the prompt, with no person printed.
		String out = child("isGenericRequestTest", "x\n");
		assertTrue(out, out.contains("Enter person ID: KESZ\n"));
	}

	@Test
	public void englishGraphWindowTakesEveryBundleTextFromTextEn() throws Exception {
		// Only the child's lines starting with "TEXT " come from main's printout of the window
		// texts.
		List<String> english = new ArrayList<String>();
		for (String line : child("isEnglish", "").split("\n")) {
			if (line.startsWith("TEXT ")) {
				english.add(line.substring(5));
			}
		}
		List<String> hungarian = new ArrayList<String>();
		Fixture.onEdt(() -> hungarian.addAll(texts(gf)));
		ResourceBundle hu = ResourceBundle.getBundle("text_hu"), en = ResourceBundle.getBundle("text_en");
		int shown = 0;
		// For each key whose Hungarian text this window shows, the English window must show the
		// text_en value. No Hungarian text may appear in English unless both bundles agree on it.
		for (String key : hu.keySet()) {
			if (hungarian.contains(hu.getString(key))) {
				shown++;
				assertTrue(key, english.contains(en.getString(key)));
			}
			assertFalse(key, english.contains(hu.getString(key)) && !hu.getString(key).equals(en.getString(key)));
		}
		// More than 30 matches guards against a check that passes because nothing matched.
		assertTrue(shown > 30);
	}

	@Test
	public void settingsAfterABlankLineAndAKeyWithNoValueStillApply() throws Exception {
		// The extra lines go before the shipped settings: a blank line and a key with an empty
		// value.
		String out = child("isEnglish", "", "\nurlLike=\n");
		assertTrue(out, out.contains("TEXT Delete selected\n"));
	}

	/**
	 * Run in a child JVM whose class path starts with a folder holding a client_config.txt: starts
	 * the client, prints the graph window's texts and presses "AB" when it is there.
	 */
	public static void main(String[] args) throws Exception {
		// Fixture.client starts the server and the client inside the child JVM.
		GraphFrame gf = Fixture.client();
		Fixture.onEdt(() -> {
			for (String t : texts(gf)) {
				System.out.println("TEXT " + t);
			}
			if (Fixture.button(gf, "AB") != null) {
				Fixture.button(gf, "AB").doClick();
			}
		});
		// The exit is needed because the open Swing windows would keep the child JVM alive.
		System.exit(0);
	}

	/** The title, labels, buttons, menus and menu items of the window. */
	static List<String> texts(JFrame f) {
		// The title comes first, then button and label texts in tree order. Menu items are
		// gathered through getMenuComponents, and a non-button item adds "".
		List<String> texts = new ArrayList<String>();
		texts.add(f.getTitle());
		for (Component c : all(f.getRootPane())) {
			if (c instanceof AbstractButton || c instanceof JLabel) {
				texts.add(c instanceof JLabel ? ((JLabel) c).getText() : ((AbstractButton) c).getText());
			}
			if (c instanceof JMenu) {
				for (Component item : ((JMenu) c).getMenuComponents()) {
					texts.add(item instanceof AbstractButton ? ((AbstractButton) item).getText() : "");
				}
			}
		}
		return texts;
	}

	/** Output of main in a child JVM given standard input and the shipped settings with this flag on, after these lines. */
	String child(String flag, String input, String... lines) throws Exception {
		// The temporary folder comes first on the class path, so its client_config.txt is found
		// ahead of the shipped one. The shipped text is read and its flag=0 becomes flag=1.
		File dir = Files.createTempDirectory("config").toFile();
		String config = new String(getClass().getResourceAsStream("/client_config.txt").readAllBytes(), StandardCharsets.UTF_8);
		Files.write(new File(dir, "client_config.txt").toPath(), (String.join("", lines) + config.replace(flag + "=0", flag + "=1")).getBytes(StandardCharsets.UTF_8));
		File out = new File(dir, "out.txt");
		Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp",
				dir + File.pathSeparator + System.getProperty("java.class.path"), getClass().getName())
				.redirectError(Redirect.DISCARD).redirectOutput(out).start();
		// Closing the stream marks the end of input for the child.
		try (OutputStream in = p.getOutputStream()) {
			in.write(input.getBytes(StandardCharsets.UTF_8));
		}
		boolean ended = p.waitFor(60, TimeUnit.SECONDS);
		// If the child does not end within 60 seconds it is killed, and the assertion then fails
		// the test.
		p.destroyForcibly();
		assertTrue(ended);
		return new String(Files.readAllBytes(out.toPath()), StandardCharsets.UTF_8);
	}

	/**
	 * Walks the tree depth-first, listing each parent before its children.
	 */
	static List<Component> all(Container root) {
		List<Component> all = new ArrayList<Component>();
		for (Component c : root.getComponents()) {
			all.add(c);
			if (c instanceof Container) {
				all.addAll(all((Container) c));
			}
		}
		return all;
	}

	void form(int type, String... valueAndEnd) throws Exception {
		Fixture.fill(qf.first, type, valueAndEnd);
	}

	void add(int... ids) throws Exception {
		Fixture.onEdt(() -> {
			for (int i = 0; i < ids.length; i++) {
				// The entities go on a diagonal 60 apart, starting at the origin.
				gf.adapter.addEntityXY(gf.data.entity(ids[i]), 60 * i, 60 * i);
			}
		});
	}

	void select(int... ids) throws Exception {
		Fixture.onEdt(() -> {
			Object[] cells = new Object[ids.length];
			for (int i = 0; i < ids.length; i++) {
				cells[i] = gf.adapter.getEC(ids[i]).cell;
			}
			// This replaces any earlier selection rather than adding to it.
			gf.graph.setSelectionCells(cells);
		});
	}

	void press(Container root, String text) throws Exception {
		// Unlike GraphTestBase.press, this does not wait for the event queue to drain afterwards.
		Fixture.onEdt(() -> Fixture.button(root, text).doClick());
	}

	/** Picks the item in the n-th shown combo box that lists it. */
	void choose(Container root, String item, int n) throws Exception {
		Fixture.onEdt(() -> {
			List<JComboBox> boxes = new ArrayList<JComboBox>();
			for (Component c : all(root)) {
				// Only boxes with a DefaultComboBoxModel fit this cast. n counts only the boxes
				// that list the item, in tree order.
				if (c instanceof JComboBox && ((javax.swing.DefaultComboBoxModel) ((JComboBox) c).getModel()).getIndexOf(item) >= 0) {
					boxes.add((JComboBox) c);
				}
			}
			boxes.get(n).setSelectedItem(item);
		});
	}

	/** Adds a constraint of this kind; with ids, picks those graph nodes for it. */
	void constraint(Window w, String kind, int... ids) throws Exception {
		// Without ids, the new constraint is left for the caller to fill, for example through "Get
		// query".
		press(w, "New constraint");
		choose(w, kind, 0);
		if (ids.length > 0) {
			select(ids);
			press(w, "Get entities");
		}
	}

	/** A scheme item of this check kind: a neighbour of item 2's person of the form's type. */
	void checkItem(Window w, int type, String kind) throws Exception {
		// With only a type given, fill leaves the feature rows as the last form call set them.
		form(type);
		press(w, "New item");
		choose(w, kind, 0);
		choose(w, "Common neighbours search", 0);
		// -2 is the node of scheme item 2, the Budapest person.
		select(-2);
		press(w, "Get entities");
		constraint(w, "Entity match constraint");
		press(w, "Get query");
	}

	/** An item of the options menu. */
	AbstractButton menuItem(String text) {
		// Menu index 3 is taken as the options menu, and its items are matched by text.
		for (Component c : gf.getJMenuBar().getMenu(3).getMenuComponents()) {
			if (c instanceof AbstractButton && text.equals(((AbstractButton) c).getText())) {
				return (AbstractButton) c;
			}
		}
		return null;
	}

	/** Opens a window with this graph window button. */
	Window open(String button) throws Exception {
		// Windows are snapshotted before the press, so newWindow returns the first visible window
		// that was not there before.
		List<Window> before = Arrays.asList(Window.getWindows());
		press(gf, button);
		return newWindow(before);
	}

	static Window newWindow(List<Window> before) throws Exception {
		return Fixture.waitFor(() -> {
			for (Window w : Window.getWindows()) {
				if (w.isVisible() && !before.contains(w)) {
					return w;
				}
			}
			return null;
		});
	}

	/** Presses a button that starts a job and waits for its status line; gives a window it opened, if any. */
	Window run(AbstractButton b) throws Exception {
		List<Window> before = Arrays.asList(Window.getWindows());
		// The status line is cleared first, so the wait ends only on text written by this job.
		Fixture.onEdt(() -> gf.statusBar.setText(""));
		Fixture.onEdt(b::doClick);
		Fixture.waitFor(() -> !gf.busy && !gf.statusBar.getText().isEmpty());
		for (Window w : Window.getWindows()) {
			if (w.isVisible() && !before.contains(w)) {
				return w;
			}
		}
		return null;
	}

	/** Runs the advanced search on an emptied graph; gives the ids it added. */
	List<Integer> search(Window w) throws Exception {
		Fixture.onEdt(() -> gf.adapter.removeAllThings());
		run(Fixture.button(w, "Do Search"));
		// The search window is disposed before the graph is read, so the next search opens a fresh
		// one.
		Fixture.onEdt(w::dispose);
		List<Integer> ids = Fixture.shownIds(gf);
		Fixture.onEdt(() -> gf.adapter.removeAllThings());
		return ids;
	}

	static void clickRow(JList list, int row) throws Exception {
		Fixture.onEdt(() -> {
			Rectangle r = list.getCellBounds(row, row);
			// Sends a single CLICKED event at the row's corner, with no press or release.
			list.dispatchEvent(new MouseEvent(list, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0, r.x + 2, r.y + 2, 1, false, MouseEvent.BUTTON1));
		});
	}

	/** Answers the next dialog holding a component of this type, as a user would. */
	static <T extends Component> void answer(Class<T> type, Consumer<T> user) {
		// The caller blocks inside the modal dialog, so a separate thread polls for it and then
		// runs the answer on the event thread. Exceptions here are only printed, so a missed
		// dialog shows up as the test hanging.
		new Thread(() -> {
			try {
				T t = Fixture.waitFor(() -> {
					for (Window w : Window.getWindows()) {
						if (w.isVisible() && Fixture.find(w, type, null) != null) {
							return Fixture.find(w, type, null);
						}
					}
					return null;
				});
				Fixture.onEdt(() -> user.accept(t));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}).start();
	}
}
