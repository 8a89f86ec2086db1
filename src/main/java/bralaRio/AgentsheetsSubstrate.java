package bralaRio;

import java.applet.Applet;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Enumeration;
import java.util.StringTokenizer;
import java.util.Vector;

import bralaRio.plot.PlotWindow;

/*****************************************************************
 * This is the applet. It contains all the sub-panels.
 *****************************************************************/

public class AgentsheetsSubstrate extends Applet {

  /**
   * Set only by setInitialized; destroy() clears it.
   */
  private boolean initialized = false;

  /**
   * Guards start() so a repeated call does not create a second simulation thread; stop() clears it
   * so a later start() builds a fresh one.
   */
  private boolean started = false;

  private boolean activated = true;
  
  String XMLWorksheet;  //  Worksheet xmlfile to load
  String XMLPropertysheet; //  Propertysheet xml file name to load (a String)
  int xmlX, xmlY, xmlWidth, xmlHeight; //x,y,width,height worksheet

  //__________inst
  transient AgentsheetsGallery gallery;         //Gallery
  transient ToolPanel tools;                    //Tool palette
  transient AgentsheetsWorksheet worksheet;     //Worksheet
  transient ControlPanel controls;              //Control panel
  ColorPalette palette;
  Thread simulationThread;

  //_panels
  AgentsheetPanel galleryView;
  WorksheetPanel worksheetView;
  AgentsheetPanel paletteView;

  //_other
  boolean resumeFlag;
  /**
   * Next free slot in the Agent depiction arrays, and also the MediaTracker ID for that image. It
   * is reset only in initializeApplet, not in setDepictArraySize.
   */
  int nextDepictionID = 0;

  //_____additions
  Vector resetActionListeners = new Vector(); // custom listeners

  // Listeners notified of simulation property changes. Only setProperty fires events.
  Vector propertyChangeListeners = new Vector();

  /**
   * Static, so every instance of this class in the same class loader reads and writes one property
   * set; cleanup() empties it.
   */
  private static AttributeSet _simProperties = new AttributeSet();

  private MediaTracker tracker;
  private SimContext simContext;

  /**************************************************************************
   * Initializes the applet, reading the worksheet size from applet parameters.
   **************************************************************************/
  protected void initializeApplet(int galRows, int galCols, int cellWidth, int cellHeight) {
    // A missing or non-numeric parameter falls back to 100 rows and 100 columns.
    int wsRows = getIntParam(Constants.AP_WORKSHEET_ROWS, Constants.MAX_WS_ROWS);
    int wsCols = getIntParam(Constants.AP_WORKSHEET_COLS, Constants.MAX_WS_COLS);
    initializeApplet(galRows, galCols, wsRows, wsCols, cellWidth, cellHeight, false);
  }

