/*
 * Builds the tool palette: it loads up to nine tool images, waits for them with a MediaTracker,
 * and puts one ToolCheckBox in each row of column 0, with row 0 selected at start. The selected
 * tool's codes live in currentToolValue and currentTriggerValue, which a ToolCheckBox sets when
 * pointed at. Clicks arrive through sendTrigger and named selections through setCurrentTool, and
 * both reach the same point method.
 */
package bralaRio;

import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.event.MouseEvent;

public class ToolPanel extends Agentsheet
{

    public static final String NONE = "NONE";
	public static final String ARROW_TOOL = "ARROW_TOOL";
	public static final String PENCIL_TOOL = "PENCIL_TOOL";
	public static final String ERASER_TOOL = "ERASER_TOOL";
	public static final String HAND_TOOL = "HAND_TOOL";
	public static final String HAMMER_TOOL = "HAMMER_TOOL";
	public static final String DRAW_RECT_TOOL = "DRAW_RECT_TOOL";
	public static final String ERASE_RECT_TOOL = "ERASE_RECT_TOOL";
	public static final String QUESTION_MARK_TOOL = "QUESTION_MARK_TOOL";

	byte currentTriggerValue;
	byte currentToolValue;
	
	ToolPanel(AgentsheetsSubstrate myContainer, int total)
	{
		super(total,1,21,20,0,myContainer);
		MediaTracker tracker=new MediaTracker(this);
		
		String[] fileNames = new String[]{
		    "bralaRio/tool-arrow.gif",
		    "bralaRio/tool-pencil.gif",
		    "bralaRio/tool-eraser.gif",
		    "bralaRio/tool-hand.gif",
		    "bralaRio/tool-hammer.gif",
		    "bralaRio/tool-draw-rect.gif",
		    "bralaRio/tool-erase-rect.gif",
			"bralaRio/tool-question-mark.gif",
			"bralaRio/tool-bucket.gif",
		};
		boolean loaderError = false;
		byte toolValue=0, triggerValue=0;
		
		Image[] theTools=new Image[total];
		int loopCounter;

		// total must not exceed the nine file names, or the array read throws.
		for(loopCounter=0;loopCounter<total;loopCounter++) {
			theTools[loopCounter]=ResLoader.loadImage(fileNames[loopCounter],myContainer);
			tracker.addImage(theTools[loopCounter],loopCounter);	
		}
		
		// Wait for the images, retrying up to ten times.
		try {
			int i;
			for(i = 0; i < 10; i++) {
				// statusAll(true) also starts any load not yet begun; the loop stops as soon as no
				// image is loading or errored, and gives up after ten rounds.
				tracker.waitForAll();
				// get status to see if there's an error.
				int retval = tracker.statusAll(true);
				if (((retval & MediaTracker.LOADING) == 0) & 
					((retval & MediaTracker.ERRORED) == 0))
				{
					break;
				}
			}
			if (i == 10)
				System.out.println("died");
		} catch (InterruptedException e) {
			System.out.println("yow" + e);
		}
		loaderError = tracker.isErrorAny();
	


		// On a load error no tool agents are created and the container is stopped.
		if(!loaderError) {
			for(loopCounter=0;loopCounter<total;loopCounter++) {
				switch(loopCounter) {
				  case 0:toolValue=Trigger.POINT;triggerValue=Trigger.POINT;break;
				  case 1:toolValue=Trigger.DRAW;triggerValue=Trigger.DRAW;break;
				  case 2:toolValue=Trigger.ERASE;triggerValue=Trigger.ERASE;break;
				  case 3:toolValue=Trigger.OPERATEON;triggerValue=Trigger.OPERATEON;break;
				  case 4:toolValue=ToolCheckBox.WHACKTOOL;triggerValue=Trigger.WHACK;break;
				  // Rows 5 and 6 send the same BROADCAST trigger and differ only in tool value;
				  // row 4 pairs WHACKTOOL with Trigger.WHACK.
				  case 5:toolValue=Trigger.DRAWRECT;triggerValue=Trigger.BROADCAST;break;
				  case 6:toolValue=Trigger.ERASERECT;triggerValue=Trigger.BROADCAST;break;
				  case 7:toolValue=Trigger.GETINFO;triggerValue=Trigger.GETINFO;break;
				  case 8:toolValue=Trigger.FILLCOLOR;triggerValue=Trigger.FILLCOLOR;break;
				}
				ToolCheckBox temp=new ToolCheckBox(theTools[loopCounter],loopCounter,0,this,triggerValue,toolValue);
				addAgent(loopCounter,0,temp);
				if(loopCounter==0) {
					temp.highlight=true;
					setCurrentAgent(temp);
					setCurrentToolValue(toolValue);
					setCurrentTriggerValue(triggerValue);
				}
			}
		} else {
			myContainer.stop();
		}
	}
	

