/*
 * Draws an image as a clickable component with a one-pixel border, darkening the background while
 * it is held down. The constructor waits for the image so its size is known. Preferred and minimum
 * size are both the image size plus the border. A mouse press fires an action event to all chained
 * listeners at once, on press rather than release, and then marks the button pressed. A release or
 * leaving the button clears that state.
 */
package bralaRio;

import java.awt.AWTEvent;
import java.awt.AWTEventMulticaster;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;

final class ImageButton extends Component
{
	private static final int BORDER_WIDTH = 1;
	private static final int BORDER_HEIGHT = 1;
	
	private Image	_image;
	private int 	_width = 0;
	private int 	_height = 0;
	private boolean _pressed = false;
	private boolean _enabled = true;
	private ActionListener _actionListener;
	
	public ImageButton( Image img )	
	{
		// With a null image the size stays 0 by 0.
		if ( img != null )
		{
			// make sure the image is loaded before querying its width and height
			try 
			{
				_image = img;
		 		MediaTracker tracker = new MediaTracker(this);
	 			tracker.addImage( _image, 0 );
	 			// If the wait is interrupted before the size is known, getWidth returns -1, so the
	 			// stored width becomes 1.
	 			tracker.waitForID(0);
	 		}
	 		catch (InterruptedException ex)
	 		{
	 		}
	 		
			// A 20 by 16 image gives a 22 by 18 component.
			_width = _image.getWidth(this) + 2 * BORDER_WIDTH;
			_height = _image.getHeight(this) + 2 * BORDER_HEIGHT;
		}
		
		// Enabling mouse events lets processMouseEvent run even when no MouseListener is
		// registered.
		enableEvents( AWTEvent.MOUSE_EVENT_MASK );
	}

	public void setEnabled( boolean b )
	{
		_enabled = b;
	}
	
	public void paint( Graphics g ) 
	{
		if ( _enabled && _pressed ) 
		{
			Color oldColor = g.getColor();
			g.setColor( getBackground().darker() );
			g.fillRect( 0, 0, _width, _height );
			g.setColor( oldColor );
		}
		
		g.drawImage( _image, BORDER_WIDTH, BORDER_HEIGHT, this );
	}
	
	public Dimension getPreferredSize()
	{
		return getMinimumSize();
	}
	
	public Dimension getMinimumSize()
	{
		return new Dimension( _width, _height );
	}
	
	public void addActionListener( ActionListener l )
	{
		// AWTEventMulticaster chains the listeners, and with one listener the field holds that
		// listener itself.
		_actionListener = AWTEventMulticaster.add( _actionListener, l );
	}
	
	public void removeActionListener( ActionListener l )
	{
		_actionListener = AWTEventMulticaster.remove( _actionListener, l );
	}
	
	public void processMouseEvent( MouseEvent evt )
	{		
		if ( !_enabled )
		{
			// Returning here also skips super.processMouseEvent, so registered MouseListeners get
			// nothing while the button is disabled.
			return;
		}
		
		int eventID = evt.getID();
		if ( eventID == MouseEvent.MOUSE_PRESSED )
		{				
			// notify listeners
			if (_actionListener != null)
			{
				// The action command is this component's toString().
				ActionEvent actionEvt = new ActionEvent(this, ActionEvent.ACTION_PERFORMED, toString() );
				_actionListener.actionPerformed(actionEvt);
			}

			if ( !_pressed )
			{
				_pressed = true;
				repaint();
			}
		}
		
		else if ( eventID == MouseEvent.MOUSE_RELEASED )
		{
			if ( _pressed )
			{
				_pressed = false;
				repaint();
			}
		}
		
		else if ( eventID == MouseEvent.MOUSE_EXITED )
		{
			if ( _pressed )
			{
				_pressed = false;
				repaint();
			}
		}
		super.processMouseEvent( evt );
	}

}
