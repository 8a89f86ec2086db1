package bralaRio;

import java.applet.AppletContext;
import java.awt.Component;
import java.awt.TextField;
import java.awt.event.MouseEvent;
import java.io.File;
import java.lang.management.ManagementFactory;
import java.lang.management.ThreadInfo;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.Vector;
import java.util.function.BooleanSupplier;

/**
 * Starts the example simulation (example/) once, through its applet host, and drives it as a user
 * does: control buttons, tools and mouse presses on its sheets.
 */
final class Example {

	static AgentsheetsSubstrate sim;
	static AgentsheetsWorksheet worksheet;

	/** The example, stopped, with its default worksheet loaded anew and the ant chosen in the gallery. */
	static synchronized AgentsheetsSubstrate reset() throws Exception {
		if (sim == null) {
			Class<?> hostClass = Class.forName("AppletHost");
			Constructor<?> make = hostClass.getDeclaredConstructor(File.class);
			make.setAccessible(true);
			Object host = make.newInstance(new File("example/simulation.html"));
			Method start = hostClass.getDeclaredMethod("start");
			start.setAccessible(true);
			start.invoke(host);
			sim = (AgentsheetsSubstrate) ((AppletContext) host).getApplet("AgentSheets-Simulation");
			worksheet = sim._getWorksheet();
			waitFor(() -> worksheet.agentList.size() == 6);
		}
		sim.setSimContext(null);
		stop();
		sim.setCurrentWorksheet("ants.xml");
		sim.resetSimulation();
		sim.setSelectedDepictionInGallery("ant");
		return sim;
	}

	static void waitFor(BooleanSupplier condition) throws InterruptedException {
		long end = System.currentTimeMillis() + 10000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			Thread.sleep(10);
		}
	}

	/**
	 * True while the simulation thread waits in the worksheet's threadSleepIfRequested; state and
	 * stack come from one snapshot of the thread.
	 */
	static boolean parked() {
		ThreadInfo info = ManagementFactory.getThreadMXBean().getThreadInfo(sim.simulationThread.getId(), Integer.MAX_VALUE);
		return info.getThreadState() == Thread.State.WAITING
				&& Arrays.stream(info.getStackTrace()).anyMatch(frame -> frame.getMethodName().equals("threadSleepIfRequested"));
	}

	/** Presses Stop and waits until the simulation thread has parked. */
	static void stop() throws InterruptedException {
		sim.stopSimulation();
		waitFor(Example::parked);
	}

	/** Presses Step and waits until the cycle is over. */
	static void step() throws InterruptedException {
		long before = worksheet.getSimTimeStamp();
		sim.stepSimulation();
		waitFor(() -> worksheet.getSimTimeStamp() > before && parked());
	}

	static Agent at(int row, int column) {
		return worksheet.getAgentAt(row, column);
	}

	static String message() {
		for (Component c : sim.controls.getComponents()) {
			if (c instanceof TextField) {
				return ((TextField) c).getText();
			}
		}
		return null;
	}

	/** Chooses a tool by pressing its row in the tool panel. */
	static void tool(int row) {
		mouse(sim._getTools(), MouseEvent.MOUSE_PRESSED, row, 0, 1);
	}

	static void mouse(Agentsheet sheet, int id, int row, int column, int clicks) {
		int x = column * (sheet.gridWidth + sheet.gridOffset) + sheet.gridWidth / 2;
		int y = row * (sheet.gridHeight + sheet.gridOffset) + sheet.gridHeight / 2;
		sheet.dispatchEvent(new MouseEvent(sheet, id, System.currentTimeMillis(), 0, x, y, clicks, false, MouseEvent.BUTTON1));
	}

	/** A press on a worksheet cell, handled by the simulation thread. */
	static void press(int row, int column, int clicks) throws Exception {
		mouse(worksheet, MouseEvent.MOUSE_PRESSED, row, column, clicks);
		waitForTriggers();
	}

	static void drag(int row, int column) throws Exception {
		mouse(worksheet, MouseEvent.MOUSE_DRAGGED, row, column, 0);
		waitForTriggers();
	}

	static void release(int row, int column) {
		mouse(worksheet, MouseEvent.MOUSE_RELEASED, row, column, 1);
	}

	static void click(int row, int column) throws Exception {
		press(row, column, 1);
		release(row, column);
	}

	/** Waits until the simulation thread has handled every queued trigger. */
	static void waitForTriggers() throws Exception {
		Field queue = AgentsheetsWorksheet.class.getDeclaredField("triggerQueue");
		queue.setAccessible(true);
		Vector<?> triggers = (Vector<?>) queue.get(worksheet);
		waitFor(() -> {
			synchronized (triggers) {
				return triggers.isEmpty();
			}
		});
	}

	/** Adds an agent of that class to the worksheet, as the loader does. */
	static ActiveAgent add(String className, int row, int column) {
		return sim.addActiveWorksheetAgent(className, row, column, Agent.getDepictionIndex(className));
	}
}
