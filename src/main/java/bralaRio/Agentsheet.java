package bralaRio;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Panel;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.io.File;
import java.util.Vector;

public class Agentsheet extends Panel implements MouseListener, MouseMotionListener {
	/**
	 * Nine neighbour offsets including the cell itself at (0, 0), ordered by first component, then
	 * second.
	 */
	public static final Point[] DIRECTIONS = { new Point(-1, -1), new Point(-1, 0), new Point(-1, 1), new Point(0, -1), new Point(0, 0), new Point(0, 1),
			new Point(1, -1), new Point(1, 0), new Point(1, 1) };

	/*
	 * All permutations of {0, 1, 2, 3}, each packed as four 2-bit values
	 * into one int.
	 */
	protected static final int[] precomputedPermutations = {

	228, 180, 120, 216, 156, 108, 57, 201, 141, 45, 225, 177, 78, 30, 210, 114, 54, 198, 147, 99, 39, 135, 75, 27

	};

	protected static final int[] precomputedRadius = {

	0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15,

	1, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15,

	2, 2, 3, 4, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15,

	3, 3, 4, 4, 5, 6, 7, 8, 9, 9, 10, 11, 12, 13, 14, 15,

	4, 4, 4, 5, 6, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16,

	5, 5, 5, 6, 6, 7, 8, 9, 9, 10, 11, 12, 13, 14, 15, 16,

	6, 6, 6, 7, 7, 8, 8, 9, 10, 11, 12, 13, 13, 14, 15, 16,

	7, 7, 7, 8, 8, 9, 9, 10, 11, 11, 12, 13, 14, 15, 16, 17,

	8, 8, 8, 9, 9, 9, 10, 11, 11, 12, 13, 14, 14, 15, 16, 17,

	9, 9, 9, 9, 10, 10, 11, 11, 12, 13, 13, 14, 15, 16, 17, 17,

	10, 10, 10, 10, 11, 11, 12, 12, 13, 13, 14, 15, 16, 16, 17, 18,

	11, 11, 11, 11, 12, 12, 13, 13, 14, 14, 15, 16, 16, 17, 18, 19,

	12, 12, 12, 12, 13, 13, 13, 14, 14, 15, 16, 16, 17, 18, 18, 19,

	13, 13, 13, 13, 14, 14, 14, 15, 15, 16, 16, 17, 18, 18, 19, 20,

	14, 14, 14, 14, 15, 15, 15, 16, 16, 17, 17, 18, 18, 19, 20, 21,

	15, 15, 15, 15, 16, 16, 16, 17, 17, 17, 18, 19, 19, 20, 21, 21

	};

	public static final String[] COMPARITOR = { "!=", "=", ">", ">=", "<", "<=" };

	int rows;

	int columns;

	int gridWidth;

	int gridHeight;

	int gridOffset;

	AgentStack[][] agents;

	AgentsheetsSubstrate container;

	int lastRow = -1;

	int lastColumn = -1;

	int startRow = -1;

	int startColumn = -1;

	public Vector agentList;

	public Color highlightColor = new Color(128, 255, 128);

	public Agent currentAgent;

	// flickerless animation stuff

	protected Image hiddenImage;

	/**
	 * In cell units, x = column and y = row; x == -1 marks the region empty.
	 */
	private Rectangle invalidRegion;

	protected int hiddenWidth, hiddenHeight;

	private Image background;

	private String backgroundImageName;

	private boolean systemPaint = false;

	private Graphics hiddenGraphics;

	public Agentsheet(int numRows, int numColumns, int theWidth, int theHeight, int theOffset, AgentsheetsSubstrate caller) {
		setBackground(Color.white);
		// One background agent is shared by every cell and stays at index 0 of each stack.
		BackgroundAgent backgrounder = new BackgroundAgent(0, 0, this);
		agents = new AgentStack[numRows][numColumns];
		for (int row = 0; row < numRows; row++) {
			for (int column = 0; column < numColumns; column++) {
				agents[row][column] = new AgentStack();
				agents[row][column].push(backgrounder);
			}
		}
		rows = numRows;
		columns = numColumns;
		container = caller;
		gridHeight = theHeight;
		gridWidth = theWidth;
		gridOffset = theOffset;
		agentList = new Vector<>(200, 20);
		addMouseListener(this);
		addMouseMotionListener(this);
		// Starts as the whole grid so the first paint draws every cell.
		invalidRegion = new Rectangle(0, 0, columns, rows);
	}

