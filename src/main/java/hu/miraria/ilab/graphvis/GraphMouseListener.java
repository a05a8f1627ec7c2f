/*
 * Handles mouse input on the graph view. A click finds the entity cell under the pointer and
 * brings it to the front. With a non-left button, and while the frame is not busy, it opens a
 * context menu of entity actions; each action is a small local listener that holds the entity and
 * calls the adapter, the data provider or the frame. Every click also records the clicked entity
 * into the frame's two-entity history. A single click refreshes the selected borders, and a double
 * click is passed to the frame. A left-button press on empty space followed by a release pans the
 * whole graph.
 */
package hu.miraria.ilab.graphvis;

import java.awt.BorderLayout;
import java.awt.Desktop;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.geom.Point2D;
import java.net.URI;

import javax.swing.Box;
import javax.swing.JColorChooser;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JSeparator;

import org.jgraph.JGraph;
import org.jgraph.graph.GraphCell;
import org.jgraph.graph.GraphConstants;

public class GraphMouseListener implements MouseListener {
	/**
	 * Graph component that is hit-tested for cells and that receives the popup menu.
	 */
	JGraph graph;

    GraphFrame graphFrame;
    DataGraphAdapter adapter;
    /**
     * Press position saved by mousePressed; mouseReleased measures the drag from it.
     */
    int dragX,dragY;
    DataProvider data;
    /**
     * Set only when the left button is pressed over no cell, so dragging a cell never pans the
     * view.
     */
    boolean dragging;

	Entity lastEnteredEntity;


	GraphMouseListener(JGraph graph, GraphFrame graphFrame, DataGraphAdapter adapter, DataProvider data)
	{
		this.graph = graph;
		dragging = false;
        this.graphFrame = graphFrame;
        this.adapter = adapter;
        this.data = data;
	}

