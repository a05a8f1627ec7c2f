/*
 * Arranges every valid entity cell on a square-ish grid that fills the scroll viewport. Each cell
 * keeps its own size. run applies the collected bounds to the graph in one edit, while
 * runFixedLayout only computes them.
 */
package hu.miraria.ilab.graphvis;

import java.awt.geom.Rectangle2D;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;

import javax.swing.JViewport;

import org.jgraph.graph.GraphConstants;

class GridBLayout implements Layout
{
	DataGraphAdapter adapter;

	GridBLayout(DataGraphAdapter adapter)
	{
		this.adapter = adapter;
	}

	/**
	 * Bounds keyed by cell, so a later pass overwrites earlier entries for the same cell.
	 */
	Map nested = new Hashtable();
	int boxWidth,boxHeight,boxNoInRow;

	public void run()
	{
		organiseBoxes();
		adapter.graph.getGraphLayoutCache().edit(nested, null, null, null);
		System.out.println("GridLayout");

	}

	void organiseBoxes()
	{
        int db = 0;

		JViewport viewPort = adapter.scroller.getViewport();

		for(Iterator it = adapter.cells.iterator(); it.hasNext();)
		{
			DataGraphAdapter.EntityCell o = (DataGraphAdapter.EntityCell)(it.next());
			if (o.valid) db++;
		}

		// With 10 valid cells, sqrt gives 3, plus 1 is 4 per row. An 800x600 viewport then gives
		// 200x150 slots. With 0 cells, the value is 1 and nothing is placed.
		boxNoInRow = (int)Math.sqrt(db)+1;

		boxWidth = viewPort.getWidth() / boxNoInRow;
		boxHeight = viewPort.getHeight() / boxNoInRow;

		int baseX = 0;
		int baseY = 0;

		for(Iterator it = adapter.cells.iterator(); it.hasNext();)
		{
			Rectangle2D.Double box;

			DataGraphAdapter.EntityCell o = (DataGraphAdapter.EntityCell)(it.next());
			if (o.valid)
			{
				Rectangle2D rect = adapter.graph.getGraphLayoutCache().getMapping(o.cell, false).getBounds();
				box = new Rectangle2D.Double(baseX*boxWidth,baseY*boxHeight,rect.getWidth(),rect.getHeight());

				// The slot is computed in screen units and converted to graph coordinates.
				Rectangle2D box2 = adapter.graph.fromScreen(box);

				Map attr = new HashMap();
				GraphConstants.setBounds(attr, box2);
				nested.put(o.cell, attr);

				baseX++;
				if (baseX == boxNoInRow)
				{
					baseX = 0;
					baseY++;
				}
			}
		}
	}

	public void runFixedLayout()
	{
		System.out.println("GridLayout.runFixedLayout called");
		organiseBoxes();
	}
}