	public final int getRows() {
		return rows;
	}

	public final int getColumns() {
		return columns;
	}

	public final AgentStack[][] getAgents() {
		return agents;
	}

	Agent getAgentAt(int row, int col) {
		return agents[row][col].peek();
	}

	/**
	 * Upper left pixel of a cell; column 3 with width 32 and offset 2 gives x = 102.
	 */
	public final Point calculateCoordinates(int aRow, int aColumn) {
		Point returnValue = new Point(0, 0);
		int theX, theY;
		// x = col, y = row
		theX = aColumn * (gridWidth + gridOffset);
		theY = aRow * (gridHeight + gridOffset);
		returnValue.x = theX;
		returnValue.y = theY;
		return returnValue;
	}

	/**
	 * Returns x = column, y = row. Pixels in a gap belong to the cell left of or above it, and
	 * division truncates toward zero, so small negative values map to 0.
	 */
	public final Point calculateRowColumn(int theX, int theY) {
		int theRow = (theY / (gridHeight + gridOffset));
		int theCol = (theX / (gridWidth + gridOffset));
		return new Point(theCol, theRow);
	}

	private final void drawConcentricOval(int originX, int originY, int width, int height, Graphics g) {
		int halfWidth, halfHeight;

		halfWidth = width / 2;
		halfHeight = height / 2;

		g.drawOval(originX - halfWidth, originY - halfHeight, width, height);
	}

	/**
	 * Spins, blocking the calling thread for at least millis milliseconds.
	 */
	private final void busyWait(long millis) {
		long startTime = System.currentTimeMillis();

		while ((System.currentTimeMillis() - startTime) < millis) {

		}

	}

	/**
	 * Flashes growing ovals centred on the cell, one round per three characters and at least one;
	 * seven characters give two rounds.
	 */
	public final void paintSpeechCircle(Point drawCoords, int numCharacters, ActiveAgent theTalker, Graphics g) {

		if (g == null) {

			return;

		}

		int halfCellWidth = gridWidth / 2;

		int halfCellHeight = gridHeight / 2;

		int charsPerSyll = 3;

		// gridWidth must be at least 3 so this step is positive and the inner loop advances; width
		// 32 gives 12.
		int loopUpdate = charsPerSyll * gridWidth / 8;

		int numSyll;

		// With no characters nothing is drawn, but paint mode is still restored and the talker
		// stops speaking.
		if (numCharacters > 0) {

			if ((numCharacters / charsPerSyll) == 0) {

				numSyll = 1;

			} else {

				numSyll = numCharacters / charsPerSyll;

			}
			// draws one speech circle per syllable

			drawCoords.x += halfCellWidth;

			// With the line above this moves the caller's Point itself to the cell centre.
			drawCoords.y += halfCellHeight;

			// Ovals grow to one and a half cells along each axis.
			int maxRadiusWidth = gridWidth + halfCellWidth;

			int maxRadiusHeight = gridHeight + halfCellHeight;

			// determines the greater of the width or height

			int maxRadius;

			int minRadius;

			boolean widthOrHeight;// false = height, true = width

			if (maxRadiusHeight > maxRadiusWidth) {

				maxRadius = maxRadiusHeight;

				minRadius = maxRadiusWidth;

				widthOrHeight = false;

			} else {

				maxRadius = maxRadiusWidth;

				minRadius = maxRadiusHeight;

				widthOrHeight = true;

			}

			for (int syllable = 0; syllable < numSyll; syllable++) {

				for (int counter = 0; counter < maxRadius; counter += loopUpdate) {

					// Scales the shorter axis so every oval keeps the maxRadius to minRadius
					// aspect; counter 24 of 48 with minRadius 36 gives 36.
					float smallerDiameter = (float) counter / maxRadius * minRadius * 2F;

					float biggerDiameter = counter * 2;

					int theWidth;

					int theHeight;

					if (widthOrHeight) {

						theWidth = Math.round(biggerDiameter);

						theHeight = Math.round(smallerDiameter);

					} else {

						theWidth = Math.round(smallerDiameter);

						theHeight = Math.round(biggerDiameter);

					}

					g.setXORMode(Color.black);

					g.setColor(Color.white);

					drawConcentricOval(drawCoords.x, drawCoords.y, theWidth, theHeight, g);

					// Random pause of 0 to 20 ms while the oval is visible.
					busyWait(Math.round(Math.random() * 20));

					// Drawing the same oval again in XOR mode erases it, leaving the screen as
					// before.
					g.setXORMode(Color.black);

					g.setColor(Color.white);

					drawConcentricOval(drawCoords.x, drawCoords.y, theWidth, theHeight, g);

				}

			}

		}

		g.setPaintMode();

		theTalker.setSpeaking(false);

	}

