/*
 * Shifts every valid cell so the smallest screen x and y over all valid cells become the origin,
 * then sets the graph scale so the shifted graph fits the viewport. run gathers the new bounds in
 * nested, applies them in one layout-cache edit, and only then measures extents, so the scaling
 * sees the moved cells.
 */
package hu.miraria.ilab.graphvis;

import java.awt.geom.Rectangle2D;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

import javax.swing.JViewport;

import org.jgraph.graph.GraphConstants;

class ScaleToScreen implements Layout {
  DataGraphAdapter adapter;

  ScaleToScreen(DataGraphAdapter a) {
    adapter = a;
  }

  /**
   * Maps each moved cell to its new attribute map; filled by SarokbaIgazit and applied by run.
   */
  Map nested = new Hashtable();
  protected JViewport viewport;

  public void run() {
    viewport = adapter.scroller.getViewport();
    SarokbaIgazit();
    // Apply the collected attribute maps to the cells.
    adapter.graph.getGraphLayoutCache().edit(nested, null, null, null);
    ScaleScreen();
    System.out.println("ScaleToScreen");
  }

  /**
   * Finds the smallest screen x and y over valid cells, then subtracts them from each valid cell's
   * bounds, converts the result with fromScreen and stores it in nested without changing the graph
   * yet.
   */
  public void SarokbaIgazit() {
    double fx = Double.MAX_VALUE; //nagy szám
    double fy = Double.MAX_VALUE;
    int k = 0;
    //Elõször következik a 0,-tól eltérõ eltolásol számítása
    for (DataGraphAdapter.EntityCell cell: adapter.cells) {
      if (cell.valid) {
        Rectangle2D rect = adapter.graph.getGraphLayoutCache().getMapping(cell.cell, false).getBounds();
        Rectangle2D rect2 = adapter.graph.toScreen(rect);
        if (fx > rect2.getX()) {
          fx = rect2.getX();
        }
        if (fy > rect2.getY()) {
          fy = rect2.getY();
        }
        k++;
      }
    }

    //A vertexek áthelyezése
    Rectangle2D rect2;
    for (DataGraphAdapter.EntityCell cell: adapter.cells) {
      if (cell.valid) {
        Rectangle2D rect = adapter.graph.getGraphLayoutCache().getMapping(cell.cell, false).getBounds();
        Rectangle2D rect3 = new Rectangle2D.Double(rect.getX() -
                                                   fx, rect.getY() - fy, rect.getWidth(), rect.getHeight());
        rect2 = adapter.graph.fromScreen(rect3);
        Map map = new HashMap();
        GraphConstants.setBounds(map, rect2);
        nested.put(cell.cell, map);
      }
    }
  }

  /**
   * Takes the furthest right and bottom edges of valid cells, multiplies them by the current scale
   * and keeps the smaller viewport-to-extent ratio so both axes fit. Example: scale 1, extents 800
   * by 400 and a 400 by 400 viewport give ratios 0.5 and 1.0, so the new scale is 0.5.
   */
  private void ScaleScreen() {
    double maxX=0, maxY=0;
    for (DataGraphAdapter.EntityCell cell: adapter.cells) {
      if (cell.valid) {
        Rectangle2D rect2 = adapter.graph.getGraphLayoutCache().getMapping(cell.cell, false).getBounds();
        if(maxX<rect2.getX()+rect2.getWidth())
          maxX=rect2.getX()+rect2.getWidth();
        if(maxY<rect2.getY()+rect2.getHeight())
          maxY=rect2.getY()+rect2.getHeight();
      }
    }
    double mrX=maxX*adapter.graph.getScale();
    double mrY=maxY*adapter.graph.getScale();
    double ratioX=viewport.getWidth()/mrX;
    double ratioY=viewport.getHeight()/mrY;
    double ratio=adapter.graph.getScale()*Math.min(ratioX,ratioY);
    // With no valid cells, or none with any extent, there is nothing to fit and the scale stays.
    if(maxX>0 || maxY>0)
      adapter.graph.setScale(ratio);
  }

  /**
   * Empty, so this layout does nothing on the fixed-layout path.
   */
  public void runFixedLayout() {
  }
}
