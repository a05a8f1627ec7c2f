package hu.miraria.ilab.graphvis;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Set;
import java.util.TreeSet;

import javax.swing.AbstractButton;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JPopupMenu;
import javax.swing.MenuSelectionManager;
import javax.swing.SwingUtilities;

import org.jgraph.graph.AttributeMap;
import org.jgraph.graph.GraphConstants;
import org.jgraph.graph.GraphLayoutCache;
import org.junit.After;
import org.junit.Before;

/**
 * Helpers of the graph window tests: each test starts from an empty graph and the settings,
 * windows and colours it changed are put back afterwards.
 */
public abstract class GraphTestBase {
	GraphFrame gf;
	AttributeMap savedColour;

	@Before
	public void setUp() throws Exception {
		gf = Fixture.client();
		savedColour = Entity.attributes.get(1);
	}

	@After
	public void restore() throws Exception {
		Fixture.onEdt(() -> {
			for (Window w : Window.getWindows()) {
				if (w == gf || w == gf.test.queryFrame || !w.isVisible()) {
					continue;
				}
				if (w instanceof EntityListFrame) {
					((EntityListFrame) w).setVisible1(false);
				} else {
					w.setVisible(false);
				}
			}
			MenuSelectionManager.defaultManager().clearSelectedPath();
			gf.howManyToShow = 10;
			Arrays.fill(gf.connectionTypes, true);
			Arrays.fill(gf.findEntities, true);
			gf.weakBar.setValue(500);
			gf.graph.setScale(1 / 1.5);
			gf.bgcolor = java.awt.Color.WHITE;
			gf.graph.setBackground(gf.bgcolor);
			gf.rovidito(0);
			gf.adapter.setActualLayout(gf.adapter.layouts.get(0));
			Entity.attributes.put(1, savedColour);
		});
	}

	/** Puts entities on the graph at the given model points: id, x, y, id, x, y... */
	void add(int... idXY) throws Exception {
		Fixture.onEdt(() -> {
			for (int i = 0; i < idXY.length; i += 3) {
				gf.adapter.addEntityXY(gf.data.entity(idXY[i]), idXY[i + 1], idXY[i + 2]);
			}
		});
	}

	Set<Integer> ids() {
		Set<Integer> ids = new TreeSet<Integer>();
		for (DataGraphAdapter.EntityCell ec : new ArrayList<DataGraphAdapter.EntityCell>(gf.adapter.cells)) {
			ids.add(ec.entity.id);
		}
		return ids;
	}

	static Set<Integer> set(Integer... ids) {
		return new TreeSet<Integer>(Arrays.asList(ids));
	}

	Set<String> edges() {
		return Fixture.edges(gf);
	}

	/** A copy of the cell's bounds in model units (JGraph.toScreen changes the rectangle it is given). */
	Rectangle2D bounds(int id) {
		return gf.graph.getGraphLayoutCache().getMapping(gf.adapter.getEC(id).cell, false).getBounds().getBounds2D();
	}

	String label(int id) {
		return (String) gf.adapter.getEC(id).cell.getUserObject();
	}

	/** The box colour as the view draws it. */
	java.awt.Color shownColour(int id) {
		GraphLayoutCache cache = gf.graph.getGraphLayoutCache();
		return GraphConstants.getGradientColor(cache.getMapping(gf.adapter.getEC(id).cell, false).getAllAttributes());
	}

	/** Double-clicks the entity and waits for its connections job to end. */
	void expand(int id) throws Exception {
		click(id, MouseEvent.BUTTON1, 2);
		idle();
	}

	void click(int id, int button, int count) throws Exception {
		Fixture.clickEntity(gf, id, button, count);
	}

	/** Waits until no connections job runs, then lets the event queue drain. */
	void idle() throws Exception {
		Thread.sleep(100);
		Fixture.waitFor(() -> {
			for (Thread t : Thread.getAllStackTraces().keySet()) {
				if (t instanceof GetConnectionsJob || t.getClass().getName().contains("DijkstraThread")) {
					return false;
				}
			}
			return !gf.busy;
		});
		Fixture.onEdt(() -> {
		});
	}