	/*
	 * Draws the agents of the given cell into g at drawCoords, the upper left
	 * corner of the cell. If wholeStack is false only the top agent is drawn.
	 */

	public final void paintAgentStack(boolean wholeStack, Point drawCoords, int theRow, int theColumn, Graphics g) {
		if (legalLocation(theRow, theColumn)) {
			agents[theRow][theColumn].draw(wholeStack, g, drawCoords);
		}
	}

	/**
	 * Repaints the invalid cells into the offscreen image; hiddenGraphics exists only after paint
	 * has run.
	 */
	public final void recomputeInvalidRegion() {
		/*
		 * If x is -1, then the region is empty. Otherwise, it's a rectangle
		 * of cells with [x,y] and [width,height]
		 */
		if (invalidRegion.x == -1) {
			return;
		}
		Rectangle tempRect = invalidRegionCoordinates();
		Color storeColor;
		// Clear the region on the hidden image by drawing the background
		// image in that back.

		if (background == null) {

			storeColor = hiddenGraphics.getColor();
			hiddenGraphics.setColor(Color.white);
			hiddenGraphics.fillRect(tempRect.x, tempRect.y, tempRect.width, tempRect.height);
			hiddenGraphics.setColor(storeColor);

		} else {

			// clear invalid region if it reaches beyond the background image

			if ((((tempRect.x + tempRect.width) > background.getWidth(this)) || ((tempRect.y + tempRect.height) > background.getHeight(this)))) {

				storeColor = hiddenGraphics.getColor();
				hiddenGraphics.setColor(Color.white);
				hiddenGraphics.fillRect(tempRect.x, tempRect.y, tempRect.width, tempRect.height);
				hiddenGraphics.setColor(storeColor);

			}

			// Clipped copy so only the invalid part of the background is redrawn.
			Graphics tempClip = hiddenGraphics.create(tempRect.x, tempRect.y, tempRect.width, tempRect.height);
			tempClip.translate(-tempRect.x, -tempRect.y);
			tempClip.drawImage(background, 0, 0, this);
			tempClip.dispose();
		}

		int endRow = invalidRegion.y + invalidRegion.height;
		int endCol = invalidRegion.x + invalidRegion.width;

		// Now, draw all the agents that are on the invalid region.
		for (int row = invalidRegion.y; row < endRow; row++) {
			for (int col = invalidRegion.x; col < endCol; col++) {
				// Whole stacks are drawn so the background agent and every agent above it show.
				paintAgentStack(true, calculateCoordinates(row, col), row, col, hiddenGraphics);
			}
		}

		// Reset the invalid region because it's valid now
		invalidRegion.x = -1;
		invalidRegion.y = 0;
		invalidRegion.width = 0;
		invalidRegion.height = 0;
	}

	/**
	 * Pixel bounds of the invalid cells. The size comes from calculateCoordinates, so it includes
	 * gaps: 2 columns of width 32 with offset 2 give 68.
	 */
	public Rectangle invalidRegionCoordinates() {
		/*
		 * If x is -1, then the region is empty. Otherwise, it's a rectangle
		 * of cells with [x,y] and [width,height]
		 */
		int x, y;
		if (invalidRegion.x == -1) {
			return new Rectangle(0, 0, 0, 0);
		}
		Point tempPoint = calculateCoordinates(invalidRegion.y, invalidRegion.x);
		x = tempPoint.x;
		y = tempPoint.y;
		tempPoint = calculateCoordinates(invalidRegion.height, invalidRegion.width);
		int w = tempPoint.x;
		int h = tempPoint.y;
		return new Rectangle(x, y, w, h);
	}

	public void redrawInvalidRegion() {
		// Before the first paint there is no offscreen image, so nothing is drawn here.
		if (!systemPaint) {
			return;
		}
		if (invalidRegion.x == -1) {
			return;
		}
		Graphics g = getGraphics();
		update(g);
		if (g != null) g.dispose();
	}

	// Invalidate all so that they get repainted by paint next time it's
	// called

	public void invalidateAll() {
		invalidRegion.x = 0;
		invalidRegion.y = 0;
		invalidRegion.width = columns;
		invalidRegion.height = rows;
	}