	public void mouseClicked(MouseEvent e) {
        System.out.println("katt");
        // Topmost cell at the pointer, or null over empty space.
        Object obj = graph.getFirstCellForLocation(e.getX(), e.getY());

        // Walk through overlapping cells (at most a few) until one belonging to an entity is found
        boolean found = false;
        boolean more = false;
        int tries = 0;
        // Each pass checks one cell and, if it is not an entity cell, steps to the next
        // overlapping cell. The loop ends on a match, on a null or non-cell value, or after six
        // cells. The tries++ < 5 test passes for 0 to 4, allowing five extra passes after the
        // first.
        do
        {
            if(obj instanceof GraphCell && adapter.getEntityForCell( (GraphCell) obj ) != null)
                found = true;
            else if(obj instanceof GraphCell)
            {
                obj = graph.getNextCellForLocation(obj, e.getX(), e.getY());
                more = obj instanceof GraphCell;
            }
        } while (!found && more && tries++ < 5);

        if(found)
            graph.getGraphLayoutCache().toFront( new Object[] { obj } );

		// The menu is built only when an entity cell was found. A left click, or a click while the
		// frame is busy, skips the menu and goes straight to the click bookkeeping below.
		if (e.getButton() != MouseEvent.BUTTON1 && !graphFrame.busy)
        {
            JPopupMenu menu = new JPopupMenu();

            if(found)
            {
                Entity ee = adapter.getEntityForCell( (GraphCell) obj );
                if(ee != null)
                {
                    // Entity.types is indexed by the entity's type number; the name appears as the
                    // menu's first item.
                    String entityType = Entity.types.get(ee.type);

                    menu.add(new JMenuItem(entityType));
                    menu.add(Box.createVerticalStrut(3));
                    menu.add(new JSeparator(JSeparator.HORIZONTAL));
                    menu.add(Box.createVerticalStrut(3));

                    // Opens a separate window with a DetailPanel for the entity.
                    class DetailActionListener implements ActionListener
                    {
                        Entity entity;
                        DetailActionListener(Entity entity)
                        {
                            this.entity = entity;
                        }
                        public void actionPerformed(ActionEvent evt)
                        {
                            JFrame frame = new JFrame("Részletek");
                            JPanel panel = new JPanel(new BorderLayout());
                            DetailPanel dp = new DetailPanel(entity);
                            panel.add(dp);
                            frame.getContentPane().add(dp);
                            frame.pack();
                            frame.setVisible(true);
                        }
                    }
                    menu.add(item("Részletes", new DetailActionListener(ee)));

                    menu.add(Box.createVerticalStrut(3));
                    menu.add(new JSeparator(JSeparator.HORIZONTAL));
                    menu.add(Box.createVerticalStrut(3));

                    // Captures the click position and a type index. Choosing it clears the data
                    // provider's needed type to -1 and asks the frame to handle the click as a
                    // double click with that type.
                    class SetTypeActionListener implements ActionListener
                    {
                        int type,x,y;
                        SetTypeActionListener(int type,int x,int y)
                        {
                            this.type = type;
                            this.x = x;
                            this.y = y;
                        }
                        public void actionPerformed(ActionEvent evt)
                        {
                            data.setNeededType(-1);
                            graphFrame.doubleClicked(x, y, type);
                        }
                    }
                    // Adds one menu item per entry in Entity.types, so item i passes type index i.
                    for(int i=0;i<Entity.types.size();i++)
                    {
                        String type = Entity.types.get(i);
                        menu.add(item(type, new SetTypeActionListener(i,e.getX(),e.getY())));
                    }

                    menu.add(Box.createVerticalStrut(3));
                    menu.add(new JSeparator(JSeparator.HORIZONTAL));
                    menu.add(Box.createVerticalStrut(3));

                    // Hands the entity to the frame's searchThisFirst.
                    class SearchActionListener implements ActionListener
                    {
                        Entity entity;
                        SearchActionListener(Entity entity)
                        {
                            this.entity = entity;
                        }
                        public void actionPerformed(ActionEvent evt)
                        {
                            graphFrame.searchThisFirst(entity);
                        }
                    }
                    menu.add(item("Keres...", new SearchActionListener(ee)));

                    menu.add(Box.createVerticalStrut(3));
                    menu.add(new JSeparator(JSeparator.HORIZONTAL));
                    menu.add(Box.createVerticalStrut(3));

                    // After removing the entity, checkBorders is run against the data provider to
                    // refresh the borders of what remains.
                    class RemoveActionListener implements ActionListener
                    {
                        Entity entity;
                        RemoveActionListener(Entity entity)
                        {
                            this.entity = entity;
                        }
                        public void actionPerformed(ActionEvent evt)
                        {
                            System.out.println("Removing...");
                            adapter.removeEntity(entity);
                            adapter.checkBorders(data);
                        }
                    }
                    menu.add(item("Töröl", new RemoveActionListener(ee)));

                    // Same as removal, but calls removeEntityChildren for the entity.
                    class RemoveChildrenActionListener implements ActionListener
                    {
                        Entity entity;
                        RemoveChildrenActionListener(Entity entity)
                        {
                            this.entity = entity;
                        }
                        public void actionPerformed(ActionEvent evt)
                        {
                            System.out.println("Removing...");
                            adapter.removeEntityChildren(entity);
                            adapter.checkBorders(data);
                        }
                    }
                    menu.add(item("Szomszédok törlése", new RemoveChildrenActionListener(ee)));

                    menu.add(Box.createVerticalStrut(3));
                    menu.add(new JSeparator(JSeparator.HORIZONTAL));
                    menu.add(Box.createVerticalStrut(3));

                    class BoxBackgroundActionListener implements ActionListener
                    {
                        Entity entity;
                        BoxBackgroundActionListener(Entity entity)
                        {
                            this.entity = entity;
                        }
                        public void actionPerformed( ActionEvent evt )
                        {
                            System.out.println("Setting boxBackground");
                            // The chooser is final so the OK listener can read its colour after
                            // the dialog closes.
                            final JColorChooser bgChooserPane = new JColorChooser();
                            ActionListener okListener = new ActionListener()
                            {
                                public void actionPerformed( ActionEvent evt )
                                {
                                    // Looks up the entity's cell by id through findEC and sets its
                                    // GRADIENTCOLOR attribute to the chosen colour in one
                                    // layout-cache edit.
                                    graph.getGraphLayoutCache().edit(GraphConstants.createAttributes(adapter.findEC(entity.id, data).cell, GraphConstants.GRADIENTCOLOR, bgChooserPane.getColor()));
                                }
                            };
                            ActionListener cancelListener = new ActionListener()
                            {
                                public void actionPerformed( ActionEvent evt )
                                {
                                }
                            };
                            // Modal dialog, so setVisible blocks until OK or Cancel; Cancel
                            // changes nothing.
                            JDialog dialog = JColorChooser.createDialog(graphFrame,"BoxBackground Chooser",true,bgChooserPane,okListener,cancelListener);
                            dialog.setVisible(true);
                        }
                    }
                    menu.add(item("Hatterszin", new BoxBackgroundActionListener(ee)));

                    class ViewActionListener implements ActionListener
                    {
                        Entity entity;
                        ViewActionListener(Entity entity)
                        {
                            this.entity = entity;
                        }
                        public void actionPerformed( ActionEvent evt )
                        {
                            // maxFeats is set to -1, 5 or 2 by the three view items; entityChanged
                            // lets the adapter redraw the cell with the new value.
                            entity.maxFeats = -1;
                            adapter.entityChanged(entity);
                        }
                    }
                    menu.add(item("Teljes", new ViewActionListener(ee)));

                    class View_5_ActionListener implements ActionListener
                    {
                        Entity entity;
                        View_5_ActionListener(Entity entity)
                        {
                            this.entity = entity;
                        }
                        public void actionPerformed( ActionEvent evt )
                        {
                            entity.maxFeats = 5;
                            adapter.entityChanged(entity);
                        }
                    }
                    menu.add(item("Kevés", new View_5_ActionListener(ee)));

                    class View_2_ActionListener implements ActionListener
                    {
                        Entity entity;
                        View_2_ActionListener(Entity entity)
                        {
                            this.entity = entity;
                        }
                        public void actionPerformed( ActionEvent evt )
                        {
                            entity.maxFeats = 2;
                            adapter.entityChanged(entity);
                        }
                    }
                    menu.add(item("Kevesebb", new View_2_ActionListener(ee)));

                    class LabellerListener implements ActionListener
                    {
                        Entity entity;
                        LabellerListener(Entity entity)
                        {
                            this.entity = entity;
                        }
                        public void actionPerformed(ActionEvent evt)
                        {
                            // An empty entry or a cancelled dialog (null) adds no label.
                            String s = (String)JOptionPane.showInputDialog(graphFrame.myself,"Mi legyen a címkéje:","Címkézés",JOptionPane.PLAIN_MESSAGE,null,null,"");
                            if ((s != null) && (s.length() > 0))
                            {
                                class LabellerJob extends Thread
                                {
                                    Entity entity;
                                    String label;
                                    DataGraphAdapter adapter;
                                    DataProvider data;

                                    LabellerJob(DataGraphAdapter adapter,Entity entity,String label,DataProvider data)
                                    {
                                        this.label = label;
                                        this.entity = entity;
                                        this.adapter = adapter;
                                        this.data = data;
                                    }

                                    public void run()
                                    {
                                        // If sending() returns false the job stops before touching
                                        // the data. Otherwise the label is added, then
                                        // received("") and wantConnections() are called in that
                                        // order.
                                        if (!graphFrame.sending()) return;
                                        adapter.addLabel(entity,label,data);
                                        graphFrame.received("");
                                        graphFrame.wantConnections();
                                    }
                                }
                                LabellerJob l = new LabellerJob(adapter, entity, s, data);
                                // Calling run() rather than start() executes the job synchronously
                                // on the thread handling the menu action.
                                l.run();
                            }
                        }
                    }
                    JMenuItem labellerItem = item("Címkéz", new LabellerListener(ee));
                    menu.add(labellerItem);
                    // The item stays in the menu but is disabled when the first rights entry is 0
                    // or the entity is not marked for labelling.
                    if ((0 == data.getRights()[0]) || (!ee.isLabelling)) labellerItem.setEnabled(false);

                    if (Version.browser_filters)
                    {
                        menu.add(Box.createVerticalStrut(3));
                        menu.add(new JSeparator(JSeparator.HORIZONTAL));
                        menu.add(Box.createVerticalStrut(3));

                        JMenu jmenu = new JMenu("Böngészőbe");

                        // Lists only features switched on in featureSet. When Version.urlLike is
                        // non-null, it also restricts them to the feature indexes it contains.
                        for(int k=0;k<ee.featureSet.length;k++)
                        {
                            if (ee.featureSet[k])
                            {
                                if ((null == Version.urlLike) || (Version.urlLike.contains(new Integer(k))))
                                {
                                    class URLWindow implements ActionListener
									{
										public void actionPerformed(ActionEvent ev)
										{
											// The feature value's text is parsed as a URI. A bad
											// string, or a platform without Desktop support,
											// throws, and the exception is caught and printed.
											String s = entity.featureValue[sorszam].toString();

											System.out.println("Az "+s+" url megjelnitese.");

											try
											{
												desktop = Desktop.getDesktop();

												URI url = new URI(s);
												if (url != null) desktop.browse(url); else System.out.println("Nincs ilyen cim");
											}
											catch(Exception e)
											{
												System.out.println(e.getMessage());
											}
										}

									    Entity entity;
										int sorszam;
										Desktop desktop;

										public URLWindow(Entity entity, int sorszam)
										{
											this.sorszam = sorszam;
											this.entity = entity;
										}
									}

									// The item's title is the feature name for this entity type at
									// the same index k.
									String s = Entity.names.get(ee.type)[k];
									JMenuItem jmi = item(s, new URLWindow(ee,k));
									jmenu.add(jmi);
                                }
                            }
                        }

                        menu.add(jmenu);
                    }

                    menu.show(graph, e.getX(), e.getY());
                }
            }
        }
		// Shifts the click history: the previous second entity becomes the first and the new one
		// becomes the second. This makes the last two clicked entities available as a pair to the
		// frame.
		if (e.getClickCount() >= 1)
		{
            int x = e.getX();
            int y = e.getY();
			Point2D point = new Point2D.Double(x, y);
			point = graph.fromScreen(point);
			Object c = graph.getFirstCellForLocation(x, y);
			if (c instanceof GraphCell)
			{
				Entity clickedEntity = adapter.getEntityForCell((GraphCell) c);

				if (null != clickedEntity)
				{
					// With isDijkstra set, the clicked entity is also passed to the shortest-path
					// frame.
					if (Version.isDijkstra) graphFrame.shortestPathFrame.setEntities(clickedEntity);

					graphFrame.firstClickEntity = graphFrame.secondClickEntity;
					graphFrame.secondClickEntity = clickedEntity;

					System.out.println("gid="+clickedEntity.id);
				}
			}
		}
		if (1 == e.getClickCount())
		{
            graphFrame.setSelectedBorders();
		}
		if (e.getClickCount() > 1)
		{
            // A type of -1 marks a plain double click, unlike the menu's type items, which pass an
            // index.
            graphFrame.doubleClicked(e.getX(), e.getY(), -1);
		}
	}

