/*
 * Tests the agents of the example simulation by driving its worksheet, gallery, tool panel and
 * palette with the helpers imported from Example. Every test starts from reset() with the arrow
 * tool. Most tests send simulated mouse input and then check the cells, the agent list, the
 * colours or the message box. Since the depictions and the hear-say are static, any test that
 * changes them, or swaps the sheet or property sheet, puts them back before it ends.
 */
package bralaRio;

import static bralaRio.Example.*;
import static org.junit.Assert.*;

import java.awt.Color;
import java.awt.Point;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.StringWriter;

import org.junit.Before;
import org.junit.Test;

/** The agents of the example simulation, driven through its worksheet, gallery, tools and palette. */
public class AgentTest {

	/**
	 * These are cell indexes in the tool panel; tool(QUESTION) selects Trigger.GETINFO, as the
	 * palette test checks.
	 */
	static final int ARROW = 0, PENCIL = 1, ERASER = 2, HAND = 3, HAMMER = 4, DRAW_RECT = 5, ERASE_RECT = 6, QUESTION = 7, BUCKET = 8;

	@Before
	public void setUp() throws Exception {
		reset();
		tool(ARROW);
	}

	private static int pixel(int row, int column) {
		// The sample point is 16 pixels into the cell on each axis. The mask drops alpha so that
		// plain RGB values can be compared.
		Point p = worksheet.calculateCoordinates(row, column);
		return ((BufferedImage) worksheet.hiddenImage).getRGB(p.x + 16, p.y + 16) & 0xFFFFFF;
	}

	private static int count(String className) {
		int n = 0;
		// Only agents in the worksheet's agentList are counted, matched by exact class name.
		for (Object agent : worksheet.agentList) {
			n += agent.getClass().getName().equals(className) ? 1 : 0;
		}
		return n;
	}

	@Test
	public void depictionsAreFoundByNameAndDrawnColourisedFromTheFirstPaint() {
		assertEquals(0, Agent.getDepictionIndex("ANT"));
		assertEquals(1, Agent.getDepictionIndex("rock"));
		assertEquals(-1, Agent.getDepictionIndex("beetle"));
		// As at start: the worksheet is loaded before its first paint.
		Agent.depictions.clear();
		// Dropping both the colourised cache and the back image makes paint build them again. This
		// checks that coloured agents are already colourised on the first paint.
		worksheet.hiddenImage = null;
		worksheet.paint(worksheet.getGraphics());
		// The ant at (1,1) is black, which the additive filter leaves unchanged, so the pixel is
		// its plain depiction.
		assertEquals(0x402010, pixel(1, 1));
		// The red ant: its depiction plus red, clamped.
		assertEquals(0xFF2010, pixel(3, 4));
		assertEquals(0x707070, pixel(2, 6));
		assertEquals(0xFFFFFF, pixel(0, 0));
	}

	@Test
	public void eachCycleRunsTheTasksOfEveryAgent() throws Exception {
		// One cycle moves the ants from (1,1), (3,4) and (6,8) one column to the right. The agent
		// at (2,6) does not move. Steps goes from 0, the value read for a missing attribute, to 1.
		step();
		assertTrue(at(1, 2) instanceof ActiveAgent && at(3, 5) instanceof ActiveAgent && at(6, 9) instanceof ActiveAgent);
		assertTrue(at(2, 6) instanceof ActiveAgent);
		assertEquals(1f, ((ActiveAgent) at(1, 2)).getMyFloatAttribute("steps"), 0f);
	}

	@Test
	public void movesStayOnTheGrid() {
		Agent ant = at(1, 1);
		// Row 1 - 2 = -1 is off the grid, and (10,16) lies beyond the last cell (9,15), so neither
		// call moves the ant. The relative move of 8 rows and 14 columns then reaches (9,15)
		// exactly.
		ant.moveTo(false, -2, 0);
		ant.moveTo(true, 10, 16);
		assertSame(ant, at(1, 1));
		ant.moveTo(false, 8, 14);
		assertSame(ant, at(9, 15));
		ant.moveTo(true, 0, 0);
		assertSame(ant, at(0, 0));
		assertTrue(at(9, 15) instanceof BackgroundAgent);
	}

	@Test
	public void clearErasesEveryAgentAndResetReloads() throws Exception {
		// Clearing leaves every stack with only its background agent; reset then reloads the six
		// agents.
		sim.clearSimulation();
		assertTrue(worksheet.agentList.isEmpty());
		assertTrue(worksheet.activeAgentQueue.isEmpty());
		for (AgentStack[] row : worksheet.getAgents()) {
			for (AgentStack stack : row) {
				assertEquals(1, stack.size());
			}
		}
		sim.resetSimulation();
		assertEquals(6, worksheet.agentList.size());
	}

