/*
 * Contract for layouts that apply positions and compute fixed positions.
 */
package hu.miraria.ilab.graphvis;

public interface Layout
{
	public void run();
	public void runFixedLayout();
}