	/**
	 * Builds a menu item with the given title and attaches the listener.
	 */
	JMenuItem item(String title, ActionListener listener)
	{
		JMenuItem item = new JMenuItem(title);
		item.addActionListener(listener);
		return item;
	}

	public void mouseEntered(MouseEvent arg0)
	{
	}

	public void mouseExited(MouseEvent arg0) {
	}

	public void mousePressed(MouseEvent e) {
        // Pan mode starts only for the left button over empty space.
        dragging = (e.getButton()==MouseEvent.BUTTON1) && (null == graph.getFirstCellForLocation(e.getX(), e.getY()));
        dragX = e.getX();
        dragY = e.getY();
	}

	public void mouseReleased(MouseEvent e) {
        System.out.println("mouse released");
        if (!dragging) return;
        System.out.println("dragging vege");
        dragging = false;

        int dx = e.getX()-dragX;
        // xx and yy are absolute distances. Their sum is a Manhattan distance used as a jitter
        // threshold. For example, dx=3 and dy=-1 gives 4, which is ignored; dx=-4 and dy=2 gives
        // 6, which calls moveEverything(-4, 2).
        int xx = dx<0?-dx:dx;
        int dy = e.getY()-dragY;
        int yy = dy<0?-dy:dy;

        if (xx + yy < 5) return;

        adapter.moveEverything(dx,dy);

        // Clears any selection left by the press.
        graph.clearSelection();
	}

}