  /**
   * Order matters here. The panel background must be set before initializeInterface creates the
   * panels. Gallery, worksheet, palette and tools must exist before initializeInterface wraps them
   * in views. loadPropertysheet must come after initializeInterface, because it writes to the
   * control panel created there.
   */
  protected void initializeApplet(int galRows, int galCols, int wsRows, int wsCols, int cellWidth, int cellHeight, boolean colors) {

    // Set background for simulation panels
    setDefaultBackgroundForAllPanels();

    /*------------Definition of color array pallete--------*/
    Color[] possibleColors = {Color.black,
			      Color.lightGray,
			      Color.gray,
			      Color.darkGray,
			      Color.red,
			      Color.green,
			      Color.blue,
			      Color.yellow,
			      Color.magenta,
			      Color.cyan,
			      Color.pink,
			      Color.orange,
			      Color.white};

    //Instantiate Gallery rows and columns
    gallery = new AgentsheetsGallery(galRows, galCols, cellWidth, cellHeight, this);

    //Instantiate Worksheet
    worksheet = new AgentsheetsWorksheet(wsRows, wsCols, cellWidth, cellHeight, this);

    //Instantiate color pallete
    if (colors) {
      palette = new ColorPalette(7, 2, 8, 8, this, possibleColors, possibleColors.length);

      //Instantiate Tool Panel
      tools = new ToolPanel(this, 9);
    } else {
      palette = null;

      //Instantiate Tool Panel
      tools = new ToolPanel(this, 8);
    }

    // Set currently selected tool
    String selectedTool = getStringParam(Constants.AP_DEFAULT_TOOL, ToolPanel.ARROW_TOOL);
    tools.setCurrentTool(selectedTool);

    //Initialize the applet
    initializeInterface();

    simulationThread = null;
    resumeFlag = false;
    nextDepictionID = 0;

    //Create the ones for the tracker (Media Tracker)
    //(used to make sure all the images are loaded)
    tracker = new MediaTracker(this);

    //____________Load XML propertysheet dialog
    XMLPropertysheet = getStringParam(Constants.AP_SIMPROPS, null);
    // Needs controls, which initializeInterface creates above.
    loadPropertysheet();

    //____________Load XML worksheet
    XMLWorksheet = getStringParam(Constants.AP_DEFAULT_WS, "");
    // Default window location (10,10) and size (100x100), exposed through getAppletWindowLocation
    // and getAppletWindowSize.
    xmlX = 10;
    xmlY = 10;
    xmlWidth = 100;
    xmlHeight = 100;
  }
    
  // Sets the background color used by all simulation panels
  private void setDefaultBackgroundForAllPanels() {
    CustomPanel.setDefaultBackground(getColorParam("PanelBackground", Color.lightGray));
  }

  public void setCurrentWorksheet(String worksheetName) {
    XMLWorksheet = worksheetName;
  }

  /************************************************************************
   * This method loads user propertysheet if there is one
   * This is the whole propertysheet, not only simulation properties
   ************************************************************************/
  void loadPropertysheet() {
    // No "SimulationProperties" parameter means nothing is loaded and no message is shown.
    if (XMLPropertysheet != null) {
      Object[] messageArgs = {XMLPropertysheet};
      String msg = rsc.str("17", messageArgs);
      controls.writeMessage(msg);
      // On success the progress message is cleared. On failure it is replaced by an error message
      // built from the same file name argument.
      if (xmlLoader.loadPropertysheet(this, XMLPropertysheet)) {
	controls.clearMessage();
      } else {
	msg = rsc.str("19", messageArgs);
	controls.writeErrorMessage(msg);
      }
    }
  } //__loadPropsheet

  /****************************************************************************
   * This method starts the simulation. It is called when the start control is pressed,
   * or when the applet auto starts (if its param "AutoStart" is TRUE).
   ****************************************************************************/
  public void startSimulation() {
    if (worksheet != null && controls != null) {
      controls.controlPressed(ControlPanel.RUN);
      controls.controlClicked(ControlPanel.RUN);
    }
  }

  /*****************************************************************************
   * This method stops the simulation.
   *****************************************************************************/
  public void stopSimulation() {

    if (worksheet != null && controls != null) {
      controls.controlPressed(ControlPanel.STOP);
      controls.controlClicked(ControlPanel.STOP);
    }
  }

  // ___________Simulation control API //
  public void stepSimulation() {
    if (worksheet != null && controls != null) {
      controls.controlPressed(ControlPanel.STEP);
      controls.controlClicked(ControlPanel.STEP);
    }
  }

  /*****************************************************************************
   * This method resets the simulation.
   ***********************************/
  public void resetSimulation() {
    if (worksheet != null && controls != null) {
      controls.controlPressed(ControlPanel.RESET);
      controls.controlClicked(ControlPanel.RESET);
    }
  }

  public void clearSimulation() {
    if (worksheet != null && controls != null) {
      controls.controlPressed(ControlPanel.CLEAR);
      controls.controlClicked(ControlPanel.CLEAR);
    }
  }

  /**
   * False before initialization and after destroy() has released the worksheet.
   */
  public boolean isRunning() {
    if (worksheet == null) return false;
    return worksheet.isSimulationRunning();
  }

