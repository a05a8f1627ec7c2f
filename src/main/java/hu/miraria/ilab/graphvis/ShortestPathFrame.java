/*
 * A window holding a ShortestPathPanel for two entities. It is created hidden, and setEntities
 * forwards each newly clicked entity to the panel.
 */
package hu.miraria.ilab.graphvis;

import hu.miraria.ilab.graphvis.util.TextBundle;

import javax.swing.JFrame;

public class ShortestPathFrame extends JFrame {

	public ShortestPathPanel panel1;

	public GraphFrame gf;

	public Entity ent1;

	public Entity ent2;

	ShortestPathFrame(GraphFrame g, Entity e1, Entity e2) {

		gf = g;
		ent1 = e1;
		ent2 = e2;
		setTitle(TextBundle.get().string("ShortestPathFrame.title"));
		// Closing only hides the window, so the panel and its picked entities survive until it is
		// shown again.
		setDefaultCloseOperation(HIDE_ON_CLOSE);
		panel1 = new ShortestPathPanel(this, gf, ent1, ent2);
		panel1.setOpaque(true);
		setContentPane(panel1);
		pack();
		setVisible(false);
	}

	public void setVisible1(boolean sw) {

		setVisible(sw);
	}

	public void setEntities(Entity e1) {

		panel1.setEntities(e1);
	}
}
