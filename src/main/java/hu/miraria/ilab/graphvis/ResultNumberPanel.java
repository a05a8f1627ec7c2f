/*
 * Reports how many hits a search found and offers buttons to add either all of them or only the
 * first howMany to the graph, disposing the given frame afterwards. Each hit is loaded from the
 * data provider by its ID and passed to the adapter through addToGraph.
 */
package hu.miraria.ilab.graphvis;

import hu.miraria.ilab.graphvis.util.TextBundle;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class ResultNumberPanel extends JPanel {
    private GraphFrame graphFrame;
    private JFrame frame;
    private DataProvider data;
    private DataGraphAdapter adapter;
    private JLabel resultLabel;
    private String resultNumber;
    private JButton showAllButton;
    private String all;
    private JButton showFirstButton;
    private String first;
    private int howMany;
    private int[] allHits; // contains all search results

    ResultNumberPanel(final GraphFrame graphFrame,JFrame frame, final DataProvider data, final DataGraphAdapter adapter,final int[] allHits, int howMany) {
        setLayout(new FlowLayout());
        this.graphFrame = graphFrame;
        this.frame = frame;
        this.data = data;
        this.adapter = adapter;
        this.allHits = allHits;
        this.howMany = howMany;

        resultNumber = this.allHits.length + " " + TextBundle.get().string("ResultNumberPanel.hits");
        resultLabel = new JLabel(resultNumber);
        add(resultLabel);

        JPanel buttonPanel = new JPanel();
        buttonPanel.setLayout(new BorderLayout());
        all = TextBundle.get().string("ResultNumberPanel.showAll");
        showAllButton = new JButton(all);
        showAllButton.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                // wantConnections and fixedLayout run after each added entity rather than once
                // after the loop.
                for (int i=0 ; i<allHits.length ; i++){
                    Entity ent = data.entity(allHits[i]);
                    addToGraph(ent);
                    graphFrame.wantConnections();
                    adapter.fixedLayout();
                }
               frame.dispose();
            }
        });
        buttonPanel.add(showAllButton, java.awt.BorderLayout.LINE_END);

        first = TextBundle.get().string("ResultNumberPanel.show") + " " + this.howMany;
        showFirstButton = new JButton(first);
        showFirstButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                // setNumberToShow can raise howMany after the panel is built; with 8 hits and
                // howMany raised to 20, the else branch adds all 8 instead of indexing past the
                // array.
                if (ResultNumberPanel.this.howMany < allHits.length) {
                    for (int i=0 ; i < ResultNumberPanel.this.howMany ; i++){
                        Entity ent = data.entity(allHits[i]);
                        addToGraph(ent);
                        graphFrame.wantConnections();
                        adapter.fixedLayout();
                    }
                }
                else {
                    for (int i=0 ; i<allHits.length ; i++){
                        Entity ent = data.entity(allHits[i]);
                        addToGraph(ent);
                        graphFrame.wantConnections();
                        adapter.fixedLayout();
                    }
                }
                frame.dispose();
            }

        });
        // When the hit count is at or below howMany, only the show-all button is placed.
        if (this.allHits.length > this.howMany) {
            buttonPanel.add(showFirstButton, java.awt.BorderLayout.LINE_START);
        }
        add(buttonPanel);
    }

    /**
     * howMany is read when the show button is clicked, so a new value applies from the next click
     * on; the button shows the new value at once.
     */
    public void setNumberToShow(int howMany){
        first=TextBundle.get().string("ResultNumberPanel.show") + " " + howMany;
        showFirstButton.setText(first);
        this.howMany = howMany;
    }

    /**
     * Both buttons add hits through this method, so a subclass can change how every hit is added.
     */
    public void addToGraph(Entity entity) {
        adapter.addEntity(entity);
    }
}
