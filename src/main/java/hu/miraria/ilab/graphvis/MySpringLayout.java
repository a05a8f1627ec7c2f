package hu.miraria.ilab.graphvis;

/**
 * The force-directed layout of XLayout without pinning x to a feature: no cell has a fixed x
 * coordinate, so every valid cell moves freely (runFixedLayout still leaves cells marked fixed in
 * place).
 */
public class MySpringLayout extends XLayout {

	public MySpringLayout(DataGraphAdapter adapter) {
		super(adapter);
	}

	@Override
	boolean fixedXcoordinate(DataGraphAdapter.EntityCell one) {
		return false;
	}

	@Override
	void setXScaleFactor() {
	}
}