	public void setCurrentTool(String toolName)
	{
		// Clearing the tool removes the highlight from the old agent and repaints it, then leaves
		// no current agent and the NONE codes.
		if ((toolName == null) || toolName.equalsIgnoreCase(NONE)) {
			Agent oldToolAgent = getCurrentAgent();
			if (oldToolAgent != null) {
				oldToolAgent.highlight = false;
				oldToolAgent.paintAppearance(true, oldToolAgent.row, oldToolAgent.column);
			}
			setCurrentAgent(null);
			setCurrentToolValue(ToolCheckBox.NOTOOL);
			setCurrentTriggerValue(Trigger.NONE);
			return;
		}
		
		final int col = 0, row;
		// Matching ignores case, and an unknown name selects the arrow in row 0; the bucket in row
		// 8 has no name and can't be picked here.
		if (toolName.equalsIgnoreCase(ARROW_TOOL))
			row = 0;
		else
		if (toolName.equalsIgnoreCase(PENCIL_TOOL))
			row = 1;
		else
		if (toolName.equalsIgnoreCase(ERASER_TOOL))
			row = 2;
		else
		if (toolName.equalsIgnoreCase(HAND_TOOL))
			row = 3;
		else
		if (toolName.equalsIgnoreCase(HAMMER_TOOL))
			row = 4;
		else
		if (toolName.equalsIgnoreCase(DRAW_RECT_TOOL))
			row = 5;
		else
		if (toolName.equalsIgnoreCase(ERASE_RECT_TOOL))
			row = 6;
		else
		if (toolName.equalsIgnoreCase(QUESTION_MARK_TOOL))
			row = 7;
		else
			row = 0;
		
		if (legalLocation(row, col)) {
			Agent theToolAgent = getAgentAt(row, col);
			// Going through point() applies the tool exactly as a click would; a cell outside the
			// grid or without a tool agent is ignored.
			if (theToolAgent instanceof ToolCheckBox) {
				theToolAgent.point();	
				redrawInvalidRegion();
			}
		}
	}
	
	void sendTrigger(Trigger theTrigger) {
		int row=theTrigger.triggerRow, column=theTrigger.triggerColumn;
		Agent theAgent=agents[row][column].peek();

		// Only the topmost agent in the cell is pointed at, and drags are skipped so dragging
		// across the panel doesn't change the tool.
		if (!(theAgent instanceof BackgroundAgent) && !theTrigger.dragEvent) {
  	    	theAgent.point();
		}
		redrawInvalidRegion();
	}
	 
	byte getCurrentTriggerValue() {
		return currentTriggerValue;
	}

	void setCurrentTriggerValue(byte theValue) {
		currentTriggerValue=theValue;
	}
			
	void setCurrentToolValue(byte theValue) {
		currentToolValue=theValue;
	}

	byte getCurrentToolValue() {
		return currentToolValue;
	}
 
	/**
	 * Right clicks on the panel do nothing.
	 */
	protected void mouseRightClicked(MouseEvent evt) {
	}

}