  public void addResetActionListener(ActionListener l) { resetActionListeners.addElement(l); }

  public void removeResetActionListener(ActionListener l) { resetActionListeners.removeElement(l); }

  /**
   * Listeners run synchronously on the caller's thread in registration order. The command string
   * uses the runtime class, so a subclass reports its own name plus ".reset".
   */
  protected void fireResetAction() {
    Enumeration enumeration = resetActionListeners.elements();
    ActionEvent e = new ActionEvent(this, ActionEvent.ACTION_PERFORMED, getClass().getName() + ".reset");
    while (enumeration.hasMoreElements()) {
      ActionListener l = (ActionListener) enumeration.nextElement();
      l.actionPerformed(e);
    }
  }

  /*****************************************************************************
   * This method is part of the Applet "API". It is called (by the Applet framework)
   * when the initialization of the applet is done. It checks if a simulation must
   * be auto started (due to an applet param), and starts it if needed.
   *****************************************************************************/

  public void start() {

    if (started) return;
    started = true;
    //Create the simulation thread
    simulationThread = new Thread(worksheet, "AS Simulation Runner");
    // Same priority that setActivated(true) uses, so an active simulation keeps one priority
    // level.
    simulationThread.setPriority(2);
    worksheet.initializeThread(simulationThread);
    // Check if simulation should be auto started
    boolean autoStart = getBoolParam(Constants.AP_AUTOSTART, false);
    // A control is issued either way, so the initial run state is always set explicitly.
    if (autoStart)
      startSimulation();
    else
      stopSimulation();
  }

  /*****************************************************************************
   * This method initializes depictions to the proper graphic set.
   *****************************************************************************/

  protected synchronized boolean initializeDepictions(String[] fileNames, int numberDepictions) {

    // Uses its own MediaTracker, separate from the field that registerDepiction fills. fileNames
    // must hold at least numberDepictions entries.
    boolean loaderError = false;
    Image[] tempImages = new Image[numberDepictions];

    //used to make sure all the images are loaded
    MediaTracker tracker = new MediaTracker(this);
    boolean returnValue = true; //Was intialization successful

    //Begin loading the images from the files. Add to the MediaTracker
    for (int loopCounter = 0; loopCounter < numberDepictions; loopCounter++) {
      tempImages[loopCounter] = ResLoader.loadImage(fileNames[loopCounter], this);
      tracker.addImage(tempImages[loopCounter], loopCounter);
    }

    try {
      // Waits at most 100000 ms. Success is decided by isErrorAny below, so a timed-out or
      // interrupted wait falls through to the same check.
      loaderError = tracker.waitForAll(100000L);
    } catch (InterruptedException ignore) {}

    loaderError = tracker.isErrorAny();

    // Agent's depiction arrays are replaced only when every image loaded; on error the previous
    // depictions stay in place.
    if (loaderError == false) {
      Agent.allDepictions = tempImages;
      Agent.numberDepictions = numberDepictions;
    } else {
      returnValue = false;
    }
    return returnValue;
  }

  /*********************************************************************************
   * This method intialializes the depictions arrays so that they are ready to
   * hold the graphics set.
   *********************************************************************************/
  protected void setDepictArraySize(int num) {
    //Create the appropriate vectors and arrays
    Agent.allDepictions = new Image[num];
    // These arrays are parallel: index i in each describes the same depiction, filled by
    // registerDepiction.
    Agent.familyStart = new int[num];
    Agent.familyEnd = new int[num];
    Agent.Connectivity = new byte[num];
    Agent.depictionNames = new String[num];
    //Assign the apropriate values
    Agent.numberDepictions = num;
    // Calling this does not reset nextDepictionID.
    Agent.depictions.clear();
  }
  /*********************************************************************************
   * This method inserts a new depiction into the allDepictions member variable, with
   * all other needed data.
   *********************************************************************************/

