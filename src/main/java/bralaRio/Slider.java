/*
 * Shows a horizontal slider built from a track image and a knob image, holding a double that is
 * always kept between a fixed minimum and maximum. Code calls setValue directly, while mouse
 * presses and drags turn the x coordinate into a value through getValueForKnobPosition and then
 * call setValue too. setValue redraws only the knob area of an off-screen buffer, asks for a
 * repaint and notifies PropertyChangeListeners under the name "slider.value". The buffer is built
 * on the first paint, and each paint copies it to the screen.
 */
package bralaRio;

import java.awt.Canvas;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

final class Slider extends Canvas implements MouseListener, MouseMotionListener {

	// Constants
	private final static Image TRACK_IMAGE = loadImage( "slider-track.gif" );
	/**
	 * Both images load once when the class is initialized; if either is null, its size below
	 * becomes 0 by 0 and the paint method for it draws nothing.
	 */
	private final static Image KNOB_IMAGE = loadImage( "slider-knob.gif" );

	private final static Dimension TRACK_SIZE = getImageSize( TRACK_IMAGE );
	private final static Dimension KNOB_SIZE = getImageSize( KNOB_IMAGE );

	// Fields
	private Image _imageBuffer;
	private PropertyChangeSupport _pcs;
	private double _min;
	private double _max;
	private double _value;

	
	// Constructor
	// *************************************************************************
    public Slider( double min, double max, double value ) {
		_pcs = new PropertyChangeSupport( this );
		// The range is checked before any field is set, so a bad range throws before the listeners
		// are installed; an equal min and max is allowed.
		checkValidRange( min, max );
		_min = min;
		_max = max;
		_value = ensureValueWithinRange( value, min, max );
		installMouseListeners();
	}
	
	
	// Range checking
	// *************************************************************************
	private void checkValidRange( double min, double max ) {
		if ( min > max ) {
			throw new IllegalArgumentException( "min > max (" + min + " > " + max + ")" );
		}
	}
	
	
	private double ensureValueWithinRange( double value, double min, double max ) {
		if ( value < min ) {
			return min;
		} else if ( value > max ) {
			return max;
		} else {
			return value;
		}
	}
	
	// Value
	// *************************************************************************
	public synchronized double getValue() {
		return _value;
	}
	
	
	public synchronized void setValue( double newValue ) {
		double oldVal = _value;
		double newVal = ensureValueWithinRange( newValue, _min, _max );
		// Double.equals compares bit patterns, so setting the current value again returns without
		// redrawing or firing, while 0.0 and -0.0 count as different.
		if ( ! Utils.floatEquals( oldVal, newVal ) ) {
			_value = newVal; 
			updateKnobPosition( oldVal, newVal );
			firePropertyChange( oldVal, newVal );
		}
	}
	
	
	// Property Change Support
	// *************************************************************************
	public void addPropertyChangeListener( PropertyChangeListener l ) {
		_pcs.addPropertyChangeListener( l );
	}
	
	public void removePropertyChangeListener( PropertyChangeListener l ) {
		_pcs.removePropertyChangeListener( l );
	}
	
	private void firePropertyChange( double oldValue, double newValue ) {
		_pcs.firePropertyChange( "slider.value", new Double( oldValue ), new Double( newValue ) );
	}
	
	
	// Size
	// *************************************************************************
	public Dimension getPreferredSize() {
		return TRACK_SIZE;
	}

	public Dimension getMinimumSize() {
		return TRACK_SIZE;
	}
	
	public Dimension getMaximumSize() {
		return TRACK_SIZE;
	}

	
	// Utility methods
	// *************************************************************************
	private static Image loadImage( String name ) {
		return ResLoader.loadImageFully( name, null );
	}
	
	
	private static Dimension getImageSize( Image image ) {
		if ( image == null ) {
			return new Dimension( 0, 0 );
		} else {
			return new Dimension( image.getWidth( null ), image.getHeight( null ) );
		}
	}


