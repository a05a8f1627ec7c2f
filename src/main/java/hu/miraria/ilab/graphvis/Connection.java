/*
 * Holds one edge between two integer ids with its type, weak flag, strength and label, and turns
 * it into JGraph attribute maps for normal and highlighted drawing. Weak edges are coloured by
 * strength, and a line style value of 0 treats edges as undirected: no arrowheads, and similar
 * matches either direction.
 */
package hu.miraria.ilab.graphvis;

import java.awt.Color;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import org.jgraph.graph.AttributeMap;
import org.jgraph.graph.GraphConstants;

/**
This class represents a connection.
*/

public class Connection implements Serializable 
{ int from;
  int to;
  int type;
  double strength;
  String label;
  
  public int getFrom() { return from; }
  public int getTo() { return to; }
  public int getType() { return type; }
public boolean getWeak() { return weak; }
  public String getLabel() { return label; }
  public double getStrength() { return strength; }
  public void setFrom(int c1) { from=c1; }
  public void setTo(int c2) { to=c2; }
  public void setType(int t) { type=t; }
  
  public void setWeak(boolean b) { weak=b; }
  public void setLabel(String s) { label=s; }
  public void setStrength(double s) { strength=s; }

  int id;
  boolean weak;
  
  /**
   * Created empty here; nothing in this class fills or reads it.
   */
  static Map<Integer,String> types;
  
  static
  { types=new HashMap<Integer,String>();
  }
  
  

  
  /**
   * Weak edges clamp strength into 0..1, writing the clamped value back, then shade from yellow at
   * 0 to red at 1; for example, 0.25 gives (1, 0.75, 0).
   */
  Color myColor() 
  { if(!weak) return Color.BLUE;
    else 
    { if(strength<0) strength=0;
      if(strength>1) strength=1;
      return new Color(1, (float)(1-strength), 0);
    }
  }
  
  Color myHighlightedColor() 
  { if(!weak) return Color.GREEN;
    else 
    { if(strength<0) strength=0;
      if(strength>1) strength=1;
      // Integer channels scale with strength: 0.5 gives (75, 37, 0), and 0 gives black.
      return new Color( (int)(strength*150), (int)(strength*75), 0);
    }
  }
  
  AttributeMap getAttributes(int cs) 
  { AttributeMap cellAttrib=new AttributeMap();
        switch(type)
        { default: GraphConstants.setLineWidth(cellAttrib,1.0f);
              GraphConstants.setLineColor(cellAttrib, myColor());
              GraphConstants.setEndFill(cellAttrib, true); 
              // A cs of 0 draws every edge without arrowheads; otherwise only non-weak edges get a
              // classic arrow.
              if(cs==0) GraphConstants.setLineEnd(cellAttrib,GraphConstants.ARROW_NONE);
              else GraphConstants.setLineEnd(cellAttrib,weak?GraphConstants.ARROW_NONE:GraphConstants.ARROW_CLASSIC);
        }
        return cellAttrib;
  
  }
  
  AttributeMap getHighlightedAttributes(int cs) 
  { AttributeMap cellAttrib=new AttributeMap();
        switch(type)
        { default: GraphConstants.setLineWidth(cellAttrib,2.0f);
              GraphConstants.setLineColor(cellAttrib, myHighlightedColor());
              GraphConstants.setEndFill(cellAttrib, true); 
              if(cs==0) GraphConstants.setLineEnd(cellAttrib,GraphConstants.ARROW_NONE);
              else GraphConstants.setLineEnd(cellAttrib,weak?GraphConstants.ARROW_NONE:GraphConstants.ARROW_CLASSIC);
        }
        return cellAttrib;
  
  }
    
  /**
   * Overloads rather than overrides Object.equals, so collections still compare by identity; it
   * matches on endpoints and type only, ignoring strength, label and weak.
   */
  boolean equals(Connection c2) 
  { return c2.from==from && c2.to==to && c2.type==type; 
  }
  
  /**
   * Style 0 is undirected, so 1→2 matches 2→1; type is not compared in either case.
   */
  boolean similar(Connection c2, int lineStyle) 
  { if(lineStyle==0) return (c2.from==from && c2.to==to)|| (c2.from==to && c2.to==from); 
    else return (c2.from==from && c2.to==to);
  
  }

}