  protected synchronized void registerDepiction(String filename, int fStart, int fEnd, byte conn) {

    //Don't know if the images are loaded as they are set, or all at the end
    if (getAppletContext() != null) showStatus("Loading " + filename + "...");

    //Get appropriate data from parameters
    //Remove the file extension from the string
    int stringLength = filename.length();
    // Drops the last four characters, e.g. "tree.gif" becomes "tree". The filename must be at
    // least 4 characters long.
    String tempString = filename.substring(0, stringLength - 4);

    //Load the image
    // A null image is still stored in the arrays below; it is only left out of the tracker.
    Image tempImage = ResLoader.loadImage(filename, this);
    // check if tempImage is valid
    if (tempImage == null)
      System.out.println("Error loading image: " + filename);
    else
      //add the image to the tracker
      //(so that the next loaded images know the proper number of images to be loaded)
      tracker.addImage(tempImage, nextDepictionID);

    // Once all num slots are filled, a further registration stops the simulation instead of
    // throwing. The image is loaded but not stored.
    if (nextDepictionID < Agent.numberDepictions) {
      //Assign depictionName and the image
      Agent.depictionNames[nextDepictionID] = tempString;
      Agent.allDepictions[nextDepictionID] = tempImage;
      Agent.familyStart[nextDepictionID] = fStart;
      Agent.familyEnd[nextDepictionID] = fEnd;
      Agent.Connectivity[nextDepictionID] = conn;
      nextDepictionID++;
    } else
      //More depictions registered than the arrays can hold
      stop();
  }

  /*********************************************************************************
   * Waits until all the depictions have been intialized
   *********************************************************************************/

  protected void registrationComplete() {
    // Don't know if the images are loaded as they are set, or all at the end
    if (getAppletContext() != null) showStatus("Finishing loading...");

    try {
      int i;
      // Up to 10 rounds. statusAll(true) also starts loading any image not yet begun. The loop
      // ends early only when no image is errored or still loading; "died" means all 10 rounds
      // passed without that.
      for (i = 0; i < 10; i++) {
	tracker.waitForAll();
	int retval = tracker.statusAll(true);
	if (((retval & MediaTracker.ERRORED) == 0) & ((retval & MediaTracker.LOADING) == 0)) {
	  break;
	}
      }
      if (i == 10) System.out.println("died");
    } catch (InterruptedException e) {
      System.out.println("yow" + e);
    }
  }

  private void initializeInterface() {

    // Layout: gallery North, worksheet Center, palette East, controls South, with 2-pixel gaps.
    setLayout(new BorderLayout(2, 2));

    // Fixed applet background, independent of the "PanelBackground" parameter used for the panels.
    setBackground(new Color(212, 208, 200));

    //_gallery
    String galleryTitle = getStringParam(Constants.AP_GALLERY_TITLE, rsc.str("13"));
    galleryTitle = normalizeTitle(galleryTitle);
    // The gallery view is created even when hidden, so getGalleryViewSize still has a component to
    // measure.
    galleryView = new AgentsheetPanel(galleryTitle, gallery);

    boolean showGallery = getBoolParam(Constants.AP_SHOW_GALLERY, true);
    if (showGallery)
      add(galleryView, "North");

    worksheetView = createWorksheetPanel();
    add(worksheetView, "Center");

    //_palette
    if (palette != null) {
      paletteView = new AgentsheetPanel("Palette", palette);
      add(paletteView, "East");
    }

    // Create control panel and make it visible according to visibility flag
    controls = new ControlPanel(this);
    // Controls are always created even when not added, because printStatus, printError,
    // getMinimumSize and loadPropertysheet use them.
    if (controls.isControlVisible())
      add(controls, "South");
  }

  private WorksheetPanel createWorksheetPanel() {
    // Create and init the worksheet view
    String title = getStringParam(Constants.AP_WS_TITLE, rsc.str("14"));
    String[] worksheetFiles = parseAllWorksheetsParam();
    boolean toolsVisible = getBoolParam(Constants.AP_SHOW_TOOLS, true);

    return new WorksheetPanel(normalizeTitle(title), worksheet, tools, toolsVisible, worksheetFiles);
  }