	// Drawing
	// *************************************************************************
	public void update( Graphics g ) {
		// Skips the default background clear, since the buffer already covers the whole track
		// area.
		paint( g );
	}
	
	public void paint( Graphics g ) {
		if ( _imageBuffer == null ) {
			initializeImageBuffer();
		}
		g.drawImage( _imageBuffer, 0, 0, this );
	}
	
	
	private void initializeImageBuffer() {
		_imageBuffer = createImage( TRACK_SIZE.width, TRACK_SIZE.height );
		Graphics g = _imageBuffer.getGraphics();
		paintTrack( g, 0, TRACK_SIZE.width );
		paintKnob( g, _value );
		g.dispose();
	}
	
	
	private void paintTrack( Graphics g, int x, int len ) {
		if ( TRACK_IMAGE == null ) {
			return;
		}
		g.setColor( getBackground() );
		g.fillRect( x, 0, len, TRACK_SIZE.height );
		// Source and target rectangles match, so only the track strip from x to x + len is copied;
		// the background fill first covers the old knob wherever the track image doesn't.
		g.drawImage( TRACK_IMAGE, x, 0, x + len, TRACK_SIZE.height, x, 0, x + len, TRACK_SIZE.height, this );
	}
	
	
	private void paintKnob( Graphics g, double value ) {
		if ( KNOB_IMAGE == null ) {
			return;
		}
		g.drawImage( KNOB_IMAGE, getKnobPositionForValue( value ), 0, this );
	}
	
	
	private void updateKnobPosition( double oldValue, double newValue ) {
		if ( _imageBuffer == null ) {
			// No image buffer yet, initialization will be done when it gets painted.
			return;
		}
		Graphics g = _imageBuffer.getGraphics();
		// Only the knob-wide strip at the old position is restored before the knob is drawn at the
		// new one.
		paintTrack( g, getKnobPositionForValue( oldValue ), KNOB_SIZE.width );
		paintKnob( g, newValue );
		g.dispose();
		repaint();
	}
	
	
	private int getKnobPositionForValue( double value ) {
		// Maps the value linearly onto the track width minus the knob width,
		// so the knob never runs past the end of the track.
		int trackLen = TRACK_SIZE.width - KNOB_SIZE.width;
		// For a 100-pixel track, a 10-pixel knob and range 0 to 10, value 5 gives 0.5 × 90 = 45;
		// if min equals max the quotient is NaN and the cast gives 0.
		return (int) ( ( ( value - _min ) / ( _max - _min ) ) * trackLen );
	}
	
	
	private double getValueForKnobPosition( int pos ) {
		int minPos = KNOB_SIZE.width / 2;
		int maxPos = TRACK_SIZE.width - KNOB_SIZE.width / 2;
		// Clicks map to the knob centre: with the same sizes, minPos is 5 and maxPos 95, so x = 50
		// gives 0 + 45 × 10 / 90 = 5, whose knob is drawn from 45 to 55.
		int thePos = (int) ensureValueWithinRange( pos, minPos, maxPos );
		return _min + ( ( thePos - minPos ) * ( _max - _min ) / ( maxPos - minPos ) );
	}
	
	
	// Mouse handling
	// *************************************************************************
	private void installMouseListeners() {
		this.addMouseListener( this );
		this.addMouseMotionListener( this );
	}

	// From MouseListener
	public void mousePressed( MouseEvent evt ) {
		setValue( getValueForKnobPosition( evt.getX() ) );
	}
	public void mouseReleased( MouseEvent evt ) {}
	public void mouseClicked( MouseEvent evt ) {}
	public void mouseEntered( MouseEvent evt ) {}
	public void mouseExited( MouseEvent evt ) {}
	
	// From MouseMotionListener
	public void mouseDragged( MouseEvent evt ) {
		setValue( getValueForKnobPosition( evt.getX() ) );		
	}
	
	public void mouseMoved( MouseEvent evt ) {}
	
}
