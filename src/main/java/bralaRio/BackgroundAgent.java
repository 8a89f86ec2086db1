package bralaRio;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Point;
import java.io.Writer;

/**This defines an empty Agent that is always visible but is not part
   of the World.  It does not act.
   **/
public class BackgroundAgent  extends Agent
{

	/**Default constructor - makes a blank Agent.
	   **/
	public BackgroundAgent(int initRow, int initColumn, Agentsheet sheet)
	{
		super(initRow,initColumn,sheet);
		// Takes the sheet's background colour so the empty cell blends into it.
		currentColor=sheet.getBackground();
	}
	
	/**	Space agents don't need to be drawn.*/
	public void drawDepiction(Graphics theSpace,Point theOrigin) { }
	
	
	/**	Creates an agent in this cell and lets it do the fill.
	   */
	public void fill(Color oldColor, Color newColor, int theRow, 
									 		 int theColumn, boolean fromBackgroundAgent, int numCalled)
	{
		// The fill goes ahead only when it was passed on by another background agent or oldColor
		// is null; otherwise this call does nothing.
		boolean doit=false;
		if(fromBackgroundAgent)					//	Sure that we wand to fill the cel
		{
			doit=true;
		}
		else if(oldColor==null)						//	Here will be agent to fill
		{
			doit=true;
		}
		if(doit)
		{
			// The new agent gets null colours and a call count one higher than this one.
			oldColor=null;
			newColor=null;
			numCalled++;
			create(theRow,theColumn);				//	Create an agent of correct class that will be placed in the grid and filled
			// Relies on create() having placed an agent at this cell; fromBackgroundAgent is
			// passed as true.
			theSheet.getAgentAt(theRow,theColumn).fill(oldColor,newColor,theRow,theColumn,true, numCalled);
		}
	}

	/**Can't move.
	   */
	public void moveTo(boolean absolute, int row, int column)
	{ return;				//	Space agents cannot move
	}

	/**Can't be hit.
	   */
	public void whack()
	{ return;			//	Space agents can't be whacked
	}

	/**Space agents do nothing when you operate on them.
	   */
	public void operate_on()
	{ return;			//	Space agents don't display on double-clicking
	}

	/**Does nothing.
	   */
	public void erase()
	{ return;			//	Space agents can't be erased
	}


	/**Null the current Agent so that when a Space Agent is added
	   it will not be added over the currentAgent.  Draw a Rectangle
	   around the Space Agent that has been informed the cursor.
	   */
	public void point()
	{
		highlightAgent();
		// Cleared after highlighting, so a later add does not land on the previous current agent.
		theSheet.setCurrentAgent(null);        //  Null out the currentAgent.
	}

	/** Never needed.  The background is simply anything not covered by
	  an object Agent.
	  */
	public void get_info()
	{ return;			//	Don't display anything when clicked
	}

	/** Set the mouse button to empty.
	   */
	protected void onMouseClick(int modifier)
	{
		// Forced to 0 so that no modifier-driven action is taken for background cells.
		modifier = 0;				//	Since there are no menu-action associated with background agent
		super.onMouseClick(modifier);
	}
	
	/**
	 * Background agents are left out of the XML output.
	 */
	public void saveAsXML(Writer w) {
		// Don't save background agents.
		return;
	}

}
