/*
 * Keeps a static registry of plot windows keyed by name, each holding a ring buffer of values per
 * signal and drawing them as line graphs against a time axis that advances one tick per
 * plotNewValues call. Callers first store values for the coming tick with definePlotValue or
 * setPlotValue, then call plotNewValuesInAllWindows, which scrolls each canvas two pixels left and
 * draws only the new strip. The window and its inner Canvas share _minTime, _maxTime and
 * _plotTime; a mouse drag starts a thread that scrolls through stored history, and setPlotValue
 * blocks on the canvas monitor until the drag ends. A popup menu dispatches by reflection to
 * actions that change the range, jump to a time, export tab-separated data or reset the plot.
 */
package bralaRio.plot;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.MenuItem;
import java.awt.Point;
import java.awt.PopupMenu;
import java.awt.Rectangle;
import java.awt.Scrollbar;
import java.awt.TextField;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import bralaRio.InputDialog;
import bralaRio.Utils;
import bralaRio.rsc;

/**
 * A frame that listens to its own horizontal scrollbar and its own window events; instances are
 * normally reached through the static registry rather than held by callers.
 */
public class PlotWindow extends Frame 
    implements 	AdjustmentListener, WindowListener 
{
    // < plot window registory >
    private static final Hashtable	_PLOT_WINDOWS = new Hashtable();
    /**
     *如果windowName存在 使用该PlotWindow
     *否则创建一个新的plotwindow 放入_PLOT_WINDOWS中
     *然后使用setPlotValue(double value, String signalName, Color inkColor)方法设定值
     *
     *@param value  绘制到图形中的值
     *@param windowName plot window的name
     *@param signalName  signal的name
     *@param min  最小值
     *@param max  最大值
     *@param inkColor  该signal对应的颜色
     *
     */
    public static void definePlotValue (double value, 
					String windowName, String signalName,
					double min, double max, Color inkColor)
    {
	// The min and max arguments only matter when the window is first created; later calls with
	// other bounds leave the range alone, though setPlotValue may still widen it to fit the value.
	PlotWindow plotWindow = (PlotWindow) _PLOT_WINDOWS.get (windowName);
	if (plotWindow == null) {
	    plotWindow = new PlotWindow (windowName, min, max);
	    _PLOT_WINDOWS.put (windowName, plotWindow);
	}
	// The value goes into the slot for the next tick, _plotTime + 1, and becomes visible only when
	// plotNewValues advances the clock.
	plotWindow.setPlotValue (value, signalName, inkColor);
    }
    /**
     * 注意 图标加入到了 PlotWindows类的表格里面 
     *
     */
  
    public static void definePlotValue (double value, PlotParameters params) {
	// Unpacks the parameter object and takes the same lookup-or-create path as the overload above.
	definePlotValue (value, 
	    			 params.getWindowName(), params.getSignalName(),
	    			 params.getMin(), params.getMax(), 
	    			 params.getInkColor());
    }
    
    
    
    public static void plotNewValuesInAllWindows () {
	// Locks the same monitor that the Hashtable's own put and remove use, so no window can be
	// added or removed while the enumeration runs.
	synchronized (_PLOT_WINDOWS) {
	    Enumeration windows = _PLOT_WINDOWS.elements();
	    while (windows.hasMoreElements()) {
		PlotWindow window = (PlotWindow) windows.nextElement();
		window.plotNewValues();
	    }
	}
    }
    /**
     * Each close also calls disposePlotWindow, so every window is taken out of the registry as it
     * is closed.
     */
    public static void closeAllWindows () {
	synchronized (_PLOT_WINDOWS) {
	    Enumeration windows = _PLOT_WINDOWS.elements();
	    while (windows.hasMoreElements()) {
		PlotWindow window = (PlotWindow) windows.nextElement();
		window.close();
	    }
	}
    }
    private static void disposePlotWindow (PlotWindow w) {
	// Removing by name means a later definePlotValue with the same name builds a fresh window
	// instead of reusing the disposed one.
	_PLOT_WINDOWS.remove (w._name);
    }


    // < vertical line color (grid in the plot window) >
    private static final Color	_TICK_MARK_LINE_COLOR = new Color (0xf4, 0xf4, 0xf4);
    
    // < margin values >
    private static final int	_LEFT_MARGIN 		= 20;
    /**
     * The plot area's right edge sits this far from the canvas's right edge; layoutContents sets
     * _lowerRightCorner.x to width - 30.
     */
    private static final int	_RIGHT_MARGIN 		= 30;
    /**
     * Strip under the plot area that holds the time labels; the bottom edge of the plot is height
     * - 30, and scrollPlot copies this strip too so the labels move with the graph.
     */
    private static final int	_INFO_PANEL_HEIGHT 	= 30;
    
    // < the height of the vertical axis labels >
    private static final int	_LABEL_TEXT_HEIGHT 	= 30;
    
    // < 1 time tick = 2 pixels on the plot window :( >
    private static final int	_PIXELS_PER_VALUE 	= 2;
    
    // < vertical distance between the vertical tick labels >
    private static final int	_VERTICAL_TICK_SPACING = 15;
    
    // < we can plot values up to _BUFFER_SIZE > 
    private static final int	_BUFFER_SIZE 			= 50 * 1000;

    /**
     * Registry key, also shown in the title; disposePlotWindow removes the entry by this value.
     */
    private String		_name;
    /**
     * Maps signal name to its Buffer; the Hashtable's enumeration order decides both drawing order
     * and the column order of the export.
     */
    private Hashtable	_plotBuffers;
    /**
     * Vertical range, kept with _minValue <= _maxValue by the swaps in the constructor and
     * setRange.
     */
    private double		_minValue;
    private double		_maxValue;
    /**
     * Time at the left edge of the plot area; it goes negative while fewer ticks exist than fit on
     * screen, and those times are drawn on the bottom edge.
     */
    private volatile int	_minTime;
    /**
     * Time at the right edge, mirrored into the scrollbar's value by setMaxTime.
     */
    private volatile int	_maxTime;
    /**
     * Newest completed tick; volatile because the drag scroller thread reads it to stop scrolling
     * past the newest data.
     */
    private volatile int	_plotTime;

    
  /**
     * PlotWindow(String类型的name, 最小值, 最大值)
     * 
     *
     *
     */
    public PlotWindow (String name, double min, double max) {
	// min > max の場合は入れ替える
	if (min > max) {
	    // Swaps reversed bounds so every later ratio in valueToPixelCoordinate measures from the
	    // lower value.
	    double tmp = min;
	    min = max;
	    max = tmp;
	}

	_name 			= name;
	_plotBuffers 	= new Hashtable();
	// The canvas, scrollbar and menu must exist before addAndArrangeComponents adds them below.
	_plotCanvas 	= new Canvas ();
	_plotScrollbar 	= createPlotScrollbar();
	_contextMenu 	= new ContextMenu ();
	_minValue 		= min;
	_maxValue 		= max;
	_minTime 		= 0;
	_maxTime 		= 0;
	_plotTime 		= 0;
	
	// The title of this window shows the window name.
	setTitle ("Plot: " + name);
	// The frame is only built here; it first appears on screen through ensureWindowIsShowing in
	// plotNewValues.
	addAndArrangeComponents();

	addWindowListener (this);
    }
    

    // vertical axis label
    private class VLabel {
	/**
	 * Pixel row computed once from the range at construction time, so labels become stale after a
	 * range or size change until layoutContents rebuilds them.
	 */
	final int yPos;
	final String text;
	public VLabel (double val) {
	    yPos = valueToPixelCoordinate (val);
	    text = Utils.formatNum (val);
	}
    }
    
    // plot buffer class
    private static final Color _DEFAULT_INK_COLOR = Color.red;
    /**
     * Fixed-size ring buffer indexed by time modulo its size, so once more than _BUFFER_SIZE ticks
     * are stored the oldest values are overwritten.
     */
    private class Buffer {
	private int _size;
	private double[] _values;
	private Color _inkColor;
	
	public Buffer (int size) {
	    this (size, _DEFAULT_INK_COLOR);
	}
	public Buffer (int size, Color inkColor) {
	    _size 			= size;
	    _values 		= new double[size];
	    _inkColor 		= inkColor;
	}
	public double getValueAtTime (int t) {
	    // Times before the first tick read as zero instead of indexing the array.
	    if (t < 0) return 0;		// zero for non-plot times
	    return _values [getIndexOfValueAtTime (t)];
	}
	public void setValueAtTime (int t, double value) {
	    _values [getIndexOfValueAtTime (t)] = value;
	}
	public Color getInkColor () 		{ return _inkColor; }
	public void setInkColor (Color color) 	{ _inkColor = color; }
	
	// e.g. getIndexOfValueAtTime(t+size) = getIndexOfValueAtTime(t)
	private int getIndexOfValueAtTime (int t) {
	    // With size 50000, t = 50003 maps to index 3, the same slot as tick 3.
	    return (t % _size);
	}
    }

    // public interfaces 
    /**
     * 定义plotwindow的参数
     *即将相应的值设定给PlotWindow中相应的_plotBuffers表格。
     *如果值超出范围 扩大范围
     */
    public void setPlotValue (double value, String signalName, Color inkColor){
	// スクロールの間は値をセットしない
	waitWhileScrolling(); 
	
	// Widening happens before the store so relayout and redraw already cover the new value.
	ensureValueWithinRange (value);
	Buffer plotBuffer = (Buffer) _plotBuffers.get (signalName);
	// Buffers are created lazily, so a signal appears in a window from the first tick it receives
	// a value.
	if (plotBuffer == null) {
	    plotBuffer = new Buffer (_BUFFER_SIZE);
	    _plotBuffers.put (signalName, plotBuffer);
	}
	// One colour per buffer: the colour from the latest call is used for the whole line at the
	// next redraw.
	plotBuffer.setInkColor (inkColor);
	plotBuffer.setValueAtTime (_plotTime+1, value);
    }

    /**
     * Blocks the caller on the canvas monitor while a drag scroll is running; mouseReleased clears
     * the flag and calls notifyAll to release it. Interrupts are swallowed and the loop rechecks
     * the flag.
     */
    private void waitWhileScrolling() {
	synchronized (_plotCanvas) {
	    while (_plotCanvas.isScrolling()) {
		try { _plotCanvas.wait(); } catch (InterruptedException ex){}
	    }
	}
    }
    /**
     *调用了scrollPlot()方法 即 plot区域加一个时间的点  前提是有setPlotValue方法调用 否则也是不够plotNewValues的 要进行setValue方法设定
     * 
     *
     *
     */
    public void plotNewValues () {
	// if this window is not displayed yet, shows it on screen.
	ensureWindowIsShowing(); //确保wndow显示出来 如果没有 设置为大小为450*200 然后在屏幕中间显示出来
	
	// PlotWindowの最後のタイムにいないならば、
	// maxTimeを最後のタイムに戻して再描画する。
	if (_plotTime != _maxTime) {
	    // After the user has scrolled back, the view snaps to the newest tick; setMaxTime moves
	    // the scrollbar and the repaint redraws the whole canvas at that position.
	    setMaxTime (_plotTime);
	    _plotCanvas.repaint();
	}
	// Advances the clock so the values stored at _plotTime + 1 now belong to the current tick.
	_plotTime++;
	 // scrollPlot(1) moves both _minTime and _maxTime by one, shifts the image two pixels left and
	 // draws only the strip from _maxTime - 1 to _maxTime.
	 _plotCanvas.scrollPlot (1);//plot区域滚动一个时间单位
	// update scrollbar's maximum. The value is the right edge's time, so the thumb's right end
	// stands at the newest tick.
	_plotScrollbar.setMaximum (_plotTime + _plotScrollbar.getVisibleAmount());
    }
    
    private void setMinTime (int time) { _minTime = time; }
    /**
     * Keeps the scrollbar thumb in step with the right-edge time whenever the view moves.
     */
    private void setMaxTime (int time) {
	_maxTime = time;
	_plotScrollbar.setValue (time);
    }
    private void setPlotTime (int time) { _plotTime = time; }

    /**
     * Rebuilds the vertical labels for the new range and redraws everything at the current time
     * position.
     */
    public void setRange (double min, double max) {
	// Swapped, as in the constructor, so that _minValue <= _maxValue.
	if (min > max) {
	    double tmp = min;
	    min = max;
	    max = tmp;
	}
	_minValue = min;
	_maxValue = max;
	layoutContents();
	drawContents();
    }
    
    /**
     * Clamps the target to 0.._plotTime so the view never shows times beyond stored data or before
     * the start.
     */
    public void gotoTime(int time){
	if (time < 0) {
	    time = 0;
	} else if (	time > _plotTime) {
	    time = _plotTime;
	}
	setMaxTime (time);
	// With a plot area 370 pixels wide and time 200, the left edge becomes 200 - 185 = 15.
	_minTime = time - (_lowerRightCorner.x - _upperLeftCorner.x) / _PIXELS_PER_VALUE; 
	
	Graphics g = getGraphics();
	clear (g);
	drawPlots (g, _minTime, _maxTime);
	g.dispose();

	// The canvas repaint runs layoutContents, which derives _minTime from the new _maxTime again,
	// and then redraws labels and plots.
	_plotCanvas.repaint();
    }
 //输出 无当前plottime   以时间单位呈表格化 不是安照multiple of a 50
    private void dumpData (File f) throws IOException {
	// Output is tab-separated: one header line from a resource string with the current date, a
	// blank line, a row of signal names, then one row per tick.
	String delim = "\t";
	BufferedWriter w = null;
	try {
	    w = new BufferedWriter (new FileWriter (f));
	    
	    // ヘーッダを書き込む
	    w.write (rsc.str("77", new Object[]{new Date()}));
	    w.newLine();
	    w.newLine();
	    
	    // Column headers come from keys() and the values below from elements() of the same table,
	    // so names and columns match as long as no signal is added during the export.
	    Enumeration signalNames = _plotBuffers.keys();
	    while (signalNames.hasMoreElements()) {
		String sigName = (String) signalNames.nextElement();
		w.write (sigName);
		w.write (delim);
	    }
	    w.newLine();
	    
	    // data
	    int time = 1;
	    // bufferのサイズより多いタイムが選ばれている時に
	    if (_plotTime >= _BUFFER_SIZE) {
		time += _plotTime - _BUFFER_SIZE;
	    }
	    // With _plotTime 10 the rows cover times 1 to 9.
	    int dataCount = Math.min (_plotTime, _BUFFER_SIZE) - 1;
	    for (int i = 0; i < dataCount; i++, time++) {
		// Maps the time to its ring slot, matching getIndexOfValueAtTime.
		int t = time % _BUFFER_SIZE;
		Enumeration buffers = _plotBuffers.elements();
		while (buffers.hasMoreElements()) {
		    Buffer buf = (Buffer) buffers.nextElement();
		    w.write (Double.toString (buf.getValueAtTime(t)));
		    w.write (delim);
		}
		w.newLine();
	    }
	} finally {
	    // Closes the writer even when a write fails; an error from close itself is dropped so the
	    // original exception propagates.
	    try { if (w != null) w.close(); } 
	    catch (IOException ignored) {}
	}
    }
    
    
    public double getMinValue () { return _minValue; }
    public double getMaxValue () { return _maxValue; }
    /**
     * Moves the clock and view back to time 0 and redraws; buffer contents stay, so later ticks
     * overwrite them slot by slot.
     */
    private void resetPlot () {
	setMaxTime (0);
	setPlotTime (0);
	layoutContents();
	drawContents();
    }
    private void clear (Graphics g) {
	_plotCanvas.clear (g);
    }
    private void drawPlots (Graphics g, int startTime, int stopTime){
	_plotCanvas.drawPlots (g, startTime, stopTime);
    }
    private void layoutContents() {
	_plotCanvas.layoutContents();
    }     /**
     * 每次view上显示的时候
     *
     */
    private void drawContents() {
	_plotCanvas.drawContents();
    }
    
    
    // utilities
    private void checkRange (double min, double max) {
	if (min > max) {
	    throw new IllegalArgumentException ("min > max : " + "[min=" + min + ", max=" + max + "]");
	}
    }
    /**
     * Grows the range by a quarter of its old span beyond the value: range 0..100 and value -20
     * become -45..100, value 120 becomes 0..145.
     */
    private void ensureValueWithinRange (double value) {
	if (value < _minValue) {
	    double delta = (_maxValue - _minValue) * .25;
	    setRange (value - delta, _maxValue);
	} else if (value > _maxValue) {
	    double delta = (_maxValue - _minValue) * .25;
	    setRange (_minValue, value + delta);
	}
    }
    
    // if this window is not displayed yet, make it display on screen.
    private void ensureWindowIsShowing() {
	// Only the first call in a window's life sizes and centres it; later calls leave position and
	// size as the user set them.
	if (!isShowing()) {
	    setSize (450, 200);
	    moveToCenterOfScreen();
	    show();
	}
    }
    private void moveToCenterOfScreen() {
	Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
	Dimension mySize = getSize();
	// Centring uses the 450x200 size just set, against the full screen size from the toolkit.
	int x = (screenSize.width - mySize.width) / 2;
	int y = (screenSize.height - mySize.height) / 2;
	setLocation (x,y);
    }
    private void centerDialogOnPlotWindow (Dialog d) {
	Point myLoc = getLocation();
	Dimension mySize = getSize();
	Dimension dialogSize = d.getSize();
	// Places the dialog's centre on the frame's centre, using the dialog's size at the time of the
	// call.
	int x = myLoc.x + (mySize.width - dialogSize.width) / 2;
	int y = myLoc.y + (mySize.height - dialogSize.height) / 2;
	d.setLocation (x, y);
    }
    
    // visual components
    private PopupMenu	_contextMenu;
    private Canvas		_plotCanvas;
    private Scrollbar	_plotScrollbar;
    
    /**
     * The popup menu is attached to the canvas, which is the component mousePressed passes to
     * show.
     */
    private void addAndArrangeComponents() {
	_plotCanvas.add (_contextMenu);
	setLayout (new BorderLayout());
	add (_plotCanvas, BorderLayout.CENTER);
	add (_plotScrollbar, BorderLayout.SOUTH);
    }
    private Scrollbar createPlotScrollbar() {
	Scrollbar scrollbar = new Scrollbar (Scrollbar.HORIZONTAL);
	scrollbar.addAdjustmentListener (this);
	return scrollbar;
    }
    /**
     * The scrollbar value is the right-edge time, so any thumb move jumps the view there through
     * gotoTime.
     */
    public void adjustmentValueChanged (AdjustmentEvent evt) {
	gotoTime (evt.getValue());
    }

    /**
     * Closing from the title bar runs the same teardown as closeAllWindows, including removal from
     * the registry.
     */
    public void windowClosing (WindowEvent evt) {
	close();
    }
	
    public void windowOpened (WindowEvent evt) {}
    public void windowClosed (WindowEvent evt) {}
    public void windowIconified (WindowEvent evt) {}
    public void windowDeiconified (WindowEvent evt) {}
    public void windowActivated (WindowEvent evt) {}
    public void windowDeactivated (WindowEvent evt) {}
    
    /**
     * Resets and empties the buffers before hiding and disposing, then unregisters so a later
     * definePlotValue with this name creates a new window.
     */
    private void close() {
	resetPlot();
	_plotBuffers.clear();
	setVisible (false);
	dispose();
	
	disposePlotWindow (this);
    }

    

    // <canvas class > 
    class Canvas extends java.awt.Canvas 
	implements ComponentListener, MouseListener, MouseMotionListener  {
    
	/**
	 * True while a non-right button is held on the canvas; read by the scroller thread's loop and
	 * by waitWhileScrolling.
	 */
	volatile boolean _scrolling;
	/**
	 * X position at press; drag distance is always measured from here, not from the previous drag
	 * event.
	 */
	private int _mousePressedX;
	/**
	 * Ticks to scroll per loop of the scroller thread, written by mouseDragged on the event
	 * thread.
	 */
	volatile int _deltaTime;
    
	/**
	 * Replaced as a whole array by layoutContents, so readers always see a complete set of labels.
	 */
	private VLabel[] _verticalLabels = new VLabel[0];
    
	public Canvas() {
	    setBackground (Color.white);
	    installListeners();
	}
	
	/**
	 * Synchronized on the canvas, the same monitor waitWhileScrolling waits on and mouseReleased
	 * notifies.
	 */
	synchronized boolean isScrolling() { return _scrolling; }

	private void installListeners () {
	    addComponentListener (this);
	    addMouseListener (this);
	    addMouseMotionListener (this);
	}

	/**
	 * Visible span and page step both become the number of ticks across the plot area; a 450-pixel
	 * canvas gives (420 - 50) / 2 = 185 ticks.
	 */
	private synchronized void resizePlot (int w, int h) {
	    layoutContents();
	    int visibleTimeRange = _maxTime - _minTime;
	    _plotScrollbar.setVisibleAmount (visibleTimeRange);
	    _plotScrollbar.setBlockIncrement (visibleTimeRange);
	    repaint();
	}
	
	/**
	 * Called from plotNewValues and from the drag scroller thread; the canvas lock keeps their
	 * time updates, copies and strip draws from interleaving.
	 */
	public synchronized void scrollPlot (int dt) {
	    // adjust minTime and maxTime
	    _minTime += dt;
	    setMaxTime (_maxTime + dt);
	    
	    // setup rectangle
	    int dx = dt*_PIXELS_PER_VALUE;
	    int x1 = _upperLeftCorner.x;
	    int y1 = _upperLeftCorner.y;
	    int x2 = _lowerRightCorner.x;
	    // The copied region extends down through the info panel so the time labels move with the
	    // graph.
	    int y2 = _lowerRightCorner.y+_INFO_PANEL_HEIGHT;
    
	    Graphics g = getGraphics();
	    if (g != null) {
		if (dt > 0) {
		    int w = x2-x1+_LEFT_MARGIN;
		    int h = y2-y1;
		    // Shifts the image dx pixels left, starting at the left margin so the label column is
		    // left in place, then draws only the newest dt ticks at the right edge.
		    g.copyArea (x1+dx, y1, w, h, -dx, 0);
		    drawPlots (g, _maxTime-dt, _maxTime); 
		} else {	// dt < 0
		    // 左側から、移動回数分の数値を消す。
		    // system will impose clipping anyway.
		    int tmpX, w, h, tmpW;
		    // Scrolling back copies the image right, including the left margin, then paints the
		    // vacated strip white and draws the oldest -dt ticks there. A step of zero also lands
		    // here; with dx of 0 nothing moves.
		    tmpX = x1 - _LEFT_MARGIN;
		    w = (x2-x1)+dx;
		    h = y2-y1;
		    tmpW = w + _LEFT_MARGIN;
		    g.copyArea (tmpX, y1, tmpW, h, -dx, 0);
		    g.setColor (Color.white);
		    g.fillRect (tmpX, y1, -dx, h);
		    drawPlots (g, _minTime, _minTime-dt);
		}
		g.dispose();
	    }
	}
	
	// calculate the scrolling time according to 
	// the changes of the mouse dragging position.
	private int calculateScrollTime (int basePos, int currentPos) {
	    int dx = currentPos - basePos;
	    if (dx == 0) return 0;
	    if (dx > 0) {
		int dt = Math.min (dx/10+1, _plotTime - _maxTime);
		return Math.min (dt,  10);
	    } else {
		int dt = Math.max (dx/10-1, -_maxTime);
		return Math.max (dt, -10);
	    }
	}
    
	// returns a set of numbers (real) that are good labels.
	// returned numbers are less than maxVal but more than minVal.
	private double[] getSegmentInterval (double min, double max, int steps) {
	    if (steps <= 0) return new double[0];
	    
	    // Picks a round spacing near span/steps from the power of ten and the fractional part of
	    // its base-10 logarithm. For 0..100 with 5 steps: log10(20) = 1.301, so 10 times 2 gives
	    // an interval of 20.
	    double n = Math.log ((max - min)/steps) / Math.log (10);
	    int nInt = (int) n;
	    double nFract = n - nInt;
	
	    double interval = Math.pow (10, nInt);
	    // Spans below 1 per step give a negative logarithm, and casting truncates toward zero, so
	    // the fraction is negative: 0..1 with 5 steps gives -0.699 and an interval of 0.1.
	    if (-1 < nFract && nFract < -0.45) {
		interval *= 0.1;
	    } else if (-0.45 < nFract && nFract < -0.15) {
		interval *= 0.5;
	    } else if (-0.15 < nFract && nFract < 0.15) {
		interval *= 1;
	    } else if (0.15 < nFract && nFract < 0.45) {
		interval *= 2;
	    } else if (0.45 < nFract && nFract < 0.85) {
		interval *= 5;
	    } else {
		interval *= 10;
	    }
	    // round up 'min' to a multiple of interval.
	    double tick = interval*Math.ceil (min/interval);
	    Vector ticks = new Vector();
	    while (tick <= max) {
		ticks.addElement (new Double (tick));
		tick += interval;
	    }
	    double[] ticksArray = new double[ticks.size()];
	    // Ticks are returned largest first, so labels are created from the top of the plot
	    // downward.
	    for (int i=ticks.size()-1, count=0; i >= 0; i--, count++) {
		Double tickVal = (Double) ticks.elementAt (i); 
		ticksArray[count] = tickVal.doubleValue();
	    }
	    return ticksArray;
	}
    
	private void layoutContents() {
	    // calculate corner points.
	    Dimension size = getSize();
	    // The upper-left corner stays fixed at (50, 10); only the lower-right corner follows the
	    // canvas size.
	    _lowerRightCorner.x 	= size.width - _RIGHT_MARGIN;
	    _lowerRightCorner.y 	= size.height - _INFO_PANEL_HEIGHT;
	    // Anchors the view on the right-edge time, so resizing keeps the newest visible tick and
	    // changes how far back the left edge reaches.
	    _minTime 				= _maxTime - (_lowerRightCorner.x-_upperLeftCorner.x) / _PIXELS_PER_VALUE;
	
	    // create vertical labels.
	    int steps = (_lowerRightCorner.y - _upperLeftCorner.y) / _VERTICAL_TICK_SPACING;
	
	    double[] intervals = getSegmentInterval (_minValue, _maxValue, steps);
	    // Filled before it is assigned: the simulation thread draws the labels while this runs.
	    VLabel[] labels = new VLabel[intervals.length];
	    for (int i=0; i < intervals.length; i++) {
	        labels[i] = new VLabel (intervals[i]);
	    }
	    _verticalLabels = labels;
	}
	/**
	 * getGraphics returns null before the canvas is displayable, and then nothing is drawn.
	 */
	private void drawContents() {
	    Graphics g = getGraphics();
	    if (g != null) {
		clear (g);
		drawVerticalLabels (g);
		drawPlots (g, _minTime, _maxTime);
		g.dispose();
	    }
	}
	/**
	 * Paints the whole canvas with its background and restores the caller's colour afterwards.
	 */
	private void clear (Graphics g) {
	    Color oldColor = g.getColor();
	
	    g.setColor (getBackground());
	    Dimension size = getSize();
	    g.fillRect (0, 0, size.width, size.height);
	
	    g.setColor (oldColor);
	}
	private void drawVerticalLabels (Graphics g) {
	    FontMetrics fm = g.getFontMetrics();
	    // Labels end 20 pixels left of the plot area and are right-aligned there.
	    int right = _upperLeftCorner.x - _LEFT_MARGIN;
	    for (int i=0; i < _verticalLabels.length; i++) {
		String label = _verticalLabels[i].text;
		int labelWidth 	= fm.stringWidth (label);
		int labelX 		= right-labelWidth;
		// Half the ascent moves the text's baseline down so the label sits centred on its grid
		// line.
		int labelY 		= _verticalLabels[i].yPos + (fm.getAscent() / 2) - 1;
		g.drawString (label, labelX, labelY);
	    }
	}
	private void drawTimeLine (Graphics g, int t) {
	    Color oldColor = g.getColor();
		
	    int y1 = _upperLeftCorner.y;
	    int y2 = _lowerRightCorner.y;
	    // Position is measured back from the right edge: t = _maxTime lands on the edge and each
	    // earlier tick is two pixels further left.
	    int x  = _lowerRightCorner.x - (_maxTime-t) * _PIXELS_PER_VALUE;
	    g.setColor (Color.black);
	    g.drawLine (x, y1, x, y1 + 4);
	    g.setColor (_TICK_MARK_LINE_COLOR);
	    // Short black marks at top and bottom with a light grid line between, and the tick number
	    // centred under the bottom edge in the info panel.
	    g.drawLine (x, y1 + 5, x, y2 - 5);
	    g.setColor (Color.black);
	    g.drawLine (x, y2, x, y2 - 4);
	    FontMetrics fm = g.getFontMetrics();
	    String label 		= Integer.toString (t);
	    int labelWidth 		= fm.stringWidth (label);
	    int labelHeight 	= fm.getAscent();
	    int labelX 			= x - (labelWidth / 2);
	    int labelY 			= y2 + labelHeight;
	    g.drawString (label, labelX, labelY);
	
	    g.setColor (oldColor);
	}

   /**
    *  建立图形plot方法  
    *   background background is white  time line 是时间线
    *   _verticalLabels[i].yPos,是y坐标的点
    *
    *
    */ 
	private void drawPlots (Graphics g, int startTime, int stopTime) {
	    Color oldColor = g.getColor(); 
	    
	    // calculate x coodinates
	    int dt = stopTime - startTime;
	    int dx = _PIXELS_PER_VALUE;
	    // With _minTime 100 and startTime 180, the strip starts 160 pixels right of the plot's
	    // left edge.
	    int x0 = _upperLeftCorner.x + dx * (startTime - _minTime); //横坐标在图形中的位置
		// The extra pixel makes adjacent strips drawn by successive scrollPlot calls overlap, so
		// grid and frame lines have no gaps.
		int width = dx * dt + 1;//绘制区域的宽度
	    // 時間目盛り
	    for (int i=0, time=startTime; i < dt; i++,time++) {
		// Times that are multiples of 50 get a vertical line and label; the loop checks startTime
		// up to stopTime - 1.
		if (time % 50 == 0) drawTimeLine (g, time); //画图形中 每50个时排列一个时间线
	    }
	    // 数値軸
	    g.setColor (_TICK_MARK_LINE_COLOR);
	    for (int i=0; i < _verticalLabels.length; i++) {
		int yLabel = _verticalLabels[i].yPos;
		g.drawLine (x0, yLabel, x0 + width, yLabel);
	    }
	    
	    g.setColor (Color.black);
	    g.drawLine (x0, _upperLeftCorner.y, x0+width, _upperLeftCorner.y);
	    g.drawLine (x0, _lowerRightCorner.y, x0+width, _lowerRightCorner.y);
	    
	    // プロット
	    Enumeration plotBuffers = _plotBuffers.elements();
	    while (plotBuffers.hasMoreElements()) {
		Buffer plotBuffer = (Buffer) plotBuffers.nextElement();
		g.setColor (plotBuffer.getInkColor());
		
		int time = startTime;
		double val = plotBuffer.getValueAtTime (time); //point的y值
		int y = valueToPixelCoordinate (val); //val转化为y值
		// Times at or before zero have no data and are pinned to the bottom edge instead of the
		// zero value's row.
		if (time <= 0) y = _lowerRightCorner.y;
	
		int prevX = x0, prevY = y;				// first point
		for (int i=0; i < dt; i++) {
		    time++;
		    val = plotBuffer.getValueAtTime (time);
		    int y1 = valueToPixelCoordinate (val);
		    if (time <= 0) y1 = _lowerRightCorner.y;
		    // Each step draws one segment dx pixels wide from the previous value to the next, so a
		    // strip of dt ticks draws dt segments per signal.
		    g.drawLine (prevX, prevY, prevX+dx, y1);
		    prevX += dx;
		    prevY = y1;
		}
	    }
	    
	    g.setColor (oldColor);
	}

	/**
	 * Recomputes layout from the current size and redraws through getGraphics rather than the
	 * passed Graphics.
	 */
	public void paint (Graphics g) {
	    layoutContents();
	    drawContents();
	}
	/**
	 * Overridden so repaint goes straight to paint without AWT's default background clear before
	 * it.
	 */
	public void update (Graphics g){
	    paint (g);
	}
	
	public void componentResized (ComponentEvent evt) {
	    Rectangle bounds = evt.getComponent().getBounds();
	    resizePlot (bounds.width, bounds.height);
	}
	public void componentMoved (ComponentEvent evt) {}
	public void componentShown (ComponentEvent evt) {}
	public void componentHidden (ComponentEvent evt) {}
	
	/**
	 * The right button opens the context menu; any other button starts a new scroller thread that
	 * runs until mouseReleased clears _scrolling.
	 */
	public void mousePressed (MouseEvent evt) {
	    if ((evt.getModifiers() & InputEvent.BUTTON3_MASK) != 0) {//鼠标为右键的情形下
		_contextMenu.show (this, evt.getX(), evt.getY()); 
	    } else {
		_scrolling 		= true;
		_mousePressedX 	= evt.getX();
		_deltaTime 		= 0;
		final Runnable plotScroller = new Runnable() {
		    public void run() {
			while (_scrolling) {
			    // Held still, the last step goes on, but never past the newest tick or time 0.
			    int dt = Math.max (Math.min (_deltaTime, _plotTime - _maxTime), -_maxTime);
			    scrollPlot (dt);
			    int absDt = Math.abs (dt);
			    if (absDt != 10) {
				try {
				    // Smaller steps wait longer between scrolls: a step of 3 sleeps 70 ms, a step
				    // of 0 sleeps 100 ms, and a step of 10 does not sleep.
				    int delay = (10 - absDt) * 10;
				    Thread.sleep (Math.max (0, delay));
				} catch (InterruptedException ignored) {}
			    }
			}
		    }
		};
		Thread t = new Thread (plotScroller, "plot-scroller");
		t.start();
	    }
	}
	/**
	 * The flag is cleared inside the lock because notifyAll needs the monitor held; then a full
	 * repaint replaces the strips the scroller drew.
	 */
	public void mouseReleased (MouseEvent evt) {
	    synchronized (this) {
		_scrolling = false;
		notifyAll();	// wake threads waiting in waitWhileScrolling
	    }
	    repaint();
	}
	public void mouseClicked (MouseEvent evt){}
	public void mouseEntered (MouseEvent evt){}
	public void mouseExited (MouseEvent evt) {}
	/**
	 * Holding the mouse still after dragging keeps the last computed step, so scrolling continues
	 * at that speed.
	 */
	public void mouseDragged (MouseEvent evt) {
	    _deltaTime = calculateScrollTime (_mousePressedX, evt.getX());
	}
	public void mouseMoved (MouseEvent evt) {}
    }


    /**
     * Initial corners of the plot area; both are read by the drawing code before the first
     * layoutContents.
     */
    private Point _upperLeftCorner = new Point (50, 10);
    private Point _lowerRightCorner = new Point (350, 110);

    /**
     * Maps the value linearly between the bottom edge (min) and the top edge (max). Range 0..100
     * with top 10 and bottom 100: value 25 gives 100 + (int)(-22.5) = 78. Values outside the range
     * land outside the plot area.
     */
    private int valueToPixelCoordinate (double value) {
	int top		= _upperLeftCorner.y;
	int bottom 	= _lowerRightCorner.y;
	double valRatio = (value-_minValue)/(_maxValue-_minValue);
	return bottom +(int) (valRatio*(top-bottom));
    }

    /**
     * Each item's action command is the name of a no-argument method of this class;
     * actionPerformed looks it up and invokes it.
     */
    private class ContextMenu 
	extends PopupMenu implements ActionListener 
    {
	public ContextMenu(){
	    addMenuItem (rsc.str("83"), "setRangeAction");
	    addMenuItem (rsc.str("84"), "gotoTimeAction");
	    // The export item, which writes a file, is offered only when no security manager is
	    // installed.
	    if (hasNoSecurityManager()) {
		addMenuItem (rsc.str("85"), "exportAction");
	    }
	    addMenuItem (rsc.str("86"), "resetAction");
	}

	private void addMenuItem (String text, String menuAction) {
	    MenuItem mi = new MenuItem (text);
	    mi.setActionCommand (menuAction);
	    mi.addActionListener (this);
	    add (mi);
	}
    
	private boolean hasNoSecurityManager () {
	    return System.getSecurityManager() == null;
	}
    
	/**
	 * The range changes only when the dialog returns OK_OPTION; the values may be given in either
	 * order since setRange swaps them.
	 */
	private void setRangeAction() {
	    SetRangeDialog d = new SetRangeDialog();
	    centerDialogOnPlotWindow (d);
	    d.pack();
	    int option = d.showDialog();
	    if (option == InputDialog.OK_OPTION) {
		setRange (d.getMinimum(), d.getMaximum());
	    }
	}
	private void gotoTimeAction() {
	    GotoTimeDialog d = new GotoTimeDialog();
	    centerDialogOnPlotWindow (d);
	    d.pack();
	    int option = d.showDialog();
	    if (option == InputDialog.OK_OPTION) {
		gotoTime (d.getTime());
	    }
	}
	private void exportAction() {
	    try {
		// JFileChooser is used through reflection
		Class fileChooserCls = Class.forName ("javax.swing.JFileChooser");
		Object fileChooser = fileChooserCls.newInstance();
    
		Method setFileMethod = fileChooserCls.getMethod ("setSelectedFile", new Class[]{File.class});
		setFileMethod.invoke (fileChooser, new Object[]{new File (rsc.str("87"))});
    
		Method showDialogMethod = fileChooserCls.getMethod ("showSaveDialog", new Class[]{Component.class});
		Integer option = (Integer) showDialogMethod.invoke (fileChooser, new Object[]{null});
	    
		if (option.intValue() == 0) {	// JFileChooser.APPROVE_OPTION
		    Method getFileMethod = fileChooserCls.getMethod ("getSelectedFile");
		    File f = (File) getFileMethod.invoke (fileChooser);
		    
		    // dumpData runs only after the save dialog is approved; failures, like reflection
		    // failures, are printed to the error stream.
		    dumpData (f);
		}
	    } catch (Exception ex) {
		ex.printStackTrace();
	    }
		    
	}
	private void resetAction() {
	    resetPlot();
	}
	
	public void actionPerformed (ActionEvent evt) {
	    String menuAction = evt.getActionCommand();
	    try {
		// getDeclaredMethod also finds the private action methods of this class, looked up with no
		// parameter types.
		Method m = getClass().getDeclaredMethod (menuAction,new Class[]{});
		m.invoke (this, new Object[]{});
	    } catch (Exception ex) {
		ex.printStackTrace();
	    }
	}
    }
    /**
     * Text that does not parse as a number is read as 0.
     */
    private static class SetRangeDialog extends InputDialog {
	private TextField _minField;
	/**
	 * A field initializer runs after the superclass constructor but before the constructor body,
	 * so the maximum field is added before the minimum field.
	 */
	private TextField _maxField = addInputField(rsc.str("79"), "100.0");
	public SetRangeDialog() {
	    super (rsc.str("78"));
	    _minField = addInputField (rsc.str("80"), "0.0");
	}
	public double getMinimum() {
	    try {
		return Double.valueOf (_minField.getText()).doubleValue();
	    } catch (NumberFormatException ex) {
		return 0;
	    }
	}
	public double getMaximum() {
	    try {
		return Double.valueOf (_maxField.getText()).doubleValue();
	    } catch (NumberFormatException ex) {
		return 0;
	    }
	}
    }
    /**
     * Text that does not parse as an integer gives time 0; gotoTime then clamps the result to the
     * stored range.
     */
    private static class GotoTimeDialog extends InputDialog {
	private TextField _timeField = addInputField (rsc.str("82"), "0");
	public GotoTimeDialog() {
	    super (rsc.str("81"));
	}
	public int getTime() {
	    try {
		return Integer.parseInt (_timeField.getText());
	    } catch (NumberFormatException ex) {
		return 0;
	    }
	}
    }
}
