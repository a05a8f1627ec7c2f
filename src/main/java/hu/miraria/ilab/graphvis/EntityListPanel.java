/*
 * Shows entities as short text summaries and lets the user inspect, select and delete them,
 * passing graph-side actions to a DataGraphAdapter. entityList and listModel are kept parallel:
 * add and delete change both at the same index, so a list row index is also an entityList index. A
 * left click shows the clicked entity in a separate DetailBox table window and passes every
 * selected entity to the adapter for border marking, a double click opens a neighbour list window,
 * and a right click asks once before removing the whole selection through the adapter. Any settled
 * selection change also refreshes and shows the detail box.
 */
package hu.miraria.ilab.graphvis;

import hu.miraria.ilab.graphvis.util.TextBundle;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Vector;

import javax.swing.DefaultListModel;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

public class EntityListPanel extends JPanel implements ListSelectionListener {
    private  JList itemsOnDisplay;

    private ArrayList<Entity> entityList;

    private  GraphFrame graphFrame;
    private JFrame frame;
    private DataProvider data;

    private DefaultListModel listModel;

    private DetailBox detailBox;

    public DataGraphAdapter adapter;

    private int choosenEntity;

    /**
     * Refers to this panel so the mouse listener can hand it to each NeighbourList.
     */
    private EntityListPanel entityListPanel;

    /**
     * Neighbour windows opened by double clicks; setNeighboursVisible shows or hides all of them
     * together.
     */
    private ArrayList<JFrame> neighbourFrames;

    public EntityListPanel(GraphFrame graphFrame,JFrame frame, DataProvider data, DataGraphAdapter adapter){
        super(new BorderLayout());
        this.graphFrame = graphFrame;
        this.frame = frame;
        this.data = data;
        this.adapter = adapter;
        choosenEntity = 0;
        entityListPanel = this;

        neighbourFrames =  new ArrayList<JFrame>();

        entityList = new ArrayList<Entity>();

        listModel = new DefaultListModel();

        itemsOnDisplay = new JList(listModel);
        itemsOnDisplay.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        itemsOnDisplay.setSelectedIndex(0);
        itemsOnDisplay.addListSelectionListener(this);
        itemsOnDisplay.setVisibleRowCount(5);


        // The detail window starts hidden until a selection or a click fills it.
        detailBox = new DetailBox();
        setBoxVisible(false);

        MouseAdapter ma = new MouseAdapter(){
            @Override
            public void mouseClicked(MouseEvent e){
                // index is -1 when the list is empty, and then only a right click can act.
                int index = itemsOnDisplay.locationToIndex(e.getPoint());
                if(e.getButton()==MouseEvent.BUTTON1 && index > -1) {
                    // A double click first delivers an event with count 1, so the detail box and
                    // borders are updated before the neighbour window opens.
                    if (e.getClickCount() == 1) {
                        resetDetailBox(getEntity(index));
                        int[] selectedIndices = itemsOnDisplay.getSelectedIndices();
                        Entity[] selectedEntities = new Entity[selectedIndices.length];
                        for (int j = 0; j < selectedIndices.length; j++) {
                            selectedEntities[j] = entityList.get(selectedIndices[j]);
                        }
                        EntityListPanel.this.adapter.setSelectedBorders(selectedEntities);
                    }
                    if (e.getClickCount() > 1) {
                        // Each double click opens a new window, even for an entity already shown,
                        // and every one is kept for setNeighboursVisible.
                        JFrame f= new JFrame();
                        f.setTitle("Neighbours");
                        NeighbourList neighbourList = new NeighbourList(graphFrame, frame,data,EntityListPanel.this.adapter,getEntity(index).id, entityListPanel);
                        f.add(new JScrollPane(neighbourList));
                        f.setVisible(true);
                        f.pack();
                        neighbourFrames.add(f);
                    }
                }
                if(e.getButton()==MouseEvent.BUTTON3) {
                    // Asks once about the whole current selection.
                    if (itemsOnDisplay.getMinSelectionIndex() > -1) {

                        int[] selectedIndices = itemsOnDisplay.getSelectedIndices();
                        Entity[] selectedEntities = new Entity[selectedIndices.length];
                        for (int j = 0; j < selectedIndices.length; j++) {
                            selectedEntities[j] = entityList.get(selectedIndices[j]);
                        }
                        deleteEntity(selectedEntities);
                    }
                }
                }

        };
       itemsOnDisplay.addMouseListener(ma);
        add(new JScrollPane(itemsOnDisplay));
        setVisible(true);
    }



    /**
     * Fills the detail table with the entity's chosen features and brings its window up.
     */
    public void resetDetailBox(Entity e){
        detailBox.setContent(e);
    }

    public void refreshList(){
    }

