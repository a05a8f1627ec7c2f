/*
 * Builds the main window around a JGraph view: a menu bar, a row of zoom and delete buttons, a
 * toolbar of optional search tools, a threshold slider, a scroll pane and a status bar. Button
 * clicks, wheel turns, double clicks and mouse moves become calls on a DataGraphAdapter, which
 * owns the cells, while DataProvider supplies type lists, names and the server version. Longer
 * actions run as job threads that receive this frame, the provider, the adapter and howManyToShow.
 * The busy flag is set by sending() and cleared by received(), and the delete buttons check it.
 * The connectionTypes and findEntities flag arrays are toggled by check boxes and read through
 * getters and public fields.
 */
package hu.miraria.ilab.graphvis;

import hu.miraria.ilab.graphvis.DataGraphAdapter.EntityCell;
import hu.miraria.ilab.graphvis.advancedsearch.AdvancedSearch;
import hu.miraria.ilab.graphvis.objects.AddressBookObject;
import hu.miraria.ilab.graphvis.util.TextBundle;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FileDialog;
import java.awt.FlowLayout;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.io.BufferedWriter;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Random;

import javax.imageio.ImageIO;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JColorChooser;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JScrollPane;
import javax.swing.JSlider;
import javax.swing.JToolBar;
import javax.swing.RepaintManager;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.jgraph.JGraph;
import org.jgraph.graph.CellView;
import org.jgraph.graph.DefaultGraphModel;
import org.jgraph.graph.GraphCell;
import org.jgraph.graph.GraphConstants;
import org.jgraph.graph.GraphModel;

/** 
 * A mostani fő osztály. Kirajzolja az ablakot, azon belül a graphvis grafikont
 * illetve feldolgozza az onnan esemény jelleggel érkező hívásokat.
 */
public class GraphFrame extends JFrame {
	/**
	 * Same object as myself; anonymous listeners copy it because `this` inside them is the
	 * listener, not the frame.
	 */
	private GraphFrame thisGraphFrame;
	/**
	 * Parent for message dialogs opened from nested classes and listeners.
	 */
	public final JFrame myself;

	/**
	 * Provider passed to the background jobs and to most adapter calls; assigned in the
	 * constructor after the buttons but before any listener can fire.
	 */
	DataProvider data;
	JGraph graph; // a graph maga
	JScrollPane graphScroller;
	GraphModel model; // a modelje
	DataGraphAdapter adapter; // ezen keresztul tortennek a hivasok (a graf
														// exportjanak
	// kivetelevel)

	JLabel statusBar;
	/**
	 * Range 0..1000, starting at 500; getStrengthLimit normalises its value to 0..1.
	 */
	JSlider weakBar;
	public Test test;

	JMenuBar theMenuBar;
	JMenu typeMenu;
	/**
	 * These two are handed to the ShortestPathFrame constructor when that frame is built.
	 */
	public Entity firstClickEntity;
	public Entity secondClickEntity;
	Minimap minimap;

	Color bgcolor = Color.WHITE; // a graph hatterszine
	ShortestPathFrame shortestPathFrame;
	EntityListFrame entityListFrame;

	/**
	 * Limit passed to every connection, neighbour and advanced search job started here; setHowMany
	 * changes it and the default is 10.
	 */
	int howManyToShow = 10;

	/**
	 * Flipped by the options menu check box and by setHitList.
	 */
	public boolean hitListPopUp = false;

	/**
	 * One flag per entry of Entity.types, all true at start, toggled by whichEntityTypes and read
	 * through getEntityType.
	 */
	public boolean findEntities[];
	/**
	 * Taken from Entity.types when the field is initialised, before the constructor body runs. It
	 * sizes findEntities and entityTypesOnPanel, so entityTypeList must hold at least this many
	 * ids.
	 */
	public int entityTypes = Entity.types.size();
	public int numberOfConnectionTypes; // csatlakozásokból hány fajta van
	public boolean connectionTypes[]; // csatlakozásokból milyen féle vannak (melyeket kell keresni)
	/**
	 * Index i here matches connectionTypes[i] and edgeTypesOnPanel[i].
	 */
	public int connectionTypeList[]; // ezek az azonosítóik

	// edge (connection) types
	private JFrame edgeTypeFrame;
	private JPanel edgeTypePanel;
	/**
	 * Check boxes created once in the constructor and re-synchronised from connectionTypes before
	 * each showing.
	 */
	private JCheckBoxMenuItem edgeTypesOnPanel[];

	// node (entity) types
	private JFrame entityTypeFrame;
	private JPanel entityTypePanel;
	private JCheckBoxMenuItem entityTypesOnPanel[];
	public int entityTypeList[];

	/**
	 * True while a job holds the frame through sending(); the three delete buttons ignore clicks
	 * while it is set.
	 */
	public boolean busy;

	/* a tipus menu adott elemenek allapota; ha nem olvashato ki, igaz */

	boolean isTypeAllowed(int index) {
		boolean ret = true;
		try {
		ret = ((JCheckBoxMenuItem) typeMenu.getItem(index)).getState();
		} catch (Exception e) {
			ret = true;
		}
		return ret;
	}

//	 gomb hivasokra valaszolo fuggvenyek
	void zoomIn() {
		// Scales by 1.3 per click, so from scale 1.0 two clicks give 1.69.
		graph.setScale(graph.getScale() * 1.3);
		System.out.println("");
	}

	void zoomOut() {
		// The factor is 1/1.3, so one zoomIn followed by one zoomOut restores the scale up to
		// rounding.
		graph.setScale(graph.getScale() * 0.76923076923076923);
		System.out.println("");
	}
	/**
	 * Multiplies the scale by x; the wheel handler calls this with 21/20 per notch, so three
	 * notches from 1.0 give 1.157625.
	 */
	void zoomIn(double  x) {
		graph.setScale(graph.getScale() * x);
		System.out.println("zoom in");
	}

	void zoomOut(double  x) {
		// Divides by x, making zoomOut(x) the exact inverse of zoomIn(x).
		graph.setScale(graph.getScale() *(1/x));
		System.out.println("zoom out");
	}


	void zoom1() {
		graph.setScale(1);
	}


	/**
	 * Spreads or pulls together the nodes without resizing them. For each valid cell the top-left
	 * corner is multiplied by g0 while width and height are kept, so the gaps between boxes, and
	 * with them the edge lengths, change. All new bounds are collected first and applied in one
	 * edit call.
	 */
	public void ZoomEdge(double g0) {
		java.util.Map attrMap =  new Hashtable();
		for (DataGraphAdapter.EntityCell ec : adapter.cells)
			if(ec.valid) {
				CellView cellView = graph.getGraphLayoutCache().getMapping(ec.cell,false);
				Rectangle2D recE2D = cellView.getBounds();
				// toScreen multiplies by the current scale and fromScreen divides by it again, so
				// the net effect is the model x and y times g0; for example g0 = 21/20 moves a
				// corner at (200,100) to (210,105).
				recE2D = graph.toScreen(recE2D);
				recE2D = new Rectangle2D.Double((recE2D.getX()*g0), (recE2D.getY()*g0), recE2D.getWidth(), recE2D.getHeight());
				recE2D =graph.fromScreen(recE2D);
				Map attributes = new HashMap();
				GraphConstants.setBounds(attributes, recE2D);
				attrMap.put(ec.cell,attributes); 

			}

		graph.getGraphLayoutCache().edit(attrMap,null,null,null);

	}

