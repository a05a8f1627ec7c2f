package hu.miraria.ilab.graphvis;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;

import javax.swing.DefaultListModel;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

/**
 * Panel for the list of states (0th is the default scheme, 1..nth the query
 * result).
 * 
 */

public class StateListPanel extends JPanel {

    private JList list;
    
    private DefaultListModel listModel;
    
    private ArrayList<GraphState> states;
    
    private GraphFrame graphFrame;
    
    private int actualState;
    
	private javax.swing.JFrame frame;
	
	private SchemePanel schemePanel;
	
    /**
     * The list rows mirror the shared states list by index: row 0 is "Scheme" and row i is "Hit
     * i", so states must not be reordered while this panel is shown.
     */
    StateListPanel(JFrame frame, GraphFrame gframe, ArrayList<GraphState> states_, SchemePanel sp)
    {
        super(new BorderLayout());
		
        this.frame = frame;
        graphFrame = gframe;
        states = states_;
        schemePanel = sp;
        // Starts at 0 because the scheme is the state shown first; listAction_ saves the view back
        // into this slot.
        actualState = 0;
        setLayout(new FlowLayout());
        
        listModel = new DefaultListModel();
        list = new JList(listModel);
        list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        list.setVisibleRowCount(10);
        MouseAdapter listSelectionListener = 
	        new MouseAdapter() {
	            @Override
	            public void mouseClicked(MouseEvent e) {
	                // locationToIndex returns the nearest row, so a click below the last entry
	                // selects the last one.
	                int index = list.locationToIndex(e.getPoint());
	                listAction_(index);
	            }
        	};
        list.addMouseListener(listSelectionListener);
        
	    JPanel newHit = new JPanel(new BorderLayout());
	    this.add (newHit);
	    newHit.add(new JLabel("   List of hits   "), BorderLayout.PAGE_START);
	    newHit.add(new JScrollPane(list), BorderLayout.CENTER);

        for (int i = 0; i < states.size(); i++)
        {
        	if (i == 0)
        	{
        		listModel.insertElementAt("Scheme", i);
        	}
        	else
        	{
        		listModel.insertElementAt("Hit "+i, i);
        	}
        }
        // Row 0, the scheme, is the state shown first
        list.setSelectedIndex(0);
    }

	private void listAction_(int index) {        
        
        // We save the parameters of the actual graph state
        
        GraphState actState = null;
       
        if (0 == actualState)
        {
        	// Slot 0 is saved from getGraphState2 and the others from getGraphState; only index 0
        	// also triggers a scheme redraw.
        	actState = graphFrame.getGraphState2();
        }
        else
        {
        	actState = graphFrame.getGraphState();
        }
        
        states.set(actualState, actState);
        
        // and we load the state we have just selected
        
        GraphState select = states.get(index);
        graphFrame.setGraphState(select);
        
        // Redraw graph if the scheme is selected
        if (0 == index)
        {
        	schemePanel.redrawGraph();
        }

        // Set actual state        
        actualState = index;
        
	}
    
    /**
     * The displayed state must be stored into the old slot before the new one is loaded and
     * actualState moves, so edits to a hit survive switching away. Clicking the current row saves
     * and reloads the same state.
     */
    private void listAction(int index) {        
        
        // We save the parameters of the actual graph state
        
        states.set(actualState, graphFrame.getGraphState());
        
        // and we load the state we have just selected
        
        GraphState select = states.get(index);
        graphFrame.setGraphState(select);

        // Set actual state        
        actualState = index;
        
	}
}