    /**
     * Summary text for list rows, capped at two features; with exactly three chosen features all
     * three still appear.
     */
    String toString2(Entity e){
        return e.toString(2);
    }

    /**
     * Appends the entity and its summary at the same index in both lists, then repacks the host
     * frame so the list can grow.
     */
    public void add(Entity e){
        System.out.println("EntityListPanel.add()");
        entityList.add(e);
        String s = toString2(e);
        listModel.add(listModel.size(),s);
        itemsOnDisplay.setModel(listModel);
        frame.pack();
    }

    public void setNeighboursVisible(Boolean b){
        for(JFrame f : neighbourFrames){
            f.setVisible(b);
        }
    }

    /**
     * Matches by id rather than object identity and returns the first match, or 100000 when no
     * entity has that id.
     */
    public int getIndex(Entity e){
        int i = 0;
        for(Entity ent: entityList){
            if(ent.id==e.id) return i;
            i++;
        }
        return 100000;
    }

    /**
     * Removes the row and the entity at the same position, keeping the two lists aligned.
     */
    public void delete(Entity e){
        int j= getIndex(e);
        listModel.removeElementAt(j);
        itemsOnDisplay.setModel(listModel);
        entityList.remove(j);
        frame.pack();
    }

    /**
     * Removal goes through the adapter only after a yes; answering no or closing the dialog leaves
     * everything unchanged.
     */
    public void deleteEntity(Entity e){
        System.out.println("deleteEntity");
        int answer = JOptionPane.showConfirmDialog(frame,
                "Do you want to delete this entity ?",
                "Delete",
                JOptionPane.YES_NO_OPTION);
        if(answer == JOptionPane.YES_OPTION) {
            adapter.removeEntity(e);
        }
    }

    /**
     * Asks a single question for the whole array, then removes each entity through the adapter in
     * array order.
     */
    public void deleteEntity(Entity[] es){
        System.out.println("deleteEntity");
        int answer = JOptionPane.showConfirmDialog(frame,
                "Do you want to delete this entity ?",
                "Delete",
                JOptionPane.YES_NO_OPTION);
        if(answer == JOptionPane.YES_OPTION) {
            for(int i = 0; i<es.length; i++){
                adapter.removeEntity(es[i]);
            }
        }
    }

    public Entity getEntity(int index){
        return entityList.get(index);
    }

    /**
     * Selects the rows of the given entities, matched by id; an empty list returns early and keeps
     * the current selection. The new selection also reaches valueChanged, which shows the detail
     * box.
     */
    public void setSelected(ArrayList<Entity> entities){
        if(entities.size()==0) return;
        int[] indexes = new int[entities.size()];
        for(int i = 0; i<indexes.length;i++){
            indexes[i] = getIndex(entities.get(i));
        }

        itemsOnDisplay.setSelectedIndices(indexes);
        repaint();
        frame.pack();
    }

    /**
     * Separate window with a two-column field/value table for one entity; HIDE_ON_CLOSE keeps it
     * for reuse by setContent.
     */
    class DetailBox extends JFrame {
        JPanel panel;
        JTable table;
        MyTableModel mtm = new MyTableModel();

        DetailBox(){

            table = new JTable(mtm);
            JTableHeader header = table.getTableHeader();
            TableCellRenderer defaultHeaderRenderer = null;
            if (header != null) {
                defaultHeaderRenderer = header.getDefaultRenderer();
            }
            TableColumnModel columns = table.getColumnModel();
            TableModel data = table.getModel();
            int margin = columns.getColumnMargin();
            int rowCount = data.getRowCount();
            int totalWidth = 0;
            // size each column to fit its header and widest cell
            for (int i = columns.getColumnCount() - 1; i >= 0; --i) {
                TableColumn column = columns.getColumn(i);
                int columnIndex = column.getModelIndex();
                int width = -1;
                TableCellRenderer h = column.getHeaderRenderer();
                if (h == null) {
                    h = defaultHeaderRenderer;
                }
                if (h != null) {
                    Component c = h.getTableCellRendererComponent(table, column.getHeaderValue(), false, false, -1, i);
                    width = c.getPreferredSize().width;
                }
                for (int row = rowCount - 1; row >= 0; --row) {
                    TableCellRenderer r = table.getCellRenderer(row, i);
                    Component c = r.getTableCellRendererComponent(table, data.getValueAt(row, columnIndex), false, false, row, i);
                    width = Math.max(width, c.getPreferredSize().width);
                }
                // width stays -1 only when there is no header renderer and no row, and then the
                // column keeps its default width.
                if (width >= 0) {
                    column.setPreferredWidth(width + margin);
                }
                totalWidth += column.getPreferredWidth();
            }
            // Column widths were measured once from the model's initial rows; later setEntity
            // calls refill rows without rerunning this sizing. The viewport is at least 500 wide
            // and 300 tall.
            Dimension size = table.getPreferredScrollableViewportSize();
            size.width = Math.max(totalWidth,500);
            size.height = Math.max(rowCount*table.getRowHeight(),300);
            table.setPreferredScrollableViewportSize(size);
            table.setFillsViewportHeight(true);

            panel = new JPanel();
            setTitle(TextBundle.get().string("EntityListPanel.title"));

            setDefaultCloseOperation(HIDE_ON_CLOSE);

            JScrollPane scrollPane = new JScrollPane(table);
            panel.add(scrollPane);
            panel.setOpaque(true);
            setContentPane(panel);

            pack();

            setVisible(false);

            System.out.println("columnCount= "+table.getColumnCount());
        }