	@Test
	public void stacksKeepTheBackgroundAtTheBottom() throws Exception {
		tool(PENCIL);
		// Two pencil clicks stack two ants on the background, so the stack holds 3. The eraser
		// removes the top one, and the one below becomes the top. The third eraser click finds
		// only the background, which stays.
		click(0, 0);
		click(0, 0);
		AgentStack stack = worksheet.getAgents()[0][0];
		assertEquals(3, stack.size());
		assertTrue(stack.elementAt(0) instanceof BackgroundAgent);
		Agent top = stack.peek();
		assertTrue(top.topOfStack);
		tool(ERASER);
		click(0, 0);
		assertFalse(stack.contains(top));
		assertSame(stack.elementAt(1), at(0, 0));
		assertTrue(at(0, 0).topOfStack);
		click(0, 0);
		click(0, 0);
		assertTrue(at(0, 0) instanceof BackgroundAgent);
		assertEquals(6, worksheet.agentList.size());
	}

	@Test
	public void arrowSelectsAndTheAttributeEditorFollows() throws Exception {
		Agent ant = at(1, 1);
		click(1, 1);
		assertSame(ant, worksheet.getCurrentAgent());
		assertTrue(ant.highlight);
		// The editor's title is message 32 filled with the class name and hash code. Clicking an
		// empty cell clears the selection and shows message 33.
		assertEquals(rsc.str("32", new Object[] { "ant", String.valueOf(ant.hashCode()) }), sim.getAttributeEditor().getTitle());
		click(0, 0);
		assertNull(worksheet.getCurrentAgent());
		assertFalse(ant.highlight);
		assertEquals(rsc.str("33"), sim.getAttributeEditor().getTitle());
	}

	@Test
	public void galleryChoosesWhatThePencilDraws() throws Exception {
		AgentsheetsGallery gallery = sim._getGallery();
		// This presses gallery cell (0,1), where AntFarm put the rock with depiction 1, so the
		// pencil then draws rocks with depiction 1.
		mouse(gallery, java.awt.event.MouseEvent.MOUSE_PRESSED, 0, 1, 1);
		assertEquals("rock", gallery.getCurrentAgent().getClass().getName());
		tool(PENCIL);
		click(0, 0);
		click(1, 1);
		assertEquals("rock", at(0, 0).getClass().getName());
		assertEquals("rock", at(1, 1).getClass().getName());
		assertEquals(1, at(0, 0).getCurrentDepiction());
		sim.setSelectedDepictionInGallery("ANT");
		assertEquals("ant", gallery.getCurrentAgent().getClass().getName());
		assertTrue(gallery.getCurrentAgent().highlight);
	}

	@Test
	public void toolPanelAndPaletteHighlightTheirChoice() {
		ToolPanel tools = sim._getTools();
		tool(QUESTION);
		assertEquals(Trigger.GETINFO, tools.getCurrentToolValue());
		assertTrue(tools.getCurrentAgent().highlight);
		assertFalse(tools.getAgentAt(0, 0).highlight);
		ColorPalette palette = sim.palette;
		// Palette cell (2,0) holds red, which the bucket tests use as their new colour.
		mouse(palette, java.awt.event.MouseEvent.MOUSE_PRESSED, 2, 0, 1);
		assertEquals(Color.red, sim._getColor());
		assertTrue(palette.getAgentAt(2, 0).highlight);
		assertFalse(palette.getAgentAt(0, 0).highlight);
	}

	@Test
	public void handHammerAndQuestionMarkAnswerInTheMessageBox() throws Exception {
		tool(HAND);
		click(1, 1);
		assertEquals(rsc.str("6"), message());
		tool(HAMMER);
		click(1, 1);
		assertEquals(rsc.str("5"), message());
		tool(QUESTION);
		click(3, 4);
		assertEquals("[Row: 3, Column: 4] Agent: ant, Depiction: ant", message());
		tool(ARROW);
		// A press with a click count of 2 is a double click, so the arrow calls operate_on and
		// gives the same message as the hand.
		press(2, 6, 2);
		release(2, 6);
		assertEquals(rsc.str("6"), message());
	}

	@Test
	public void arrowDragMovesTheAgent() throws Exception {
		Agent ant = at(1, 1);
		// Each drag step moves the top agent of the previous cell into the new one, so the ant
		// goes (1,1), (1,2), (2,2).
		press(1, 1, 1);
		drag(1, 2);
		drag(2, 2);
		release(2, 2);
		assertSame(ant, at(2, 2));
		assertTrue(at(1, 1) instanceof BackgroundAgent);
	}

