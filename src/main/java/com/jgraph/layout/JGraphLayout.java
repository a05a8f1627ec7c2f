package com.jgraph.layout;

/**
 * All layout algorithms implement this interface. The core method is
 * run(JGraphFacade) which takes an appropriately configured Facade
 * and performs the layout.
 *
 * Stoppable is a nested interface for layouts that report their progress.
 */
public interface JGraphLayout
{

	/**
	 * The version string of the JGraphLayout package.
	 */
	public static final String VERSION = "JGraphLayout (v1.4.3.1)";

	/**
	 * Runs the layout on the given facade.
	 *
	 * @param facade A JGraphFacade that manages the cells fed into this
	 * layout pass.
	 */
	void run(JGraphFacade facade);

	/**
	 * Implemented by layouts that provide progress information about
	 * the current layout run.
	 */
	interface Stoppable
	{
		/**
		 * Gets the progress of the current layout run.
		 */
		JGraphLayoutProgress getProgress();
	}
}
