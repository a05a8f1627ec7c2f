/*
 * A panel with a search button and a label naming two picked entities; each setEntities call
 * shifts the previous second pick into first place. The button starts a background thread that
 * asks the DataGraphAdapter for a path between the two entities. The thread then places each
 * returned node on the straight line between the two endpoints' positions in the graph. It reports
 * the node count to GraphFrame and calls wantConnections, unless sending() refused the request at
 * the start.
 */
package hu.miraria.ilab.graphvis;

import hu.miraria.ilab.graphvis.util.TextBundle;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Random;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

public class ShortestPathPanel extends JPanel {

	private JButton fireButton;

	private JTextField employeeName;

	private GraphFrame graphFrame;

	private JFrame frame;

	JPanel doSearchPanel;

	JPanel entityPanel;

	public Test test;

	public DataGraphAdapter adapter;

	public Entity firstClickEntity;

	public Entity secondClickEntity;

	JLabel entities;

	public DataProvider data;

	//konstruktor, a panel megjelenesehez
	ShortestPathPanel(JFrame frame, GraphFrame gFrame, Entity en1, Entity en2) {

		super(new BorderLayout());

		JButton fireButton;

		this.frame = frame;
		this.graphFrame = gFrame;

		firstClickEntity = en1;
		secondClickEntity = en2;

		// The search thread uses the data provider and adapter taken from the GraphFrame here.
		data = this.graphFrame.data;
		adapter = this.graphFrame.adapter;

		setLayout(new FlowLayout());

		JPanel doSearchPanel = new JPanel();
		doSearchPanel.setLayout(new BoxLayout(doSearchPanel, BoxLayout.Y_AXIS));
		doSearchPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));

		fireButton = new JButton(TextBundle.get().string("ShortestPathPanel.doSearch"));
		fireButton.setVisible(true);

		fireButton.addMouseListener(new MouseListener() {

			public void mouseClicked(MouseEvent e) {

				dijkstra();
			}

			public void mouseEntered(MouseEvent e) {

			}

			public void mouseExited(MouseEvent e) {

			}

			public void mousePressed(MouseEvent e) {

			}

			public void mouseReleased(MouseEvent e) {

			}

		});

		doSearchPanel.add(fireButton, BorderLayout.CENTER);
		doSearchPanel.setVisible(true);

		add(doSearchPanel, BorderLayout.PAGE_START);

		JSeparator js = new JSeparator(SwingConstants.HORIZONTAL);
		add(js, BorderLayout.LINE_START);

		JPanel entityPanel = new JPanel();
		entityPanel.setLayout(new BoxLayout(entityPanel, BoxLayout.Y_AXIS));
		entityPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));

		entities = new JLabel(" ");
		entities.setVisible(true);
		entityPanel.add(entities, BorderLayout.CENTER);
		entityPanel.setVisible(true);

		add(entityPanel);

	}

	//label rajzolasa
	public void drawLabel(String str) {

		entities.setText(str);
	}

	//setter a kattintott entitokhoz
	public void setEntities(Entity e2) {

		// Picking A and then B gives first A and second B; picking C next gives first B and second
		// C.
		firstClickEntity = secondClickEntity;
		secondClickEntity = e2;

		String s1 = "";
		// On the first pick there is no first entity yet, so its part of the label stays empty.
		if (null != firstClickEntity) {

			s1 = firstClickEntity.toString(2);
		}
		String s2 = secondClickEntity.toString(2);

		drawLabel("<html>ID1: " + s1 + "<br> ID2: " + s2 + "</html>");

		// Packing resizes the frame to fit the new label text.
		frame.pack();
	}

	//szamolast integralo metodus
	//1. kirajzolas elott szukseges, mert adatokat hozza be.
	//2. elinditja a szerveres reszt.
	public void dijkstra() {
		// The search starts only once two entities have been picked, and it uses the pair current
		// at click time.
		if (null != firstClickEntity && null != secondClickEntity) {

			class DijkstraThread extends Thread {

				DataProvider data;
				DataGraphAdapter adapter;

				Entity e1;
				Entity e2;

				DijkstraThread(DataProvider d, DataGraphAdapter a, Entity en1, Entity en2, GraphFrame gf) {
					data = d;
					adapter = a;
					e1 = en1;
					e2 = en2;
				}

				public void run() {
					// The random code only tags this run's error log line.
					long code = (new Random()).nextLong();

					// When sending() returns false the thread ends before any request, and
					// received is not called.
					if (!graphFrame.sending()) {
						return;
					}

					int i = 0;
					System.out.println("dijkstra run()");
					try {
						int[] hits;
						String resp = adapter.proba();
						System.out.println(resp);
						hits = adapter.dijkstra(data, e1, e2);

						if (null != hits) {
							i = hits.length;
							// The endpoint positions are the top-left corners of the two cells'
							// bounds in the graph layout.
							DataGraphAdapter.EntityCell ecStart = adapter.findEC(e1.id, data);
							DataGraphAdapter.EntityCell ecEnd = adapter.findEC(e2.id, data);

							double Ax = adapter.graph.getGraphLayoutCache().getMapping(
									ecStart.cell, false).getBounds().getX();
							double Ay = adapter.graph.getGraphLayoutCache().getMapping(
									ecStart.cell, false).getBounds().getY();

							double Bx = adapter.graph.getGraphLayoutCache().getMapping(
									ecEnd.cell, false).getBounds().getX();
							double By = adapter.graph.getGraphLayoutCache().getMapping(
									ecEnd.cell, false).getBounds().getY();

							for (int j = 0; j < hits.length; j++) {

								System.out.println("hits[" + j + "]=" + hits[j]);

								// Hit j is placed at fraction j / n of the way from start to end.
								// With 4 hits, A at (0,0) and B at (100,40), they go to (0,0),
								// (25,10), (50,20) and (75,30).
								adapter.findECXY(hits[j], data, Ax + ((Bx - Ax) * ((double) j / hits.length)), Ay
										+ ((By - Ay) * ((double) j / hits.length)));
							}
						}
					} catch (Exception e) {
						System.err.println("Thread code: " + code + " - dijkstraException...");
						e.printStackTrace();
					}
					// i holds the number of returned hits, or 0 when the adapter returned null or
					// threw before returning them.
					graphFrame.received(i + " csucs");

					graphFrame.wantConnections();

				}
			}// class DijkstraThread extends Thread

			new DijkstraThread(data, adapter, firstClickEntity, secondClickEntity, graphFrame).start();

		}//if !null

	}
}