        /**
         * Loads the entity into the shared model, then repacks and shows the window, so each call
         * brings the box up even after it was closed.
         */
        void setContent(Entity e){
            mtm.setEntity(e);
            table.setModel(mtm);
            panel.revalidate();
            panel.setOpaque(true);

            repaint();
            pack();
            setVisible(true);

        }

        void setBoxVisible(Boolean b){
            setVisible(b);
        }

        boolean isBoxVisible(){
            return isVisible();
        }



        class MyTableModel extends AbstractTableModel {
            String[] columnNames;
            /**
             * Initial rows, each paired with 0, are the ones the DetailBox constructor measures
             * for column widths; setEntity replaces the whole array.
             */
            Object[][] data = {
                    {"Id", new Integer(0)},
                    {"Name", new Integer(0)},
                    {"City", new Integer(0)},
                    {"Degree",  new Integer(0)},
                    {"IsAbroad",  new Integer(0)},
                    {"Otello links",  new Integer(0)},
                    {"Tulamuk links",  new Integer(0)},
                    {"Transpasko links",  new Integer(0)},
                    {"Abroad links",  new Integer(0)},
                    {"City size", new Integer(0)},
                    {"belso id",  new Integer(0)}

            };

            public MyTableModel(){
                columnNames =  new String[]{"Mező", "Érték"};
            }

            /**
             * Builds one row per ';'-separated part of each chosen feature's value, labelled with
             * that feature's name: a chosen feature named Phone with value 1;2 gives rows Phone/1
             * and Phone/2. Features whose flag is off add no rows, and Entity.names must hold the
             * entity's type.
             */
            public void setEntity(Entity e){
                System.out.println("setEntity");
                String[] names= Entity.names.get(e.type);
                Vector<String> newValues = new Vector<String>();
                Vector<Integer> newFeatureIndexes = new Vector<Integer>();
                for(int i = 0; i<names.length; i++){
                    if(e.featureSet[i]){
                        String [] split = e.featureValue[i].toString().split(";");
                        for(String spl:split) {
                            newValues.add(spl);
                            newFeatureIndexes.add(i);
                        }
                    }
                }
                // newValues and newFeatureIndexes are parallel, so row i takes its field name from
                // names[newFeatureIndexes.get(i)].
                data = new Object[newValues.size()][2];
                for(int i = 0; i<newValues.size(); i++){
                    data[i][0]= names[newFeatureIndexes.get(i)];
                    data[i][1]=newValues.get(i);
                }
                columnNames = new String[]{"Mező", "Érték"};
                // Tells the table the rows changed so it reads getRowCount and getValueAt again.
                fireTableDataChanged();
            }

            public Object getValueAt(int row, int col) {
                return data[row][col];
            }

            public int getColumnCount() {
                return  columnNames.length;
            }

            public int getRowCount() {
                return data.length;
            }

            /**
             * Every cell is read-only; the table only displays values.
             */
            public boolean isCellEditable(int row, int col) {
                return false;
            }

            public String getColumnName(int column) {
                return  columnNames[column];
            }
        }

    }

    /**
     * Skips events fired while the selection is still being adjusted, and with several rows
     * selected shows the one with the smallest index, since getSelectedIndex returns the first
     * selected row; selecting rows 4 and 2 shows the entity at row 2.
     */
    @Override
    public void valueChanged(ListSelectionEvent e){

        if (e.getValueIsAdjusting() == false) {
            if (itemsOnDisplay.getSelectedIndex() != -1) {
                choosenEntity = itemsOnDisplay.getSelectedIndex();
                resetDetailBox(getEntity(choosenEntity));
                setBoxVisible(true);
            }
        }
    }

    /**
     * Forwards to the detail window; EntityListFrame calls this when it is shown, hidden or
     * closed.
     */
    void setBoxVisible(Boolean b){
        detailBox.setBoxVisible(b);
    }

    boolean isBoxVisible(){
        return detailBox.isBoxVisible();
    }


}
