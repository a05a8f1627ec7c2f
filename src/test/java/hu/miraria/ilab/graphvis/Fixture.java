package hu.miraria.ilab.graphvis;

import java.awt.Component;
import java.awt.Container;
import java.awt.FileDialog;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.io.File;
import java.net.ServerSocket;
import java.util.concurrent.Callable;

import javax.swing.AbstractButton;
import javax.swing.JPopupMenu;
import javax.swing.MenuSelectionManager;
import javax.swing.SwingUtilities;

import org.jgraph.JGraph;

/**
 * Test helpers: the stand-in server started once in-process on a free port, the client started
 * once as its main method starts it, and small Swing lookups and clicks.
 */
class Fixture {
	static final String DATA = "stubs/sample_data.txt";
	static int port;
	static GraphFrame graphFrame;

	static synchronized int server() throws Exception {
		if (port == 0) {
			port = freePort();
			RemoteDataProviderImpl.start(DATA, port);
		}
		return port;
	}

	static int freePort() throws Exception {
		try (ServerSocket s = new ServerSocket(0)) {
			return s.getLocalPort();
		}
	}

	static synchronized GraphFrame client() throws Exception {
		if (graphFrame == null) {
			Test.main(new String[] { "localhost", "" + server() });
			graphFrame = waitFor(() -> {
				for (Frame f : Frame.getFrames()) {
					if (f instanceof GraphFrame && ((GraphFrame) f).test != null && ((GraphFrame) f).test.queryFrame != null) {
						return (GraphFrame) f;
					}
				}
				return null;
			});
		}
		// every test starts from an empty graph
		onEdt(() -> graphFrame.adapter.removeAllThings());
		return graphFrame;
	}

	/** Fills a query form: the type, then value and end text per feature row. */
	static void fill(QueryFrame.QueryPanel form, int type, String... valueAndEnd) throws Exception {
		onEdt(() -> {
			form.typeBox.setSelectedIndex(type);
			for (int i = 0; i < valueAndEnd.length / 2; i++) {
				form.values[i].setText(valueAndEnd[2 * i]);
				form.ends[i].setText(valueAndEnd[2 * i + 1]);
			}
		});
	}

	/** The ids of the entities on the graph, in the order they were added. */
	static java.util.List<Integer> shownIds(GraphFrame gf) {
		java.util.List<Integer> ids = new java.util.ArrayList<Integer>();
		for (DataGraphAdapter.EntityCell ec : gf.adapter.cells) {
			ids.add(ec.entity.id);
		}
		return ids;
	}

	/** The connections drawn on the graph, as "from-to". */
	static java.util.Set<String> edges(GraphFrame gf) {
		java.util.Set<String> edges = new java.util.TreeSet<String>();
		for (DataGraphAdapter.ConnectionCell cc : new java.util.ArrayList<DataGraphAdapter.ConnectionCell>(gf.adapter.edges)) {
			if (gf.graph.getModel().contains(cc.cell)) {
				edges.add(cc.connection.from + "-" + cc.connection.to);
			}
		}
		return edges;
	}

	/** Polls until the call gives a non-null, non-false value (20 s at most). */
	static <T> T waitFor(Callable<T> c) throws Exception {
		for (int i = 0; i < 200; i++) {
			T t = c.call();
			if (t != null && !Boolean.FALSE.equals(t)) {
				return t;
			}
			Thread.sleep(100);
		}
		throw new AssertionError("timed out");
	}

	static void onEdt(Runnable r) throws Exception {
		SwingUtilities.invokeAndWait(r);
	}

	/** The visible window with this title, once it shows. */
	static Window window(String title) throws Exception {
		return waitFor(() -> {
			for (Window w : Window.getWindows()) {
				if (w.isVisible() && w instanceof Frame && title.equals(((Frame) w).getTitle())) {
					return w;
				}
			}
			return null;
		});
	}

	static <T extends Component> T find(Container root, Class<T> type, String text) {
		for (Component c : root.getComponents()) {
			if (type.isInstance(c) && (text == null || c instanceof AbstractButton && text.equals(((AbstractButton) c).getText()))) {
				return type.cast(c);
			}
			if (c instanceof Container) {
				T t = find((Container) c, type, text);
				if (t != null) {
					return t;
				}
			}
		}
		return null;
	}

	static AbstractButton button(Container root, String text) {
		return find(root, AbstractButton.class, text);
	}

	/** A mouse click, for the buttons that listen to the mouse rather than to actions. */
	static void click(Component c) throws Exception {
		onEdt(() -> c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0, 2, 2, 1, false, MouseEvent.BUTTON1)));
	}

	/** Clicks the entity's box on the graph with the given button; the count 2 is a double click. */
	static void clickEntity(GraphFrame gf, int id, int button, int count) throws Exception {
		JGraph g = gf.graph;
		onEdt(() -> {
			Object cell = gf.adapter.getEC(id).cell;
			g.getGraphLayoutCache().toFront(new Object[] { cell });
			// a copy: toScreen scales the rectangle it is given
			java.awt.geom.Rectangle2D r = g.toScreen(g.getCellBounds(cell).getBounds2D());
			int x = (int) r.getCenterX(), y = (int) r.getCenterY();
			for (int i = 1; i <= count; i++) {
				g.dispatchEvent(new MouseEvent(g, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0, x, y, i, false, button));
			}
		});
	}

	/** Opens the entity's popup menu with a right click, as the user does. */
	static JPopupMenu popup(GraphFrame gf, int id) throws Exception {
		clickEntity(gf, id, MouseEvent.BUTTON3, 1);
		return (JPopupMenu) MenuSelectionManager.defaultManager().getSelectedPath()[0];
	}

	/** Answers the next file dialog with this file, as a user picking it would. */
	static void answerFileDialog(File file) {
		new Thread(() -> {
			try {
				FileDialog d = (FileDialog) waitFor(() -> {
					for (Window w : Window.getWindows()) {
						if (w instanceof FileDialog && w.isVisible()) {
							return w;
						}
					}
					return null;
				});
				d.setDirectory(file.getParent() + File.separator);
				d.setFile(file.getName());
				d.setVisible(false);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}).start();
	}
}