	void removeOrphans() {
		adapter.removeOrphans(data);
	}

	void removeAllThings() {
		adapter.removeAllThings();
	}
	void removeMarkedThings() {
		adapter.removeMarkedThings();
	}

	/**
	 * Finds the topmost cell under the screen point; p and p2 serve only the console trace.
	 * checkBorders runs for any graph cell, but a GetConnectionsJob starts only when the adapter
	 * maps the cell to an entity, and it receives the click modifiers and howManyToShow.
	 */
	void doubleClicked(int x, int y, int modifies) {

		Point2D p = new Point2D.Double(x, y);
		Point2D p2 = new Point2D.Double(x, y);
		p2= graph.fromScreen(p2);
		Object c = graph.getFirstCellForLocation(x, y);
		System.out.println("katt-katt " + p2.getX() +" " + p2.getY()+ "   " + p.getX() + " " + p.getY());
		if (c instanceof GraphCell) {


			System.out.println("aha");
			Entity e = adapter.getEntityForCell((GraphCell) c);
			adapter.checkBorders(data, true, (GraphCell) c);
			if (e != null)
				new GetConnectionsJob(this, data, adapter, e, modifies, this.howManyToShow).start();
		}
	}

	// a print gombra valaszol a rajz eropumpalasaval a nyomdai rendszer fele
	void printGraph() {
		PrinterJob printJob = PrinterJob.getPrinterJob();
		// Page setup comes first and the print dialog second; nothing is printed unless the print
		// dialog is confirmed.
		PageFormat pageFormat = printJob.pageDialog(printJob.defaultPage());
		printJob.validatePage(pageFormat);

		class GraphPrinter implements Printable {
			JGraph graph; // a graph maga

			GraphPrinter(JGraph pgraph) {
				super();
				graph = pgraph;
			}

			/**
			 * Only page index 0 exists, so the graph always prints on a single page.
			 */
			public int print(Graphics pg, PageFormat pf, int pi) throws PrinterException {
				if (pi > 0) {
					return Printable.NO_SUCH_PAGE;
				} else {
					// The whole graph is fitted on one page. The larger of the width and height
					// overflow ratios decides the scale, and 0.95 leaves a margin. For example, a
					// 1200x600 graph on a 480x720 imageable area gives pw = 2.5 and ph = 0.83, so
					// the on-screen scale is multiplied by 0.95 / 2.5 = 0.38, as the preferred size
					// is already scaled.
					double scale = graph.getScale();
					double pw = graph.getPreferredSize().width / pf.getImageableWidth();
					double ph = graph.getPreferredSize().height / pf.getImageableHeight();
					double ratio = (pw > ph) ? pw : ph;
					double w = 0.95 / ratio;
					graph.setScale(scale * w);
					// Shifts 5 pixels inside the imageable area. The translation, the scale and
					// double buffering are all put back afterwards so the on-screen view is
					// unchanged.
					pg.translate(5 + (int) pf.getImageableX(), 5 + (int) pf.getImageableY());
					// Double buffering is switched off so printAll paints straight onto the
					// printer Graphics rather than into an off-screen buffer.
					RepaintManager.currentManager(graph).setDoubleBufferingEnabled(false);
					graph.printAll(pg);
					graph.setScale(scale);
					pg.translate(-5 - (int) pf.getImageableX(), -5 - (int) pf.getImageableY());
					RepaintManager.currentManager(graph).setDoubleBufferingEnabled(true);
					return Printable.PAGE_EXISTS;
				}
			}
		}
		;
		printJob.setPrintable(new GraphPrinter(graph), pageFormat);
		if (printJob.printDialog()) {
			try {
				printJob.print();
			} catch (Exception exc) {
				exc.printStackTrace();
				JOptionPane.showMessageDialog (myself, "Nem sikerült a nyomtatás: " + exc.getMessage());
			}
		}
	}

	// ha mar dolgozik, hamissal ter vissza; kulonben beallitja a
	// foglaltsagi valtozot es igazat ad
	boolean sending() {
		// Returns false and changes nothing if a job already holds the frame. Otherwise it marks
		// the frame busy, shows the waiting text and greys the graph; a matching received() call
		// is needed to unlock the delete buttons.
		if (busy)
			return false;
		busy = true;
		statusBar.setText(TextBundle.get().string("GraphFrame.WaitingMessage"));
		graph.setBackground(Color.LIGHT_GRAY);
		return true;
	}

	// kiirja az uzenetet es megszunteti a foglaltsagot
	void received(String message) {
		// Restores bgcolor, so a background picked in setGraphBackground survives busy periods.
		statusBar.setText(" " + message);
		graph.setBackground(bgcolor);
		busy = false;
	}

	void wantConnections() {
		adapter.wantConnections(data);
	}

	/* a csuszka allasa 0 es 1 koze normalva */
	double getStrengthLimit() {
		// Normalised to 0..1; for example the start value 500 of 1000 gives 0.5.
		double x = weakBar.getValue();
		x = x / weakBar.getMaximum();
		return x;
	}

	/**
	 * Called on every slider change, including each step of a drag, so the adapter re-applies the
	 * limit repeatedly.
	 */
	void weakBarChanged() {
		adapter.setStrengthLimit(data, getStrengthLimit());
	}

	void rovidito(int n) {
		// Maps menu positions 0..3 to the values -1, 5, 2 and -2 passed to allEntitiesFeats; any
		// other n throws ArrayIndexOutOfBoundsException.
		int[] a = new int[] { -1, 5, 2, -2 };
		adapter.allEntitiesFeats(a[n]);
	}

