/*
 * Puts entities in the graph and drives the File menu through the menu helpers, answering file
 * dialogs ahead of each action. The graph file is written, reloaded into an emptied graph and then
 * opened by the command-line entry point in a new frame, whose windows are disposed afterwards.
 * Printing is run without a print service, and the MiniMap item is checked with its flag on and
 * off.
 */
package hu.miraria.ilab.graphvis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import javax.imageio.ImageIO;
import javax.swing.JFileChooser;
import javax.swing.JLabel;

import org.junit.Test;

/**
 * The File menu: image, CSV, saving and loading the graph (also from the command line), print and
 * the minimap.
 */
public class FileMenuTest extends GraphTestBase {

	@Test
	public void saveImageAndCsv() throws Exception {
		// Entities 1 and 8, which are connected, as the edge check after loading shows.
		add(1, 100, 100, 8, 400, 400);
		File png = File.createTempFile("graf", ".png");
		Fixture.answerFileDialog(png);
		menu("File", "Mentés képként...");
		assertTrue(ImageIO.read(png).getWidth() > 100);

		File csv = File.createTempFile("graf", ".csv");
		Fixture.answerFileDialog(csv);
		menu("File", "CSV exportálás...");
		// Each entity gets an empty line, a header and its row; the second header stops at
		// Lakhely.
		assertEquals(Arrays.asList("", "Típus;Név;Születési év;Magasság;Lakhely;Honlap",
				"Személy;Kiss Anna;1980;1.65;Budapest;http://kissanna.example.hu", "", "Típus;Név;Születési év;Magasság;Lakhely",
				"Személy;Kiss Béla;1955;1.72;Budapest"), Files.readAllLines(csv.toPath()));
	}

	@Test
	public void graphFileSavesLoadsAndOpensFromTheCommandLine() throws Exception {
		add(1, 100, 100, 8, 400, 400);
		File grf = File.createTempFile("graf", ".grf");
		Fixture.answerFileDialog(grf);
		menu("File", "Gráf mentése...");
		// One line per entity: id and x, y coordinates as doubles, split by "|".
		assertEquals(Arrays.asList("1|100.0|100.0", "8|400.0|400.0"), Files.readAllLines(grf.toPath()));

		// Empties the graph so that loading has something to restore.
		Fixture.click(Fixture.button(gf, "Mindent töröl"));
		later(() -> item("File", "Gráf betöltése...").doClick());
		JFileChooser chooser = shown(JFileChooser.class, null);
		Fixture.onEdt(() -> {
			chooser.setSelectedFile(grf);
			chooser.approveSelection();
		});
		// Waits until both ids are back; entity 8 keeps its x of 400 and the edge between them is
		// restored.
		Fixture.waitFor(() -> ids().equals(set(1, 8)));
		assertEquals(400, bounds(8).getX(), 0);
		assertEquals("[8-1]", edges().toString());
		Fixture.onEdt(() -> gf.loadDataFromFile(grf.getPath() + ".missing")); // no such file: nothing is loaded
		assertEquals(set(1, 8), ids());

		// Windows open now, so the ones opened by Test.main can be told apart and disposed.
		Set<Window> before = new HashSet<Window>(Arrays.asList(Window.getWindows()));
		hu.miraria.ilab.graphvis.Test.main(new String[] { "localhost", "" + Fixture.port, grf.getPath() });
		GraphFrame second = Fixture.waitFor(() -> {
			for (Frame f : Frame.getFrames()) {
				// A new frame counts as loaded once its adapter holds the one edge.
				if (f instanceof GraphFrame && !before.contains(f) && ((GraphFrame) f).adapter != null && ((GraphFrame) f).adapter.edges.size() == 1) {
					return (GraphFrame) f;
				}
			}
			return null;
		});
		assertEquals(400, second.graph.getGraphLayoutCache().getMapping(second.adapter.getEC(8).cell, false).getBounds().getX(), 0);
		Fixture.onEdt(() -> {
			for (Window w : Window.getWindows()) {
				if (!before.contains(w)) {
					w.dispose();
				}
			}
		});
	}

	@Test
	public void printGoesThroughWithoutPrinterAndMiniMapShows() throws Exception {
		add(1, 100, 100);
		double scale = gf.graph.getScale();
		later(() -> item("File", "Nyomtatás...").doClick());
		// no print service here: the page dialog and then the print dialog only say so, and nothing prints
		for (int i = 0; i < 2; i++) {
			Dialog d = dialog("Message");
			assertEquals("No print service found.", Fixture.find(d, JLabel.class, null).getText());
			press(d, "OK");
		}
		// An empty task on the event thread lets the events queued before it run first.
		Fixture.onEdt(() -> {
		});
		// Printing must leave the graph scale as it was.
		assertEquals(scale, gf.graph.getScale(), 0);

		menu("File", "MiniMap");
		assertTrue(gf.minimap.isVisible());
	}

	@Test
	public void noMiniMapItemWithTheMinimapFlagOff() throws Exception {
		boolean flag = Version.isMinimap;
		// The flag is read while the frame is built, so it is restored as soon as construction is
		// done.
		Version.isMinimap = false;
		// An array holds the frame, as the lambda cannot assign a local variable.
		GraphFrame[] off = new GraphFrame[1];
		Fixture.onEdt(() -> off[0] = new GraphFrame(hu.miraria.ilab.graphvis.Test.dataProvider, gf.test));
		Version.isMinimap = flag;
		Fixture.onEdt(() -> off[0].dispose());
		// item gives null when the menu has no such entry.
		assertEquals(null, item(off[0].theMenuBar.getMenu(0), "MiniMap"));
	}
}
