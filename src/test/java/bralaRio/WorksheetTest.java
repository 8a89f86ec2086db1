/*
 * Runs the shared example simulation through Example's static helpers, using small agent classes
 * that record their callbacks into one list. The tests then check the order of the entries. setUp
 * resets the example and empties the list before each test, so every test starts from a stopped
 * simulation with the default worksheet. Some tests install Context, which records speech, clip
 * loads, plays and sound stops into the same list. The simulation thread writes to the list while
 * the test thread polls it with waitFor and then stops the run before asserting.
 */
package bralaRio;

import static bralaRio.Example.*;
import static org.junit.Assert.*;

import java.applet.AudioClip;
import java.awt.Component;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;

import bralaRio.plot.PlotWindow;

/** The simulation thread's run of the agents, and the primitives agents reach it with. */
public class WorksheetTest {

	/**
	 * Synchronized because agents append on the simulation thread while the test thread reads and
	 * clears it.
	 */
	static final List<Object> calls = Collections.synchronizedList(new ArrayList<>());

	/**
	 * Records each lifecycle callback by name, so tests can check order and counts.
	 */
	public static class Recorder extends ActiveAgent {
		public void initialize() {
			calls.add("initialize");
		}

		public void tasks() {
			calls.add("tasks");
		}

		public void cleanUp() {
			calls.add("cleanUp");
		}
	}

	/** Throws in its first tasks(). */
	public static class Thrower extends Recorder {
		/**
		 * Per instance, so only the first tasks() of a Thrower throws and later ones just record.
		 */
		boolean thrown;

		public void tasks() {
			// The failing call is recorded before it throws.
			super.tasks();
			if (!thrown) {
				thrown = true;
				throw new IllegalStateException("once");
			}
		}
	}

	public static class Talker extends ActiveAgent {
		public void tasks() {
			// Only the first tasks() of a run speaks, because afterwards the list is no longer
			// empty.
			if (calls.isEmpty()) {
				say("Hello");
			}
			calls.add(hear("HELLO"));
		}
	}

	public static class Listener extends ActiveAgent {
		public void tasks() {
			calls.add(hear("hello"));
			calls.add(speech_recognized("go"));
		}
	}

	public static class Player extends ActiveAgent {
		public void tasks() {
			play_sound("beep.wav");
			play_sound("missing.wav");
		}
	}

	/** Records what the simulation asks of its context; clips only record that they were played. */
	static class Context implements SimContext, AudioClip {
		public Class loadClass(String name) throws ClassNotFoundException {
			return Class.forName(name);
		}

		public AudioClip loadAudioClip(String name) {
			calls.add("load " + name);
			// Only beep.wav yields a clip (this object, whose play() records "play"). Other names
			// give null.
			return name.equals("beep.wav") ? this : null;
		}

		public void showErrorMessage(String message) {
		}

		public void showInfoMessage(String message) {
		}

		public String getApplicationName() {
			return "test";
		}

		public void textToSpeech(String text) {
			calls.add("speak " + text);
		}

		public void addPhraseForSpeechRecognition(String phrase) {
		}

		public void stopAllSounds() {
			calls.add("stop sounds");
		}

		public void play() {
			calls.add("play");
		}

		public void loop() {
		}

		public void stop() {
		}
	}

	@Before
	public void setUp() throws Exception {
		reset();
		calls.clear();
	}

	@Test
	public void runInitializesOnceBeforeTheFirstTasksAndStepNever() throws Exception {
		sim.clearSimulation();
		add(Recorder.class.getName(), 0, 0);
		// A step runs tasks without initialize.
		step();
		assertEquals(Arrays.asList("tasks"), calls);
		calls.clear();
		sim.startSimulation();
		// More than three entries guarantees initialize and at least two tasks calls before
		// stopping.
		waitFor(() -> calls.size() > 3);
		stop();
		assertEquals(Arrays.asList("initialize", "tasks", "tasks"), calls.subList(0, 3));
		assertEquals(1, Collections.frequency(calls, "initialize"));
		// Stopping a run calls cleanUp last.
		assertEquals("cleanUp", calls.get(calls.size() - 1));
	}

	@Test
	public void aRunAfterAnErrorInitializesAgain() throws Exception {
		sim.clearSimulation();
		add(Thrower.class.getName(), 0, 0);
		sim.startSimulation();
		// The exception's text shows in the controls' text field.
		waitFor(() -> message().equals("java.lang.IllegalStateException: once"));
		stop();
		calls.clear();
		sim.startSimulation();
		waitFor(() -> calls.size() > 2);
		stop();
		assertEquals(Arrays.asList("initialize", "tasks", "tasks"), calls.subList(0, 3));
	}

	@Test
	public void resetAndClearWhileStoppedStartTheCountAgain() throws Exception {
		step();
		step();
		sim.resetSimulation();
		step();
		// After the reset, one step gives timestamp 1, not 3.
		assertEquals(1, worksheet.getSimTimeStamp());
		step();
		sim.clearSimulation();
		assertEquals(0, worksheet.getSimTimeStamp());
	}