	@Test
	public void rectangleToolsFillAndEraseTheWholeRectangle() throws Exception {
		tool(DRAW_RECT);
		// The corners (6,4) and (5,2) give rows 5 to 6 and columns 2 to 4, which is 6 cells. With
		// the 3 ants already present that makes 9. The loops also check the cells around the
		// rectangle, which stay without ants.
		press(6, 4, 1);
		drag(5, 3);
		drag(5, 2);
		release(5, 2);
		assertEquals(3 + 6, count("ant"));
		for (int row = 4; row <= 7; row++) {
			for (int column = 1; column <= 5; column++) {
				boolean inside = row >= 5 && row <= 6 && column >= 2 && column <= 4;
				assertEquals(inside, at(row, column).getClass().getName().equals("ant"));
			}
		}
		tool(ERASE_RECT);
		press(5, 2, 1);
		drag(6, 4);
		release(6, 4);
		assertEquals(3, count("ant"));
	}

	@Test
	public void bucketFillsAgentsOfTheSameClassAndColour() throws Exception {
		sim.clearSimulation();
		add("ant", 0, 0);
		add("ant", 0, 1);
		add("ant", 1, 1);
		add("ant", 0, 2).set_color(0x0000FF);
		add("rock", 1, 0);
		mouse(sim.palette, java.awt.event.MouseEvent.MOUSE_PRESSED, 2, 0, 1);
		tool(BUCKET);
		// The fill starts at the black ant at (0,0) and spreads to the black ants at (0,1) and
		// (1,1). The blue ant is not in the old colour and the rock is of another class, so both
		// keep their colours. An agent start creates nothing in empty cells, so the count stays at
		// 5.
		click(0, 0);
		assertEquals(Color.red, at(0, 0).getColor());
		assertEquals(Color.red, at(0, 1).getColor());
		assertEquals(Color.red, at(1, 1).getColor());
		assertEquals(Color.blue, at(0, 2).getColor());
		assertEquals(Color.black, at(1, 0).getColor());
		assertEquals(5, worksheet.agentList.size());
	}

	@Test
	public void bucketOnAnEmptyCellFillsTheEmptyRegion() throws Exception {
		sim.clearSimulation();
		add("rock", 0, 2);
		add("rock", 1, 0);
		add("rock", 1, 1);
		mouse(sim.palette, java.awt.event.MouseEvent.MOUSE_PRESSED, 2, 0, 1);
		tool(BUCKET);
		// The rocks at (0,2), (1,0) and (1,1) enclose the empty cells (0,0) and (0,1). Each of
		// these gets a red ant of the gallery's class, which makes 3 + 2 = 5.
		click(0, 0);
		assertEquals(5, worksheet.agentList.size());
		assertEquals(Color.red, at(0, 0).getColor());
		assertEquals(Color.red, at(0, 1).getColor());
		assertEquals("ant", at(0, 1).getClass().getName());
	}

	@Test
	public void bucketOnAnEmptyCellFillsALargeWorksheet() {
		mouse(sim.palette, java.awt.event.MouseEvent.MOUSE_PRESSED, 2, 0, 1);
		// A 60 by 60 sheet of 8-pixel cells is swapped into the simulation, so the fill must reach
		// all 3600 cells. The finally block restores the sheet and the static smallSize flag for
		// the other tests.
		AgentsheetsWorksheet large = new AgentsheetsWorksheet(60, 60, 8, 8, sim);
		sim.worksheet = large;
		try {
			large.sendTrigger(new Trigger(0, 0, false, -1, -1, Trigger.FILLCOLOR));
		} finally {
			sim.worksheet = worksheet;
			Agent.smallSize = false;
		}
		assertEquals(3600, large.agentList.size());
		assertEquals(Color.red, large.getAgentAt(59, 59).getColor());
	}

