/*
 * Stores entity ids with x and y coordinates in three parallel lists that share one index.
 * addEntity appends to all three together, and the index-based getters read the same position from
 * each list.
 */
package hu.miraria.ilab.graphvis;

import java.util.ArrayList;

public class GraphState {

    private ArrayList<Integer> id;
	private ArrayList<Double> xCoord;
	private ArrayList<Double> yCoord;
    /**
     * Public list of entity cells; neither constructor sets it.
     */
    public ArrayList<DataGraphAdapter.EntityCell> cells;

	public GraphState() {
		id = new ArrayList<Integer>();
		xCoord = new ArrayList<Double>();
		yCoord = new ArrayList<Double>();
	}

	/**
	 * Keeps references to the given lists without copying, so they must be the same length and
	 * later changes by the caller show here.
	 */
	public GraphState(ArrayList<Integer> id, ArrayList<Double> xc, ArrayList<Double> yc) {
		this.id = id;
		xCoord = xc;
		yCoord = yc;
	}

	public ArrayList<Integer> getIdList() { return id; }
	public ArrayList<Double> getXCoordList() { return xCoord; }
	public ArrayList<Double> getYCoordList() { return yCoord; }



	public void addEntity(int entityId, double x, double y) {
		id.add(entityId);
		xCoord.add(x);
		yCoord.add(y);
	}

	public int size() {
		return id.size();
	}
	public double getXCoord(int idx) {
		return xCoord.get(idx);
	}
	public double getYCoord(int idx) {
		return yCoord.get(idx);
	}
	public int getId(int idx) {
		return id.get(idx);
	}

	/**
	 * Linear search for the first matching id; if the id is absent, nothing changes.
	 */
	public void moveEntity(int entityId, double x, double y) {
			boolean edited = false;
			int idx = 0;

			for(int i = 0; i < id.size(); i++) {
				if (id.get(i) == entityId) {
					edited = true;
					idx = i;
					break;
				}
			}

			if(edited) {
				xCoord.set(idx, x);
				yCoord.set(idx, y);
			}
	}
}