  private String[] parseAllWorksheetsParam() {
    String param = getStringParam(Constants.AP_ALL_WS, null);
    // Returns an empty array, never null, when the parameter is absent.
    if (param == null) return new String[0];

    Vector worksheetList = new Vector();
    // "a.xml:b.xml" gives {"a.xml", "b.xml"}; empty pieces such as in "a::b" are skipped by
    // StringTokenizer.
    StringTokenizer st = new StringTokenizer(param, ":");
    while (st.hasMoreTokens()) worksheetList.addElement(st.nextToken());

    String[] result = new String[worksheetList.size()];
    worksheetList.copyInto(result);

    return result;
  }

  // Trims the title and cuts it to at most 25 characters
  private String normalizeTitle(String title) {
    // A 30-character title keeps its first 25 characters after trimming.
    int maxLen = 25;
    title = title.trim();
    if (title.length() > maxLen) {
      return title.substring(0, maxLen);
    } else {
      return title;
    }
  }

  /*****************************************************************************
   * Initializes and displays starting agents. initDepictions must be done
   * before this method is called. The first agent found is highlighted and
   * becomes the current gallery agent.
   *****************************************************************************/
  protected void initializeGallery(Agent[][] agentArrangement, int rowNum, int colNum) {

    // An Agent to hold the partial results of the agentArrangement list
    Agent firstAgent = null;
    // Counter for the rows travelled
    for (int counter = 0; counter < rowNum; counter++) {
      // Counter for the columns across the current row
      for (int colCounter = 0; colCounter < colNum; colCounter++)               // Only enter if this exists
      if (agentArrangement[counter][colCounter] != null) {
	// The first non-null agent in row-major order becomes highlighted and current, so at least one
	// cell must be non-null.
	if (firstAgent == null) firstAgent = agentArrangement[counter][colCounter]; //Setting the first agent
	Agent temp = agentArrangement[counter][colCounter];
	gallery.addAgent(counter, colCounter, temp);
      }
    }
    firstAgent.highlight = true;
    gallery.setCurrentAgent(firstAgent);
  }

  /*****************************************************************************
   * This is a hack for xml loader.
   * Add a gallery agent when loading xml needs it
   *****************************************************************************/
  protected void addGalleryAgent(String filename, int row, int column, int depiction) {
    Class agentClass = null;
    Agent newAgent = null;

    // Classes are resolved through the simulation context when one is set, otherwise through
    // Class.forName.
    try {
      if (simContext != null) {
	agentClass = simContext.loadClass(filename);
      } else {
	agentClass = Class.forName(filename);
      }
    } catch (ClassNotFoundException ex) {
      // A missing class only logs and skips this cell.
      System.err.println("IGNORED: Class for gallery agent '" + filename + "' not found.");
      return;
    }
    try {
      newAgent = (Agent) agentClass.newInstance();
    } catch (InstantiationException ignored) {
      return;
    } catch (IllegalAccessException ignored) {
      return;
    }

    newAgent.initializeAgent(row, column, gallery);
    newAgent.setCurrentDepiction(depiction);
    // Gallery agents get both a current and a gallery depiction; worksheet agents get only the
    // current one.
    newAgent.setGalleryDepiction(depiction);
    gallery.addAgent(row, column, newAgent);
    // Painted at once so the cell shows without waiting for a repaint.
    newAgent.paintAppearance(true, row, column);
  }

