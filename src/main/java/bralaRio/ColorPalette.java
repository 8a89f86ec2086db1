package bralaRio;

import java.awt.Color;

/**
 * Implements the ColorPalette.  Methods and constructors are documented here.
 */

final class ColorPalette extends AgentsheetsGallery
{
												//	Instance variables.
	Color currentColor;

/**	Constructor - makes the grid of colors by placing agents at rows and columns.		
    */
		public ColorPalette(int numRows, int numColumns, int theWidth, int theHeight, AgentsheetsSubstrate theSheet, Color theList[], int numColors)
		{
			super(numRows,numColumns,theWidth,theHeight,theSheet);		//	Propagate to the parent constructor
			placeColor(theList,numColors);		//	Place all colors from the list in the grid
		}

/**	Places color agents in Grid.		*/
    public void placeColor(Color theList[], int numColors)
{
Agent temp;
int rowCount=0, colCount=0;

	// Colours are laid out row by row. With 4 columns, the colour at index 4 goes to row 1, column
	// 0.
	for(int counter=0; counter<numColors; counter++)		//	Going through the list of colors
	{
		// Wraps before placing, so a row moves on only once it is full.
		if(colCount==columns)
		{
			colCount=0;
			rowCount++;
		}
		temp=new Agent(rowCount,colCount,this);		//	Creating a new agent of the color that belongs to the list				

		temp.currentColor=theList[counter];		
		addAgent(rowCount,colCount,temp);	//	adding the agent in to the list
		// The first colour in the list starts highlighted and as the current colour.
		if(counter == 0)		//	The first color that will be initialized is the one with which worksheet started
		{
			temp.highlight=true;		//	Highlight the first agent
			currentColor=theList[counter];
			setCurrentAgent(temp);
		}
		colCount++;

	}
	
}

	/** Selects the color agent under the mouse cursor.  */
	void sendTrigger(Trigger theTrigger)
	{
		int row=theTrigger.triggerRow;
		int column=theTrigger.triggerColumn;

		Agent theAgent=getAgentAt(row,column);			//	Get the current agent under the mouse cursor
		// Empty cells and drag events leave the selection unchanged.
		if((!(theAgent instanceof BackgroundAgent)&&(!theTrigger.dragEvent)))		//	If it is not space and it is not drag event
		{
			theAgent.point();													//	Point to the current agent
			// Reads currentAgent after point(), so the colour comes from whatever point() leaves
			// as current.
			currentColor=currentAgent.getColor();			//	Get the color of the current agent
		}
	}

	public Color getCurrentColor(){return currentColor;}

}//final class ColorPalette
