/*
 * Builds and shows a window that lists found neighbours for the given entity ids, with a list
 * panel in the centre and a result count panel above it. Both panels get the same ids and reach
 * the data, the adapter and the entity list's detail panel through the GraphFrame. The constructor
 * packs the window and makes it visible, so creating it is enough to show it.
 */
package hu.miraria.ilab.graphvis;

import hu.miraria.ilab.graphvis.util.TextBundle;

import java.awt.BorderLayout;
import java.awt.Container;

import javax.swing.JFrame;

/**
 * Ez a programresz jeleniti meg GraphFramen a kovetkezo szomszedok listajat, ha azok tul sokan vannak egyszerre.
 *
 */

public class FoundNeighboursFrame extends JFrame {

  // paraméterek:
  public FoundNeighboursListPanel foundNeighboursListPanel;
  private int  howManyToShow;
  public GraphFrame gf;
  public ResultNumberPanel resultNumberPanel;
  


  public FoundNeighboursFrame (GraphFrame gf, int[] ids, int howManyToShow ) {
    super();
    setLayout(new BorderLayout());
    this.gf = gf;
    this.howManyToShow = howManyToShow;
    
    Container content = getContentPane();
    setTitle(TextBundle.get().string("FoundNeighboursFrame.title"));
    // Closing the window only hides it.
    setDefaultCloseOperation(JFrame.HIDE_ON_CLOSE);

    foundNeighboursListPanel= new FoundNeighboursListPanel(gf,this, gf.data, gf.adapter, gf.entityListFrame.entityListPanel,ids);
    foundNeighboursListPanel.setOpaque(true);
    content.add(foundNeighboursListPanel,     BorderLayout.CENTER);
    resultNumberPanel= new ResultNumberPanel(gf,this, gf.data, gf.adapter, ids, howManyToShow);
    resultNumberPanel.setOpaque(true);
    content.add(resultNumberPanel,     BorderLayout.PAGE_START);    
    
    this.pack();
    this.setVisible(true);
  }
}