  /******************************************************************************
   * This is a hack for worksheet creation util. Do in the same way as
   * addActiveWorksheetAgent() but using this one
   ******************************************************************************/
  protected Agent addWorksheetAgent(String filename, int row, int column, int depiction) {
    Class agentClass = null;
    Agent newAgent = null;
    try {
      if (simContext != null) {
	agentClass = simContext.loadClass(filename);
      } else {
	agentClass = Class.forName(filename);
      }
    } catch (ClassNotFoundException ignored) {
      // A missing class only logs and adds no agent; callers get null.
      System.out.println("Class not found: " + filename);
      return null;
    }
    try {
      newAgent = (Agent) agentClass.newInstance();
    } catch (InstantiationException ignored) {
      System.out.println("NewAgent not made");
      return null;
    } catch (IllegalAccessException ignored) {
      System.out.println("NewAgent not made 2");
      return null;
    }

    newAgent.initializeAgent(row, column, worksheet);
    newAgent.setCurrentDepiction(depiction);
    worksheet.addAgent(row, column, newAgent);
    newAgent.paintAppearance(true, row, column);

    return newAgent;
  }

  // Returns the new worksheet agent as an active agent
  protected ActiveAgent addActiveWorksheetAgent(String filename, int row, int column, int depiction) {
    // The loaded class must extend ActiveAgent, or the cast throws ClassCastException.
    return (ActiveAgent) addWorksheetAgent(filename, row, column, depiction);
  }

  /*****************************************************************************
   * This method is part of the Applet "API". It is called (by the Applet framework)
   * when the browser exits the page. It takes care of the needed cleanup
   * of the simulation thread.
   **/
  public void stop() {
    // No thread means nothing is running. Clearing started lets a later start() build a new
    // thread.
    if (simulationThread == null) return;

    started = false;
    //Stop the thread.
    worksheet.terminateThread();
    simulationThread = null;
  }

  /*****************************************************************************
   * This method is part of the Applet "API". It is called whenever the applet is
   * "physically" destroyed. It takes care of the needed cleanup to minimize the
   * memory usage.
   **/
  public void destroy() {
    // Already released. After stop() the thread is gone, but the rest is still released here.
    if (worksheet == null) return;

    setInitialized(false);
    //Stop the thread.
    if (simulationThread != null) worksheet.terminateThread();
    simulationThread = null;
    // Clear shared resources
    Agent.depictions.clear();
    ResLoader.clear();

    // Release references to the sub-components
    gallery.container = null;
    gallery = null;
    worksheet.container = null;
    worksheet = null;
    tools.container = null;
    tools = null;
  }

  /*****************************************************************************
   * Shows a status message.
   *****************************************************************************/
  public void printStatus(String message) { controls.writeMessage(message); }

  void printError(String message) { controls.writeErrorMessage(message); }

  public ToolPanel _getTools() { return tools; }

  byte _getCurrentTrigger() { return _getTools().getCurrentTriggerValue(); }

  /******************************************************************************
   * The minimum size is the preferred size of the control panel.
   ******************************************************************************/

  public Dimension getMinimumSize() { return controls.getPreferredSize(); }

  public byte _getCurrentToolValue() { return _getTools().getCurrentToolValue(); }

  ControlPanel getControls() { return controls; }

  /*****************************************************************************
   * Return the gallery.
   *****************************************************************************/
  public AgentsheetsGallery _getGallery() { return gallery; }

  public AgentsheetsWorksheet _getWorksheet() { return worksheet; }

  public Color _getColor() {
    if (palette != null)
      return palette.getCurrentColor();
    else
      return null;
  }

  public void setSimContext(SimContext context) { simContext = context; }

  SimContext getSimContext() { return simContext; }

  protected void registerProperty(String name, float value) { setProperty(name, value); }

  /*==================================================
   *  Property Methods
   *==================================================*/

  public synchronized boolean hasProperty(String name) {
    // A null name is reported as absent.
    return name != null && _simProperties.containsAttribute(name);
  }

  public synchronized float getProperty(String propertyName) {

    float defaultValue = 0.0f;

    //Null or empty names have the value 0
    if (propertyName == null || propertyName.length() == 0) return 0.0f;

    Attribute theProperty = _simProperties.getAttribute(propertyName);
    // A missing property, or one that is not float-typed, is (re)stored as 0 so later calls find
    // it. Creating it this way fires no change event.
    if (theProperty != null && theProperty.getFloatType())
      return theProperty.getFloatval();
    else {
      // Create it for further calls
      _simProperties.setAttribute(propertyName, 0.0f);
      return 0.0f;
    }
  }

