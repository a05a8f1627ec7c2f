package hu.miraria.ilab.graphvis;

import java.util.LinkedHashSet;
import java.util.Set;

import javax.swing.JFrame;

/**
 * The list of the neighbours of one entity, opened from the entity list: a found-neighbours list
 * over the other ends of the entity's connections.
 */
public class NeighbourList extends FoundNeighboursListPanel {

	NeighbourList(GraphFrame graphFrame, JFrame frame, DataProvider data, DataGraphAdapter adapter, int id, EntityListPanel entityListPanel) {
		super(graphFrame, frame, data, adapter, entityListPanel, neighbourIds(data, id));
	}

	static int[] neighbourIds(DataProvider data, int id) {
		Set<Integer> ids = new LinkedHashSet<Integer>();
		for (Connection c : data.connections(id, 0L)) {
			ids.add(c.from == id ? c.to : c.from);
		}
		int[] ret = new int[ids.size()];
		int i = 0;
		for (int n : ids) {
			ret[i++] = n;
		}
		return ret;
	}
}
