/*
 * Runs a grid simulation on its own thread and turns mouse input into triggers for the agents on
 * the grid. The control methods (start, step, pause, resume, stop) set simulationFlag and wake or
 * park the thread. Each pass of run() reads that flag, initializes agents on the first RUN pass,
 * calls tasks() on each active agent in queue order, and ends the cycle by advancing the time
 * stamp, redrawing and plotting. Mouse handlers queue triggers in triggerQueue, which the thread
 * drains while holding the queue's lock. Rubber-band drags draw an XOR outline and send one range
 * trigger on release.
 */
package bralaRio;

import java.applet.AudioClip;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.util.Enumeration;
import java.util.Vector;

import bralaRio.plot.PlotWindow;

////////////////////////////////////////////////////////////////
//       Agentsheets Worksheet class
////////////////////////////////////////////////////////////////

public class AgentsheetsWorksheet extends Agentsheet implements Runnable {

	//Simulation control constants
	private static final short STEP = 0;
	private static final short RUN = 1;
	private static final short INTERRUPT = 2;
	/**
	 * STOP and every flag above it count as stopped. stopSimulation tests for flags below STOP,
	 * and run() cleans up agents only for flags above INTERRUPT.
	 */
	static final short STOP = 3;
	static final short STOPWITHRESET = 4;
	static final short STOPWITHCLEAR = 5;

	/**
	 * Holds only ActiveAgent instances added through addAgent. Slots can be null, so every loop
	 * runs from 0 to lastElement() inclusive and skips nulls.
	 */
	Queue activeAgentQueue;

	//SIMULATION THREAD VARIABLES
	private Thread theThread;
	/**
	 * The mode that the thread snapshots at the start of each pass; other threads write it through
	 * the control methods.
	 */
	private short simulationFlag;
	/**
	 * The mode that resumeSimulation restores after pauseSimulation, so a mouse click during a run
	 * lets the run continue.
	 */
	private short previousSimulationFlag;

	//TRIGGER QUEUE
	private Vector triggerQueue;

	//RUBBER BAND MODE
	private Rectangle oldRectangle, newRectangle;
	private boolean rubberBandMode;
	private int agentRangeTopRow, agentRangeTopCol, agentRangeBottomRow, agentRangeBottomCol;
	private int anchorRow, anchorCol;

	//SIMULATION CYCLE TIME
	private long simTimeStamp;
	
	/**
	 * When true, run() yields and skips its pass without blocking. resumeThread and
	 * exitRubberBandMode clear it.
	 */
	private boolean stopForNow;
	
	final KeyMonitor keyMonitor = new KeyMonitor();
    private String _speechRecognized;
    /**
     * Guarded by this object's monitor. While true, threadSleepIfRequested blocks the loop in
     * wait() until requestThreadWakeUp clears the flag and notifies.
     */
    private boolean _threadSleeping;
	

	AgentsheetsWorksheet(int numRows,
			     int numColumns,
			     int theWidth,
			     int theHeight,
			     AgentsheetsSubstrate caller) {

		super(numRows,numColumns,theWidth,theHeight,0,caller);

		//Initialize the agent queue
		activeAgentQueue = new Queue(200,50);

		//Initialize the simulation thread variables
		theThread = null;
		simulationFlag = STOP;
		previousSimulationFlag = STOP;

		//Initialize the trigger queue
		triggerQueue = new Vector(5,1);

		//Initialize the rubberband variables
		agentRangeTopRow = -1;
		agentRangeTopCol = -1;
		agentRangeBottomRow = -1;
		agentRangeBottomCol = -1;
		newRectangle = new Rectangle(0,0,1,1);
		oldRectangle = new Rectangle(0,0,1,1);
        // An x of -1 means there is no rectangle to draw; paint and update test for this value.
        newRectangle.x = -1;
		oldRectangle.x = -1;
		anchorRow = -1;
		anchorCol = -1;
		
		addKeyListener(keyMonitor);
		
		// Adjust size of displayed agents if the zoom is small.
		Agent.smallSize = theWidth <= 8;
		
		setBackground(new Color(230, 230, 230));
	} //end AgentsheetsWorksheet constructor