	GraphFrame(DataProvider dr, Test hivo) {
		super(TextBundle.get().string("GraphFrame.FrameName"));

		// All entity types start enabled.
		findEntities = new boolean[entityTypes];
		for (int i = 0; i < entityTypes; i++)
			findEntities[i] = true;
		entityTypeList = dr.getEntityTypeList();
		myself = this;
		thisGraphFrame = this;

		busy = false;
		test = hivo;

		// az elek tipusaihoz
		connectionTypeList=dr.getConnectionTypeList();
		numberOfConnectionTypes = connectionTypeList.length;
		connectionTypes = new boolean[numberOfConnectionTypes];
		// All connection types start enabled, in the same order as connectionTypeList.
		for (int i = 0; i < numberOfConnectionTypes; i++)
			connectionTypes[i] = true;

		theMenuBar = new JMenuBar();
		JMenu fileMenu = new JMenu("File");
		JMenuItem expImg; // a kepe
		fileMenu.add(expImg = new JMenuItem(TextBundle.get().string("GraphFrame.MenuItSaveImage")));
		expImg.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				exportImage();
			}
		});

		JMenuItem expCSV;
		fileMenu.add(expCSV = new JMenuItem(TextBundle.get().string("GraphFrame.MenuItSaveAsCSV")));
		expCSV.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				csvExport();
			}
		});

		// Saving and loading the graph file appear only when this Version flag is on.
		if (Version.isSaveData) {
			JMenuItem expData;
			fileMenu.add(expData = new JMenuItem(TextBundle.get().string("GraphFrame.MenuItSaveAsFrm")));
			expData.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					saveData();
				}
			});

			JMenuItem loadData;
			fileMenu.add(loadData = new JMenuItem(TextBundle.get().string("GraphFrame.MenuItLoad")));
			loadData.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					loadData();
				}
			});

		}
		fileMenu.addSeparator();

		JMenuItem printMenuItem;
		fileMenu.add(printMenuItem = new JMenuItem(TextBundle.get().string("GraphFrame.MenuItPrint")));
		printMenuItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				printGraph();
			}
		});

		// The listener is attached in every case, but the item only shows when isMinimap is on,
		// which is also the only case where minimap is created.
		JMenuItem minimapMenuItem = new JMenuItem("MiniMap");
		if (Version.isMinimap)
			fileMenu.add(minimapMenuItem);
		minimapMenuItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				miniMapOn();
			}
		});

		theMenuBar.add(fileMenu);
		setJMenuBar(theMenuBar);

		JPanel controlPanel = new JPanel(new BorderLayout());

		JPanel leftPanel = new JPanel(new FlowLayout());

		JButton zoomInButton = new JButton("+");
		zoomInButton.setToolTipText(TextBundle.get().string("GraphFrame.ButtonNagyit"));
		JButton zoomOutButton = new JButton("-");
		zoomOutButton.setToolTipText(TextBundle.get().string("GraphFrame.ButtonKicsinyit"));
		JButton zoom1Button = null;
		JButton zoomOrigButton = new JButton(TextBundle.get().string("GraphFrame.ButtonOrigSize"));



		JButton layoutButton = new JButton(TextBundle.get().string("GraphFrame.ButtonLayout"));
		JButton removeOrphansButton = new JButton("Árvák törlése");
		JButton printButton = new JButton(TextBundle.get().string("GraphFrame.ButtonPrint"));

		JButton exportButton = new JButton("Exportál...");
		JButton CSVexportButton = new JButton("CSV export...");
		// új gombok
		JButton clearAllButton = null;
		JButton delAllButton = new JButton(TextBundle.get().string("GraphFrame.ButtonClear"));
		JButton delMarkedButton = null;
		JButton delButton = new JButton(TextBundle.get().string("GraphFrame.ButtonDelete"));
		JButton findButton =  new JButton(TextBundle.get().string("GraphFrame.ButtonScale"));
		findButton.setToolTipText(TextBundle.get().string("GraphFrame.ScaleToolTip"));
		JButton findButton1 = new JButton(TextBundle.get().string("GraphFrame.ButtonFit"));
		findButton1.setToolTipText(TextBundle.get().string("GraphFrame.FitToolTip"));
		JButton genReqButton = new JButton("clear");
		JButton addressButton = null;
		// Test-only button, present only with isGenericRequestTest, that prints the result of a
		// generic request for the address book.
		if (Version.isGenericRequestTest) {
			addressButton = new JButton("AB");
			addressButton.setToolTipText("Test: AddressBook");
			addressButton.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					AddressBookObject addressBook = AddressBookObject.getAddressBook();
					data.genericTest(addressBook).print();
					System.out.println("KESZ");
				}
			});
		}
		//ez a közös ismerősök keresésére kell
		JButton keresoButton = null;
		if (Version.isCommonNeighbours) {
			keresoButton = new JButton(TextBundle.get().string("GraphFrame.ButtonCommonNeighb"));
			keresoButton.setToolTipText(TextBundle.get().string("GraphFrame.ButtonCommonNeighbToolT"));
			keresoButton.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					getCommonNeighboursJob();
				}
			});
		}
		//haladó search button
		JButton advancedButton = null;
		if (Version.isAdvanced) {
			advancedButton = new JButton(TextBundle.get().string("GraphFrame.AdvancedSearch"));
			advancedButton.setToolTipText(TextBundle.get().string("GraphFrame.AdvancedSearch"));
			advancedButton.addActionListener(new ActionListener() {
				// The frame is captured here because `this` inside the listener refers to the
				// listener itself.
				GraphFrame gf = thisGraphFrame;

				public void actionPerformed(ActionEvent e) {
					// Each click builds a new frame and panel. Closing hides the frame instead of
					// disposing of it, so earlier panels stay in memory.
					JFrame frame = new JFrame(TextBundle.get().string("GraphFrame.AdvancedSearch"));
					frame.setDefaultCloseOperation(JFrame.HIDE_ON_CLOSE);
					JComponent newContentPane;

					newContentPane = new AdvancedQueryPanel(frame, gf, true);
					newContentPane.setOpaque(true);
					frame.setContentPane(newContentPane);

					frame.pack();
					frame.setVisible(true);
				}
			});
		}
		JButton combiButton = null;
		if (Version.isSchemeSearch) {
			combiButton = new JButton("Scheme panel");
			combiButton.setToolTipText("Scheme panel");
			combiButton.addActionListener(new ActionListener() {
				GraphFrame gf = thisGraphFrame;
				public void actionPerformed(ActionEvent e) {

					JFrame frame = new JFrame("Scheme search");
					frame.setDefaultCloseOperation(JFrame.HIDE_ON_CLOSE);
					JComponent newContentPane;

					newContentPane = new SchemePanel(frame, gf);
					newContentPane.setOpaque(true); 
					frame.setContentPane(newContentPane);

					frame.pack();
					frame.setVisible(true);
				}
			});

		}
		JLabel resizeLabel = null;

		leftPanel.add(zoomInButton);
		leftPanel.add(zoomOutButton);
		leftPanel.add(zoomOrigButton);
		leftPanel.add(findButton);
		leftPanel.add(findButton1);
		if (Version.isLayout) {
			leftPanel.add(layoutButton);
		}
		leftPanel.add(delButton);
		leftPanel.add(delAllButton);
		JButton listButton = null;
		if (Version.isEntities) {
			listButton = new JButton(TextBundle.get().string("GraphFrame.ButtonEntities"));
			listButton.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					// entityListFrame is created later in the constructor; the listener reads the
					// field only when clicked, by which time it is set.
					entityListFrame.setVisible1(true);
				}
			});
		}
		JButton dijkstraButton = null;
		if (Version.isDijkstra) {
			dijkstraButton = new JButton(TextBundle.get().string("GraphFrame.ButtonDijkstra"));
			dijkstraButton.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					// shortestPathFrame exists only when isDijkstra is on, the same flag that
					// creates this button.
					shortestPathFrame.setVisible1(true);
				}
			});
		}
		if (Version.isGenericRequestTest) {
			leftPanel.add(addressButton);
		}

		JToolBar tb = new JToolBar();
		// The optional tools sit in a toolbar below the button row. Each is added under the same
		// Version flag that created it, so a null button is never added.
		controlPanel.add(tb, BorderLayout.SOUTH);
		if (Version.isCommonNeighbours)
			tb.add(keresoButton);
		if (Version.isAdvanced)
			tb.add(advancedButton);
		if (Version.isSchemeSearch)
			tb.add(combiButton);
		if (Version.isDijkstra)
			tb.add(dijkstraButton);
		if (Version.isEntities)
			tb.add(listButton);


		JMenu rmenu = new JMenu(TextBundle.get().string("GraphFrame.rovItResize"));
		JMenuItem rovItrov;
		rmenu.add(rovItrov = new JMenuItem(TextBundle.get().string("GraphFrame.rovItrov0")));
		// Each resize item passes its position in the menu to rovidito, which turns it into an
		// allEntitiesFeats argument.
		rovItrov.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				rovidito(0);
			}
		});
		JMenuItem rovItrov1;

		rmenu.add(rovItrov1 = new JMenuItem(TextBundle.get().string("GraphFrame.rovItrov1")));
		rovItrov1.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				rovidito(1);
			}
		});

		JMenuItem rovItrov2;
		rmenu.add(rovItrov2 = new JMenuItem(TextBundle.get().string("GraphFrame.rovItrov2")));
		rovItrov2.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				rovidito(2);
			}
		});

		JMenuItem rovItrov3;
		rmenu.add(rovItrov3 = new JMenuItem(TextBundle.get().string("GraphFrame.rovItrov3")));
		rovItrov3.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				rovidito(3);
			}
		});
		theMenuBar.add(rmenu);

		// itt a gombokhoz tartozo eseményfigyelők

		CSVexportButton.addMouseListener(new MouseListener() {

			public void mouseClicked(java.awt.event.MouseEvent event) {

				csvExport();
			}

			public void mouseEntered(java.awt.event.MouseEvent event) {

			}

			public void mouseExited(java.awt.event.MouseEvent event) {
			}

			public void mousePressed(java.awt.event.MouseEvent event) {
			}

			public void mouseReleased(java.awt.event.MouseEvent event) {
			}

		});

		zoomInButton.addMouseListener(new MouseListener() {

			public void mouseClicked(java.awt.event.MouseEvent event) {

				zoomIn();
			}

			public void mouseEntered(java.awt.event.MouseEvent event) {

			}

			public void mouseExited(java.awt.event.MouseEvent event) {
			}

			public void mousePressed(java.awt.event.MouseEvent event) {
			}

			public void mouseReleased(java.awt.event.MouseEvent event) {
			}

		});
		zoomOutButton.addMouseListener(new MouseListener() {

			public void mouseClicked(java.awt.event.MouseEvent event) {
				zoomOut();

			}

			public void mouseEntered(java.awt.event.MouseEvent event) {
			}

			public void mouseExited(java.awt.event.MouseEvent event) {
			}

			public void mousePressed(java.awt.event.MouseEvent event) {
			}

			public void mouseReleased(java.awt.event.MouseEvent event) {
			}

		});

		zoomOrigButton.addMouseListener(new MouseListener() {

			public void mouseClicked(java.awt.event.MouseEvent event) {

				zoom1();
			}

			public void mouseEntered(java.awt.event.MouseEvent event) {

			}

			public void mouseExited(java.awt.event.MouseEvent event) {
			}

			public void mousePressed(java.awt.event.MouseEvent event) {
			}

			public void mouseReleased(java.awt.event.MouseEvent event) {
			}

		});

		layoutButton.addMouseListener(new MouseListener() {

			public void mouseClicked(java.awt.event.MouseEvent event) {
				myLayout();

			}

			public void mouseEntered(java.awt.event.MouseEvent event) {
			}

			public void mouseExited(java.awt.event.MouseEvent event) {
			}

			public void mousePressed(java.awt.event.MouseEvent event) {
			}

			public void mouseReleased(java.awt.event.MouseEvent event) {
			}

		});

		removeOrphansButton.addMouseListener(new MouseListener() {

			public void mouseClicked(java.awt.event.MouseEvent event) {
				// Ignored while a job is running, so the graph is not edited under it; delete-all
				// and delete-marked below do the same.
				if (busy)
					return;
				removeOrphans();

			}

			public void mouseEntered(java.awt.event.MouseEvent event) {
			}

			public void mouseExited(java.awt.event.MouseEvent event) {
			}

			public void mousePressed(java.awt.event.MouseEvent event) {
			}

			public void mouseReleased(java.awt.event.MouseEvent event) {
			}

		});

		printButton.addMouseListener(new MouseListener() {

			public void mouseClicked(java.awt.event.MouseEvent event) {
				printGraph();

			}

			public void mouseEntered(java.awt.event.MouseEvent event) {
			}

			public void mouseExited(java.awt.event.MouseEvent event) {
			}

			public void mousePressed(java.awt.event.MouseEvent event) {
			}

			public void mouseReleased(java.awt.event.MouseEvent event) {
			}

		});
		delAllButton.addMouseListener(new MouseListener() {

			public void mouseClicked(java.awt.event.MouseEvent event) {
				if (busy)
					return;
				removeAllThings();

			}

			public void mouseEntered(java.awt.event.MouseEvent event) {
			}

			public void mouseExited(java.awt.event.MouseEvent event) {
			}

			public void mousePressed(java.awt.event.MouseEvent event) {
			}

			public void mouseReleased(java.awt.event.MouseEvent event) {
			}

		});

		delButton.addMouseListener(new MouseListener() {

			public void mouseClicked(java.awt.event.MouseEvent event) {
				if (busy)
					return;
				removeMarkedThings();

			}

			public void mouseEntered(java.awt.event.MouseEvent event) {
			}

			public void mouseExited(java.awt.event.MouseEvent event) {
			}

			public void mousePressed(java.awt.event.MouseEvent event) {
			}

			public void mouseReleased(java.awt.event.MouseEvent event) {
			}

		});

		exportButton.addMouseListener(new MouseListener() {

			public void mouseClicked(java.awt.event.MouseEvent event) {
				exportImage();

			}

			public void mouseEntered(java.awt.event.MouseEvent event) {
			}

			public void mouseExited(java.awt.event.MouseEvent event) {
			}

			public void mousePressed(java.awt.event.MouseEvent event) {
			}

			public void mouseReleased(java.awt.event.MouseEvent event) {
			}

		});

		ScaleToScreen STS = new ScaleToScreen(adapter);
		findButton.addMouseListener(new MouseListener() {

			public void mouseClicked(java.awt.event.MouseEvent event) {
				(new ScaleToScreen(adapter)).run();

			}

			public void mouseEntered(java.awt.event.MouseEvent event) {
			}

			public void mouseExited(java.awt.event.MouseEvent event) {
			}

			public void mousePressed(java.awt.event.MouseEvent event) {
			}

			public void mouseReleased(java.awt.event.MouseEvent event) {
			}

		});

		findButton1.addMouseListener(new MouseListener() {

			public void mouseClicked(java.awt.event.MouseEvent event) {
				(new FitToScreen(adapter)).run();

			}

			public void mouseEntered(java.awt.event.MouseEvent event) {
			}

			public void mouseExited(java.awt.event.MouseEvent event) {
			}

			public void mousePressed(java.awt.event.MouseEvent event) {
			}

			public void mouseReleased(java.awt.event.MouseEvent event) {
			}

		});

		genReqButton.addMouseListener(new MouseListener() {
			public void mouseClicked(java.awt.event.MouseEvent event) {
				// Each click starts seven threads that clear the selection outside the event
				// thread. Each one prints a random tag before and after, so their interleaving can
				// be seen on stderr.
				class ClearSelectionJob extends Thread {
					public void run() {
						Random rv = new Random();
						int r =  rv.nextInt();
						System.err.println("clr rnd - " +r);
						graph.clearSelection();
						System.err.println("clr rnd end - " +r);
					};
				};
				new ClearSelectionJob().start();
				new ClearSelectionJob().start();
				new ClearSelectionJob().start();
				new ClearSelectionJob().start();
				new ClearSelectionJob().start();
				new ClearSelectionJob().start();
				new ClearSelectionJob().start();
			}

			public void mouseEntered(java.awt.event.MouseEvent event) {
			}

			public void mouseExited(java.awt.event.MouseEvent event) {
			}

			public void mousePressed(java.awt.event.MouseEvent event) {
			}

			public void mouseReleased(java.awt.event.MouseEvent event) {
			}

		});

		model = new DefaultGraphModel();
		graph = new JGraph(model);
		data = dr;

		// The mouse can neither clone cells nor connect or disconnect edges, edge labels stay
		// fixed, and cells cannot be dragged to negative coordinates.
		graph.setCloneable(false);
		graph.setJumpToDefaultPort(true);
		graph.setConnectable(false);
		graph.setDisconnectable(false);
		graph.setAntiAliased(true);
		graph.setDoubleBuffered(false);

		graph.setEdgeLabelsMovable(false);
		graph.setMoveBelowZero(false);
		// Divides the default scale of 1.0 by 1.5, so the graph starts at about 0.667.
		zoomOut(1.5);

		// Shift lenyomasaval az elek hosszat nagyitja, kulonben a grafot
		graph.addMouseWheelListener(new MouseWheelListener() {
			public void mouseWheelMoved(MouseWheelEvent e) {
				// With Shift held the wheel changes node spacing through ZoomEdge; without it the
				// wheel changes the view scale.
				int t = e.getModifiersEx();
				if ((t & MouseEvent.SHIFT_DOWN_MASK) == MouseEvent.SHIFT_DOWN_MASK) {
					int ch = e.getWheelRotation();
					double co;
					// A negative rotation (wheel away from the user) picks 20/21 and is run by the
					// ch < 0 loop. For example ch = -2 calls ZoomEdge twice, and the corners
					// shrink to (20/21)^2, about 0.907 of their coordinates.
					if (ch < 0)
						co=20.0/21.0;
					else co=21.0/20.0;
					while (ch > 0) {
						ZoomEdge(co);
						ch--;
						System.out.println("ZoomInEdge");	    		 
					}
					while (ch < 0) {
						ZoomEdge(co);
						ch++;
						System.out.println("ZoomOutEgde");
					}
				} else
				{	int ch = e.getWheelRotation();
				while (ch > 0) {
					zoomIn(21.0/20.0);
					ch--;
				}
				while (ch < 0) {
					zoomOut(21.0/20.0);
					ch++;
				}
				}

			}

		});

		JPanel gph = new JPanel(new BorderLayout());
		// megcsinaljuk a csuszkat
		weakBar = new JSlider(JSlider.HORIZONTAL, 0, 1000, 500);
		weakBar.addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent e) {
				weakBarChanged();
			}
		});

		leftPanel.add(new JLabel(TextBundle.get().string("GraphFrame.threshold")));
		leftPanel.add(weakBar);

		// putthem together

		// az elso sorba, ami a controlPanel
		controlPanel.add(leftPanel, BorderLayout.NORTH);
		gph.add(controlPanel, BorderLayout.NORTH);

		// a graf a scrollerben
		graphScroller = new JScrollPane(graph);
		gph.add(graphScroller, BorderLayout.CENTER);

		// statlabel
		statusBar = new JLabel(TextBundle.get().string("GraphFrame.done"));
		gph.add(statusBar, BorderLayout.SOUTH);



		// show up
		getContentPane().add(gph);

		setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		// Sets an initial size for the graph before pack lays out the frame.
		graph.setSize(new Dimension(600, 600));
		pack();
		setVisible(true);

		// adapter stays null until this line. Listeners registered above read the field only when
		// they fire, but ScaleToScreen STS above was built with the null value.
		adapter = new DataGraphAdapter(graph,graphScroller);
		entityListFrame = new EntityListFrame(this);
		adapter.setEntityListFrame(entityListFrame);
		if(Version.isDijkstra)
			this.shortestPathFrame = new ShortestPathFrame(this.thisGraphFrame, this.firstClickEntity, this.secondClickEntity);
		if (Version.isLayout) {
			// A radio menu is built only when the adapter has more than one layout. The first
			// layout starts selected and each item installs its own layout; with one or none, a
			// MySpringLayout is installed directly.
			if (adapter.layouts.size() > 1) {
				JMenu layoutm = new JMenu(TextBundle.get().string("GraphFrame.layout"));
				JMenuItem mit;
				// not button but radio button
				ButtonGroup bg = new ButtonGroup();
				for (int i = 0; i < adapter.layouts.size(); i++) {
					mit = new JRadioButtonMenuItem(adapter.layoutNames.get(i));
					if (0 == i) {
						mit.setSelected(true);
					} else
						mit.setSelected(false);
					layoutm.add(mit);
					bg.add(mit);
					class LayoutSetListener implements ActionListener {
						private Layout layout;
						private DataGraphAdapter dga;

						LayoutSetListener(Layout l, DataGraphAdapter d) {
							layout = l;
							dga = d;
						}

						public void actionPerformed(ActionEvent e) {
							dga.setActualLayout(layout);
						}
					}
					;
					mit.addActionListener(new LayoutSetListener(adapter.layouts
							.get(i), adapter));
					theMenuBar.add(layoutm);
				}
			} else {
				MySpringLayout first = new MySpringLayout(adapter);
				adapter.setActualLayout(first);
			}
		}
		// opciók menü felrakása
		JMenu options = new JMenu(TextBundle.get().string("GraphFrame.options"));
		JMenuItem buttons;
		options.add(buttons = new JMenuItem(TextBundle.get().string("GraphFrame.BackgroundColor")));
		buttons.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				setGraphBackground();
			}});

		JMenuItem buttonbox;
		options.add(buttonbox = new JMenuItem(TextBundle.get().string("GraphFrame.boxColor")));
		buttonbox.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				setBoxBackgroundColorByTypes ();
			}});

		JMenuItem setHowMany;
		options.add(setHowMany = new JMenuItem(TextBundle.get().string("GraphFrame.setHowMany")));
		setHowMany.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				setHowMany ();
			}});

			// The listener flips the field instead of reading the box state. Box and field stay in
			// step only because both start false, while setHitList sets the field without touching
			// the box.
			JCheckBoxMenuItem hitList = new JCheckBoxMenuItem(TextBundle.get().string("GraphFrame.hitsPopUp"));
			hitList.setState(false);
			options.add(hitList);
			hitList.addItemListener(new ItemListener() {     
				public void itemStateChanged(ItemEvent e) {   
					hitListPopUp = !hitListPopUp;
				}
			}); 

		// kapcsolatok kezelese
		final JButton okE = new JButton("Ok");


		edgeTypeFrame = new JFrame();
		edgeTypeFrame.setDefaultCloseOperation(JFrame.HIDE_ON_CLOSE);

		edgeTypesOnPanel = new JCheckBoxMenuItem[numberOfConnectionTypes];
		for (int i = 0; i < numberOfConnectionTypes; i++) {
			// Labels come from the provider by id, and the initial ticks come from
			// connectionTypes.
			JCheckBoxMenuItem jcb = new JCheckBoxMenuItem(data.getConnectionTypeName(connectionTypeList[i]), getEdgeType(i));
			final int num = i;
			jcb.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent evt) {
					// Toggles the flag, so the check box and the array agree only while every
					// change goes through this listener; updateEdgeTypesOnPanel re-synchronises
					// them before each showing.
					whichTypes(num);
				}});

			edgeTypesOnPanel[i] = jcb;
		}

		okE.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				edgeTypeFrame.setVisible(false);
				edgeTypeFrame.remove(edgeTypePanel);
			}});

		if (Version.isEdgeTypes) {
			JMenuItem edgeTypes;
			options.add(edgeTypes = new JMenuItem(TextBundle.get().string("GraphFrame.EdgeTypes")));
			edgeTypes.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					updateEdgeTypesOnPanel();
					// A new panel wraps the same check boxes and Ok button each time; Swing moves
					// a component that is added again, so the boxes leave any earlier panel.
					edgeTypePanel = createPane(TextBundle.get().string("GraphFrame.chooseEdgeTypes"),
							edgeTypesOnPanel, okE);
					edgeTypePanel.setOpaque(true);
					edgeTypeFrame.add(edgeTypePanel);
					edgeTypeFrame.setVisible(true);
					edgeTypeFrame.pack();
				}});
		}

		// Node (Entity) types
		final JButton okEntity = new JButton("Ok");
		entityTypeFrame = new JFrame();
		entityTypeFrame.setDefaultCloseOperation(JFrame.HIDE_ON_CLOSE);

		entityTypesOnPanel = new JCheckBoxMenuItem[this.entityTypes];
		for (int i = 0; i < this.entityTypes; i++) {
			// Indexes entityTypeList with positions of Entity.types, so the two lists must line
			// up.
			JCheckBoxMenuItem jcb = new JCheckBoxMenuItem(data.getEntityTypeName(entityTypeList[i]), getEntityType(i));
			final int num = i;
			jcb.addActionListener(new ActionListener() {


				public void actionPerformed(ActionEvent evt) {

					whichEntityTypes(num);

				}});

			entityTypesOnPanel[i] = jcb;
		}

		okEntity.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				entityTypeFrame.setVisible(false);
				entityTypeFrame.remove(entityTypePanel);
			}});

		if (Version.isNodeTypes) {
			JMenuItem entityTypes;
			options.add(entityTypes = new JMenuItem(TextBundle.get().string("GraphFrame.NodeTypes")));
			entityTypes.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {

					updateEntityTypesOnPanel();
					entityTypePanel = createPane(TextBundle.get().string("GraphFrame.chooseNodeTypes"),
							entityTypesOnPanel, okEntity);
					entityTypePanel.setOpaque(true);
					entityTypeFrame.add(entityTypePanel);
					entityTypeFrame.setVisible(true);
					entityTypeFrame.pack();
				}});
		}

		theMenuBar.add(options); // az opciók menü felrakása

		// Highlights the edges of the entity under the pointer. Work happens only when that entity
		// changes: the previous one is switched off first, then the new one on, and a move onto
		// empty space just switches off.
		graph.addMouseMotionListener(new MouseMotionListener() {
			JGraph g;
			Entity lastEnteredEntity = null;

			{ 
				// graph is already assigned when this instance initialiser runs, so g holds the
				// live graph.
				g = graph;
			}
			public void mouseDragged(final MouseEvent m) {

			}
			public void mouseMoved(final MouseEvent m) {

				Object c = g.getFirstCellForLocation(m.getX(), m.getY());
				Entity e = (c instanceof GraphCell) ? adapter.getEntityForCell((GraphCell) c) : null;
				if (lastEnteredEntity != e) {
					if (lastEnteredEntity != null) {
						adapter.setHighlightEdges(data, lastEnteredEntity, false);
					}
					lastEnteredEntity = e;
					if (lastEnteredEntity != null) {				
						adapter.setHighlightEdges(data, lastEnteredEntity, true);				
					}
				}
			}
		});

		graph.addMouseListener (new GraphMouseListener(graph, this, adapter, data));

		// Warns when the provider reports a newer version number than this client's Version.
		if (data.getVersion() > GraphFrame.getVersion()) {
			String m = ("Már van újabb kliens is");
			String h = "Régi verzió";
			JOptionPane.showMessageDialog(this, m, h, JOptionPane.WARNING_MESSAGE);
		}

		if (Version.isMinimap) {
			minimap = new Minimap(graph, graphScroller.getViewport());
			// Both scroll bars share one listener that keeps the minimap viewport in sync with the
			// main scroller.
			class ScrollAdjustmentListener implements AdjustmentListener {
				public void adjustmentValueChanged(AdjustmentEvent ae) {
					ae.getAdjustable();
					if (ae.getValueIsAdjusting()) {
						minimap.originalScrollBarDraged(graphScroller.getViewport());
					}
					minimap.originalScrollBarDraged(graphScroller.getViewport());
				}

			};

			ScrollAdjustmentListener sAL = new ScrollAdjustmentListener();
			graphScroller.getHorizontalScrollBar().addAdjustmentListener(sAL);
			graphScroller.getVerticalScrollBar().addAdjustmentListener(sAL);
		}
		// Runs after pack, so the frame ends at 1000x800 regardless of the packed size.
		this.setSize(1000,800);
	} //end constructor

	//properties methods

	public static int getVersion() {
		return Version.getVersion();
	}

	public void addEntity(Entity x) {
		adapter.addEntity(x);
	}

	public void addConnection(Connection c) {
		adapter.addConnection(c,data);
	}

	public void myLayout() {
		adapter.layout();

	}

	/**
	 * A null file name means the dialog was cancelled. PrintWriter does not throw on write errors,
	 * so checkError after close turns a failed write into an exception, and every failure leads to
	 * the same message.
	 */
	public void csvExport() {
		FileDialog fileDialog = new FileDialog(this, "CSV exportálás", FileDialog.SAVE);
		fileDialog.setFile("data.csv");
		fileDialog.setDirectory("");
		fileDialog.setVisible(true);

		if (fileDialog.getFile() != null) {
			try {
				PrintWriter output = new PrintWriter(new BufferedWriter(new FileWriter(fileDialog.getDirectory()+fileDialog.getFile())));
				adapter.csvWrite(output);
				output.flush();
				output.close();	      		  		
				if (output.checkError())
					throw new IOException(fileDialog.getFile());
			} catch (Exception exc) {
				JOptionPane.showMessageDialog (this, "Nem sikerült a mentés ide: " +fileDialog.getDirectory() + fileDialog.getFile());
			}
		}
	}

	public void miniMapOn() {
		minimap.setVisible(true);
	}

	/* a graf adatainak mentese fajlba */
	public void saveData() {
		FileDialog fileDialog = new FileDialog(this, TextBundle.get().string("GraphFrame.CSVexport"), FileDialog.SAVE);
		fileDialog.setFile("data.grf");
		fileDialog.setDirectory("");
		fileDialog.setVisible(true);

		if (fileDialog.getFile() != null) {
			try {
				PrintWriter output = new PrintWriter(new BufferedWriter(
						new FileWriter(fileDialog.getDirectory()+fileDialog.getFile())));
				adapter.dataWrite(output);
				output.flush();
				output.close();	      		  		
				if (output.checkError())
					throw new IOException(fileDialog.getFile());
			} catch (Exception exc) {
				JOptionPane.showMessageDialog (this, TextBundle.get().string("GraphFrame.MessageSave") + fileDialog.getDirectory() + fileDialog.getFile());
				exc.printStackTrace();
			}}
	}

	public void loadData() {
		// The chooser has no parent, so it is not tied to this frame; only an approved choice
		// loads anything.
		JFileChooser fileChooser = new JFileChooser();
		int returnVal = fileChooser.showDialog(null, TextBundle.get().string("GraphFrame.load"));
		if (returnVal == JFileChooser.APPROVE_OPTION) {
			String fileName = fileChooser.getSelectedFile().getAbsolutePath();
			System.out.println("fileName="+fileName);
			loadDataFromFile(fileName);
		}
	}

	public void loadDataFromFile(String fileName) {
		// Reading comes first, so wantConnections acts on the graph that was just loaded.
		adapter.dataRead(fileName, data);	
		wantConnections();
	}

	public void exportImage_png() {
		FileDialog fileDialog = new FileDialog(this, TextBundle.get().string("GraphFrame.save"), FileDialog.SAVE);
		fileDialog.setFile("graf.png");
		fileDialog.setDirectory("");
		fileDialog.setVisible(true);

		if (fileDialog.getFile() != null) {
			try (OutputStream fos = new FileOutputStream(fileDialog.getDirectory()
						+ fileDialog.getFile())) {
				// The image format is the text after the last dot: "graf.png" gives "png". A name
				// without a dot is used whole as the format name.
				String[] file = fileDialog.getFile().split("\\.");

				// ImageIO.write returns false when it has no writer for that format, which is
				// turned into an exception and the save-failed message. The try-with-resources
				// block closes the stream in every case.
				if (!ImageIO.write(graph.getImage(Color.WHITE, 0), file[file.length - 1], fos))
					throw new IOException(file[file.length - 1]);
				fos.flush();
				fos.close();
			} catch (Exception exc) {
				JOptionPane.showMessageDialog (myself, TextBundle.get().string("GraphFrame.MessageSave") + fileDialog.getDirectory() + fileDialog.getFile());
			}
		}
	}
	
	/**
	 * Same as exportImage_png except that the suggested name is graf.jpg; the format still follows
	 * whatever extension the user types.
	 */
	public void exportImage() {
		FileDialog fileDialog = new FileDialog(this, TextBundle.get().string("GraphFrame.save"), FileDialog.SAVE);
		fileDialog.setFile("graf.jpg");
		fileDialog.setDirectory("");
		fileDialog.setVisible(true);

		if (fileDialog.getFile() != null) {
			try (OutputStream fos = new FileOutputStream(fileDialog.getDirectory()
						+ fileDialog.getFile())) {
				String[] file = fileDialog.getFile().split("\\.");

				if (!ImageIO.write(graph.getImage(Color.WHITE, 0), file[file.length - 1], fos))
					throw new IOException(file[file.length - 1]);
				fos.flush();
				fos.close();
			} catch (Exception exc) {
				JOptionPane.showMessageDialog (myself, TextBundle.get().string("GraphFrame.MessageSave") + fileDialog.getDirectory() + fileDialog.getFile());
			}
		}
	}

	void setGraphBackground() {
		// The dialog is modal. OK stores the colour in bgcolor and applies it, while Cancel
		// changes nothing.
		JColorChooser bgChooserPane = new JColorChooser(bgcolor); 
		JDialog bgd = JColorChooser.createDialog(this, "Background Chooser", true, bgChooserPane, new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				bgcolor = bgChooserPane.getColor();
				graph.setBackground(bgcolor);
			}} , new ActionListener() {
				public void actionPerformed(ActionEvent e) {
				}			
			});
		bgd.setVisible(true);
	}

	void setBoxBackgroundColorByTypes (){
		Color bgp = Color.RED;
		Icon icon = null;    	              
		// The cast below needs the entries of Entity.types to be Strings.
		Object[] possibilities = new Object[(Entity.types.size())];
		String selectedE;
		for (int i = 0; i < Entity.types.size(); i++)
			possibilities[i] = Entity.types.get(i);
		String s = (String) JOptionPane.showInputDialog(
				this,                
				"Melyik típus színét változtatja:\n",  
				"Setting boxBackground",         
				JOptionPane.PLAIN_MESSAGE,    
				icon,                               
				possibilities,  
				Entity.types.get(0));
		if ((s != null) && (s.length() > 0)) {
			selectedE = s;
			// megtaláljuk, hogy melyik ez az EntityName
			int typId=0;
			do {
				// showInputDialog hands back one of the objects from possibilities, which are the
				// same references as in Entity.types, so the identity test finds the chosen index.
				// A choice not found leaves typId equal to the list size.
				if (selectedE == Entity.types.get(typId))
					break;
				typId++;
			} while (typId < Entity.types.size());
			// A final copy so the anonymous listener can use the index.
			final int typIdj = typId;

			JColorChooser bgpd = new JColorChooser(bgp);
			JDialog bgpj = JColorChooser.createDialog(this, "Setting BoxBackground", true, bgpd, new ActionListener() {
				public void actionPerformed(ActionEvent ev) {
					Color bgpj = bgpd.getColor();
					for (DataGraphAdapter.EntityCell ec : adapter.cells) {
						// Recolours only valid cells whose entity type equals the chosen index,
						// then records the colour with Entity.setColors.
						if (ec.valid && ec.entity.type==typIdj) {
							graph.getGraphLayoutCache().edit(GraphConstants.createAttributes(ec.cell, GraphConstants.GRADIENTCOLOR, bgpj));
						}
					}
					Entity.setColors(typIdj, bgpj);
				}
			} , new ActionListener() {
				public void actionPerformed(ActionEvent e) {
				}});
			bgpj.setVisible(true);
		}
	}

	void getCommonNeighboursJob() {
		// Runs as a separate job thread with the current provider, adapter and howManyToShow.
		new GetCommonNeighboursJob(this,  data, adapter, howManyToShow).start();
	}

	public void setSelectedBorders() {
		this.adapter.setSelectedBorders();
	}
	public void highLightBorders(EntityCell[] selectedCells2) {
		this.adapter.highLightBorders(selectedCells2);
	}

	public EntityCell[] getSelectedCells() {
		return this.adapter.getSelectedCells();
	}
	/**
	 * The first and second entity are read from the Test caller, not from firstClickEntity or
	 * secondClickEntity.
	 */
	public Entity getFirstEntity() {
		return this.test.getFirstEntity();
	}
	public Entity getSecondEntity() 
	{
		return this.test.getSecondEntity();
	}
	public int[] getSelected() {
		return this.adapter.getSelected();
	}
	public void searchThisFirst(Entity e) {
		this.test.searchThisFirst(e);
	}
	public void searchThisSecond(Entity e) {
		this.test.searchThisSecond(e);
	}

	public void doSearch(AdvancedSearch as) {
		// The search runs in its own thread and receives howManyToShow as its limit.
		new AdvancedSearchJob(this, this.data, this.adapter, 
								as, this.howManyToShow).start();	
	}

	public void doSchemeSearch(List<AdvancedSearch> searches, List<Integer> unitTypes,
					SchemePanel panel) 
	{
		// The graph state is captured on the calling thread before the job starts, so the job gets
		// the graph as it was when the search was requested.
		final GraphState gr = this.getGraphState2();
		new SchemeSearchJob(this, this.data, this.adapter, 
								searches, unitTypes, gr, panel).start();	
	}

	public EntityCell addVirtualEntity(int typ) {
		// A placeholder entity whose id is the negated type, for example type 3 gives id -3.
		Entity e = new Entity(true);
		e.id = -typ;
		return this.adapter.addEntity(e);
	}
	public EntityCell addEntityById(int id) {
		// Looks the id up through the adapter with the provider, returning whatever findEC
		// returns.
		return this.adapter.findEC(id, this.data);
	}

	public void checkBorders() {
		this.adapter.checkBorders(this.data);
	}

	public GraphState getGraphState() {
		return this.adapter.getState();
	}
	public GraphState getGraphState2() {
		return this.adapter.getState2();
	}
	public void setGraphState(GraphState gr) {
		this.adapter.setState(gr, this.data);
	}
	public EntityCell updateCell(EntityCell cell) {
		return this.adapter.updateCell(cell);
	}


	public void addEdge(EntityCell parent1, EntityCell child1, String text) {
		adapter.addEdge(parent1,child1,text);
	}

	// hany csatlakozast mutasson meg
	public void setHowMany() {
		// Cancelling gives null and parseInt(null), like any non-numeric text, throws
		// NumberFormatException, which leaves the value unchanged. Zero and negative numbers are
		// accepted as typed.
		String hmp = JOptionPane.showInputDialog(TextBundle.get().string("GraphFrame.setHowManyInput"), ""+howManyToShow); 

		try {
			this.howManyToShow = Integer.parseInt(hmp);
		} catch (NumberFormatException NFE) {
		}

	}

	// Ellista popup opciója
	public void setHitList() {

		int i = JOptionPane.showConfirmDialog(this, "Put vertices under degree "+this.howManyToShow+" on screen?",
				"title", JOptionPane.YES_NO_OPTION);
		// Any answer except No, including closing the dialog, turns the option on.
		hitListPopUp = !(i==JOptionPane.NO_OPTION);

	}

	// kapcsolat tipusainak iranyitasa
	public void whichTypes(int i) {
		// Flips the flag for the connection type at position i of connectionTypeList.
		connectionTypes[i] = !connectionTypes[i];
	}
	//  csomopontok kijelzesehez tipusok szerint
	public void whichEntityTypes(int i) {
		findEntities[i] = !findEntities[i];		
	}

	/**
	 * Stacks the title and the check boxes vertically, with the button at the bottom edge.
	 */
	private JPanel createPane(String title, JCheckBoxMenuItem[] options, JButton button) {
		int numChoices = options.length;
		JPanel box = new JPanel();
		JLabel label = new JLabel(title);
		// Use a BoxLayout to stack components vertically
		box.setLayout(new BoxLayout(box, BoxLayout.PAGE_AXIS));
		box.add(label);
		for (int i = 0; i < numChoices; i++) {
			box.add(options[i]);
		}
		JPanel pane = new JPanel(new BorderLayout());
		pane.add(box, BorderLayout.PAGE_START);
		pane.add(button, BorderLayout.PAGE_END);
		return pane;
	}

	private void updateEdgeTypesOnPanel() {
		// Copies the flag arrays into the check boxes just before the panel is shown.
		for (int i = 0; i < numberOfConnectionTypes; i++)
			edgeTypesOnPanel[i].setSelected(connectionTypes[i]);

	}

	private void updateEntityTypesOnPanel() {
		for (int i = 0; i < entityTypes; i++)
			entityTypesOnPanel[i].setSelected(findEntities[i]);
	}

	boolean getEdgeType(int i) {
		// Position i follows connectionTypeList, and getEntityType below follows entityTypeList.
		return connectionTypes[i];
	}

	boolean getEntityType(int i) {
		return findEntities[i];
	}

}
