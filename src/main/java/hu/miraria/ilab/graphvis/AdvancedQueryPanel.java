/*
 * Builds, in a Swing panel, an AdvancedSearch made of one search and an ordered list of
 * constraints, and can load one back into the panel. The left side holds a one-entry "Search"
 * list, the list of constraint names with delete and add buttons, and, if asked for, a Do Search
 * button. The right side, panel2, shows either the SearchChoosePanel or the
 * MainConstraintChoosePanel with the chooser of the selected constraint. The names in listModel
 * and the choosers in MainConstraintChoosePanel.chooserPanels are kept parallel by index:
 * newConstraint inserts into both at one position and FireListener removes from both. Entity
 * pickers read the first entity or the selected cells from the GraphFrame, and every content swap
 * ends in refresh, which repacks the frame.
 */
package hu.miraria.ilab.graphvis;

import hu.miraria.ilab.graphvis.DataGraphAdapter.EntityCell;
import hu.miraria.ilab.graphvis.advancedsearch.AdvancedSearch;
import hu.miraria.ilab.graphvis.advancedsearch.CommonNeighboursSearch;
import hu.miraria.ilab.graphvis.advancedsearch.Constraint;
import hu.miraria.ilab.graphvis.advancedsearch.Search;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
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

public class AdvancedQueryPanel extends JPanel
                             implements ListSelectionListener {
    /**
     * list shows one name per constraint; searchList is the one-entry list whose click brings the
     * search chooser back into panel2.
     */
    private JList list, searchList;
    /**
     * Entry i names the constraint whose chooser sits at index i of
     * constraintChoosePanel.chooserPanels; the two must change together.
     */
    private DefaultListModel listModel;
    private static final String newConstraintString = "New constraint";
    private static final String deleteConstraintString = "Delete constraint";
    private JButton fireButton;
    private JTextField employeeName;
    /**
     * Counts every constraint created and is never lowered on delete, so default names keep
     * rising: after two creations and one delete, the next default name is "Constraint 3".
     */
    private int counter=0;
    private GraphFrame graphFrame;
    private JFrame frame;
    private boolean isDoSearchButton;
    SearchChoosePanel searchChoosePanel;
    MainConstraintChoosePanel constraintChoosePanel;
    JPanel emptyPanel;
    JPanel panel2;
    /**
     * Start cell of every edge that showGraphEdges adds.
     */
    EntityCell myEntityCell;
		
    /**
     * The search side redraws only the search kind now selected; the constraint side redraws every
     * chooser in the list, each for its current kind.
     */
    public void redrawGraph(){
	searchChoosePanel.redrawGraph();
	constraintChoosePanel.redrawGraph();
    }
    
    /**
     * Search comes from the search kind now shown; constraints come in list order, one per
     * chooser. Parse errors are not caught here: a compare constraint whose shift field holds
     * "abc" makes this throw NumberFormatException.
     */
    public AdvancedSearch getAdvancedSearch()
    {
	AdvancedSearch as=new AdvancedSearch();
	as.search=searchChoosePanel.getSearch();
	as.constraints=constraintChoosePanel.getConstraints();
	return as;
    }
	
    /**
     * Existing constraints are not cleared. Each loaded constraint goes through
     * newConstraint(null), gets a default name and lands after the selected entry; since each new
     * one becomes selected, the loaded ones keep their given order.
     */
    public void setAdvancedSearch(AdvancedSearch as)
    {
	searchChoosePanel.setSearch(as.search);
	constraintChoosePanel.setConstraints(as.constraints);
    }
	
    /**
     * Hands the current state, read fresh by getAdvancedSearch, to the GraphFrame.
     */
    public void doSearch()
    {
	graphFrame.doSearch(getAdvancedSearch());
    }
	
    /**
     * pack resizes the window to the preferred size of whatever was just swapped in. frame must be
     * set, since inner panels call this while they are being built.
     */
    private void refresh()
    {
        frame.pack();
    }
	
    private void searchButtonAction()
    {
        // Clearing the constraint selection reaches valueChanged with index -1, which disables the
        // delete button while the search chooser is shown.
        list.clearSelection();

	panel2.removeAll();
	panel2.add(searchChoosePanel);

	refresh();

	System.out.println("searchButtonAction");
    }
	
    private void constraintListAction(int i)
    {
	// Only one of the two lists should look selected, so the search entry is cleared when a
	// constraint is shown.
	searchList.clearSelection();

	panel2.removeAll();
	panel2.add(constraintChoosePanel);
	
	refresh();

	// MainConstraintChoosePanel.setContent ignores an index outside its list, such as -1 from a
	// click on an empty list, and keeps the chooser already shown.
	constraintChoosePanel.setContent(i);

	System.out.println("constraintListAction");
    }
	
    /**
     * Must be called with the same index at which listModel got the new name, or names and
     * choosers fall out of step.
     */
    private ConstraintChoosePanel addConstraint(int i)
    {
	return constraintChoosePanel.add(i);
    }
	
    /**
     * Must get the index just removed from listModel, for the same reason.
     */
    private void delConstraint(int i)
    {
	constraintChoosePanel.del(i);
    }
	
    AdvancedQueryPanel(JFrame frame, GraphFrame graphFrame, boolean isDoSearchButton) {
        super(new BorderLayout());
	// Assigned before any inner panel is built: the pickers call showLabel in their constructors,
	// which calls refresh and so frame.pack.
	this.frame=frame;
	this.graphFrame=graphFrame;
	this.isDoSearchButton=isDoSearchButton;
	
	// Replaces the BorderLayout given to super, so the parts below line up left to right in the
	// order they are added.
	setLayout(new FlowLayout());
	
	JPanel panel = new JPanel();
	
	// Placeholder in panel2 until searchButtonAction at the end of the constructor swaps in the
	// search chooser.
	emptyPanel = new JPanel();
	emptyPanel.add(new JLabel("Emtpy"));
	
	//////////// 1 - SearchPanel
	searchChoosePanel=new SearchChoosePanel();
	
	//////////// 2 - ConstraintPanel
	constraintChoosePanel=new MainConstraintChoosePanel();
	
	panel2=new JPanel();
	panel2.add(emptyPanel);

        //Create the constraint list and put it in a scroll pane.
        listModel = new DefaultListModel();

        list = new JList(listModel);
        list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        // On the still empty model this selects nothing, because JList ignores an index at or
        // beyond the model size; the selection starts empty.
        list.setSelectedIndex(0);
        list.addListSelectionListener(this);
        list.setVisibleRowCount(5);
	// A click shows the constraint even when it is already selected; clicking the selected row
	// does not change the selection, so valueChanged would not fire.
	MouseAdapter listClickAdapter = new MouseAdapter() {
	    public void mouseClicked(MouseEvent ev) {
		// Get index of item clicked
		int index = list.locationToIndex(ev.getPoint());
		
		constraintListAction(index);
	    }
	};
	list.addMouseListener(listClickAdapter);
	
        JScrollPane listScrollPane = new JScrollPane(list);

        //Create a button for adding constraints.
        JButton hireButton = new JButton(newConstraintString);
        // One listener serves both a button click and Enter in the text field; both create a
        // constraint named after the text.
        HireListener hireListener = new HireListener(hireButton);
        hireButton.setActionCommand(newConstraintString);
        hireButton.addActionListener(hireListener);
        hireButton.setEnabled(true);

        //Create a delConstraint button.
        fireButton = new JButton(deleteConstraintString);
        fireButton.setActionCommand(deleteConstraintString);
        fireButton.addActionListener(new FireListener());
        // Starts disabled because nothing is selected; valueChanged turns it on and off with the
        // selection.
        fireButton.setEnabled(false);

        //Create the text field used for entering names.
        employeeName = new JTextField(10);
        employeeName.addActionListener(hireListener);
        // The document listener follows edits to the text so it can react when the field becomes
        // empty or gets text.
        employeeName.getDocument().addDocumentListener(hireListener);

        JPanel panel1 = new JPanel();
        panel1.setLayout(new BorderLayout());
	
        DefaultListModel model = new DefaultListModel();
        model.addElement("Search");
        searchList = new JList(model);
        searchList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        searchList.setVisibleRowCount(1);
	// Uses a click rather than a selection listener, so clicking the entry again still brings the
	// search chooser back.
	MouseAdapter searchListClickAdapter = new MouseAdapter() {
	    public void mouseClicked(MouseEvent ev) {
		searchButtonAction();
	    }
	};
	searchList.addMouseListener(searchListClickAdapter);
        panel1.add(new JScrollPane(searchList), BorderLayout.PAGE_END);
	
	// The Do Search button exists only when the constructor flag asks for it; otherwise the caller
	// runs doSearch itself.
	if(this.isDoSearchButton) {
            JButton doSearchButton = new JButton("Do Search");
	    doSearchButton.addActionListener(new ActionListener() {
		public void actionPerformed(ActionEvent ev) {
		    doSearch();
		}
	    });
	    
	    panel1.add(doSearchButton, BorderLayout.PAGE_START);
	}
	
        //Create a panel that uses BoxLayout.
        JPanel buttonPane = new JPanel();
	buttonPane.setLayout(new BoxLayout(buttonPane, BoxLayout.LINE_AXIS));
        buttonPane.add(fireButton);
	buttonPane.add(Box.createHorizontalStrut(5));
	buttonPane.add(new JSeparator(SwingConstants.VERTICAL));
	buttonPane.add(Box.createHorizontalStrut(5));
        buttonPane.add(hireButton);
	buttonPane.setBorder(BorderFactory.createEmptyBorder(5,5,5,5));
	
	panel.setLayout(new BorderLayout());
        panel.add(panel1, BorderLayout.PAGE_START);
        panel.add(listScrollPane, BorderLayout.CENTER);
        panel.add(buttonPane, BorderLayout.PAGE_END);
	
        add(panel);
	// FlowLayout ignores the BorderLayout constraint, so the separator simply sits between the
	// left part and panel2.
	add(new JSeparator(SwingConstants.VERTICAL), BorderLayout.LINE_START);
	add(panel2);

	// Starts with the search chooser shown and no constraint selected.
	searchButtonAction();

    }
	
    //This listener is shared by the text field and the hire button.
    class HireListener implements ActionListener, DocumentListener {
        /**
         * Never set to true in this class, so enableButton always enables the button.
         */
        private boolean alreadyEnabled = false;
        private JButton button;

        public HireListener(JButton button) {
            this.button = button;
        }

        //Required by ActionListener.
        public void actionPerformed(ActionEvent e) {
            String name = employeeName.getText();

	    // An empty field is passed on as "", which newConstraint turns into a default name.
	    newConstraint(name);
        }

        //This method tests for string equality.
        protected boolean alreadyInList(String name) {
            return listModel.contains(name);
        }

        //Required by DocumentListener.
        public void insertUpdate(DocumentEvent e) {
            enableButton();
        }

        //Required by DocumentListener.
        public void removeUpdate(DocumentEvent e) {
            // Only notes an emptied field; the button is not disabled here.
            handleEmptyTextField(e);
        }

        //Required by DocumentListener.
        public void changedUpdate(DocumentEvent e) {
            // Changes of attributes on a field that is not empty enable the button like an
            // insertion.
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
            // Length 0 occurs, for example, after newConstraint clears the field.
            if (e.getDocument().getLength() <= 0) {
                alreadyEnabled = false;
                return true;
            }
            return false;
        }
    }
    
    class FireListener implements ActionListener {

        public FireListener() {
        }

        //Required by ActionListener.
        public void actionPerformed(ActionEvent e) {
            // Index is -1 when nothing is selected. The button starts disabled, and valueChanged
            // disables it whenever the selection becomes empty, since remove(-1) would throw.
            int index = list.getSelectedIndex(); //get selected index
	    // The name goes first, then the chooser at the same index, so both lists shrink by one
	    // together.
	    listModel.remove(index);
	    delConstraint(index);

            int size = listModel.getSize();

            if (size == 0) { //No constraints left, disable delete
                fireButton.setEnabled(false);
		// With no constraints left there is no chooser to show, so the right side goes back to the
		// search chooser.
		searchButtonAction();
	    } else { //Select an index
		// Worked example: with 3 entries, deleting index 2 leaves size 2, so index becomes 1 and
		// the new last entry is selected; deleting index 0 keeps index 0, which now holds the
		// former second entry.
		if (index == listModel.getSize()) {
		    //removed item in last position
		    index--;
		}

		list.setSelectedIndex(index);
		list.ensureIndexIsVisible(index);
		
		// Showing the chooser directly works whether or not the selection change above reached
		// valueChanged.
		constraintListAction(index);
	    }
        }
    }

    //This method is required by ListSelectionListener.
    public void valueChanged(ListSelectionEvent e) {
        // Events sent while the selection is still changing, as during a drag, are skipped, so the
        // work runs once per final selection.
        if (e.getValueIsAdjusting() == false) {

            if (list.getSelectedIndex() == -1) {
            //No selection, disable fire button.
                fireButton.setEnabled(false);

            } else {
            //Selection, enable the fire button.
                fireButton.setEnabled(true);

		// Any new selection swaps the right side to that constraint's chooser.
		constraintListAction(list.getSelectedIndex());
            }
        }
    }

    /**
     * Inserts the name after the selected entry, or at the end when none is selected, selects it,
     * adds a matching chooser at the same index and shows it; the chooser is returned so a caller
     * can fill it.
     */
    ConstraintChoosePanel newConstraint(String name)
    {
		// null comes from setConstraints and "" from an empty text field; both give the name
		// "Constraint n" with n one above the count so far, e.g. "Constraint 1" at first.
		if(null==name || name.equals("")) {
			name="Constraint "+(counter+1);
		}
		
		counter++;
		int index = list.getSelectedIndex(); //get selected index
		// Example: with 3 entries and entry 1 selected, the new one goes to index 2; with none
		// selected it goes to index 3.
		if (index == -1) { //no selection, so insert at end
			    index = listModel.getSize();
		} else {           //add after the selected item
			    index++;
		}
		
		listModel.insertElementAt(name, index);
		
		//Reset the text field.
		employeeName.requestFocusInWindow();
		// Clearing the field sends a removal event to HireListener, which records the field as
		// empty.
		employeeName.setText("");
		
		//Select the new item and make it visible.
		list.setSelectedIndex(index);
		list.ensureIndexIsVisible(index);
		
		// The selection change above already showed a chooser before this one existed: at the end
		// of the list the index was ignored, in the middle the chooser about to be pushed down was
		// shown. The call below shows the new one.
		ConstraintChoosePanel p=addConstraint(index);
		constraintListAction(index);
		return p;
    }
    
    public void setEntityCell(EntityCell myEntityCell)
    {
        // Until this is called showGraphEdges draws nothing.
        this.myEntityCell=myEntityCell;
    }
    
    // Currently does nothing.
    private void setMyEntityCellContent(Entity entity)
    {
    }
    
    private void showGraphEdges(EntityCell[] entities, String linkname)
    {
        // Edges are drawn only after setEntityCell has given a source cell, only for panels
        // given a link name with setLabel, and only once entities are picked or loaded.
        if(null!=myEntityCell) { 
            if(null!=linkname && null!=entities) {
		for(int i=0; i<entities.length; i++) {
        	    // One edge per picked cell, each from myEntityCell and labelled with linkname.
        	    graphFrame.addEdge(myEntityCell, entities[i], linkname);
		}
            }
        }
    }
    
    // ------------ SearchPanel Objects ------------
    
    abstract class SearchPanel extends JPanel
    {
    	/**
    	 * Text shown for this search kind in the SearchChoosePanel combo box; it also replaces
    	 * Component.getName for the panel.
    	 */
    	public abstract String getName();
    	public abstract Search getSearch();
    	/**
    	 * Implementations cast s to their own search class, so s must be the matching kind;
    	 * SearchChoosePanel.setSearch picks the panel by type before calling this.
    	 */
    	public abstract void setSearch(Search s);
    	public abstract void redrawGraph();
    }
    
    /**
     * Holds one Entity, taken from the graph's first entity, and shows it as a label under the Get
     * and Show buttons.
     */
    class EntitySetterPanel extends JPanel
    {
        JButton getButton;
	JButton showButton;
        Entity entity;
        JPanel buttonPanel=new JPanel();
        JPanel labelPanel;
        boolean isValid; // false: empty, else: not-empty
        
        public Entity getEntity() {
            return entity;
        }
        
		/**
		 * A null entity shows "---" through showLabel; isValid is set to true either way.
		 */
		public void setEntity(Entity entity) {
		    this.entity = entity;
		    
		    AdvancedQueryPanel.this.setMyEntityCellContent(this.entity);
	
		    showLabel();
		    isValid=true;
		}
	
        public EntitySetterPanel()
        {
            super(new BorderLayout());
            
            isValid=false;
            
            getButton = new JButton("Get query");
            buttonPanel.add(getButton);
            getButton.addActionListener(new ActionListener() {
	            public void actionPerformed(ActionEvent e) {
	                // Replaces the held entity with whatever the GraphFrame returns as its first
	                // entity.
	                setEntity(graphFrame.getFirstEntity());
	        	}
    		});
            
            showButton = new JButton("Show query");
            buttonPanel.add(showButton);
            showButton.addActionListener(new ActionListener() {
	            public void actionPerformed(ActionEvent e) {
		                // Passes the held entity, which is null until one is set.
		                graphFrame.searchThisFirst(entity);
	        	}
    		});
            
            labelPanel=new JPanel();
            
            add(buttonPanel, BorderLayout.PAGE_START);
            add(labelPanel, BorderLayout.PAGE_END); 

	        // Shows "---" at once; this runs refresh, so frame must already be set.
	        showLabel();
        }
        
        void showLabel()
        {
		    // Cleared first so the panel holds one label after each call.
		    labelPanel.removeAll();

		    if (null!=this.entity) {

				JLabel label=new JLabel(entity.toHtml2());
				label.setOpaque(true);
				labelPanel.add(label);

		    } else {

	                JLabel label = new JLabel("---");
	        	label.setOpaque(true);
	        	label.setForeground(Color.red);
                	labelPanel.add(label);
		        // Only this branch revalidates and repaints; both branches end in refresh, whose
		        // pack lays out the new label.
		        labelPanel.revalidate();
            		labelPanel.repaint();
		    }

		    refresh();
        }
        
        public void redrawGraph(){
        	AdvancedQueryPanel.this.setMyEntityCellContent(entity);
        }
    }
	
	class EntitySearch extends SearchPanel
	{
		 EntitySetterPanel entitySetterPanel;
		
        public EntitySearch()
        {
            super();
        	entitySetterPanel=new EntitySetterPanel();
        	add(entitySetterPanel);
        }
        
        public void redrawGraph(){
        	entitySetterPanel.redrawGraph();
        }
        
        @Override
        public String getName() {
        	return "Entity query search";
        }
        
        @Override
        public Search getSearch() {
        	// Named in full because this inner class has the same simple name as the search class
        	// it builds.
        	hu.miraria.ilab.graphvis.advancedsearch.EntitySearch search=new hu.miraria.ilab.graphvis.advancedsearch.EntitySearch();
        	// The entity may be null when none was ever set.
        	search.entity=entitySetterPanel.getEntity();
        	return search;
        }

        @Override
        public void setSearch(Search s) {
        	// Throws ClassCastException for any other kind of Search.
        	hu.miraria.ilab.graphvis.advancedsearch.EntitySearch search=(hu.miraria.ilab.graphvis.advancedsearch.EntitySearch)s;
        	entitySetterPanel.setEntity(search.entity);
        }
    }

    /**
     * Holds an array of picked graph cells, shows their entities as an HTML list and, when given a
     * link name, draws edges to them from myEntityCell.
     */
    class EntityCellSetterPanel extends JPanel
    {
        JButton getButton;
	JButton showButton;
        JPanel buttonPanel=new JPanel();
        JPanel labelPanel;
        /**
         * null until entities are picked or loaded; the id getters below read its length and fail
         * while it is null.
         */
        EntityCell[] entities;
        /**
         * Stays null unless setLabel is called; with a null name showGraphEdges draws nothing for
         * this panel.
         */
        String linkname;

        public EntityCell[] getEntityCells() {
            return entities;
        }
	
        /**
         * Ids come out in the order of the picked cells.
         */
        public int[] getEntityIds()
        {
            int a[]=new int[entities.length];
            for(int i=0; i<entities.length; i++) {
                a[i]=entities[i].entity.id;
            }
            return a;
        }
        
        /**
         * Example: cells for entities with ids 4 and 7 give the list [4, 7].
         */
        public ArrayList<Integer> getEntityIdList()
        {
            ArrayList<Integer> ret=new ArrayList<Integer>();
            for(int i=0; i<entities.length; i++) {
                ret.add(entities[i].entity.id);
            }
            return ret;
        }
        
        public void setEntityIdList(List<Integer> li)
        {
            // The array is rebuilt to the list's length; an empty list gives zero cells, so the
            // label shows an empty HTML block rather than "---".
            this.entities=new EntityCell[li.size()];
            for(int i=0; i<entities.length; i++) {
                // Each id is turned back into a cell through the GraphFrame, in list order.
                this.entities[i]=graphFrame.addEntityById(li.get(i));
            }
            
            showLabel();
            showEdges();
        }

        public EntityCellSetterPanel()
        {
            super(new BorderLayout());
 
            getButton = new JButton("Get entities");
            buttonPanel.add(getButton);
            getButton.addActionListener(new ActionListener() {
	            public void actionPerformed(ActionEvent e) {
	                // A new pick replaces the previous cells entirely; it does not add to them.
	                entities=graphFrame.getSelectedCells();
	                showLabel();
	                showEdges();
	        	}
    		});
            
            showButton = new JButton("Show entities");
            buttonPanel.add(showButton);
            showButton.addActionListener(new ActionListener() {
	            public void actionPerformed(ActionEvent e) {
    		        if(null==entities) {
    		            System.err.println("EntityCellSetterPanel null=="+"entities");
    		        }
    		        else
    		        {
    		            System.err.println("EntityCellSetterPanel "+"entities.length="+entities.length);
    		        }
		                // Called even when entities is null.
		                graphFrame.highLightBorders(entities);
	        	}
    		});
            
            labelPanel=new JPanel();
            
            add(buttonPanel, BorderLayout.PAGE_START);
            add(labelPanel, BorderLayout.PAGE_END);
            
            showLabel();

        }
        
        void showLabel()
        {
		    labelPanel.removeAll();
        	
		    if (null!=this.entities) {
        		// Example: two cells build "<html>" then one line per entity ending in "<br>", and
        		// the label closes the text with "</html>".
        		String str="<html>";
        		for(int i=0; i<entities.length; i++) {
        			str+=entities[i].entity.toString(2)+"<br>";
        		}

        		JLabel label=new JLabel(str+"</html>");

        		labelPanel.add(label);

		    } else {

		        JLabel label = new JLabel("---");
        		label.setOpaque(true);
        		label.setForeground(Color.red);
		        labelPanel.add(label);
		        labelPanel.revalidate();
		        labelPanel.repaint();
		    }

		    refresh();
        }
        
        void showEdges() {
        	showGraphEdges(entities, linkname);
        }
        
        public void setLabel(String linkname) {
        	this.linkname=linkname;
        }
        
        public void redrawGraph(){
        	// Draws the same edges again from the cells now held.
        	showGraphEdges(entities, linkname);
        }
    }

    class CommonNeighbourSearch extends SearchPanel
    {
		EntityCellSetterPanel entityCellSetterPanel;
		
        public CommonNeighbourSearch()
        {
            super();
        	entityCellSetterPanel=new EntityCellSetterPanel();
			// With a link name set, picking cells draws edges to them.
			entityCellSetterPanel.setLabel("link");
	    	add(entityCellSetterPanel);
        }
        
        @Override
        public String getName() {
            return "Common neighbours search";
        }
        
        public void redrawGraph(){
        	entityCellSetterPanel.redrawGraph();
        }
        
        @Override
        public Search getSearch() {
        	CommonNeighboursSearch search=new CommonNeighboursSearch();
    	    // Needs entities picked or loaded; with none the id list cannot be built.
    	    search.ids=entityCellSetterPanel.getEntityIdList();
    	    return search;
        }
        
        @Override
        public void setSearch(Search s)
        {
        	entityCellSetterPanel.setEntityIdList(((CommonNeighboursSearch)s).ids);
        }
    }

    /**
     * Distance search: a picker whose first cell is the start and a text field for the distance.
     */
    class DistantNeighboursSearch extends SearchPanel
    {
    	EntityCellSetterPanel entityCellSetterPanel;
    	JTextField distanceField;
    	
        public DistantNeighboursSearch()
        {
            super();
            entityCellSetterPanel=new EntityCellSetterPanel();
            entityCellSetterPanel.setLabel("link");
        	add(entityCellSetterPanel);
        	
        	distanceField=new JTextField(4);
        	// Added without a constraint, so the field takes the picker's BorderLayout center,
        	// between the buttons and the label.
        	entityCellSetterPanel.add(distanceField);
        }
        
        @Override
        public String getName() {
        	return "Distant neighbours search";
        }
        
        public void redrawGraph(){
        	entityCellSetterPanel.redrawGraph();
        }
        
        @Override
        public Search getSearch() {
        	hu.miraria.ilab.graphvis.advancedsearch.DistantNeighboursSearch search=new hu.miraria.ilab.graphvis.advancedsearch.DistantNeighboursSearch();
            // Only the first picked cell is used; more cells are ignored, and with none get(0)
            // throws IndexOutOfBoundsException.
            search.id=entityCellSetterPanel.getEntityIdList().get(0);
            // The field must hold a plain integer: "3" gives 3, while "" or " 3" throws
            // NumberFormatException.
            search.distance=Integer.parseInt(distanceField.getText());
            System.out.println("distance= "+search.distance);
            return search;
        }
        
        @Override
        public void setSearch(Search s)
        {
        	ArrayList<Integer> list=new ArrayList<Integer>();
        	// The single stored id is wrapped in a one-element list so the picker can rebuild its
        	// cell.
        	list.add(((hu.miraria.ilab.graphvis.advancedsearch.DistantNeighboursSearch)s).id);
        	entityCellSetterPanel.setEntityIdList(list);
        	// Written as text so getSearch parses the same number back.
        	distanceField.setText(""+((hu.miraria.ilab.graphvis.advancedsearch.DistantNeighboursSearch)s).distance);
        }
    }
    
    class SearchChoosePanel extends JPanel implements ActionListener
    {
    	JPanel mainPanel;
    	/**
    	 * Order here fixes combo indices 0, 1 and 2 and must match the index mapping in setSearch.
    	 */
    	ArrayList<SearchPanel> searchObjects=new ArrayList<SearchPanel>();
    	int actualItem;
    	/**
    	 * Inside this class the name refers to this combo box, not to the outer panel's list of
    	 * the same name.
    	 */
    	JComboBox searchList;

        SearchChoosePanel()
        {
            super(new BorderLayout());
            
            searchObjects.add(new EntitySearch());
            searchObjects.add(new CommonNeighbourSearch());
            searchObjects.add(new DistantNeighboursSearch());
            
	    	String[] searchString=new String[searchObjects.size()];
	    	for(int i=0; i<searchObjects.size(); ++i) {
	    		searchString[i]=searchObjects.get(i).getName();
	    	}
	    	
	    	searchList = new JComboBox(searchString);
	    	// Set before the listener is attached, so no event fires; setContent below shows the
	    	// first panel.
	    	searchList.setSelectedIndex(0);
	    	searchList.addActionListener(this);
	    	add(searchList, BorderLayout.PAGE_START);
	    	
	    	mainPanel=new JPanel();
	    	add(mainPanel, BorderLayout.CENTER);
	    	
	    	setContent(0);
        }
        
	    public void redrawGraph(){
        	// Only the search kind now shown redraws its edges.
        	searchObjects.get(actualItem).redrawGraph();
        }
            
        /** Listens to the combo box. */
        public void actionPerformed(ActionEvent e) {
        	int i=((JComboBox)e.getSource()).getSelectedIndex();
        	
        	setContent(i);
	    }
        
        private void setContent(int i)
        {
        	// actualItem keeps getSearch and redrawGraph pointed at the panel now shown.
        	actualItem=i;
        	System.out.println("selected:"+i);
	    	// Emptied first so mainPanel holds exactly one search panel.
	    	mainPanel.removeAll();
			mainPanel.add(searchObjects.get(i));
			
			refresh();
        }
	    
        public Search getSearch()
        {
        	return searchObjects.get(actualItem).getSearch();
        }
        
        public void setSearch(Search s)
        {
        	// Maps type to the index built in the constructor; a type matching none of the three
        	// leaves actualItem unchanged, and the cast in that panel's setSearch may then fail.
        	Search.Type type=s.getType();
        	if(Search.Type.ENTITY==type)            actualItem=0;
        	if(Search.Type.COMMON_NEIGHBOURS==type) actualItem=1;
        	if(Search.Type.DISTANT_NEIGHBOURS==type)actualItem=2;
        	
        	searchList.setSelectedIndex(actualItem);
        	
        	// Shows the panel directly, whether or not the combo's own listener already did.
        	setContent(actualItem);
        	
        	// Filled after it is shown, so its picker refreshes in place.
        	searchObjects.get(actualItem).setSearch(s);
        }
    }
    
// ------------ SearchPanel Objects ------------

// ------------ ConstraintPanel Objects ------------
    
    abstract class ConstraintPanel extends JPanel
    {
    	/**
    	 * Every subclass here overrides this, so the combo labels are never null.
    	 */
    	public String getName(){return null;}
    	public abstract Constraint getConstraint();
    	public abstract void setConstraint(Constraint c);
    	public abstract void redrawGraph();
    }
    
    class CommonNeighboursConstraint extends ConstraintPanel
    {
    	EntityCellSetterPanel entityCellSetterPanel;
    	
		public CommonNeighboursConstraint()
		{
		    super();
			entityCellSetterPanel=new EntityCellSetterPanel();
			// With a link name set, picked cells get edges drawn.
			entityCellSetterPanel.setLabel("link");
			add(entityCellSetterPanel);
		}
		
		public void redrawGraph(){
        	entityCellSetterPanel.redrawGraph();
        }
		
		@Override
		public String getName() {
			return "Common neighbours constraint";
		}
		
		public Constraint getConstraint()
		{
    	    hu.miraria.ilab.graphvis.advancedsearch.CommonNeighboursConstraint cnc=
    	    	new hu.miraria.ilab.graphvis.advancedsearch.CommonNeighboursConstraint();
     	    cnc.ids=entityCellSetterPanel.getEntityIdList();
     	    return cnc;
		}
		
		public void setConstraint(Constraint c)
		{
			entityCellSetterPanel.setEntityIdList(((hu.miraria.ilab.graphvis.advancedsearch.CommonNeighboursConstraint)c).ids);
		}
    }

    class AllNeighboursConstraint extends ConstraintPanel
    {
    	EntityCellSetterPanel entityCellSetterPanel;
    	
		public AllNeighboursConstraint()
		{
		    super();
			// No setLabel call, so this picker draws no edges.
			entityCellSetterPanel=new EntityCellSetterPanel();
			add(entityCellSetterPanel);
		}
		
		public void redrawGraph(){
        	entityCellSetterPanel.redrawGraph();
        }
		
		@Override
		public String getName() {
			return "All neighbours constraint";
		}
		
		public Constraint getConstraint()
		{
    	    hu.miraria.ilab.graphvis.advancedsearch.AllNeighboursConstraint cnc=
    	    	new hu.miraria.ilab.graphvis.advancedsearch.AllNeighboursConstraint();
     	    cnc.ids=entityCellSetterPanel.getEntityIdList();
     	    return cnc;
		}
		
		public void setConstraint(Constraint c)
		{
			entityCellSetterPanel.setEntityIdList(((hu.miraria.ilab.graphvis.advancedsearch.AllNeighboursConstraint)c).ids);
		}
    }

    class NonNeighboursConstraint extends ConstraintPanel
    {
    	EntityCellSetterPanel entityCellSetterPanel;
    	
		public NonNeighboursConstraint()
		{
		    super();
			// Likewise no link name, so no edges are drawn.
			entityCellSetterPanel=new EntityCellSetterPanel();
			add(entityCellSetterPanel);
		}
		
		public void redrawGraph(){
        	entityCellSetterPanel.redrawGraph();
        }
		
		@Override
		public String getName() {
			return "Non-neighbours constraint";
		}
		
		public Constraint getConstraint()
		{
    	    hu.miraria.ilab.graphvis.advancedsearch.NonNeighboursConstraint cnc=
    	    	new hu.miraria.ilab.graphvis.advancedsearch.NonNeighboursConstraint();
     	    cnc.ids=entityCellSetterPanel.getEntityIdList();
     	    return cnc;
		}
		
		public void setConstraint(Constraint c)
		{
			entityCellSetterPanel.setEntityIdList(((hu.miraria.ilab.graphvis.advancedsearch.NonNeighboursConstraint)c).ids);
		}
    }

    class EntityConstraint extends ConstraintPanel
    {
    	EntitySetterPanel entitySetterPanel;
    	
		public EntityConstraint()
		{
		    super();
			entitySetterPanel=new EntitySetterPanel();
			add(entitySetterPanel);
		}
		
		public void redrawGraph(){
        	entitySetterPanel.redrawGraph();
        }
		
		@Override
		public String getName() {
			return "Entity match constraint";
		}
		
		public Constraint getConstraint()
		{
			hu.miraria.ilab.graphvis.advancedsearch.EntityConstraint ec=
    	    	new hu.miraria.ilab.graphvis.advancedsearch.EntityConstraint();
    	    // The entity may be null if none was ever set.
    	    ec.entity=entitySetterPanel.getEntity();
     	    return ec;
		}
		
		public void setConstraint(Constraint c)
		{
			entitySetterPanel.setEntity(((hu.miraria.ilab.graphvis.advancedsearch.EntityConstraint)c).entity);
		}
    }
	
    class CompareConstraint extends ConstraintPanel
    {
    	JPanel mainPanel=new JPanel(new BorderLayout());
    	JPanel panel1;
    	EntityCellSetterPanel entityCellSetterPanel;
    	JComboBox entityTypeList;
    	JPanel panel;
        JComboBox featList1, featList2;
        JComboBox compareTypeList;
        JTextField shiftField;
        /**
         * entityType is the index chosen in entityTypeList and is used as the key into
         * Entity.names; featNum1 and featNum2 index that type's feature names; compareType indexes
         * compareTypes.
         */
        int entityType, featNum1, featNum2, compareType;
    	
		public void redrawGraph(){
        	entityCellSetterPanel.redrawGraph();
        }

        public CompareConstraint()
		{
		    super();
			
			add(mainPanel);
			
			entityCellSetterPanel=new EntityCellSetterPanel();
			mainPanel.add(entityCellSetterPanel, BorderLayout.PAGE_START);
			
			// Holds first feature box, operator box and second feature box; it must exist before
			// setEntityType fills it.
			panel=new JPanel();
			
		    // Order must match both switches below: index 0 is LT up to index 5, NEQ.
		    String[] compareTypes =
    		    { "<", ">", "<=", ">=", "=", "!=" };
		    
	        compareTypeList=new JComboBox(compareTypes);
		    compareTypeList.setSelectedIndex(0);
		    compareTypeList.addActionListener(new ActionListener() {
		    	public void actionPerformed(ActionEvent e) {
		    		setCompareType(((JComboBox)e.getSource()).getSelectedIndex());
		    	}
		    });
		    
		    // Combo order follows the iteration order of Entity.types' values, and the chosen
		    // index is what gets stored.
		    String[] typeNames=new String[Entity.types.size()];
		    int i=0;
		    Iterator it=Entity.types.values().iterator();
		    while(it.hasNext())
		    {
		    	typeNames[i++]=(String)it.next();
		    }
		    
		    entityTypeList=new JComboBox(typeNames);
		    entityTypeList.setSelectedIndex(0);
		    entityTypeList.addActionListener(new ActionListener() {
		    	public void actionPerformed(ActionEvent e) {
		    		setEntityType(((JComboBox)e.getSource()).getSelectedIndex());
		    	}
		    });
		    mainPanel.add(entityTypeList, BorderLayout.CENTER);
		    // Fills panel for type 0; compareTypeList already exists because it is placed between
		    // the two feature boxes.
		    setEntityType(0);

		    panel1=new JPanel();
		    panel1.add(panel);
		    panel1.add(new JLabel("+"));
		    shiftField=new JTextField(4);
		    panel1.add(shiftField);
		    
		    mainPanel.add(panel1, BorderLayout.PAGE_END);
		}
        
		private void setCompareType(int compareType)
		{
			this.compareType=compareType;
		}
		
        /**
         * featNum 0 builds the first feature box and 1 the second; both list the feature names of
         * the same type.
         */
        private void setEntityType(int entityType, int featNum) {
    	    String[] featureNames=Entity.names.get(entityType);
            if(0==featNum) {
	    	    featList1=new JComboBox(featureNames);
	    	    if(null==featList1) System.err.println("  QQQQQQQQQQ (null==featList1)");
	    	    else                System.err.println("  QQQQQQQQQQ (null!=featList1)");
	    	    featList1.setSelectedIndex(0);
	    	    // featNum1 is reset to match the box, which shows its first entry.
	    	    setFeat1(0);
	    	    if(null==featList1) System.err.println("  QQQQQQQQQQ2 (null==featList1)");
	    	    else                System.err.println("  QQQQQQQQQQ2 (null!=featList1)");
	    	      // Listener is attached after the first selection, so later choices keep featNum1
	    	      // in step.
	    	      featList1.addActionListener(new ActionListener() {
	    		  	public void actionPerformed(ActionEvent e) {
			    		    setFeat1(((JComboBox)e.getSource()).getSelectedIndex());
			    	    }
			        });
	    			
	    	      panel.add(featList1);
            }
	    	if(1==featNum) {
	    	    featList2=new JComboBox(featureNames);
	    	    featList2.setSelectedIndex(0);
	    	    // Same reset for the second box.
	    	    setFeat2(0);
			    featList2.addActionListener(new ActionListener() {
				    	public void actionPerformed(ActionEvent e) {
				    		    setFeat2(((JComboBox)e.getSource()).getSelectedIndex());
				    	}
			    });
	    			    		
	    	    panel.add(featList2);
	    	}
		}
		
		private void setFeat1(int featNum1) {
			this.featNum1=featNum1;
		}
		
		private void setFeat2(int featNum2) {
			this.featNum2=featNum2;
		}
		
        /**
         * Both feature boxes are recreated for the new type and laid out as first feature,
         * operator, second feature. The panel is emptied first because the old boxes are not
         * reused. New boxes show their first entry, and featNum1 and featNum2 follow them.
         */
        private void setEntityType(int i)
        {
        	this.entityType=i;
        	panel.removeAll();
        	setEntityType(this.entityType, 0);
        	panel.add(compareTypeList);
        	setEntityType(this.entityType, 1);
		
        	refresh();
        }
        
        private void setEntityType_(int i)
        {
        	if(null!=featList1) {
        	    remove(featList1);
        	}

    	    String[] featureNames=Entity.names.get(i);
	    	
	    	featList1=new JComboBox(featureNames);
	    	featList1.setSelectedIndex(0);
	    		    
	    	  featList1.addActionListener(new ActionListener() {
		  	    public void actionPerformed(ActionEvent e) {
		  	    	}
		    });
	    		    
	    		      add(featList1);
	    		    
	            refresh();
        }
        
        @Override
        public String getName() {
        	return "Compare constraint";
        }
        
        @Override
        public Constraint getConstraint() {
        	hu.miraria.ilab.graphvis.advancedsearch.CompareConstraint ret=
        		new hu.miraria.ilab.graphvis.advancedsearch.CompareConstraint();
    		// Only the first picked cell's id is used; at least one must be picked.
    		ret.id=entityCellSetterPanel.getEntityIdList().get(0);
    		ret.featureNum1=featNum1;
    		ret.featureNum2=featNum2;
    		ret.entityType=entityType;
    		ret.shift=0;
    		// Overwrites the 0 above: "-2" gives shift -2, while a blank field throws
    		// NumberFormatException before the method returns.
    		ret.shift=Integer.parseInt(shiftField.getText());
    		// Example: the ">=" entry at index 3 gives GEQ.
    		switch(compareType) {
    		case 0: ret.compareType=hu.miraria.ilab.graphvis.advancedsearch.CompareConstraint.CompareType.LT; break;
    		case 1: ret.compareType=hu.miraria.ilab.graphvis.advancedsearch.CompareConstraint.CompareType.GT; break;
    		case 2: ret.compareType=hu.miraria.ilab.graphvis.advancedsearch.CompareConstraint.CompareType.LEQ; break;
    		case 3: ret.compareType=hu.miraria.ilab.graphvis.advancedsearch.CompareConstraint.CompareType.GEQ; break;
    		case 4: ret.compareType=hu.miraria.ilab.graphvis.advancedsearch.CompareConstraint.CompareType.EQ; break;
    		case 5: ret.compareType=hu.miraria.ilab.graphvis.advancedsearch.CompareConstraint.CompareType.NEQ; break;
    		default: System.out.println("Invalid compareType.");
    		}

    		return ret;
        }
        
        @Override
        public void setConstraint(Constraint c) {
        	hu.miraria.ilab.graphvis.advancedsearch.CompareConstraint ci=(hu.miraria.ilab.graphvis.advancedsearch.CompareConstraint)c;
        	
        	ArrayList<Integer> al=new ArrayList<Integer>();
        	al.add(ci.id);
        	entityCellSetterPanel.setEntityIdList(al);
        	
        	// Selecting the type may already rebuild the boxes through the combo listener; the
        	// explicit call rebuilds them anyway.
        	entityTypeList.setSelectedIndex(ci.entityType);
        	setEntityType(ci.entityType);
    		// Features are set after the type, because rebuilding the boxes resets both features
    		// to 0.
    		setFeat1(ci.featureNum1);
    		featList1.setSelectedIndex(ci.featureNum1);
    		setFeat2(ci.featureNum2);
    		featList2.setSelectedIndex(ci.featureNum2);

    		shiftField.setText(""+ci.shift);
    		
    		// Reverse of the mapping in getConstraint; the combo listener then sets compareType.
    		switch(ci.compareType) {
    		case LT:  compareTypeList.setSelectedIndex(0); break;
    		case GT:  compareTypeList.setSelectedIndex(1); break;
    		case LEQ: compareTypeList.setSelectedIndex(2); break;
    		case GEQ: compareTypeList.setSelectedIndex(3); break;
    		case EQ:  compareTypeList.setSelectedIndex(4); break;
    		case NEQ: compareTypeList.setSelectedIndex(5); break;
    		default: System.out.println("Invalid compareType.");
    		}
        }
    }
    
    /**
     * Compare constraint with a type per side: the first feature box lists names of entityType1,
     * the second of entityType2.
     */
    class CompareConstraint2 extends ConstraintPanel
    {
    	JPanel mainPanel=new JPanel(new BorderLayout());
    	JPanel panel1;
    	EntityCellSetterPanel entityCellSetterPanel;
    	JPanel entityTypeListPanel;
    	JComboBox entityTypeList1;
    	JComboBox entityTypeList2;
    	JLabel getEntity;
    	JLabel newItem;
    	JPanel panel;
        JComboBox featList1, featList2;
        JComboBox compareTypeList;
        JTextField shiftField;
        /**
         * entityType1 and entityType2 are combo indices used as keys into Entity.names; the others
         * work as in CompareConstraint.
         */
        int entityType1, entityType2, featNum1, featNum2, compareType;
        
		public void redrawGraph(){
        	entityCellSetterPanel.redrawGraph();
        }
        
        public CompareConstraint2()
		{
		    super();
			
			add(mainPanel);
			entityCellSetterPanel=new EntityCellSetterPanel();
			mainPanel.add(entityCellSetterPanel, BorderLayout.PAGE_START);
			panel=new JPanel();
		    String[] compareTypes =
    		    { "<", ">", "<=", ">=", "=", "!=" };
		    
	        compareTypeList=new JComboBox(compareTypes);
		    compareTypeList.setSelectedIndex(0);
		    compareTypeList.addActionListener(new ActionListener() {
		    	public void actionPerformed(ActionEvent e) {
		    		setCompareType(((JComboBox)e.getSource()).getSelectedIndex());
		    	}
		    });

		    // Two rows of label and combo box: one for the picked entity's type, one for the new
		    // item's type.
		    entityTypeListPanel=new JPanel(new GridLayout(2, 2));
		    
		    getEntity=new JLabel("get entity ID");
		    
		    String[] typeNames=new String[Entity.types.size()];
		    int i=0;
		    Iterator it=Entity.types.values().iterator();
		    while(it.hasNext())
		    {
		    	typeNames[i++]=(String)it.next();
		    }
		    
		    entityTypeList1=new JComboBox(typeNames);
		    entityTypeList1.setSelectedIndex(0);
		    entityTypeList1.addActionListener(new ActionListener() {
		    	public void actionPerformed(ActionEvent e) {
		    		setEntityType1(((JComboBox)e.getSource()).getSelectedIndex());
		    	}
		    });
		    entityTypeListPanel.add(getEntity);
		    entityTypeListPanel.add(entityTypeList1);
		    // Runs before the second combo exists and uses entityType2's default 0;
		    // setEntityType2(0) below rebuilds both boxes again.
		    setEntityType1(0);
		    
		    newItem=new JLabel("new item ID");

		    entityTypeList2=new JComboBox(typeNames);
		    entityTypeList2.setSelectedIndex(0);
		    entityTypeList2.addActionListener(new ActionListener() {
		    	public void actionPerformed(ActionEvent e) {
		    		setEntityType2(((JComboBox)e.getSource()).getSelectedIndex());
		    	}
		    });
		    entityTypeListPanel.add(newItem);
		    entityTypeListPanel.add(entityTypeList2);
		    mainPanel.add(entityTypeListPanel, BorderLayout.CENTER);
		    setEntityType2(0);
		    
		    panel1=new JPanel();
		    panel1.add(panel);
		    panel1.add(new JLabel("+"));
		    shiftField=new JTextField(4);
		    panel1.add(shiftField);
		    
		    mainPanel.add(panel1, BorderLayout.PAGE_END);
		}
        
		private void setCompareType(int compareType)
		{
			this.compareType=compareType;
		}
		
        private void createEntityTypeComboBox1(int i) {
    	    String[] featureNames=Entity.names.get(i);
	    
    	    // Feature names come from entityType1's entry in Entity.names.
    	    featList1=new JComboBox(featureNames);
    	    featList1.setSelectedIndex(0);
    	    setFeat1(0);

    	    featList1.addActionListener(new ActionListener() {
    	        public void actionPerformed(ActionEvent e) {
	    		    setFeat1(((JComboBox)e.getSource()).getSelectedIndex());
	    	    }
	        });
			    			
	    	panel.add(featList1);
		}
		
        private void createEntityTypeComboBox2(int i) {
    	    String[] featureNames=Entity.names.get(i);
	    
    	    // Feature names come from entityType2's entry in Entity.names.
    	    featList2=new JComboBox(featureNames);
    	    featList2.setSelectedIndex(0);
    	    setFeat2(0);

    	    featList2.addActionListener(new ActionListener() {
    	        public void actionPerformed(ActionEvent e) {
	    		    setFeat2(((JComboBox)e.getSource()).getSelectedIndex());
	    	    }
	        });
			    			
	    	panel.add(featList2);
		}		
		
		private void setFeat1(int featNum1) {
			this.featNum1=featNum1;
		}
		
		private void setFeat2(int featNum2) {
			this.featNum2=featNum2;
		}
		
        /**
         * Both feature boxes are rebuilt whichever type changed, so the other box also goes back
         * to its first entry. featNum1 and featNum2 follow the boxes back to 0.
         */
        private void setEntityType1(int i)
        {
        	this.entityType1=i;
        	panel.removeAll();
        	createEntityTypeComboBox1(this.entityType1);
        	panel.add(compareTypeList);
        	createEntityTypeComboBox2(this.entityType2);
        	refresh();
        }

        private void setEntityType2(int i)
        {
        	this.entityType2=i;
        	panel.removeAll();
        	createEntityTypeComboBox1(this.entityType1);
        	panel.add(compareTypeList);
        	createEntityTypeComboBox2(this.entityType2);
        	refresh();
        }
        
        private void setEntityType1_(int i)
        {
        	if(null!=featList1) {
        	    remove(featList1);
        	}

    	    String[] featureNames=Entity.names.get(i);
	    	
	    	featList1=new JComboBox(featureNames);
	    	featList1.setSelectedIndex(0);
	    		    
	    	  featList1.addActionListener(new ActionListener() {
		  	    public void actionPerformed(ActionEvent e) {
		  	    	}
		    });
	    		    
	    		      add(featList1);
	    		    
	            refresh();
        }
        
        private void setEntityType2_(int i)
        {
        	if(null!=featList2) {
        	    remove(featList2);
        	}

    	    String[] featureNames=Entity.names.get(i);
	    	
	    	featList2=new JComboBox(featureNames);
	    	featList2.setSelectedIndex(0);
	    		    
	    	  featList2.addActionListener(new ActionListener() {
		  	    public void actionPerformed(ActionEvent e) {
		  	    	}
		    });
	    		    
	    		      add(featList2);
	    		    
	            refresh();
        }
        
        @Override
        public String getName() {
        	return "Compare2 constraint";
        }
        
        @Override
        public Constraint getConstraint() {
        	hu.miraria.ilab.graphvis.advancedsearch.CompareConstraint2 ret=
        		new hu.miraria.ilab.graphvis.advancedsearch.CompareConstraint2();
    		// Uses only the first picked cell's id; at least one must be picked.
    		ret.id=entityCellSetterPanel.getEntityIdList().get(0);
    		ret.featureNum1=featNum1;
    		ret.featureNum2=featNum2;
    		ret.entityType1=entityType1;
    		ret.entityType2=entityType2;
    		ret.shift=0;
    		// Parse as in CompareConstraint: a non-integer field throws NumberFormatException.
    		ret.shift=Integer.parseInt(shiftField.getText());
    		switch(compareType) {
    		case 0: ret.compareType=hu.miraria.ilab.graphvis.advancedsearch.CompareConstraint2.CompareType.LT; break;
    		case 1: ret.compareType=hu.miraria.ilab.graphvis.advancedsearch.CompareConstraint2.CompareType.GT; break;
    		case 2: ret.compareType=hu.miraria.ilab.graphvis.advancedsearch.CompareConstraint2.CompareType.LEQ; break;
    		case 3: ret.compareType=hu.miraria.ilab.graphvis.advancedsearch.CompareConstraint2.CompareType.GEQ; break;
    		case 4: ret.compareType=hu.miraria.ilab.graphvis.advancedsearch.CompareConstraint2.CompareType.EQ; break;
    		case 5: ret.compareType=hu.miraria.ilab.graphvis.advancedsearch.CompareConstraint2.CompareType.NEQ; break;
    		default: System.out.println("Invalid compareType.");
    		}

    		return ret;
        }
        
        @Override
        public void setConstraint(Constraint c) {
        	hu.miraria.ilab.graphvis.advancedsearch.CompareConstraint2 ci=
        		(hu.miraria.ilab.graphvis.advancedsearch.CompareConstraint2)c;
        	
        	ArrayList<Integer> al=new ArrayList<Integer>();
        	al.add(ci.id);
        	entityCellSetterPanel.setEntityIdList(al);
        	
        	// Both types first, then both features: each type change rebuilds both boxes and
        	// resets both features to 0.
        	entityTypeList1.setSelectedIndex(ci.entityType1);
        	setEntityType1(ci.entityType1);
        	entityTypeList2.setSelectedIndex(ci.entityType2);
        	setEntityType2(ci.entityType2);
    		setFeat1(ci.featureNum1);
    		featList1.setSelectedIndex(ci.featureNum1);
    		setFeat2(ci.featureNum2);
    		featList2.setSelectedIndex(ci.featureNum2);

    		shiftField.setText(""+ci.shift);
    		
    		// Reverse of the operator mapping in getConstraint.
    		switch(ci.compareType) {
    		case LT:  compareTypeList.setSelectedIndex(0); break;
    		case GT:  compareTypeList.setSelectedIndex(1); break;
    		case LEQ: compareTypeList.setSelectedIndex(2); break;
    		case GEQ: compareTypeList.setSelectedIndex(3); break;
    		case EQ:  compareTypeList.setSelectedIndex(4); break;
    		case NEQ: compareTypeList.setSelectedIndex(5); break;
    		default: System.out.println("Invalid compareType.");
    		}
        }
    }
    
    /**
     * Lets one constraint pick its kind from a combo box and shows that kind's panel;
     * MainConstraintChoosePanel keeps one of these per listed constraint.
     */
    class ConstraintChoosePanel extends JPanel implements ActionListener
    {
    	JPanel mainPanel;
    	ArrayList<ConstraintPanel>
    		constraintObjects=new ArrayList<ConstraintPanel>();
    	int actualItem;
    	JComboBox constraintList;
     	
        ConstraintChoosePanel()
        {
            super(new BorderLayout());
            
            // The common-neighbours panel is always first and the entity panel is always present,
            // so the list has 2 entries plus one for each Version flag that is on.
            constraintObjects.add(new CommonNeighboursConstraint());
            if(Version.isAllNeighbourConstraint)
            {
                constraintObjects.add(new AllNeighboursConstraint());
            }
            if(Version.isNonNeighbourConstraint)
            {
                constraintObjects.add(new NonNeighboursConstraint());
            }
            
            constraintObjects.add(new EntityConstraint());
            
            if(Version.isCompareConstraint)
            {
            	constraintObjects.add(new CompareConstraint());
            }
            
            if(Version.isCompare2Constraint)
            {
            	constraintObjects.add(new CompareConstraint2());
            }
            
	    	// Combo indices follow the order of constraintObjects, which setConstraint below
	    	// reproduces.
	    	String[] constraintString=new String[constraintObjects.size()];
	    	for(int i=0; i<constraintObjects.size(); ++i) {
	    		constraintString[i]=constraintObjects.get(i).getName();
	    	}
	    	
	    	constraintList = new JComboBox(constraintString);
	    	// Set before the listener is attached; setContent(0) below shows the first panel.
	    	constraintList.setSelectedIndex(0);
	    	constraintList.addActionListener(this);
	    	add(constraintList, BorderLayout.PAGE_START);
	    	
	    	mainPanel=new JPanel();
	    	add(mainPanel, BorderLayout.CENTER);
	    	
	    	setContent(0);
        }
        
	    public void redrawGraph(){
        	// Only the kind now shown redraws its edges.
        	constraintObjects.get(actualItem).redrawGraph();
        }
            
        /** Listens to the combo box. */
        public void actionPerformed(ActionEvent ev) {
        	int i=((JComboBox)ev.getSource()).getSelectedIndex();

	    	setContent(i);
	    }
        
        private void setContent(int i)
        {
        	actualItem=i;
        	System.out.println("selected:"+i);
	    	mainPanel.removeAll();
			mainPanel.add(constraintObjects.get(i));
			
			refresh();
        }
	    
        public Constraint getConstraint()
        {
        	return constraintObjects.get(actualItem).getConstraint();
        }
        
        public void setConstraint(Constraint c)
        {
        	Constraint.Type type=c.getType();
        	// These fixed positions match the order built in the constructor when every Version
        	// flag is on. Each missing panel moves the later entries down by one, as counted below:
        	// without AllNeighbours, EntityConstraint sits at 2, not 3.
        	if(Constraint.Type.COMMON_NEIGHBOURS==type) actualItem=0;
        	if(Constraint.Type.ALL_NEIGHBOURS==type)    actualItem=1;
        	if(Constraint.Type.NON_NEIGHBOURS==type)    actualItem=2;
        	if(Constraint.Type.ENTITY==type)            actualItem=3;
        	if(Constraint.Type.COMPARE==type)           actualItem=4;
        	if(Constraint.Type.COMPARE2==type)           actualItem=5;
        	int allFlagsPosition=actualItem;
        	if(allFlagsPosition>1 && !Version.isAllNeighbourConstraint) actualItem--;
        	if(allFlagsPosition>2 && !Version.isNonNeighbourConstraint) actualItem--;
        	// Example: with Compare off and Compare2 on, COMPARE2 moves from 5 to 4; with all
        	// three optional flags off it moves to 2.
        	if(allFlagsPosition>4 && !Version.isCompareConstraint)      actualItem--;
        	
        	constraintList.setSelectedIndex(actualItem);
        	
        	setContent(actualItem);
        	
        	// The panel at actualItem is the one for c's type, so its cast matches.
        	constraintObjects.get(actualItem).setConstraint(c);
        }
    }

    class MainConstraintChoosePanel extends JPanel
    {
    	JPanel mainPanel;
        ArrayList<ConstraintChoosePanel>
    		chooserPanels=new ArrayList<ConstraintChoosePanel>();
        Integer actualIndex=null;
     	
        MainConstraintChoosePanel()
        {
            super(new BorderLayout());
            
	    	mainPanel=new JPanel();
	    	add(mainPanel, BorderLayout.CENTER);
        }
        
        /**
         * Example with 3 choosers: i = 1 shows the second; i = 3 or -1 changes nothing and the
         * current chooser stays; with no choosers the area is emptied.
         */
        public void setContent(int i)
        {
        	if(0<=i && i<chooserPanels.size()) {
        		actualIndex=i;
        		mainPanel.removeAll();
        		mainPanel.add(chooserPanels.get(actualIndex));
        		mainPanel.revalidate();
        		mainPanel.repaint();
				refresh();
        	}
        	if(0==chooserPanels.size()) {
        		mainPanel.removeAll();
        		mainPanel.revalidate();
        		mainPanel.repaint();
        		refresh();
        	}
        }
        
        /**
         * A new chooser starts on its first kind; inserting at 1 into [A, B] gives [A, new, B].
         */
        public ConstraintChoosePanel add(int i)
        {
        	ConstraintChoosePanel p=new ConstraintChoosePanel();
        	chooserPanels.add(i, p);
        	return p;
        }
  
        public void del(int i)
        {
            chooserPanels.remove(i);
        }

        public void redrawGraph()
        {
            for(ConstraintChoosePanel ccp: chooserPanels) {
                ccp.redrawGraph();
            }
        }
        
        /**
         * One constraint per chooser, in list order, each from the kind that chooser shows.
         */
        public ArrayList<Constraint> getConstraints()
        {
        	ArrayList<Constraint> list = new ArrayList<Constraint>();
        	
                for(ConstraintChoosePanel ccp: chooserPanels) {
                    list.add(ccp.getConstraint());
                }
                
            return list;
        }
        
        public void setConstraints(List<Constraint> li)
        {
                for(Constraint c: li) {
                    // Goes through the outer newConstraint so a name and a chooser are added
                    // together; the null name becomes a default name.
                    newConstraint(null).setConstraint(c);
                }
        }
    }
	
    // ------------ ConstraintPanel Objects ------------
    	
}