	/**
	 * Resets the mode to STOP and the cycle count to 0 before starting the thread, so a fresh
	 * thread begins parked in the stopped branch.
	 */
	final void initializeThread(Thread newThread) {

		theThread = newThread;
		simulationFlag = STOP;
		simTimeStamp = 0;

		theThread.start();

	} //end initializeThread

	
	/**
	 * Keeps a reference to the thread before clearing the field so it can still be joined.
	 * Clearing the field under the lock and waking a sleeping loop makes run()'s getTheThread()
	 * test fail, which ends the thread.
	 */
	final void terminateThread() {

		Thread simThread = theThread;
		synchronized (this) {
			theThread = null;
			simulationFlag = STOP;
			requestThreadWakeUp();
		}
		
		try {
			simThread.join();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}

	} //end terminateThread
	
	final void resumeThread() {
		stopForNow = false;
	}
	
	/**
	 * Only sets the flag. The loop blocks when it next reaches threadSleepIfRequested at the top
	 * of a pass, so the current pass finishes first.
	 */
	private synchronized void requestThreadSleep() {
		_threadSleeping = true;
	}
	
	private synchronized void requestThreadWakeUp() {
		if (_threadSleeping) {
			_threadSleeping = false;
			notifyAll();
		}
	}

	private synchronized void threadSleepIfRequested() {
		// Rechecks the flag after each wakeup, so a spurious wakeup or a swallowed interrupt puts
		// the loop back into waiting.
		while (_threadSleeping) {
			try {
				wait();
			} catch (InterruptedException ignored) {}
		}
	}

	/**
	 * The first legal cell fixes the anchor; later cells span from the anchor to the current cell.
	 * For example, with an anchor of (2,3), a current cell of (5,1) and a cell pitch of 10 in both
	 * directions, the range is rows 2–5 and columns 1–3, giving a rectangle at (10,20) that is 30
	 * wide and 40 high.
	 */
	final void establishRubberBandData(int theRow, int theColumn) {

		int theWidth = gridWidth + gridOffset;
		int theHeight = gridHeight + gridOffset;

		if (legalLocation(theRow, theColumn)) {

			if (anchorRow == -1) {
				anchorRow = theRow;
				anchorCol = theColumn;
			}

			agentRangeTopRow = Math.min(anchorRow, theRow);
			agentRangeTopCol = Math.min(anchorCol, theColumn);
			agentRangeBottomRow = Math.max(anchorRow, theRow);
			agentRangeBottomCol = Math.max(anchorCol, theColumn);

			int rectX = agentRangeTopCol * theWidth;
			int rectY = agentRangeTopRow * theHeight;
			int rectWidth = (agentRangeBottomCol - agentRangeTopCol + 1) * theWidth;
			int rectHeight = (agentRangeBottomRow - agentRangeTopRow + 1) * theHeight;

			newRectangle.x = rectX;
			newRectangle.y = rectY;
			newRectangle.width = rectWidth;
			newRectangle.height = rectHeight;

			repaint();
		}

	} //end establishRubberBandData


	public final void agentSpeech(Point agentCoordinates, int characterLength, ActiveAgent talker) {
		//take coordinates & convert them to pixels

		paintSpeechCircle(
			calculateCoordinates(agentCoordinates.x,agentCoordinates.y),
			characterLength,
			talker,
			getGraphics()
			);

	} //end agentSpeech

	
	/**
	 * While the rubber band is active, or an old outline is still on screen, goes straight to
	 * paint instead of super.update, so the XOR outline can be drawn over the existing image.
	 */
	public final void update(Graphics g) {
		
		if (rubberBandMode || oldRectangle.x != -1) {
			paint(g);
		} else {
			super.update(g);
		}
	}
	
