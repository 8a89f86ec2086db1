package bralaRio;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.image.FilteredImageSource;
import java.io.IOException;
import java.io.Writer;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Anything that stands in a cell of an agentsheet: a worksheet or gallery agent, a tool button or
 * a colour swatch. The static part holds the registered depictions and the hear-say, shared by all
 * simulations of the class loader.
 */
public class Agent {

	// Parallel arrays indexed by depiction number, filled by AgentsheetsSubstrate.
	public static Image[] allDepictions;
	public static int numberDepictions;
	public static String[] depictionNames;
	public static int[] familyStart;
	public static int[] familyEnd;
	public static byte[] Connectivity;

	/** Colourised depictions, keyed by Point(depiction number, RGB of the colour). */
	public static Hashtable depictions = new Hashtable();

	/** Set by the worksheet for cells of 8 pixels or less: depictions are then scaled into the cell. */
	public static boolean smallSize;

	/** What agents said (AgentsWords), oldest first. */
	static final Vector hearSay = new Vector();

	protected int row, column;
	protected Agentsheet theSheet;
	/** Black, which the additive colour filter leaves unchanged, so a fresh agent shows its depiction. */
	Color currentColor = Color.black;
	boolean highlight, topOfStack, changedDepiction, changedColor;
	private int currentDepiction = -1;
	private int galleryDepiction = -1;

	public Agent() {
	}

	public Agent(int row, int column, Agentsheet sheet) {
		initializeAgent(row, column, sheet);
	}

	public void initializeAgent(int row, int column, Agentsheet sheet) {
		this.row = row;
		this.column = column;
		theSheet = sheet;
	}