	static PlotWindow plotWindow() {
		for (Frame frame : Frame.getFrames()) {
			if (frame instanceof PlotWindow && frame.isShowing()) {
				return (PlotWindow) frame;
			}
		}
		return null;
	}

	/** Short cycles (an empty worksheet) draw the plot while the window opens and is resized. */
	@Test
	public void runGoesOnWhileThePlotWindowOpensAndIsResized() throws Exception {
		PlotWindow.closeAllWindows();
		sim.clearSimulation();
		sim.startSimulation();
		waitFor(() -> plotWindow() != null);
		PlotWindow window = plotWindow();
		Component canvas = window.getComponent(0);
		for (int i = 0; i < 40 && sim.isRunning(); i++) {
			int width = canvas.getWidth();
			// Alternates widths: i=0 gives 510, i=1 gives 510 - 60 = 450. Each pass waits for the
			// canvas to change size and for the event queue to drain, and the loop ends early if
			// the run stops.
			window.setSize(510 - i % 2 * 60, 200);
			waitFor(() -> canvas.getWidth() != width);
			EventQueue.invokeAndWait(() -> {});
		}
		long before = worksheet.getSimTimeStamp();
		waitFor(() -> worksheet.getSimTimeStamp() > before + 5 || !sim.isRunning());
		// The message shows the error text if the run stopped.
		assertTrue(message(), sim.isRunning());
		stop();
	}

	@Test
	public void wordsAreHeardByOthersOfTheSimulationInThisCycleAndTheNext() throws Exception {
		sim.clearSimulation();
		add(Talker.class.getName(), 0, 0);
		add(Listener.class.getName(), 0, 1);
		sim.setSimContext(new Context());
		step();
		// First cycle: the speech goes through the context, the Talker's own hear gives false, the
		// Listener hears it (true), and no phrase is recognized (false).
		assertEquals(Arrays.asList("speak Hello", false, true, false), calls);
		assertEquals("Hello", message());
		ActiveAgent stranger = new ActiveAgent();
		stranger.initializeAgent(0, 0, new AgentsheetsWorksheet(1, 1, 32, 32, new AgentsheetsSubstrate()));
		// An agent on a worksheet of another substrate does not hear the words.
		assertFalse(stranger.hear("hello"));
		step();
		step();
		// The next cycle still gives the Listener true. The one after gives false for all, so
		// words last one further cycle.
		assertEquals(Arrays.asList(false, true, false, false, false, false), calls.subList(4, 10));
	}

	@Test
	public void aKeyPressIsSeenOnceByEachAgent() throws Exception {
		worksheet.dispatchEvent(new KeyEvent(worksheet, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), 0, KeyEvent.VK_SPACE, ' '));
		step();
		assertEquals("ant", at(1, 0).getClass().getName());
		assertEquals("ant", at(3, 0).getClass().getName());
		assertEquals("ant", at(6, 0).getClass().getName());
		step();
		assertEquals("ant", at(1, 1).getClass().getName());
	}

	@Test
	public void functionKeysHaveCodesOfTheirOwn() {
		ActiveAgent ant = (ActiveAgent) at(1, 1);
		// F4, F7 and F12, each with its own code and the code of the key it must not be taken for.
		int[][] keys = { { KeyEvent.VK_F4, 118, 119 }, { KeyEvent.VK_F7, 98, 99 }, { KeyEvent.VK_F12, 111, 11 } };
		for (int[] key : keys) {
			worksheet.dispatchEvent(new KeyEvent(worksheet, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), 0, key[0], KeyEvent.CHAR_UNDEFINED));
			// Its own code matches and the neighbouring code does not.
			assertTrue(worksheet.checkKey(key[1], ant));
			assertFalse(worksheet.checkKey(key[2], ant));
		}
	}

	@Test
	public void aRecognizedPhraseStepsTheStoppedSimulationOnce() throws Exception {
		sim.clearSimulation();
		add(Listener.class.getName(), 0, 0);
		long before = worksheet.getSimTimeStamp();
		// Upper case "GO" still triggers the step, which the wait below sees as a new timestamp
		// with the thread parked.
		worksheet.setSpeechRecognized("GO");
		waitFor(() -> worksheet.getSimTimeStamp() > before && parked());
		step();
		// The phrase counts as recognized (true) only in the cycle it triggered, not in the next.
		assertEquals(Arrays.asList(false, true, false, false), calls);
	}

	@Test
	public void soundsPlayThroughTheContextAndStopWithTheSimulation() throws Exception {
		sim.clearSimulation();
		add(Player.class.getName(), 0, 0);
		// Without a context the clips are loaded through ResLoader, which then holds them.
		step();
		assertTrue(ResLoader.getAudioClips().hasMoreElements());
		sim.setSimContext(new Context());
		sim.startSimulation();
		waitFor(() -> calls.contains("play"));
		stop();
		// The missing clip is loaded but gives null, so nothing is played for it.
		assertEquals(Arrays.asList("load beep.wav", "play", "load missing.wav"), calls.subList(0, 3));
		assertTrue(calls.contains("stop sounds"));
	}
}