	/**
	 * Drawing the same rectangle twice in XOR mode removes it. The old outline is drawn again to
	 * erase it, the new one is drawn, and the new one becomes the old one. new.x is then reset so
	 * that a repaint with no further drag does not draw it again.
	 */
	public final void paint(Graphics g) {
		
		if (rubberBandMode) {
			g.setXORMode(Color.black);
			g.setColor(Color.white);
			if (oldRectangle.x != -1) {
				g.drawRect(oldRectangle.x,oldRectangle.y,oldRectangle.width,oldRectangle.height);
			}
			if (newRectangle.x != -1) {
				g.drawRect(newRectangle.x,newRectangle.y,newRectangle.width,newRectangle.height);
			}
			oldRectangle.x = newRectangle.x;
			oldRectangle.y = newRectangle.y;
			oldRectangle.width = newRectangle.width;
			oldRectangle.height = newRectangle.height;
			newRectangle.x = -1;
		} else if (oldRectangle.x != -1) {
			g.setXORMode(Color.black);
			g.drawRect(oldRectangle.x,oldRectangle.y,oldRectangle.width,oldRectangle.height);
			oldRectangle.x = -1;
			super.paint(g);
		} else {
			super.paint(g);
		}

	} //end paint


	/**
	 * Drains the queue in FIFO order. Vector.addElement synchronizes on the same vector, so the
	 * mouse handlers wait while the queue is being drained.
	 */
	private final void processTriggerQueue() {
		synchronized(triggerQueue) {
			while (!triggerQueue.isEmpty()) {
				sendTrigger( (Trigger) triggerQueue.firstElement());
				triggerQueue.removeElementAt(0);
			}
		}

	} //end processTriggerQueue

	
	/**
	 * For the range triggers, row and column give one corner and previousRow and previousColumn
	 * give the other. A DRAW on a BackgroundAgent creates an agent in that cell. Any other trigger
	 * value is passed to the superclass.
	 */
	void sendTrigger(Trigger theTrigger) {
		byte triggerVal = theTrigger.triggerValue;
		int row = theTrigger.triggerRow;
		int column = theTrigger.triggerColumn;
		int oldRow = theTrigger.previousRow;
		int oldColumn = theTrigger.previousColumn;
		Agent theAgent = getAgentAt(row, column);

		switch (triggerVal) {
			case Trigger.DRAW:
				if (theAgent instanceof BackgroundAgent) {
					theAgent.create(row, column);
				} else {
					theAgent.draw();
				}
				break;
			case Trigger.ERASE:
				theAgent.erase();
				break;
			case Trigger.OPERATEON:
				theAgent.operate_on();
				break;
			case Trigger.DRAWRECT:
				theAgent.fillRange(row,column,oldRow, oldColumn);
				break;
			case Trigger.ERASERECT:
				theAgent.eraseRange(row,column,oldRow, oldColumn);
				break;
			case Trigger.FILLCOLOR:
				theAgent.fill(null, container._getColor(), row, column, false, 0);
				break;
			case Trigger.BROADCAST:
				theAgent.broadcast(row, column);
				break;
			case Trigger.WHACK:
				theAgent.whack();
				break;
			default:
				super.sendTrigger(theTrigger);
				break;
		}
		
		// Restores the mode that was saved by pauseSimulation, which mousePressed calls before
		// queuing its trigger.
		resumeSimulation();

	} //end sendTrigger


	/**
	 * Cells outside the grid are dropped silently. Only active agents go into the queue, so
	 * passive agents are never given tasks.
	 */
	public void addAgent(int row, int column, Agent theAgent) {

		if (legalLocation(row, column)) {

		//place in agent grid
			super.addAgent(row, column, theAgent);

		//add agent to agent queue
			if (theAgent instanceof ActiveAgent) {
				activeAgentQueue.addElement(theAgent);
			}
		}

	} //end addAgent


	public void initializeAgents() {

		//Trigger all active agents to do their initialize() tasks
		for (int i = 0; i <= activeAgentQueue.lastElement(); i++) {
			Object temp = activeAgentQueue.elementAt(i);
			if (temp != null) ((ActiveAgent) temp).initialize();
		}

		Agent.flushHearSay(container);

	} //end initializeAgents()