	/** Index of the depiction with that name, ignoring case; -1 when there is none. */
	public static int getDepictionIndex(String name) {
		for (int i = 0; depictionNames != null && i < depictionNames.length; i++) {
			if (name.equalsIgnoreCase(depictionNames[i])) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * Makes the colourised depiction of every coloured agent of the sheet that has none yet. True
	 * when any was made, so the sheet redraws everything.
	 */
	public static boolean makeColorizedImages(Agentsheet sheet) {
		boolean made = false;
		Object[] agents = sheet.agentList.toArray();
		for (int i = 0; i < agents.length; i++) {
			Agent agent = (Agent) agents[i];
			int depiction = agent.currentDepiction;
			Color color = agent.currentColor;
			if (depiction < 0 || allDepictions[depiction] == null || Color.black.equals(color)) {
				continue;
			}
			Point key = new Point(depiction, color.getRGB());
			if (depictions.get(key) == null) {
				Image image = sheet.createImage(new FilteredImageSource(allDepictions[depiction].getSource(), new AdditiveColorFilter(color)));
				MediaTracker tracker = new MediaTracker(sheet);
				tracker.addImage(image, 0);
				try {
					tracker.waitForID(0);
				} catch (InterruptedException ignored) {
				}
				depictions.put(key, image);
				made = true;
			}
		}
		return made;
	}

	/** Agents of that simulation start a run: what they said before is forgotten. */
	public static void flushHearSay(AgentsheetsSubstrate simulation) {
		trimHearSay(Long.MAX_VALUE, simulation);
	}

	/** Keeps words of that simulation said in this cycle or the one before, simTime - 1. */
	public static void trimHearSay(long simTime, AgentsheetsSubstrate simulation) {
		synchronized (hearSay) {
			for (int i = hearSay.size() - 1; i >= 0; i--) {
				AgentsWords words = (AgentsWords) hearSay.elementAt(i);
				if (words.getSpeaker().theSheet.container == simulation && words.getTimeStamp() < simTime - 1) {
					hearSay.removeElementAt(i);
				}
			}
		}
	}

	/** The cycle count wrapped to 0. */
	public static void zeroOutHearSay() {
		synchronized (hearSay) {
			for (int i = 0; i < hearSay.size(); i++) {
				((AgentsWords) hearSay.elementAt(i)).setTimeStamp(0);
			}
		}
	}

	public void setCurrentDepiction(int depiction) {
		currentDepiction = depiction;
		changedDepiction = true;
	}

	public int getCurrentDepiction() {
		return currentDepiction;
	}

	/** The depiction shown in the gallery and given to agents drawn from it. */
	public void setGalleryDepiction(int depiction) {
		galleryDepiction = depiction;
	}

	public Color getColor() {
		return currentColor;
	}

	public void drawDepiction(Graphics g, Point origin) {
		int width = theSheet.gridWidth, height = theSheet.gridHeight;
		if (currentDepiction >= 0) {
			Image image = allDepictions[currentDepiction];
			if (!Color.black.equals(currentColor)) {
				Image colorized = (Image) depictions.get(new Point(currentDepiction, currentColor.getRGB()));
				if (colorized != null) {
					image = colorized;
				}
			}
			if (smallSize) {
				g.drawImage(image, origin.x, origin.y, width, height, theSheet);
			} else {
				g.drawImage(image, origin.x, origin.y, theSheet);
			}
		} else {
			// No depiction: a colour swatch.
			g.setColor(currentColor);
			g.fillRect(origin.x, origin.y, width, height);
		}
		drawHighlight(g, width + theSheet.gridOffset, height + theSheet.gridOffset, origin);
		changedDepiction = false;
		changedColor = false;
	}

	public void drawHighlight(Graphics g, int width, int height, Point topLeft) {
		if (highlight) {
			g.setColor(theSheet.getHighlightColor());
			g.drawRect(topLeft.x, topLeft.y, width - 1, height - 1);
		}
	}

	/** Moves the sheet's highlight from its current agent to this one. */
	public void highlightAgent() {
		Agent previous = theSheet.getCurrentAgent();
		if (previous != null) {
			previous.highlight = false;
			previous.paintAppearance(true, previous.row, previous.column);
		}
		highlight = true;
		paintAppearance(true, row, column);
	}

	public void point() {
		highlightAgent();
		theSheet.setCurrentAgent(this);
	}

	/**
	 * Marks the cell (x = row, y = column for updateCell) and redraws it now, unless the simulation
	 * runs: the worksheet then redraws at the end of each cycle.
	 */
	public void paintAppearance(boolean wholeStack, int row, int column) {
		theSheet.updateCell(new Point(row, column), wholeStack);
		if (!(theSheet instanceof AgentsheetsWorksheet && ((AgentsheetsWorksheet) theSheet).isSimulationRunning())) {
			theSheet.redrawInvalidRegion();
		}
	}

	/** To that cell, or by that many rows and columns when not absolute; never off the grid. */
	public void moveTo(boolean absolute, int row, int column) {
		if (!absolute) {
			row += this.row;
			column += this.column;
		}
		if (!theSheet.legalLocation(row, column)) {
			return;
		}
		theSheet.agents[this.row][this.column].delete(this);
		paintAppearance(true, this.row, this.column);
		this.row = row;
		this.column = column;
		theSheet.agents[row][column].push(this);
		paintAppearance(true, row, column);
	}

	public void erase() {
		theSheet.agents[row][column].delete(this);
		theSheet.agentList.removeElement(this);
		if (theSheet instanceof AgentsheetsWorksheet) {
			((AgentsheetsWorksheet) theSheet).activeAgentQueue.removeElement(this);
		}
		if (theSheet.getCurrentAgent() == this) {
			theSheet.setCurrentAgent(null);
		}
		paintAppearance(true, row, column);
	}

	/** One element that xmlLoader reads back: name, x (column), y (row), depiction. */
	public void saveAsXML(Writer w) throws IOException {
		w.write("<agent name=\"" + NameUtils.decode(getClass().getName()) + "\" x=\"" + column + "\" y=\"" + row + "\"");
		if (currentDepiction >= 0) {
			w.write(" depiction=\"" + depictionNames[currentDepiction] + "\"");
		}
		w.write("/>\n");
	}

	// The tools. The worksheet sends their triggers to the top agent of the cell.

	/** Arrow click. */
	public void dispatchMouseClick(MouseEvent evt) {
		int modifier = MouseClickTrigger.MOD_NONE;
		if (evt.isShiftDown()) {
			modifier |= MouseClickTrigger.MOD_SHIFT;
		}
		if (evt.isControlDown()) {
			modifier |= MouseClickTrigger.MOD_CTRL;
		}
		if (evt.isAltDown()) {
			modifier |= MouseClickTrigger.MOD_ALT;
		}
		if (evt.getClickCount() > 1) {
			modifier |= MouseClickTrigger.MOD_DOUBLE;
		}
		if (evt.getButton() == MouseEvent.BUTTON3) {
			modifier |= MouseClickTrigger.MOD_RIGHT;
		}
		onMouseClick(modifier);
	}

	protected void onMouseClick(int modifier) {
		point();
		if ((modifier & MouseClickTrigger.MOD_DOUBLE) != 0) {
			operate_on();
		}
	}

	/** Arrow drag: moves the top agent of the old cell here; called on the agent of the new cell. */
	public void pointDrag(int oldRow, int oldColumn, int row, int column) {
		if (theSheet.legalLocation(oldRow, oldColumn)) {
			theSheet.getAgentAt(oldRow, oldColumn).moveTo(true, row, column);
		}
	}

	/** Pencil: a new agent of the gallery's current agent's class and gallery depiction. */
	public void create(int row, int column) {
		Agent model = theSheet.container._getGallery().getCurrentAgent();
		if (model != null) {
			theSheet.container.addWorksheetAgent(model.getClass().getName(), row, column, model.galleryDepiction);
		}
	}

	public void draw() {
		create(row, column);
	}

	public void whack() {
		theSheet.container.printStatus(rsc.str("5"));
	}

	public void operate_on() {
		theSheet.container.printStatus(rsc.str("6"));
	}

	public void get_info() {
		Object[] args = { Integer.valueOf(row), Integer.valueOf(column), NameUtils.decode(getClass().getName()),
				currentDepiction >= 0 ? depictionNames[currentDepiction] : "" };
		theSheet.container.printStatus(rsc.str("2", args));
	}

	/** Rectangle tools on press and drag; the worksheet sends the range trigger on release. */
	public void broadcast(int row, int column) {
		AgentsheetsWorksheet worksheet = (AgentsheetsWorksheet) theSheet;
		worksheet.enterRubberBandMode();
		worksheet.establishRubberBandData(row, column);
	}

	public void fillRange(int topRow, int leftColumn, int bottomRow, int rightColumn) {
		for (int r = topRow; r <= bottomRow; r++) {
			for (int c = leftColumn; c <= rightColumn; c++) {
				create(r, c);
			}
		}
	}

	public void eraseRange(int topRow, int leftColumn, int bottomRow, int rightColumn) {
		for (int r = topRow; r <= bottomRow; r++) {
			for (int c = leftColumn; c <= rightColumn; c++) {
				theSheet.getAgentAt(r, c).erase();
			}
		}
	}

	/**
	 * Paint bucket flood fill. A null newColor is the palette's colour, a null oldColor this agent's
	 * own. Spreads to neighbours of this class in oldColor not yet in newColor, and to empty cells,
	 * which take an agent of the gallery's class only when the fill came from an empty cell (see
	 * BackgroundAgent.fill). The filled agents wait in a list for their neighbours, so a large
	 * region nests no call per cell.
	 */
	public void fill(Color oldColor, Color newColor, int row, int column, boolean fromBackgroundAgent, int numCalled) {
		if (newColor == null) {
			newColor = theSheet.container._getColor();
		}
		if (newColor == null) {
			return;
		}
		if (oldColor == null) {
			oldColor = currentColor;
		}
		Vector filled = new Vector();
		takeColor(newColor, filled);
		for (int k = 0; k < filled.size(); k++) {
			Agent agent = (Agent) filled.elementAt(k);
			// Odd indexes of DIRECTIONS are the four neighbours.
			for (int i = 1; i < Agentsheet.DIRECTIONS.length; i += 2) {
				int r = agent.row + Agentsheet.DIRECTIONS[i].x, c = agent.column + Agentsheet.DIRECTIONS[i].y;
				if (!theSheet.legalLocation(r, c)) {
					continue;
				}
				Agent neighbour = theSheet.getAgentAt(r, c);
				if (neighbour instanceof BackgroundAgent) {
					if (fromBackgroundAgent) {
						// As BackgroundAgent.fill: a new agent of the gallery's class takes the fill.
						create(r, c);
						neighbour = theSheet.getAgentAt(r, c);
						if (!(neighbour instanceof BackgroundAgent)) {
							neighbour.takeColor(newColor, filled);
						}
					}
				} else if (neighbour.getClass() == agent.getClass() && oldColor.equals(neighbour.currentColor) && !newColor.equals(neighbour.currentColor)) {
					neighbour.takeColor(newColor, filled);
				}
			}
		}
	}

	private void takeColor(Color color, Vector filled) {
		currentColor = color;
		changedColor = true;
		paintAppearance(true, row, column);
		filled.addElement(this);
	}
}