  public Attribute getPropertyObject(String name) { return _simProperties.getAttribute(name); }

  Attribute[] getAllProperties() { return _simProperties.getAllAttributes(); }

  //Sets the value of a global simulation property
  public synchronized void setProperty(String name, float newValue) {

    // An event is fired on every call, even when the value does not change. A property that did
    // not exist reports 0 as its old value.
    if (_simProperties.containsAttribute(name)) {
      Attribute theProperty = _simProperties.getAttribute(name);
      float oldValue = theProperty.getFloatval();
      theProperty.setFloatval(newValue);
      firePropertyChange(name, new Float(oldValue), new Float(newValue));
    } else {
      _simProperties.setAttribute(name, newValue);
      firePropertyChange(name, new Float(0.0f), new Float(newValue));
    }
  }

  /*
   * Removes a property
   * */
  public synchronized void removeProperty(String name) {
    if (name != null)
      _simProperties.removeAttribute(name);
  }

  /**
   * Static synchronized locks the class object, not the applet instance that the other property
   * methods lock.
   */
  static synchronized void clearProperties() { _simProperties.clear(); }

  public void addPropertyChangeListener(PropertyChangeListener l) { propertyChangeListeners.addElement(l); }

  public void removePropertyChangeListener(PropertyChangeListener l) { propertyChangeListeners.removeElement(l); }

  protected void firePropertyChange(String propertyName, Object oldValue, Object newValue) {

    Enumeration enumeration = propertyChangeListeners.elements();
    // The event name is lower-cased, e.g. "Speed" arrives as "speed", while storage keeps the
    // original case.
    PropertyChangeEvent e = new PropertyChangeEvent(this, propertyName.toLowerCase(), oldValue, newValue);
    while (enumeration.hasMoreElements()) ((PropertyChangeListener) enumeration.nextElement()).propertyChange(e);
  }

  // Positioning the applet
  public void setAppletBounds(Rectangle r) { setBounds(r); }

  public Rectangle getAppletBounds() { return getBounds(); }

  // Only for applet
  protected boolean isInitialized() { return initialized; }

  protected void setInitialized(boolean b) { initialized = b; }

  /*==================================================
   * Dimension for gallery panel
   *==================================================*/
  public Dimension getGalleryViewSize() {
    Dimension galSize = galleryView.getSize();
    // Before layout a component's size is 0x0, so the preferred size is returned instead.
    if (galSize.width == 0 || galSize.height == 0) {
      galSize = galleryView.getPreferredSize();
    }
    return galSize;
  }

  public Dimension getToolViewSize() {
    Dimension size = tools.getSize();
    if (size.width == 0 || size.height == 0) {
      size = tools.getPreferredSize();
    }
    return size;
  }

  public Dimension getWorksheetViewSize() {
    Dimension size = worksheetView.getSize();
    if (size.width == 0 || size.height == 0) {
      size = worksheetView.getPreferredSize();
    }
    return size;
  }

  public Dimension getControlViewSize() {
    Dimension size = controls.getSize();
    if (size.width == 0 || size.height == 0) {
      size = controls.getPreferredSize();
    }
    return size;
  }



  /*==================================================
   * Methods to access worksheet position
   *==================================================*/
  public Point getAppletWindowLocation() { return new Point(xmlX, xmlY); }

  public void setAppletWindowLocation(Point loc) {
    xmlX = loc.x;
    xmlY = loc.y;
  }

  public Dimension getAppletWindowSize() {return new Dimension(xmlWidth, xmlHeight);}

  public void setAppletWindowSize(Dimension size) {
    xmlWidth = size.width;
    xmlHeight = size.height;
  }

  /**
   * @return whether this simulation is activated. An inactive simulation's thread has low priority
   * */
  public synchronized boolean isActivated() { return activated; }