	/**
	 * While the simulation is running or paused (flag below STOP), this only stops the sounds and
	 * stores the flag; run()'s stopped branch then does the reset or clear on the simulation
	 * thread. When already stopped, the reset or clear runs at once on the calling thread.
	 */
	public void stopSimulation(short stopFlag) {

		previousSimulationFlag = simulationFlag;

		if (simulationFlag < STOP) {
			
			stopAllSounds();

			simulationFlag = stopFlag;
		} else {
			switch (stopFlag) {
				case STOPWITHRESET:
					stopWithReset();
					break;
				case STOPWITHCLEAR:
					stopWithClear();
					break;
				case STOP:
				default:
					simulationFlag = stopFlag;
				}
		}
		
		resumeThread();
		requestThreadSleep();
	} //end stopSimulation


	/**
	 * Zeroing the time stamp makes the next run count cycles from 0.
	 */
	private void stopWithReset() {
		resetAgents();
		container.controls.endReset();
		simulationFlag = STOP;
		simTimeStamp = 0;
	}


	private void stopWithClear() {
		clearSheet();
		redrawInvalidRegion();
		container.controls.endClear();
		simulationFlag = STOP;
		simTimeStamp = 0;
	}
	

	/**
	 * Also sets previousSimulationFlag, so a click during the step resumes the step rather than an
	 * earlier mode.
	 */
	public void stepSimulation() {

		simulationFlag = STEP;
		previousSimulationFlag = STEP;
		resumeThread();
		requestThreadWakeUp();
	} //end stepSimulation


	public void startSimulation() {

		simulationFlag = RUN;
		previousSimulationFlag = RUN;
		resumeThread();
		requestThreadWakeUp();
	} //end startSimulation


	/**
	 * INTERRUPT is below STOP, so the thread neither runs agent tasks nor cleans up. No sleep is
	 * requested, so the loop keeps draining triggers.
	 */
	void pauseSimulation() {

		previousSimulationFlag = simulationFlag;
		simulationFlag = INTERRUPT;
		resumeThread();
	} //end pauseSimulation


	void resumeSimulation() {

		simulationFlag = previousSimulationFlag;
		resumeThread();
	} //end resumeSimulation

	
	/**
	 * Without a SimContext, stops each clip that ResLoader lists.
	 */
	private void stopAllSounds() {
		SimContext context = getSimContext();
		if (context == null) {
			for (Enumeration e = ResLoader.getAudioClips(); e.hasMoreElements(); ) {
				((AudioClip)e.nextElement()).stop();
			}
		} else {
			context.stopAllSounds();
		}
	}

	
	/**
	 * Reacts only when the pointer enters a new cell, so each drag produces one trigger per cell
	 * crossed. Cells outside the grid leave lastRow and lastColumn unchanged, so the next legal
	 * cell is paired with the last legal one.
	 */
	public void mouseDragged(MouseEvent evt) {

	//Get the coordinates
		int x = evt.getX();
		int y = evt.getY();

	//Convert into row & column
		Point rowCol = calculateRowColumn(x,y);
		int row = rowCol.y;
		int column = rowCol.x;

	//If coordinates are within grid and
	//mouse has been dragged to a new row/column
	//queue a trigger
		if ((row != lastRow) || (column != lastColumn)) {

			if (rubberBandMode) {
				establishRubberBandData(row,column);
			} else if (legalLocation(row, column)) {
				
			//Queue trigger
				Trigger theTrigger = new Trigger(row, column, true,
					lastRow, lastColumn, container._getCurrentTrigger());
				triggerQueue.addElement(theTrigger);
				lastRow = row;
				lastColumn = column;
			}
		}
	} //end mouseDragged


	public void mouseMoved(MouseEvent evt) {

	} //end mouseMoved


	/**
	 * Pauses the simulation, queues a click trigger and wakes the thread, so a stopped simulation
	 * still handles the click in its stopped branch.
	 */
	public void mousePressed(MouseEvent evt) {

	//Get the coordinates
		Point rowCol = calculateRowColumn(evt.getX(), evt.getY());
		int row = rowCol.y;
		int column = rowCol.x;

	//If coordinates are within grid
	//queue a trigger
		if (legalLocation(row, column)) {
			pauseSimulation();
			startRow = row;
			startColumn = column;
			lastRow = row;
			lastColumn = column;
			Trigger theTrigger = new MouseClickTrigger(row, column, false, -1, -1, container._getCurrentTrigger(), evt);
			triggerQueue.addElement(theTrigger);
			requestThreadWakeUp();
		}

	} //end mousePressed