	/*
	 * Brings the offscreen image up to date and copies it to the screen.
	 */

	public void paint(Graphics g) {
		if (g == null) {
			return;
		}
		// initialize the hidden graphics if it's not been done.
		if (hiddenImage == null) {
			// The offscreen image starts blank, so every cell is invalidated.
			hiddenImage = createImage(getBounds().width, getBounds().height);
			hiddenGraphics = hiddenImage.getGraphics();
			hiddenWidth = getBounds().width;
			hiddenHeight = getBounds().height;
			// Agents loaded before the first paint get their colourised images here, not in update.
			Agent.makeColorizedImages(this);
			invalidateAll();
		}
		// A resize discards the old image, so the new one must be fully redrawn.
		if ((hiddenWidth != getBounds().width) || (hiddenHeight != getBounds().height)) {
			hiddenImage.flush();
			hiddenImage = createImage(getBounds().width, getBounds().height);
			hiddenGraphics = hiddenImage.getGraphics();
			hiddenWidth = getBounds().width;
			hiddenHeight = getBounds().height;
			invalidateAll();
		}

		/*
		 * The invalid region refers to the area of the offscreen image that has
		 * been changed but not yet blasted to the screen.
		 */
		recomputeInvalidRegion();
		g.drawImage(hiddenImage, 0, 0, this);
		// From now on redrawInvalidRegion may paint directly.
		systemPaint = true;
	}

	/*
	 * This is called whenever the agentsheet needs to be repainted. If new
	 * colorized agent images were made, the whole sheet is redrawn.
	 */
	public void update(Graphics g) {
		// Replacing update skips AWT's default background clear, so the screen is only ever drawn
		// from the offscreen image.
		boolean newColorImages = Agent.makeColorizedImages(this);

		if (newColorImages) {
			invalidateAll();
		}
		paint(g);
	}

	public synchronized Dimension getPreferredSize() {
		// Includes the offset after the last row and column.
		return new Dimension(columns * (gridWidth + gridOffset), rows * (gridHeight + gridOffset));
	}

	void sendTrigger(Trigger theTrigger) {
		int row = 0, column = 0, oldRow, oldColumn;

		row = theTrigger.triggerRow;
		column = theTrigger.triggerColumn;
		oldRow = theTrigger.previousRow;
		oldColumn = theTrigger.previousColumn;
		boolean drag = theTrigger.dragEvent;
		byte triggerVal = theTrigger.triggerValue;
		// The top agent of the cell, which may be the background agent.
		Agent theAgent = getAgentAt(row, column);
		boolean draggingAllowed;

		MouseClickTrigger mouseTrigger;
		switch (triggerVal) {
		case Trigger.POINT:
			if (!drag) {
				// Only mousePressed sends non-drag triggers and it builds a MouseClickTrigger, so
				// this cast holds for triggers from this class.
				mouseTrigger = (MouseClickTrigger) theTrigger;
				theAgent.dispatchMouseClick(mouseTrigger.getMouseEvent());
			} else {
				// Drags reach the agent only when the container's AgentsDraggable parameter allows
				// it.
				draggingAllowed = container.getBoolParam(Constants.AP_AGENTS_DRAGGABLE, true);
				if (draggingAllowed) {
					theAgent.pointDrag(oldRow, oldColumn, row, column);
				}
			}
			break;

		case Trigger.GETINFO:
			theAgent.get_info();
			break;
		default:
			break;
		}
	}

	public final boolean legalLocation(int row, int column) {
		boolean returnValue = false;
		// check to make sure the row and column are within the bounds
		// of the grid.
		if (((row >= 0) && (column >= 0)) && (row < rows) && (column < columns)) {
			returnValue = true;
		}
		return returnValue;
	}

	public void addAgent(int row, int column, Agent theAgent) {
		// Out of range locations are ignored; the agent goes both on the cell stack and into
		// agentList.
		if (legalLocation(row, column)) {
			agents[row][column].push(theAgent);
			agentList.addElement(theAgent);
		}
	}

