/*
 * Shows a label and an animated bar while waiting for the simulation applet, then removes them.
 * start builds the components once and starts the Bar's thread. That thread redraws the drum every
 * update interval, looks up the simulation applet through the AppletContext, and calls the outer
 * stop once that applet is showing, a lookup throws, or TIMEOUT_PERIOD has passed. stop ends the
 * loop by clearing the thread field and removes the components, so a later start builds them
 * again.
 */
package bralaRio;

import java.applet.Applet;
import java.applet.AppletContext;
import java.awt.Canvas;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Label;

/**
 * An applet that displays a progress bar animation while the model simulator
 * applet is loading
 */

public class ProgressApplet extends Applet
{
  private static final String PROGRESS_MSG = rsc.str("31");

  private Label _progressLabel;
  private Bar _progressBar;

  public void init()
  {
    // The background parameter is parsed as hex RGB, for example ff0000 for red; a missing or
    // unparsable value keeps white.
    int bgColorVal = 0xffffff; // default background color -- white
    final String bgColorParam = getParameter("background");

    if (bgColorParam != null && !bgColorParam.equals(""))
    {
      try
      {
        final int radix = 16;
        bgColorVal = Integer.parseInt(bgColorParam, radix);
      }
      catch (NumberFormatException ex) {}
    }

    setBackground(new Color(bgColorVal));
    setLayout(new FlowLayout());
  }

  public void start()
  {
    if (_progressLabel == null)
    {
      _progressLabel = new Label(PROGRESS_MSG);
      add(_progressLabel);
    }
    if (_progressBar == null)
    {
      _progressBar = new Bar(this);
      add(_progressBar);
    }

    validate();
    repaint();

    _progressBar.start();
  }

  /**
   * Stops the bar first so its loop exits, then drops both components. A repeated call does
   * nothing because _progressBar is already null.
   */
  public void stop()
  {
    if (_progressBar != null)
    {
      _progressBar.stop(); //this will also terminate the looping code in bar.run()

      _progressBar = null;
      _progressLabel = null;

      removeAll();
    }
  }

  private static class Bar extends Canvas implements Runnable
  {
    private final ProgressApplet applet;

    private final int MAX_FRAME_INDEX;
    private final int BORDER_THICKNESS;
    private final int TIMEOUT_PERIOD;

    private int _updateInterval;
    private Image _borderImage, _drumImage;

    private boolean _running;
    private int _frameIndex;
    /**
     * Loop guard for run, volatile so the updater thread sees the null that stop writes. The loop
     * exits at its next check, after the current frame and sleep finish.
     */
    private volatile Thread _updaterThread;
    private Dimension _size;
	
    public Bar(ProgressApplet applet)
    {
      this.applet = applet;

      MAX_FRAME_INDEX = 7;
      BORDER_THICKNESS = 2;
      TIMEOUT_PERIOD = 10000;

      _updateInterval = 100;
      _frameIndex = 0;

      final ProgressApplet app = applet;
      _borderImage = ResLoader.loadImageFully("progress-border.gif", app);
      _drumImage = ResLoader.loadImageFully("progress-drum.gif", app);
      
      // The bar is sized from the border image only when both images loaded; otherwise it lays out
      // as 0 by 0.
      if (_borderImage != null && _drumImage != null)
      {
        int width = _borderImage.getWidth(this);
        int height = _borderImage.getHeight(this);
        _size = new Dimension(width, height);
      }
      else
        _size = new Dimension(0, 0);

      // Optional updateInterval parameter, in milliseconds between animation frames; a bad value
      // keeps 100.
      final String updateIntervalParam = app.getParameter("updateInterval");
      if (updateIntervalParam != null && !updateIntervalParam.equals(""))
      {
        try
        {
          _updateInterval = Integer.parseInt(updateIntervalParam);
        }
        catch (NumberFormatException ex) {}
      }
    }
	
    /**
     * A Thread can be started only once, and stop clears the field, so a new Thread is created
     * here before starting again.
     */
    void start()
    {
      if (_updaterThread == null)
        _updaterThread = new Thread(this);

      if (!_running)
      {
        _updaterThread.start();
        _running = true;
      }
    }
	
    void stop()
    {
      if (_running)
      {
        _updaterThread = null; //will cause looping code in run() to self-destruct
        _running = false;
      }
    }

    public Dimension getPreferredSize()
    { return _size; }
	
    public Dimension getMinimumSize()
    { return _size; }

    public Dimension getMaximumSize()
    { return _size; }

    public void run()
    {
      Applet simApplet = null;
      Graphics g = getGraphics();

      final long startTime = System.currentTimeMillis();

      while (_updaterThread != null) //loop at every updateInterval
      {
        try
        {
          // Polls for the simulation applet by its registered name; any exception during the
          // lookup also ends the progress display.
          AppletContext appContext = applet.getAppletContext();
          if (appContext != null)
            simApplet = appContext.getApplet("AgentSheets-Simulation");
        }
        catch (Exception ex)
        {
          applet.stop();
        }

        if (simApplet != null && simApplet.isShowing())
          applet.stop(); //removes and kills this progress applet
        
        //updating animation
        try
        {
          updateProgressDrum(g);
          Thread.sleep(_updateInterval);
        }
        catch (InterruptedException iex) {}
        
        // Stops after TIMEOUT_PERIOD (10 s) even if the simulation applet never shows.
        if (System.currentTimeMillis() - startTime > TIMEOUT_PERIOD)
          applet.stop();
      }
      
      g.dispose();
    }

    public void paint(Graphics g)
    {
      super.paint(g);

      paintProgressBorder(g);
      paintProgressDrum(g);
    }
  
    /**
     * Calls paint directly, skipping the background clear that the default update performs.
     */
    public void update(Graphics g)
    { paint(g); }

    private void paintProgressBorder(Graphics g)
    {
      g.drawImage(_borderImage, 0, 0, this);
    }

    private void paintProgressDrum(Graphics g)
    {
      // Without the drum image the bar has no size and nothing to draw.
      if (_drumImage == null) return;
      final int offset = BORDER_THICKNESS;
      
      final int w = _drumImage.getWidth(this) - MAX_FRAME_INDEX;
      final int h = _drumImage.getHeight(this);

      // The clip starts inside the border and is MAX_FRAME_INDEX pixels narrower than the drum
      // image, so shifting the drum by up to 7 px never exposes its edge.
      Graphics clippedGraphics = g.create(offset, offset, w, h);
      
      if (clippedGraphics != null)
      {
        // Frame 0 draws the drum 7 px to the left and frame 7 draws it at 0, so each frame moves
        // it 1 px right, giving a scrolling effect.
        int x = _frameIndex - MAX_FRAME_INDEX;
        int y = 0;
        clippedGraphics.drawImage(_drumImage, x, y, this);
        clippedGraphics.dispose();
      }
    }
    
    private void updateProgressDrum(Graphics g)
    {
      paintProgressDrum(g);
      
      final int numOfFrames = MAX_FRAME_INDEX + 1;
      // Cycles through 0 to 7: with MAX_FRAME_INDEX at 7 there are 8 frames, so 7 is followed by
      // 0.
      _frameIndex = (_frameIndex + 1) % numOfFrames;
    }

  }

}