	public void mouseReleased(MouseEvent evt) {
		super.mouseReleased(evt);

		if (rubberBandMode) {
			byte currentTool = container._getCurrentToolValue();
			byte triggerVal;

			// The draw-rectangle tool produces the draw range trigger, and any other tool the erase
			// range trigger. The trigger is sent directly on this thread, after the rubber band
			// state is reset.
			if (currentTool == ToolCheckBox.DRAWRECTTOOL) triggerVal = Trigger.DRAWRECT;
			else triggerVal = Trigger.ERASERECT;

			// The trigger spans from the top-left corner to the bottom-right corner of the rubber
			// band. It is sent on the event thread after the band is cleared.
			Trigger theTrigger = new Trigger(agentRangeTopRow,agentRangeTopCol,false,
				agentRangeBottomRow,agentRangeBottomCol,triggerVal);

			exitRubberBandMode();
			sendTrigger(theTrigger);
		}
		
		resumeSimulation();
		
		// Parks the thread again when the simulation is stopped, since mousePressed woke it.
		if (!isSimulationRunning()) {
			requestThreadSleep();
		}

	} //end mouseReleased


	/**
	 * Wraps to 0 at Long.MAX_VALUE after calling Agent.zeroOutHearSay. Listeners receive the old
	 * and new counts, for example 41 and 42.
	 */
	private void incrementTimeStamp() {
		long oldTimeStamp = simTimeStamp;
		if (simTimeStamp == Long.MAX_VALUE) {
			Agent.zeroOutHearSay();	
			simTimeStamp = 0L;
		} else {
			simTimeStamp++;
		}
		
		container.firePropertyChange("simulationCycle", new Long(oldTimeStamp), new Long(simTimeStamp));
	}

	
	public final void run() {


		boolean ranSimulation = false;
		short flagChecker = simulationFlag;
		simTimeStamp = 0L;
		container._getGallery().invalidateAll();
		container._getTools().invalidateAll();
		container._getGallery().redrawInvalidRegion();
		container._getTools().redrawInvalidRegion();
		stopForNow = false;

		// The worksheet is loaded on the simulation thread before the loop starts.
		loadCurrentWorksheet();

		//creates fake loop
		//fake loop is still running
		//when flagChecker changes from
		//previous time around
		while (getTheThread() != null) {
			threadSleepIfRequested();
			try {
				if (stopForNow) {
					Thread.yield();
					continue;
				}
                
				// Snapshots the mode so that the whole pass acts on a single value.
				flagChecker = simulationFlag;

			//initialize all agents in the first cycle of a simulation
				if (!ranSimulation) {
					// Agents initialize on the first pass after RUN. A single STEP never
					// initializes them.
					if (flagChecker == RUN) {
                            initializeAgents();
						ranSimulation = true;
					}
				}

			//if more than twice as many slots as elements, shuffle
				if (activeAgentQueue.lastElement() > (activeAgentQueue.elementCount() * 2)) {
					activeAgentQueue.shuffle();
				}

			//run fake loop
				while ( true ) {

					if ((flagChecker == RUN) || (flagChecker == STEP)) {
						processTriggerQueue();
						if (container.isActivated()) {
							requestFocus();
						}

					//Go through the agent queue
						if (!activeAgentQueue.isEmpty()) {
							for (int i = 0; i <= activeAgentQueue.lastElement(); i++) {
								Object temp = activeAgentQueue.elementAt(i);
								if (temp != null) ((ActiveAgent) temp).tasks();
								// The speed delay runs after every slot, including null slots.
								adjustSimulationSpeed();
							}
						}

						if (flagChecker == STEP) {
                            container.controls.endStep();
                            simulationFlag = STOP;
							requestThreadSleep();
                        }
					} else {
						// Cleans up only if the agents were initialized and the flag is a stop, so
						// a pause keeps the agents' state.
						if (ranSimulation && (flagChecker > INTERRUPT)) {
							cleanUpAgents();
							ranSimulation = false;
						}

						processTriggerQueue();
						redrawInvalidRegion();
						if (flagChecker == STOPWITHRESET) {
							stopWithReset();
						} else if (flagChecker == STOPWITHCLEAR) {
							stopWithClear();
						}

						if (flagChecker == STOP && getTheThread() != null && Thread.currentThread() != getTheThread()) {
							stopForNow = true;
						}
						flagChecker = simulationFlag;
						break;
                        
					}

					flagChecker = simulationFlag;
					runEndCycleTasks();
				}
			} catch (Throwable err) {
				err.printStackTrace();
				String errorString = err.toString();
				container.stopSimulation();
				printError(errorString);
				stopForNow = true;
				simulationFlag = STOP;
				// The run is over: the next Run initializes the agents again.
				ranSimulation = false;
				flagChecker = simulationFlag;
				SimContext context = getSimContext();
				if (context != null) context.showErrorMessage(errorString);
			}

		}
		
	} //end run

	
	/**
	 * The time stamp advances first, so cleanup trims using the new cycle number.
	 */
	private void runEndCycleTasks() {
		incrementTimeStamp();
		redrawInvalidRegion();
		
		plotSimulationProperties();
		PlotWindow.plotNewValuesInAllWindows();

		cleanup();
	}


