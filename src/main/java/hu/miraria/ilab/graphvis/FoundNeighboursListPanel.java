/*
 * Shows a scrollable list of entities loaded by id and paints in yellow the ones already on the
 * graph. A left click or a change of selection opens the entity list panel's detail box for that
 * entity. A click with any other button adds the entity to the graph through the adapter and asks
 * the GraphFrame for connections. neighboursList, listModel and isDisplayed are kept
 * index-aligned, so one list index picks the same entity in all three.
 */
package hu.miraria.ilab.graphvis;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;

import javax.swing.DefaultListModel;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListCellRenderer;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/** A kovetkezok - leeredesre alkalmas - listajaert felelos objektum
 *
 */

public class FoundNeighboursListPanel extends JPanel implements ListSelectionListener {

  // parameterek:

  private GraphFrame graphFrame;
  private JFrame frame;
  private ArrayList<Entity> neighboursList;
  private DefaultListModel listModel;
  private JList itemsOnDisplay;
  private int choosenEntity;
  private EntityListPanel entityListPanel;
  private DataProvider data;
  public DataGraphAdapter adapter;
  private ArrayList<Boolean> isDisplayed;

  class MyListRenderer extends JLabel implements ListCellRenderer {
    public MyListRenderer() {
      setOpaque(true);
    }


    /**
     * Recomputes isDisplayed for every neighbour each time a cell is painted, comparing by
     * reference against the adapter's displayed entities, so a row turns yellow once its Entity
     * object is on the graph even if no click marked it.
     */
    public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
      ArrayList entities= adapter.entitiesOnDisplay();
      for (int i=0; i<neighboursList.size();i++){
        boolean onDisplay=false;
        for (int j=0;j<entities.size();j++){
          if (neighboursList.get(i)==entities.get(j)) {
            onDisplay=true;
            break;
          }
        }
        isDisplayed.set(i,onDisplay);
      }
      setText(value.toString());
      if (isDisplayed.get(index)) {
        setBackground(Color.yellow);
      } else {
        setBackground(Color.white);
      }
      list.repaint();
      return this;
    }
  }


	FoundNeighboursListPanel(GraphFrame graphFrame,JFrame frame, DataProvider data, DataGraphAdapter adapter, EntityListPanel entityListPanel, int[] ids) {
		super(new BorderLayout());
    this.graphFrame= graphFrame;
    this.frame=frame;
    this.data= data;
    this.adapter=adapter;
    choosenEntity=0;
    this.entityListPanel = entityListPanel;
    this.neighboursList = new ArrayList<Entity>();
    for (int i=0;i<ids.length;i++) {
      Entity e = this.data.entity(ids[i]);
      this.neighboursList.add(e);
    }
    listModel = new DefaultListModel();
    isDisplayed=new ArrayList();
    // Must run before the JList is built, because the renderer reads isDisplayed at each row
    // index.
    add();
    itemsOnDisplay = new JList(listModel);
    MyListRenderer myListRenderer= new MyListRenderer();
    itemsOnDisplay.setCellRenderer(myListRenderer);
    // The first row is selected before the listener is attached, so it is highlighted without
    // opening the detail box.
    itemsOnDisplay.setSelectedIndex(0);
    itemsOnDisplay.addListSelectionListener(this);
    itemsOnDisplay.setVisibleRowCount(5);
    MouseAdapter listMouseListener = new MouseAdapter(){
      public void mouseClicked(MouseEvent mouseEvent) {
                int index = itemsOnDisplay.locationToIndex(mouseEvent.getPoint());
                if (index == -1) return; // ures lista
                if (mouseEvent.getButton() != MouseEvent.BUTTON1) {//jobb gombbal
                  // For a click with a button other than the left, the detail box is refreshed
                  // only if it is already open, so adding an entity does not open it.
                  if (FoundNeighboursListPanel.this.entityListPanel.isBoxVisible()) {
                    FoundNeighboursListPanel.this.entityListPanel.resetDetailBox(getEntity(index));
                    FoundNeighboursListPanel.this.entityListPanel.setBoxVisible(true);
                  }
                  isDisplayed.set(index,true);
                  Entity e=neighboursList.get(index);
                  addToGraph(e);
                  FoundNeighboursListPanel.this.graphFrame.wantConnections();
                } else {//bal gombbal
                  FoundNeighboursListPanel.this.entityListPanel.resetDetailBox(getEntity(index));
                  FoundNeighboursListPanel.this.entityListPanel.setBoxVisible(true);
                }
            }
    };
    itemsOnDisplay.addMouseListener(listMouseListener);
    JScrollPane listScrollPane = new JScrollPane(itemsOnDisplay);
    add(listScrollPane, BorderLayout.CENTER);
    this.setVisible(true);
  }


  // field accesses
  public Entity getEntity(int i) {
    return neighboursList.get(i);
  }

  String toString2(Entity e) {
    return e.toString(2);
  }

  public void addToGraph(Entity e) {
    adapter.addEntity(e);
  }

  /**
   * Appends one label per entity, built with toString(2), and one false flag, which keeps
   * listModel and isDisplayed the same length as neighboursList.
   */
  public void add() {
    for (Entity a:neighboursList) {
      String string= toString2(a);
        listModel.add(listModel.size(),string);
        isDisplayed.add(false);
    }
  }

  public void setIsDisplayed(int i, Boolean b) {
    isDisplayed.set(i,b);
  }


  /**
   * Ignores events fired while the selection is still changing, and the -1 index of an empty
   * selection.
   */
  public void valueChanged(ListSelectionEvent e) {
    if (!e.getValueIsAdjusting()) {
      if (itemsOnDisplay.getSelectedIndex()!=-1){
        choosenEntity= itemsOnDisplay.getSelectedIndex();
        Entity entity= getEntity(choosenEntity);
        this.entityListPanel.resetDetailBox(entity);
        this.entityListPanel.setBoxVisible(true);
      }
    }
  }

}
