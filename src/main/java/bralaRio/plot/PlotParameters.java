/*
 * Holds the plot settings of one attribute: an enabled flag, a min/max range, window and signal
 * names and an ink colour. The constructor and set both assign all six values together, so no
 * single value can be changed alone. PlotDialog and xmlLoader update an existing instance through
 * set, and each getter returns what was last stored.
 */
package bralaRio.plot;

import java.awt.Color;

public final class PlotParameters 
{
    private boolean _plotterEnabled;
    private double  _min;
    private double  _max;
    private String  _windowName;
    private String  _signalName;
    private Color   _inkColor;
    
    public PlotParameters
    ( 
        boolean plotterEnabled, 
        double  min, 
        double  max, 
        String  windowName, 
        String  signalName, 
        Color   inkColor 
    )
    {
        set( plotterEnabled, min, max, windowName, signalName, inkColor );
    }
    
    /**
     * Replaces every field in one call with the values as given, including null names or colour.
     */
    public void set
    (
        boolean plotterEnabled,
        double  min, 
        double  max,                 
        String  windowName, 
        String  signalName, 
        Color   inkColor
    )
    {
        _plotterEnabled = plotterEnabled;
        _min            = min;
        _max            = max;
        _windowName     = windowName;
        _signalName     = signalName;
        _inkColor       = inkColor;             
    }
    
    public boolean isPlotterEnabled() 
    {
        return _plotterEnabled;
    }

    public double getMin() 
    {
        return _min;
    }

    public double getMax() 
    {
        return _max;
    }
    
    public String getWindowName() 
    {
        return _windowName;
    }
    
    public String getSignalName() 
    {
        return _signalName;
    }
    
    public Color getInkColor() 
    {
        return _inkColor;
    }
}