	private void plotSimulationProperties() {
		Attribute[] properties = getContainer().getAllProperties();
		for (int i = 0; i < properties.length; i++) {
			if (properties[i].isPlotterEnabled()) {
				PlotWindow.definePlotValue(properties[i].getFloatval(), properties[i].getPlotParameters());
			}
		}
	}


	/**
	 * The recognized phrase lasts for a single cycle, because it is cleared at the end of each
	 * cycle.
	 */
	private void cleanup() {
		Agent.trimHearSay(simTimeStamp, container);
		clearSpeechRecognized();
		keyMonitor.cleanupIfOverdue();
	}


	/**
	 * Shows a resource message containing the worksheet name, loads the worksheet, redraws, then
	 * clears the message.
	 */
	private void loadCurrentWorksheet() {
		
		Object[] msgArgs = new Object[] {container.XMLWorksheet};
		String msg = rsc.str("15", msgArgs);
		printMessage(msg);
		
		xmlLoader.loadWorksheet(container,container.XMLWorksheet);
		
		redrawInvalidRegion();

		container.controls.clearMessage();
	}


	public void cleanUpAgents() {

		//Trigger all active agents to do their cleanup() tasks
		for (int i = 0; i <= activeAgentQueue.lastElement(); i++) {
			Object temp = activeAgentQueue.elementAt(i);
			if (temp != null) ((ActiveAgent) temp).cleanUp();
		}

	} //end cleanUpAgents()

	
	void printMessage(String msg) {
		container.controls.writeMessage(msg);
	}
	
	void printError(String msg) {
		container.controls.writeErrorMessage(msg);
	}
	
	/**
	 * Falls back to the default-worksheet parameter when no worksheet name is set.
	 */
	public void resetAgents() {
		clearSheet();
		if ((container.XMLWorksheet == null) || (container.XMLWorksheet.equals(""))) {
			container.XMLWorksheet = container.getStringParam(Constants.AP_DEFAULT_WS, "");
		}
		loadCurrentWorksheet();
		container.loadPropertysheet();
	}


