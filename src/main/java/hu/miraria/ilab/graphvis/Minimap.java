package hu.miraria.ilab.graphvis;

import javax.swing.JFrame;
import javax.swing.JViewport;

import org.jgraph.JGraph;
import org.jgraph.graph.DefaultGraphModel;

import com.jgraph.navigation.GraphNavigator;

/**
 * A small window showing the whole graph scaled down, with the part visible in the main window
 * marked by a red rectangle; dragging the rectangle scrolls the main view. The navigator listens
 * to the graph's model, so it follows changes of the graph.
 */
public class Minimap extends JFrame {

	private GraphNavigator navigator;

	/**
	 * The navigator finds the viewport from the graph itself, as the graph sits in it.
	 */
	public Minimap(JGraph graph, JViewport viewport) {

		super("MiniMap");
		navigator = GraphNavigator.createInstance(new JGraph(new DefaultGraphModel()));
		navigator.setCurrentGraph(graph);
		getContentPane().add(navigator);
		setSize(250, 250);
	}

	/**
	 * Called when the main view scrolls: redraws the marked part.
	 */
	public void originalScrollBarDraged(JViewport viewport) {

		navigator.repaint();
	}
}