	JPopupMenu popup(int id) throws Exception {
		return Fixture.popup(gf, id);
	}

	/** Picks an item of the entity's popup menu (path through submenus); returns once it is done or shows a dialog. */
	void pick(int id, String... path) throws Exception {
		JPopupMenu menu = popup(id);
		Container c = menu;
		for (String s : path) {
			c = item(c, s);
		}
		AbstractButton chosen = (AbstractButton) c;
		later(() -> {
			MenuSelectionManager.defaultManager().clearSelectedPath();
			chosen.doClick();
		});
		Fixture.onEdt(() -> {
		});
	}

	FoundNeighboursFrame hits() throws Exception {
		return (FoundNeighboursFrame) SwingUtilities.getWindowAncestor(shown(ResultNumberPanel.class, null));
	}

	/** The entity list's detail box, once it shows. */
	static EntityListPanel.DetailBox box() throws Exception {
		return (EntityListPanel.DetailBox) Fixture.waitFor(() -> {
			for (Window w : Window.getWindows()) {
				if (w instanceof EntityListPanel.DetailBox && w.isVisible()) {
					return w;
				}
			}
			return null;
		});
	}

	static void choose(Dialog colourDialog, java.awt.Color c) throws Exception {
		Fixture.onEdt(() -> Fixture.find(colourDialog, javax.swing.JColorChooser.class, null).setColor(c));
		press(colourDialog, "OK");
	}

	/** Picks an item of a menu of the menu bar; later() for items that open a modal dialog. */
	void menu(String menu, String item) throws Exception {
		Fixture.onEdt(() -> item(menu, item).doClick());
	}

	AbstractButton item(String menu, String item) {
		for (int i = 0; i < gf.theMenuBar.getMenuCount(); i++) {
			if (menu.equals(gf.theMenuBar.getMenu(i).getText())) {
				return item(gf.theMenuBar.getMenu(i), item);
			}
		}
		return null;
	}

	static AbstractButton item(Container c, String text) {
		Component[] items = c instanceof JMenu ? ((JMenu) c).getMenuComponents() : c.getComponents();
		for (Component i : items) {
			if (i instanceof AbstractButton && text.equals(((AbstractButton) i).getText())) {
				return (AbstractButton) i;
			}
		}
		return null;
	}

	static void later(Runnable r) {
		SwingUtilities.invokeLater(r);
	}

	/** The visible dialog with this title, once it shows. */
	static Dialog dialog(String title) throws Exception {
		return Fixture.waitFor(() -> {
			for (Window w : Window.getWindows()) {
				if (w.isVisible() && w instanceof Dialog && title.equals(((Dialog) w).getTitle())) {
					return (Dialog) w;
				}
			}
			return null;
		});
	}

	/** Presses the button, then lets what it started run on (a modal dialog's caller goes on after it closes). */
	static void press(Container c, String button) throws Exception {
		Fixture.onEdt(() -> Fixture.button(c, button).doClick());
		Fixture.onEdt(() -> {
		});
	}

	/** The visible window holding a component of this type (and button text, if given). */
	static <T extends Component> T shown(Class<T> type, String text) throws Exception {
		return Fixture.waitFor(() -> {
			for (Window w : Window.getWindows()) {
				T t = w.isVisible() ? Fixture.find(w, type, text) : null;
				if (t != null) {
					return t;
				}
			}
			return null;
		});
	}

	/** A press, release and click on a list row, with the button and click count given. */
	static void clickRow(JList list, int row, int button, int count) throws Exception {
		Fixture.onEdt(() -> {
			java.awt.Rectangle r = list.getCellBounds(row, row);
			long t = System.currentTimeMillis();
			for (int id : new int[] { MouseEvent.MOUSE_PRESSED, MouseEvent.MOUSE_RELEASED, MouseEvent.MOUSE_CLICKED }) {
				list.dispatchEvent(new MouseEvent(list, id, t, 0, r.x + 5, r.y + 3, count, false, button));
			}
		});
	}
}