	/**
	 * Compares the fully qualified class name without regard to case. The bound is read again
	 * after each erase because erasing can change the queue. ResLoader is cleared even if no agent
	 * matched.
	 */
	public void removeAllAgentsOfType(String type) {
		
		if (type == null) { return; }
		if (type.trim().length() == 0) { return; }
		
		// Erase all agents of specified type from worksheet.
		int agentCount = activeAgentQueue.lastElement();
		for (int i = 0; i <= agentCount; i++) {
			Agent agent = (Agent) activeAgentQueue.elementAt(i);
			if (
				(agent != null) &&
				(type.equalsIgnoreCase(agent.getClass().getName()))
			) {
				agent.erase();
				// The agent queue may have changed after erasing.
				agentCount = activeAgentQueue.lastElement();
			}
		}
		
		// Clear media resources.
		ResLoader.clear();
	}
	
	
	/**
	 * When called from any thread other than the simulation thread, sets stopForNow so the loop
	 * yields while the user drags.
	 */
	final void enterRubberBandMode() {
		rubberBandMode = true;
		if (Thread.currentThread() != getTheThread()) {
			stopForNow = true;
		}
	} //end enterRubberBandMode


	final void exitRubberBandMode() {
		rubberBandMode = false;

	//Reset rubberband coordinates
		agentRangeTopRow = -1;
		agentRangeTopCol = -1;
		agentRangeBottomRow = -1;
		agentRangeBottomCol = -1;

		anchorRow = -1;
		anchorCol = -1;

		// repaint only schedules an update, and x is reset right after it. The later update
		// therefore takes the normal super.update path, which paints over the outline.
		newRectangle.x = -1;
		if (oldRectangle.x != -1) {
			//Repaint to erase rubberband
			repaint();
			oldRectangle.x = -1;
		}
		stopForNow = false;

	} //end exitRubberBandMode


	SimContext getSimContext() {
		return container.getSimContext();
	}

	
	public final long getSimTimeStamp() {
		return simTimeStamp;
	}

	
	public void setCurrentAgent(Agent theAgent) {
		super.setCurrentAgent(theAgent);

		AttributeEditor attrEditor = container.getAttributeEditor();
		if (attrEditor != null) {
			if (theAgent instanceof ActiveAgent) {
				attrEditor.setCurrentAgent((ActiveAgent) theAgent);
			} else {
				attrEditor.setCurrentAgent(null);
			}
		}
	}

	
	boolean checkKey(int key, ActiveAgent agent) {
		return keyMonitor.checkKey(key, agent);
	}
	
	
	/**
	 * For example, with a speed of 0.5 and a lastElement of 9, each slot sleeps 3000 × 0.5 / 9 ≈
	 * 167 ms. For speeds between 0 and 1, a redraw happens with probability 1 − speed.
	 */
	private void adjustSimulationSpeed() {
		// Adjust the simulation speed by inserting delays in it.
		int MAX_DELAY = 3000; // in milliseconds
		
		double currentSpeed = container.getControls().getSimulationSpeed();
		
		if (currentSpeed < ControlPanel.MAX_SPEED) {
			try {
				
				// Redraw more often the slower the simulation runs.
				if (currentSpeed <= Math.random()) {
					redrawInvalidRegion();
				}
		                
				int agentCount = Math.max(activeAgentQueue.lastElement(), 1);
				double delayPerAgent = MAX_DELAY*(1 - currentSpeed)/agentCount;
		                
				// Add proportional delay.
				Thread.sleep(Math.round(delayPerAgent));
			} catch (InterruptedException ex) {
				System.err.println("Interrupted while adjusting simulation speed");
			}
		}
	}

	
	/**
	 * Stores the phrase and steps a stopped simulation once, so that agents get a cycle in which
	 * they can match it.
	 */
	public synchronized void setSpeechRecognized(String phrase) {
		_speechRecognized = phrase;
		if (!isSimulationRunning()) {
			container.stepSimulation();
		}
	}
	
	
	synchronized boolean checkSpeechRecognized(String phrase) {
		return _speechRecognized != null && _speechRecognized.equalsIgnoreCase(phrase);
	}
	
	
	private synchronized void clearSpeechRecognized() {
		_speechRecognized = null;
	}
	
	
	/**
	 * INTERRUPT is not counted as running.
	 */
	boolean isSimulationRunning() {
		return simulationFlag == RUN || simulationFlag == STEP;
	}

	
	synchronized Thread getTheThread() {
		return theThread;
	}

} //end AgentsheetsWorksheet class
