/*
 * Trigger subclass that keeps the AWT MouseEvent that produced the click alongside the grid data
 * passed to Trigger.
 */
package bralaRio;

import java.awt.event.MouseEvent;

/**
 * A mouse click trigger which also carries the mouse event that caused it
 */

public class MouseClickTrigger extends Trigger
{
	/**
	 * Modifier bit flags meant to be combined with OR; MOD_OPTION and MOD_ALT share the value 4.
	 */
	public static final int MOD_NONE		= 0;
	public static final int MOD_SHIFT		= 1;
	public static final int MOD_CTRL		= 2;
	public static final int MOD_OPTION		= 4;
	public static final int MOD_ALT			= 4;
	
	public static final int MOD_DOUBLE		= 8;
	public static final int MOD_RIGHT		= 16;

	private	MouseEvent	mouseEvent;
	
	MouseClickTrigger(int row, int column, boolean drag, int oldRow, int oldColumn, byte theValue, MouseEvent evt)
	{
		super(row, column, drag, oldRow, oldColumn, theValue);
		mouseEvent = evt;
	}
	
	MouseEvent	getMouseEvent()
	{
		return mouseEvent;
	}
}
