/*
 * A tool icon that lives as an agent in one cell of the tool panel; it draws itself inside a
 * highlight frame and, when pointed at, makes its tool and trigger values the panel's current
 * ones.
 */
package bralaRio;

import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;

// These constants overlap with the ones in Trigger.java.

// A tool button shown in the tool panel.

class ToolCheckBox extends Agent {

	/**
	 * Codes 0 to 8 equal the Trigger codes NONE through FILLCOLOR, so ToolPanel can pass Trigger
	 * constants as tool values; WHACKTOOL is 9 where Trigger uses 10 for WHACK.
	 */
	public static final byte NOTOOL=0;
	public static final byte POINTTOOL=1;
	public static final byte DRAWTOOL=2;
    public static final byte ERASETOOL=3;
    public static final byte GETINFOTOOL=4;
    public static final byte OPERATEONTOOL=5;
    public static final byte DRAWRECTTOOL=6;
    public static final byte ERASERECTTOOL=7;
    public static final byte FILLCOLORTOOL=8;
    public static final byte WHACKTOOL=9;

    byte triggerValue;
	byte toolValue;
	Image toolDepiction;

	ToolCheckBox(Image theTool,int row,int column,Agentsheet sheet,byte theValue, byte toolValue) {
		super(row,column,sheet);
		triggerValue=theValue;
		this.toolValue=toolValue;
		toolDepiction=theTool;
	}
	
	public void drawDepiction(Graphics theSpace,Point topLeft) {
		int offset = theSheet.gridOffset, theWidth = theSheet.gridWidth, theHeight = theSheet.gridHeight;

		int theOriginOffset = offset/2;
		drawHighlight(theSpace,theWidth + offset,theHeight + offset,topLeft);
		theSpace.drawImage(toolDepiction,topLeft.x + theOriginOffset,topLeft.y+theOriginOffset,theSheet.container);
		changedDepiction = false;
		changedColor = false;
	}

	public void point() {
		super.point();
		// The cast requires the owning sheet to be a ToolPanel.
		ToolPanel myContainer=(ToolPanel)theSheet;
		myContainer.setCurrentToolValue(toolValue);
		myContainer.setCurrentTriggerValue(triggerValue);
	}

	public void setTriggerValue(byte theValue) {
		triggerValue=theValue;
	}

	public byte getTriggerValue() {
		return triggerValue;
	}

	public byte getToolValue() {
		return toolValue;
	}
}
