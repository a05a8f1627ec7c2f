/*
 * Runs a scheme search on a background thread and turns each hit into a graph state to display.
 * run asks data.schemeSearch for the hits, maps each plain-search item to its column within a hit,
 * and copies actualState once per hit with virtual nodes replaced by the hit's entities. The
 * resulting list begins with actualState itself and opens in a new StateListPanel window.
 * Afterwards graphFrame receives the hit count, and the layout is fixed.
 */
package hu.miraria.ilab.graphvis;

import hu.miraria.ilab.graphvis.advancedsearch.AdvancedSearch;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.WindowConstants;

public class SchemeSearchJob extends Thread {

    GraphFrame graphFrame;
    DataProvider data;
    DataGraphAdapter adapter;
    List<AdvancedSearch> scheme;
    List<Integer> searchType;
    GraphState actualState;

    private SchemePanel schemePanel;

    SchemeSearchJob(GraphFrame graphFrame, DataProvider data, DataGraphAdapter adapter, List<AdvancedSearch> scheme, List<Integer> searchType, GraphState actualState, SchemePanel schemePanel) {
        super();

        this.graphFrame = graphFrame;
        this.data = data;
        this.adapter = adapter;
        this.scheme = scheme;
        this.searchType = searchType;
        this.actualState = actualState;

        this.schemePanel = schemePanel;
    }

    @Override
    public void run() {
        // Labels this run's log lines and is also passed to schemeSearch.
        long code = new Random().nextLong();
        int hits = 0;
        // When sending() is false, the job returns at once and skips the hit report and layout
        // steps at the end.
        if (graphFrame.sending()) {
            try {
                System.err.println("Thread code: " + code + " dzsi ");

                ArrayList<ArrayList<Integer>> allHits = data.schemeSearch(scheme, searchType, code);
                hits = allHits.size();
                System.out.println("allHits.size()= " + allHits.size());

                ArrayList<GraphState> graphStateList = new ArrayList<GraphState>();
                // Element 0 is the unchanged starting state, so hit n ends up at position n+1.
                graphStateList.add(actualState);

                int schemeResultCount = 0;
                // Worked example: types [0, 1, 0] give {0:0, 1:-1, 2:1}, so each hit carries two
                // ids, one for item 0 and one for item 2.
                Map<Integer, Integer> schemeIndex2resultIndex = new HashMap<Integer, Integer>();
                for (int i = 0; i < searchType.size(); i++) {
                    if (0 == searchType.get(i)) { //ha keresés típusa
                        schemeIndex2resultIndex.put(i, schemeResultCount);
                        schemeResultCount++;
                    } else {
                        schemeIndex2resultIndex.put(i, -1);
                    }
                }

                for (ArrayList<Integer> oneHit : allHits) {
                    GraphState graphState = new GraphState();
                    // Real entities are kept. The node of item k (id -(k+1)) takes the entity the
                    // hit binds to row k; nodes of check-type items, or of items no longer in the
                    // scheme, are left out.
                    for (int i = 0; i < actualState.size(); i++) {
                        int id = actualState.getId(i);
                        double x = actualState.getXCoord(i);
                        double y = actualState.getYCoord(i);

                        if (id >= 0 || schemeIndex2resultIndex.getOrDefault(-id-1, -1) >= 0) { //valódi entitás, vagy keresés típusú elem
                            System.err.println("id= " + id + " i= " + i);
                            // A node with id -3 belongs to item 2 and, with the map above, takes
                            // oneHit.get(1).
                            if (id < 0) { //Virtual entity
                                int newIndex = schemeIndex2resultIndex.get(-id-1);
                                if(newIndex >= 0) {
                                    System.out.println("allHits.size()= " + allHits.size());
                                    System.out.println("oneHit.size()= " + oneHit.size());
                                    System.out.println("oneHit.get(newIndex)= " + oneHit.get(newIndex));

                                    graphState.addEntity(oneHit.get(newIndex), x, y);
                                }
                            } else {
                                graphState.addEntity(id, x, y);
                            }
                        }

                    }

                    graphStateList.add(graphState);
                }


                //Show the resulting graph states in a new window.
                JFrame stateFrame = new JFrame("");
                stateFrame.setDefaultCloseOperation(WindowConstants.HIDE_ON_CLOSE);
                JComponent newContentPane = new StateListPanel(stateFrame, graphFrame, graphStateList, schemePanel);
                newContentPane.setOpaque(true); //content panes must be opaque
                stateFrame.setContentPane(newContentPane);
                stateFrame.pack();
                stateFrame.setVisible(true);

                // Checks borders against the data after the window opens.
                adapter.checkBorders(data);

            } catch (Exception e) {
                System.err.println("Thread code: " + code + " - addConnException...");
                e.printStackTrace();
            }

        } else {
            System.out.println("!graphFrame.sending()");
            return;
        }

        // Reached after success and also after a caught exception; hits stays 0 when schemeSearch
        // itself failed.
        graphFrame.received(hits + " hits");
        graphFrame.wantConnections();
        adapter.fixedLayout();

        System.err.println("Thread code: " + code + " - end thread ");

    }
}