  public synchronized void setActivated(boolean b) {
    activated = b;
    // With no thread only the flag is stored. Active threads run at priority 2, inactive ones at
    // Thread.MIN_PRIORITY (1).
    if (simulationThread != null) {
      if (activated) {
	simulationThread.setPriority(2);
      } else {
	simulationThread.setPriority(Thread.MIN_PRIORITY);
      }
    }
  }

  /*==========================================================
   * Support for property sheet dialog
   *==========================================================*/
  //Editors shared by all applets
  private static PropertyEditor propertyEditor;
  /**
   * Static, so one editor of each kind is shared by all applets of this class.
   */
  private static AttributeEditor attributeEditor;

  PropertyEditor getPropertyEditor() {
    // The shared editor is bound to this applet
    if (propertyEditor == null) {
      propertyEditor = new PropertyEditor(this);
    }
    // Rebinds the shared editor to whichever applet asks for it last.
    propertyEditor.setSimulation(this);
    return propertyEditor;
  }

  public PropertyEditor showPropertyEditor() {
    propertyEditor = getPropertyEditor();
    propertyEditor.showIt();
    propertyEditor.toFront();
    return propertyEditor;
  }

  AttributeEditor getAttributeEditor() {
    if (attributeEditor == null) {
      // Created with the current agent of the first worksheet that asks; showAttributeEditor
      // rebinds the agent on each show. That agent must be null or an ActiveAgent.
      attributeEditor = new AttributeEditor((ActiveAgent)worksheet.getCurrentAgent());
    }
    return attributeEditor;
  }

  public AttributeEditor showAttributeEditor() {
    attributeEditor = getAttributeEditor();
    attributeEditor.setCurrentAgent((ActiveAgent)worksheet.getCurrentAgent());

    attributeEditor.showIt();
    attributeEditor.toFront();
    return attributeEditor;
  }

  /*========================================================
   * Releases the shared static state of all simulations.
   * Pages using this simulation class should call this method prior to destroy the applet
   *========================================================*/
  public static void cleanup() {

    if (propertyEditor != null) {
      // Each editor is closed, then disposed, then nulled so the next request builds a new one.
      propertyEditor.close();
      propertyEditor.dispose();
      propertyEditor = null;
    }
    if (attributeEditor != null) {
      attributeEditor.close();
      attributeEditor.dispose();
      attributeEditor = null;
    }

    // Clear static state: simulation properties, resources and depictions
    clearProperties();
    ResLoader.clear();
    Agent.depictions.clear();

    PlotWindow.closeAllWindows();
  }

  /*===================================================================
   * Support for painting gallery agents
   * Painting layer in xmlLoader doesn't know anything about gallery panel
   * Include method here
   *===================================================================*/
  public void setSelectedDepictionInGallery(String depictionName) {
    gallery.setSelectedDepiction(depictionName);
  }

  /*============================================================================
   * Short hands for parameter reading, with default values
   *============================================================================*/
  String getStringParam(String name, String defaultVal) {
    String param = getParameter(name);
    if (param == null) return defaultVal;
    else return param;
  }

  boolean getBoolParam(String name, boolean defaultVal) {
    String param = getParameter(name);
    // Only "true", in any letter case, gives true. Any other present value gives false, not the
    // default.
    if (param == null) return defaultVal;
    else return Boolean.valueOf(param).booleanValue();
  }

  int getIntParam(String name, int defaultVal) {
    String param = getParameter(name);
    if (param == null) return defaultVal;
    try {
      return Integer.parseInt(param);
    } catch (NumberFormatException ex) {
      return defaultVal;
    }
  }

  Color getColorParam(String name, Color defaultVal) {
    String param = getParameter(name);
    if (param == null) return defaultVal;
    try {
      // Decimal integer holding the RGB value
      return new Color(Integer.parseInt(param));
    } catch (NumberFormatException ex) {
      return defaultVal;
    }
  }

  //_______ End class
}
