/*
 * Carries one user action on a sheet: the cell hit, the cell before it, whether it came from a
 * drag, and a byte action code from these constants.
 */
package bralaRio;

class Trigger {

	public final static byte NONE=0, POINT=1, DRAW=2, ERASE=3, GETINFO=4, OPERATEON=5, DRAWRECT=6, ERASERECT=7, FILLCOLOR=8, BROADCAST=9, WHACK=10;

	int triggerRow, triggerColumn;
	boolean dragEvent;
	int previousRow, previousColumn;
	
	byte triggerValue;

	Trigger(int row, int column, boolean drag, int oldRow, int oldColumn, byte theValue) {
		triggerRow=row;
		triggerColumn=column;
		dragEvent=drag;
		previousRow = oldRow;
		previousColumn = oldColumn;
		triggerValue=theValue;
	}
}