	public void mouseDragged(MouseEvent evt) {
		int x = evt.getX(), y = evt.getY(), row = 0, column = 0;
		Point rowCol = calculateRowColumn(x, y);
		row = rowCol.y;
		column = rowCol.x;
		// lastRow and lastColumn advance only when a trigger is sent, so the trigger reports the
		// last cell one was sent for, or -1 after a press outside the grid.
		Trigger theTrigger = new Trigger(row, column, true, lastRow, lastColumn, container._getCurrentTrigger());
		// send this trigger only if a new row and column have been
		// affected.
		if (!(((row == lastRow) && (column == lastColumn)) || (!legalLocation(row, column)))) {
			sendTrigger(theTrigger);
			lastRow = row;
			lastColumn = column;
		}
	}

	// do nothing on mouse move
	public void mouseMoved(MouseEvent evt) {
	}

	public void mousePressed(MouseEvent evt) {
		int x = evt.getX();
		int y = evt.getY();
		int row = 0;
		int column = 0;
		Point rowCol = calculateRowColumn(x, y);
		row = rowCol.y;
		column = rowCol.x;
		Trigger theTrigger = new MouseClickTrigger(row, column, false, -1, -1, container._getCurrentTrigger(), evt);
		// A press outside the grid sends nothing and leaves the tracking fields as they were.
		if (legalLocation(row, column)) {
			startRow = row;
			startColumn = column;
			lastRow = row;
			lastColumn = column;
			sendTrigger(theTrigger);
		}
	}

	// when the mouse is released, reset all the mouse tracking
	// variables.
	public void mouseReleased(MouseEvent evt) {
		resetMouseTrackingVariables();
	}

	private void resetMouseTrackingVariables() {
		startRow = -1;
		startColumn = -1;
		lastRow = -1;
		lastColumn = -1;
	}

	// do nothing
	public void mouseClicked(MouseEvent evt) {
	}

	// do nothing
	public void mouseEntered(MouseEvent evt) {
	}

	// do nothing
	public void mouseExited(MouseEvent evt) {
	}

	// clear every cell in the Agentsheet.
	public void clearSheet() {
		for (int rowCount = 0; rowCount < rows; rowCount++) {
			for (int columnCount = 0; columnCount < columns; columnCount++) {
				// Each cell keeps its background agent.
				agents[rowCount][columnCount].clear();
			}
		}
	}

	public final void updateCell(Point newPoint, boolean paintAll) {
		// Here newPoint.x is the row and newPoint.y the column, the reverse of calculateRowColumn.
		Rectangle cellRect = new Rectangle(newPoint.y, newPoint.x, 1, 1);
		if (invalidRegion.x == -1) {
			invalidRegion = cellRect;
		} else {
			// The union is a bounding box, so row 0 column 0 plus row 3 column 5 marks 4 rows by 6
			// columns.
			invalidRegion = invalidRegion.union(cellRect);
		}
	}

	public final void resetInvalidRegion() {
		// Only an empty region is touched; it becomes a zero size rectangle at (0, 0), so x no
		// longer marks it empty.
		if (invalidRegion.x != -1) {
			return;
		}
		invalidRegion = new Rectangle(0, 0, 0, 0);
	}

	public AgentsheetsSubstrate getContainer() {
		return container;
	}

	public Agent getCurrentAgent() {
		return currentAgent;
	}

	public void setCurrentAgent(Agent theAgent) {
		currentAgent = theAgent;
	}

	public Color getHighlightColor() {
		return highlightColor;
	}

	public void setHighlightColor(Color c) {
		highlightColor = c;
	}

	public boolean loadBackground(String imageName) {
		String imagePath = new StringBuffer().append(Constants.BG_IMAGE_DIR).append(imageName).toString();

		// With a sim context the file is looked up under the code base first; if absent nothing is
		// loaded.
		if (container.getSimContext() != null) {
			String codeBase = container.getCodeBase().getFile();
			File imageFile = new File(codeBase, imagePath);
			if (!imageFile.exists()) {
				return false;
			}
		}

		background = ResLoader.loadImage(imagePath, container);
		if (background != null) {
			backgroundImageName = imageName;
			try {
				MediaTracker tracker = new MediaTracker(this);
				tracker.addImage(background, 0);
				// Waits for the full load so the background's width and height are known when
				// regions are cleared; an interrupt just ends the wait.
				tracker.waitForID(0);
			} catch (InterruptedException ex) {
			}

			invalidateAll();
			repaint();
			return true;
		}
		return false;
	}

	public void removeBackground() {
		background = null;
		backgroundImageName = null;
		invalidateAll();
		repaint();
	}

	public boolean hasBackground() {
		return background != null;
	}

	public String getBackgroundImageName() {
		return backgroundImageName;
	}

}