	@Test
	public void worksheetAndGallerySurviveSavingAndLoading() throws Exception {
		ActiveAgent ant = (ActiveAgent) at(3, 4);
		ant.set_direction((byte) 2);
		ant.setActive(false);
		ant.set("speed", 2.5f);
		StringWriter saved = new StringWriter();
		xmlLoader.saveWorksheet(sim, saved);
		// x is the column and y the row. 16711680 is 0xFF0000, so this is the red ant at (3,4),
		// and its attributes follow as child elements.
		assertTrue(saved.toString(), saved.toString().contains("<agent name=\"ant\" x=\"4\" y=\"3\" depiction=\"ant\" active=\"false\" direction=\"2\" color=\"16711680\">\n"
				+ "  <attribute name=\"speed\" value=\"2.5\"/>\n</agent>\n"));
		worksheet.clearSheet();
		assertTrue(xmlLoader.loadWorksheet(sim, new ByteArrayInputStream(saved.toString().getBytes("UTF-8"))));
		StringWriter again = new StringWriter();
		xmlLoader.saveWorksheet(sim, again);
		// Loading and saving again must give the same text, so nothing is lost or reordered.
		assertEquals(saved.toString(), again.toString());
		assertEquals(6, worksheet.agentList.size());
		// A failed write is reported, not taken as saved.
		assertFalse(xmlLoader.saveWorksheet(sim, new java.io.Writer() {
			public void write(char[] buffer, int offset, int length) throws java.io.IOException {
				throw new java.io.IOException("disk full");
			}

			public void flush() {
			}

			public void close() {
			}
		}));
		// An agent whose class is missing is skipped; the rest of the worksheet still loads.
		worksheet.clearSheet();
		assertTrue(xmlLoader.loadWorksheet(sim, new ByteArrayInputStream(saved.toString().replaceFirst("name=\"ant\"", "name=\"beetle\"").getBytes("UTF-8"))));
		assertEquals(5, worksheet.agentList.size());

		AgentsheetsGallery gallery = sim._getGallery();
		// A gallery agent's attributes stay out of the gallery, which keeps name, place and depiction.
		((ActiveAgent) gallery.getAgentAt(0, 0)).set("speed", 1f);
		StringWriter galleryXml = new StringWriter();
		xmlLoader.saveGallery(sim, galleryXml);
		gallery.clearSheet();
		assertTrue(gallery.agentList.isEmpty());
		xmlLoader.loadGallery(sim, new ByteArrayInputStream(galleryXml.toString().getBytes("UTF-8")));
		StringWriter galleryAgain = new StringWriter();
		xmlLoader.saveGallery(sim, galleryAgain);
		assertEquals(galleryXml.toString(), galleryAgain.toString());
		assertEquals("rock", gallery.getAgentAt(0, 1).getClass().getName());
	}

	@Test
	public void aWorksheetWithoutBackgroundDropsTheOneBefore() throws Exception {
		// garden.xml brings a background image. ants.xml has none, and loading it must drop the
		// earlier one instead of keeping it.
		sim.setCurrentWorksheet("garden.xml");
		sim.resetSimulation();
		assertEquals("garden.gif", worksheet.getBackgroundImageName());
		sim.setCurrentWorksheet("ants.xml");
		sim.resetSimulation();
		assertFalse(worksheet.hasBackground());
	}

	@Test(timeout = 10000)
	public void aMalformedPropertySheetFailsWithMessage19() throws Exception {
		sim.XMLPropertysheet = "malformed-properties.xml";
		try {
			sim.resetSimulation();
		} finally {
			// The property sheet name is restored whatever happens, because later tests reset with
			// it; the timeout keeps a hang from stalling the suite.
			sim.XMLPropertysheet = "properties.xml";
		}
		assertEquals(rsc.str("19", new Object[] { "malformed-properties.xml" }), message());
	}

	@Test
	public void hearSayIsKeptPerSimulation() {
		Agentsheet otherSheet = new Agentsheet(1, 1, 8, 8, 0, new AgentsheetsSubstrate());
		Agent mine = at(1, 1), theirs = new Agent(0, 0, otherSheet);
		AgentsWords now = new AgentsWords("a", new Point(), 5, mine), before = new AgentsWords("b", new Point(), 4, mine);
		AgentsWords old = new AgentsWords("c", new Point(), 3, mine), elsewhere = new AgentsWords("d", new Point(), 1, theirs);
		Agent.hearSay.clear();
		Agent.hearSay.add(now);
		Agent.hearSay.add(before);
		Agent.hearSay.add(old);
		Agent.hearSay.add(elsewhere);
		// At simTime 5 this simulation keeps the stamps 4 and 5 and drops stamp 3. The words at
		// stamp 1 belong to another simulation's agent, so they stay.
		Agent.trimHearSay(5, sim);
		assertEquals(java.util.Arrays.asList(now, before, elsewhere), Agent.hearSay);
		Agent.zeroOutHearSay();
		assertEquals(0, now.getTimeStamp());
		// Flushing removes all of this simulation's words, whatever their stamps. Clearing
		// afterwards keeps the static hear-say from leaking into other tests.
		Agent.flushHearSay(sim);
		assertEquals(java.util.Arrays.asList(elsewhere), Agent.hearSay);
		Agent.hearSay.clear();
	}
}
