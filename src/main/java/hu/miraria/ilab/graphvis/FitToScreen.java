/*
 * Shifts and stretches the valid cells of the adapter's graph so the layout starts at the top-left
 * corner and spreads over the scroll viewport. run first moves each valid cell by the smallest
 * screen x and y found among them, commits that through the layout cache, then scales cell
 * positions by the ratio of the viewport size to the furthest right and bottom edges, and commits
 * again. Both steps write into the shared nested map of cell to bounds attributes, and edit
 * applies that map.
 */
package hu.miraria.ilab.graphvis;

import java.util.HashMap;
import java.util.Hashtable;

import javax.swing.JViewport;

import org.jgraph.graph.GraphConstants;

class FitToScreen implements Layout {
  
  DataGraphAdapter adapter;
  
  FitToScreen(DataGraphAdapter adapter) {
    this.adapter = adapter;
  }
  
  /**
   * Keyed by cell, so the scaling pass overwrites the entries the shifting pass put there and the
   * second edit commits only the latest bounds.
   */
  java.util.Map nested = new Hashtable();
  
  public void run() {
    SarokbaIgazit();
    // This commit must happen before scaling, because ScaleToScreen reads bounds back from the
    // layout cache and not from nested.
    adapter.graph.getGraphLayoutCache().edit(nested,null,null,null);
    ScaleToScreen();
    adapter.graph.getGraphLayoutCache().edit(nested,null,null,null);
    System.out.println("FitToScreen");
  }

  public void runFixedLayout() {
  }

  public void SarokbaIgazit() {
    double minx=Double.MAX_VALUE,miny=Double.MAX_VALUE;
    int N=0;
    for (DataGraphAdapter.EntityCell ec: adapter.cells) {
      if (ec.valid) {
        java.awt.geom.Rectangle2D r= adapter.graph.getGraphLayoutCache().getMapping(ec.cell,false).getBounds();
        java.awt.geom.Rectangle2D rr=adapter.graph.toScreen(r);
        if (minx>rr.getX()) minx=rr.getX();
        if (miny>rr.getY()) miny=rr.getY();
        N++;
      }
    }
    for (DataGraphAdapter.EntityCell ec: adapter.cells) {
      if (ec.valid) {
        java.awt.geom.Rectangle2D r= adapter.graph.getGraphLayoutCache().getMapping(ec.cell,false).getBounds();
        java.awt.geom.Rectangle2D.Double d = new java.awt.geom.Rectangle2D.Double(r.getX()-minx,r.getY()-miny,r.getWidth(),r.getHeight());
        java.awt.geom.Rectangle2D rd= adapter.graph.fromScreen(d);
        java.util.Map attr=new HashMap();
        GraphConstants.setBounds(attr,rd);
        nested.put(ec.cell,attr);
      }
    }
  }
  
  private void ScaleToScreen() {
    double maxx=0.0;
    double maxy=0.0;
    JViewport view = adapter.scroller.getViewport();
    for (DataGraphAdapter.EntityCell ec: this.adapter.cells) {
      if (ec.valid) {
        java.awt.geom.Rectangle2D r= adapter.graph.getGraphLayoutCache().getMapping(ec.cell,false).getBounds();
        java.awt.geom.Rectangle2D rr=adapter.graph.toScreen(r);
        if (maxx<rr.getX()+rr.getWidth()) maxx=rr.getX()+rr.getWidth();
        if (maxy<rr.getY()+rr.getHeight()) maxy=rr.getY()+rr.getHeight();
      }
    }
    // Only positions are scaled, not sizes: with a viewport 800 wide and a furthest right edge at
    // 400, rx is 2, so a cell at x 100 moves to 200 and keeps its width.
    double rx=view.getWidth()/maxx;
    double ry=view.getHeight()/maxy;
    for (DataGraphAdapter.EntityCell ec: adapter.cells) {
      if (ec.valid) {
        java.awt.geom.Rectangle2D r= adapter.graph.getGraphLayoutCache().getMapping(ec.cell,false).getBounds();
        java.awt.geom.Rectangle2D.Double d = new java.awt.geom.Rectangle2D.Double(r.getX()*rx,r.getY()*ry,r.getWidth(),r.getHeight());
        java.awt.geom.Rectangle2D rd= adapter.graph.fromScreen(d);
        java.util.Map attr=new HashMap();
        GraphConstants.setBounds(attr,rd);
        nested.put(ec.cell,attr);
      }
    }
  }
}
