/*
 * Builds a Swing panel that edits a scheme, runs it as a search, and saves or loads it. A scheme
 * is an ordered list of items, and each item pairs an AdvancedSearch with a search type. The name
 * list on the left stays index-aligned with the SchemeItemChoosePanel entries kept by
 * MainSchemeItemChoosePanel. Selecting or clicking a row swaps that row's editor into panel2, or
 * the "Empty" placeholder once no rows remain. newItem appends a row together with a virtual graph
 * entity for it, and the delete button removes the last row. getScheme and getSearchType read the
 * rows in list order for doSearch and Save, and Load feeds saved lists back through setScheme.
 */
package hu.miraria.ilab.graphvis;

import hu.miraria.ilab.graphvis.advancedsearch.AdvancedSearch;
import hu.miraria.ilab.graphvis.objects.SchemeConverter;

import java.awt.BorderLayout;
import java.awt.FileDialog;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class SchemePanel extends JPanel implements ListSelectionListener {

    public void redrawGraph() {
        schemeItemChoosePanel.redrawGraph();
    }

    public ArrayList<AdvancedSearch> getScheme() {
        return schemeItemChoosePanel.getScheme();
    }

    public ArrayList<Integer> getSearchType() {
        return schemeItemChoosePanel.getSearchType();
    }

    /**
     * Restores the saved graph state and appends one row per AdvancedSearch, then calls
     * graphFrame.wantConnections and checkBorders once, after all rows are in place.
     */
    public void setScheme(List<AdvancedSearch> scheme, List<Integer> searchType, GraphState actualState) {
        schemeItemChoosePanel.setScheme(scheme, searchType, actualState);
        graphFrame.wantConnections();
        graphFrame.checkBorders();
    }

    /**
     * Passes the item list and the matching type list (same order, same length) to graphFrame,
     * along with this panel so the result window can refer back to it.
     */
    public void doSearch() {
        graphFrame.doSchemeSearch(getScheme(), getSearchType(), this);
    }

    private JList list;
    private DefaultListModel listModel;

    private static final String newSchemeItemString = "New item";
    private static final String deleteSchemeItemString = "Delete last";
    private JButton fireButton;
    private JTextField employeeName;

    private GraphFrame graphFrame;
    private JFrame frame;

    MainSchemeItemChoosePanel schemeItemChoosePanel;

    JPanel emptyPanel;
    JPanel panel2;
    /**
     * When false, refresh skips frame.pack; Load clears it around setScheme so that appending many
     * rows does not repack the frame once per row.
     */
    boolean doRefresh;

    private void refresh() {
        if (doRefresh) {
            frame.pack();
        }
    }

    /**
     * Reached when the last remaining row is deleted.
     */
    private void showEmptyPanel() {
        panel2.removeAll();
        panel2.add(emptyPanel);
        refresh();
        System.out.println("showEmptyPanel");
    }

    /**
     * Puts the chooser container into panel2 before selecting the row's editor; an index outside
     * the chooser list is ignored by setContent, so the container keeps whatever it showed before.
     */
    private void schemeItemListAction(int schemeItemListSelectionIndex) {
        panel2.removeAll();
        panel2.add(schemeItemChoosePanel);
        refresh();
        schemeItemChoosePanel.setContent(schemeItemListSelectionIndex);
        System.out.println("schemeItemListAction");
    }

    private SchemeItemChoosePanel addSchemeItem(int index) {
        return schemeItemChoosePanel.add(index);
    }

    private void delSchemeItem(int index) {
        schemeItemChoosePanel.del(index);
    }

    SchemePanel(JFrame parent, GraphFrame graphFrame) {
        super(new BorderLayout());
        frame = parent;
        this.graphFrame = graphFrame;

        doRefresh = true;

        setLayout(new FlowLayout());
        emptyPanel = new JPanel();
        emptyPanel.add(new JLabel("Empty"));
        schemeItemChoosePanel = new MainSchemeItemChoosePanel();
        panel2 = new JPanel();
        panel2.add(emptyPanel);

        listModel = new DefaultListModel();
        list = new JList(listModel);
        list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        list.setSelectedIndex(0);
        list.addListSelectionListener(this);
        list.setVisibleRowCount(5);

        MouseAdapter mouseListener = new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                // Clicks also reach rows that are already selected, which fire no selection event,
                // so their editor is shown again; a click on an empty list gives -1, which
                // setContent's range check ignores.
                int index = list.locationToIndex(e.getPoint());

                schemeItemListAction(index);
            }
        };
        list.addMouseListener(mouseListener);

        JScrollPane listScrollPane = new JScrollPane(list);

        JButton newItemJButton = new JButton(newSchemeItemString);
        HireListener hireListener = new HireListener(newItemJButton);
        newItemJButton.setActionCommand(newSchemeItemString);
        newItemJButton.addActionListener(hireListener);
        newItemJButton.setEnabled(true);
        fireButton = new JButton(deleteSchemeItemString);
        fireButton.setActionCommand(deleteSchemeItemString);
        fireButton.addActionListener(new FireListener());
        employeeName = new JTextField(10);
        // Pressing Enter in the text field adds a row exactly as the button does, while typing
        // only drives the button's enabled state through the document listener.
        employeeName.addActionListener(hireListener);
        employeeName.getDocument().addDocumentListener(hireListener);

        JPanel searchButtons = new JPanel();
        searchButtons.setLayout(new FlowLayout());

        JButton searchJButton = new JButton("Do Search");
        searchJButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                doSearch();
            }
        });
        searchButtons.add(searchJButton);

        JButton saveJButton = new JButton("Save");
        saveJButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                FileDialog saveDialog = new FileDialog(frame, "Save scheme", FileDialog.SAVE);
                saveDialog.setFile("data.scheme");
                saveDialog.setVisible(true);

                // getFile returns null when the dialog is cancelled, and the save path is the
                // directory string joined directly to the file name.
                if (saveDialog.getFile() != null) {
                    try {
                        String fileName = saveDialog.getDirectory() + saveDialog.getFile();
                        SchemeConverter.save(getScheme(), getSearchType(), graphFrame.getGraphState(), fileName);
                    } catch (Exception exception) {
                        JOptionPane.showMessageDialog(frame, "Nem sikerült a mentés ide: " + saveDialog.getDirectory() + saveDialog.getFile());
                        exception.printStackTrace();
                    }
                }
            }
        });
        searchButtons.add(saveJButton);

        JButton loadJButton = new JButton("Load");
        loadJButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                JFileChooser fileChooser = new JFileChooser();
                int returnVal = fileChooser.showDialog(null, "load");
                if (returnVal == JFileChooser.APPROVE_OPTION) {
                    SchemeConverter.Scheme scheme = SchemeConverter.load(fileChooser.getSelectedFile().getAbsolutePath());
                    // Without this flag every appended row would pack the frame; after setScheme
                    // the flag is turned back on, and no pack follows here.
                    doRefresh = false;
                    setScheme(scheme.advancedSearchList, scheme.typeList, scheme.graphState);
                    doRefresh = true;
                }

            }
        });
        searchButtons.add(loadJButton);

        JPanel buttonPane = new JPanel();
        buttonPane.setLayout(new BoxLayout(buttonPane, BoxLayout.LINE_AXIS));
        buttonPane.add(fireButton);
        buttonPane.add(Box.createHorizontalStrut(5));
        buttonPane.add(new JSeparator(SwingConstants.VERTICAL));
        buttonPane.add(Box.createHorizontalStrut(5));
        buttonPane.add(newItemJButton);
        buttonPane.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));

        //Create a panel that holds the search buttons, the list and the list buttons.
        JPanel listPane = new JPanel();
        listPane.setLayout(new BorderLayout());
        listPane.add(searchButtons, BorderLayout.PAGE_START);
        listPane.add(listScrollPane, BorderLayout.CENTER);
        listPane.add(buttonPane, BorderLayout.PAGE_END);

        add(listPane);
        add(new JSeparator(SwingConstants.VERTICAL), BorderLayout.LINE_START);
        add(panel2);

    }

    /**
     * Common face of one kind of editable scheme item; setSchemeItem is a no-op unless a subclass
     * overrides it.
     */
    abstract class SchemeItemPanel extends JPanel {

        abstract public String getName();

        abstract public AdvancedSearch getSchemeItem();

        public void setSchemeItem(AdvancedSearch schemeItem) {
        }

        abstract public void setEntityCell(DataGraphAdapter.EntityCell startEntityCell);

        abstract public void redrawGraph();

    }

    /**
     * Item kind used by SchemeItemChoosePanel, which forwards each call to its AdvancedQueryPanel.
     */
    class AdvancedSearchSchemeItem extends SchemeItemPanel {

        AdvancedQueryPanel advancedQueryPanel;

        public AdvancedSearchSchemeItem(JFrame parent, GraphFrame graphFrame) {
            super();
            advancedQueryPanel = new AdvancedQueryPanel(parent, graphFrame, false);
            add(advancedQueryPanel);
        }

        public String getName() {
            return "Advanced search";
        }

        @Override
        public AdvancedSearch getSchemeItem() {
            return advancedQueryPanel.getAdvancedSearch();
        }

        @Override
        public void setSchemeItem(AdvancedSearch schemeItem) {
            advancedQueryPanel.setAdvancedSearch(schemeItem);
        }

        @Override
        public void setEntityCell(DataGraphAdapter.EntityCell startEntityCell) {
            advancedQueryPanel.setEntityCell(startEntityCell);
        }

        @Override
        public void redrawGraph() {
            advancedQueryPanel.redrawGraph();
        }
    }

    /**
     * Editor for one scheme row, with a search-type combo box above the chosen item panel.
     * schemeItemObjects lists the available item kinds, here a single AdvancedSearchSchemeItem,
     * and actualItem picks the one that is shown and queried.
     */
    class SchemeItemChoosePanel extends JPanel implements ActionListener {

        JPanel mainPanel;
        ArrayList<SchemeItemPanel> schemeItemObjects = new ArrayList<SchemeItemPanel>();
        int actualItem;
        JComboBox searchTypeList;
        /**
         * Selected combo index: 0 for a plain search, 1 to check that a result exists, 2 to check
         * that none exists; SchemeSearchJob gives result columns only to type 0.
         */
        int searchType;

        SchemeItemChoosePanel() {
            super(new BorderLayout());

            schemeItemObjects.add(new AdvancedSearchSchemeItem(frame, graphFrame));

            String[] searchTypeStrings = new String[schemeItemObjects.size()];
            for (int i = 0; i < schemeItemObjects.size(); i++) {
                searchTypeStrings[i] = schemeItemObjects.get(i).getName();
            }

            //Create a search type combo box
            searchTypeList = new JComboBox(new String[]{"Search","Check: if exists result", "Check: if does not exists result"});
            // Index 0 agrees with searchType's default of 0, so a new row counts as a plain
            // search.
            searchTypeList.setSelectedIndex(0);
            searchTypeList.addActionListener(this);
            add(searchTypeList, BorderLayout.PAGE_START);

            mainPanel = new JPanel();
            add(mainPanel, BorderLayout.CENTER);

            setContent(0);
        }

        public void redrawGraph() {
            schemeItemObjects.get(actualItem).redrawGraph();
        }

        public void actionPerformed_(ActionEvent e) {
            int actualIndex = ((JComboBox) e.getSource()).getSelectedIndex();
            setContent(actualIndex);
        }

        /**
         * Fires both on a user choice and on setSelectedIndex from setSchemeItem, so searchType
         * always mirrors the combo's index.
         */
        public void actionPerformed(ActionEvent e) {
            searchType = ((JComboBox) e.getSource()).getSelectedIndex();
        }

        /**
         * i must index schemeItemObjects, or get throws.
         */
        private void setContent(int i) {
            actualItem = i;

            mainPanel.removeAll();
            mainPanel.add(schemeItemObjects.get(actualItem));

            refresh();
        }

        public AdvancedSearch getSchemeItem() {
            return schemeItemObjects.get(actualItem).getSchemeItem();
        }

        public int getSearchType() {
            return searchType;
        }

        /**
         * searchType must be 0, 1 or 2, because JComboBox.setSelectedIndex rejects an index
         * outside its three entries.
         */
        public void setSchemeItem(AdvancedSearch advancedSearch, int searchType) {
            schemeItemObjects.get(actualItem).setSchemeItem(advancedSearch);
            this.searchType = searchType;
            searchTypeList.setSelectedIndex(searchType);
        }

        public void setEntityCell(DataGraphAdapter.EntityCell startEntityCell) {
            schemeItemObjects.get(actualItem).setEntityCell(startEntityCell);
        }

    }

    /**
     * Holds one SchemeItemChoosePanel per list row in chooserPanels, in the same order as
     * listModel, and shows the selected one in mainPanel; actualIndex stays null until the first
     * valid selection.
     */
    class MainSchemeItemChoosePanel extends JPanel {

        JPanel mainPanel;
        ArrayList<SchemeItemChoosePanel> chooserPanels;
        Integer actualIndex;

        MainSchemeItemChoosePanel() {
            super(new BorderLayout());

            chooserPanels = new ArrayList<SchemeItemChoosePanel>();

            actualIndex = null;

            mainPanel = new JPanel();
            add(mainPanel, BorderLayout.CENTER);
        }

        public void redrawGraph() {
            for (SchemeItemChoosePanel schemeItemChoosePanel : chooserPanels) {
                schemeItemChoosePanel.redrawGraph();
            }
        }

        /**
         * revalidate and repaint are needed because children are swapped inside a panel that is
         * already laid out; an out-of-range index changes nothing, except that an empty chooser
         * list clears the panel.
         */
        public void setContent(int schemeItemListSelectionIndex) {
            if (schemeItemListSelectionIndex >= 0 && schemeItemListSelectionIndex < chooserPanels.size()) {
                actualIndex = schemeItemListSelectionIndex;

                mainPanel.removeAll();
                mainPanel.add(chooserPanels.get(actualIndex));

                mainPanel.revalidate();
                mainPanel.repaint();

                refresh();
            }
            if (chooserPanels.size() == 0) {
                mainPanel.removeAll();

                mainPanel.revalidate();
                mainPanel.repaint();

                refresh();
            }
        }

        /**
         * Inserts the editor at the same index as the row just added to listModel, which keeps the
         * two lists aligned.
         */
        public SchemeItemChoosePanel add(int index) {
            SchemeItemChoosePanel schemeItemChoosePanel = new SchemeItemChoosePanel();
            chooserPanels.add(index, schemeItemChoosePanel);
            return schemeItemChoosePanel;
        }

        public void del(int index) {
            chooserPanels.remove(index);
        }

        /**
         * Entry k pairs with entry k of getSearchType, and both lists travel together to the
         * search and to the save.
         */
        public ArrayList<AdvancedSearch> getScheme() {
            ArrayList<AdvancedSearch> scheme = new ArrayList<AdvancedSearch>();
            for (SchemeItemChoosePanel schemeItemChoosePanel : chooserPanels) {
                scheme.add(schemeItemChoosePanel.getSchemeItem());
            }

            return scheme;
        }

        public ArrayList<Integer> getSearchType() {
            ArrayList<Integer> searchTypeList = new ArrayList<Integer>();
            for (SchemeItemChoosePanel schemeItemChoosePanel : chooserPanels) {
                searchTypeList.add(schemeItemChoosePanel.getSearchType());
            }

            return searchTypeList;
        }

        /**
         * The graph state is set first, so the virtual entities that newItem creates go into the
         * restored graph. Rows are appended after any existing ones, and searchType needs at least
         * as many entries as scheme.
         */
        public void setScheme(List<AdvancedSearch> scheme, List<Integer> searchType, GraphState actualState) {
            graphFrame.setGraphState(actualState);

            int i = 0;
            for (AdvancedSearch advancedSearch : scheme) {
                SchemeItemChoosePanel item = newItem(null);
                item.setSchemeItem(advancedSearch, searchType.get(i));
                i++;
            }

        }


    }

    /**
     * Removes the last row, not the selected one, deleting the same index from listModel and
     * chooserPanels so the two stay aligned.
     */
    class FireListener implements ActionListener {
        public void actionPerformed(ActionEvent e) {
            //Remove the last item.
            int index = listModel.getSize() - 1;
            if (index < 0) {
                return;
            }
            listModel.remove(index);

            delSchemeItem(index);

            int size = listModel.getSize();
            //Nobody's left, disable firing.
            if (size == 0) {
                fireButton.setEnabled(false);

                showEmptyPanel();
            }
            //Select an index.
            else {
                // The removed row was always the last one, so index now equals the size and steps
                // back: with 3 rows, row 2 is removed, the size becomes 2 and row 1 is selected.
                if (index == listModel.getSize()) {
                    //removed item in last position
                    index--;
                }

                list.setSelectedIndex(index);
                list.ensureIndexIsVisible(index);

                schemeItemListAction(index);
            }
        }
    }

    //This listener is shared by the text field and the new item button.
    class HireListener implements ActionListener, DocumentListener {
        /**
         * Checked by enableButton, and cleared whenever the text field becomes empty.
         */
        private boolean alreadyEnabled = false;
        private JButton button;

        public HireListener(JButton button) {
            this.button = button;
        }

        //Required by ActionListener.
        public void actionPerformed(ActionEvent e) {
            // An empty field leaves newItem to choose its default name.
            String name = employeeName.getText();

            newItem(name);
        }

        /**
         * Checks whether a row with this exact name is already in the list model.
         */
        protected boolean alreadyInList(String name) {
            return listModel.contains(name);
        }

        //Required by DocumentListener.
        public void insertUpdate(DocumentEvent e) {
            enableButton();
        }

        //Required by DocumentListener.
        public void removeUpdate(DocumentEvent e) {
            handleEmptyTextField(e);
        }

        //Required by DocumentListener.
        public void changedUpdate(DocumentEvent e) {
            // Attribute changes leave the text unchanged, so the button is re-enabled while the
            // field still holds text.
            if (!handleEmptyTextField(e)) {
                enableButton();
            }
        }

        private void enableButton() {
            if (!alreadyEnabled) {
                button.setEnabled(true);
            }
        }

        private boolean handleEmptyTextField(DocumentEvent e) {
            if (e.getDocument().getLength() <= 0) {
                alreadyEnabled = false;
                return true;
            }
            return false;
        }
    }

    /**
     * Appends a row and returns its editor. It creates a virtual graph entity, inserts the name,
     * clears the text field, selects the row, and then builds the editor and binds it to the
     * entity.
     */
    SchemeItemChoosePanel newItem(String name) {
        //No name given, use a default one.
        if (null == name || name.equals("")) {
            // Default names count from 1: with two rows present, the new one is named "Item 3".
            name = "Item " + (listModel.getSize() + 1);
        }

        int index = -1;
        if (index == -1) { //no selection, so append at the end
            // Always taken, so new rows are appended at the end.
            index = listModel.getSize();
        } else {           //add after the selected item
            index++;
        }

        DataGraphAdapter.EntityCell startEntityCell;
        // index+1 is one-based, so the first row passes 1.
        startEntityCell = graphFrame.addVirtualEntity(index + 1);

        //Add the new item to the list model.
        listModel.insertElementAt(name, index);

        // Clearing the field triggers removeUpdate, which resets alreadyEnabled.
        employeeName.requestFocusInWindow();
        employeeName.setText("");

        //Select the new item and make it visible.
        list.setSelectedIndex(index);
        list.ensureIndexIsVisible(index);

        // Selecting the row above already fired valueChanged, but this row's editor did not exist
        // yet, so setContent ignored it; the explicit call below shows it now that it has been
        // added.
        SchemeItemChoosePanel schemeItemChoosePanel = addSchemeItem(index);
        schemeItemListAction(index);
        schemeItemChoosePanel.setEntityCell(startEntityCell);

        return schemeItemChoosePanel;
    }

    /**
     * This method is required by ListSelectionListener.
     */
    public void valueChanged(ListSelectionEvent e) {
        // Skips the intermediate events sent while the selection is still being dragged.
        if (e.getValueIsAdjusting() == false) {

            // -1 means nothing is selected, so the delete button is disabled even though it always
            // removes the last row rather than the selection.
            if (list.getSelectedIndex() == -1) {
                //No selection, disable fire button.
                fireButton.setEnabled(false);

            } else {
                //Selection, enable the fire button.
                fireButton.setEnabled(true);

                int index = list.getSelectedIndex();

                schemeItemListAction(index);
            }
        }
    }

}
