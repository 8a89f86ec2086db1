/*
 * Combines a text field with up and down image buttons to edit one double value. The buttons and
 * the Up and Down keys step the value to the next whole number and go through setValue, which
 * rewrites the text and fires a property change named after the class plus ".value". Typing a
 * digit, point, minus, Backspace or Delete re-parses the text on key release and fires the change
 * without rewriting the text. Listeners added with addMouseListener are also placed on the field
 * and both buttons.
 */
package bralaRio;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseListener;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

final class Spinner extends CustomPanel implements ActionListener, KeyListener {
	
	private TextField _valueField;
	private ImageButton _incButton, _decButton;
	private PropertyChangeSupport _pcs;
	/**
	 * Holds the last value set or successfully parsed, which can differ from the field text while
	 * the user is typing input that doesn't parse.
	 */
	private double _currentValue;
	
	
	// Constructor
	public Spinner( double initVal ) {
		_pcs = new PropertyChangeSupport( this );
		_currentValue = initVal;
		_valueField = createValueField( initVal );
		_incButton = createImageButton( loadImage( "arrow-up.gif" ) );
		_decButton = createImageButton( loadImage( "arrow-down.gif" ) );
		layoutContents();
	}


	private TextField createValueField( double initVal ) {
		TextField field = new TextField( Utils.formatNum( initVal ) );
		field.setColumns( 20 );
		field.addKeyListener( this );
		return field;
	}
	
	private ImageButton createImageButton( Image img ) {
		ImageButton b = new ImageButton( img );
		b.addActionListener( this );
		return b;
	}

	
	private void layoutContents() {
		setInsets( 4, 0, 4, 0 );
		GBC gbc = new GBC();
		setLayout( new GridBagLayout() );
		
		add( _valueField,
			gbc.set( 0, 0, 4, 2, 2, GridBagConstraints.EAST, 100, 0 ) );
		
		add( _incButton,
			gbc.set( 4, 0, 1, 1, 0, GridBagConstraints.WEST, 0, 0 ) );
		
		add( _decButton,
			gbc.set( 4, 1, 1, 1, 0, GridBagConstraints.WEST, 0, 0 ) );
	}
	
	
	public void setValue( double newVal ) {
		double oldVal = _currentValue;
		setValueInternal( newVal );
		// PropertyChangeSupport fires nothing when the old and new Doubles are equal, so setting
		// the same number again notifies no one.
		fireValueChange( oldVal, newVal );
	}
	
	
	public double getValue() {
		return _currentValue;
	}


	/**
	 * Updates the field and the stored value without firing an event; setValue calls it and then
	 * fires.
	 */
	void setValueInternal( double newVal ) {
		_currentValue = newVal;
		_valueField.setText( Utils.formatNum( newVal ) );
		// The caret can only be placed once the field has a peer.
		if ( _valueField.isDisplayable() ) {
			_valueField.setCaretPosition( _valueField.getText().length() );
		}
	}
	
	private void incrementValue( int amount ) {
		// Add first, then round down, so a fractional value steps to the
		// next whole number (e.g. 0.4 becomes 1).
		setValue( Math.floor( _currentValue + amount ) );
	}
	
	
	private void decrementValue( int amount ) {
		// Subtracts first, then rounds up, so 1.6 becomes 1 and 2 becomes 1.
		setValue( Math.ceil( _currentValue - amount ) );
	}
	

	private void fireValueChange( double oldVal, double newVal ) {
		_pcs.firePropertyChange( getClass().getName() + ".value", 
			new Double( oldVal ), new Double( newVal ) );
	}
	
	
	public void addPropertyChangeListener( PropertyChangeListener l ) {
		_pcs.addPropertyChangeListener( l );
	}
	
	public void removePropertyChangeListener( PropertyChangeListener l ) {
		_pcs.removePropertyChangeListener( l );
	}
	
	
	public void setTextForeground( Color c ) {
		_valueField.setForeground( c );
	}
	
	
	// MouseListener handling
	public void addMouseListener( MouseListener l ) {
		super.addMouseListener( l );
		// Forwarding to the children matters because mouse events over the field or a button go to
		// that child, not to the panel.
		_valueField.addMouseListener( l );
		_incButton.addMouseListener( l );
		_decButton.addMouseListener( l );
	}
	
	public void removeMouseListener( MouseListener l ) {
		super.removeMouseListener( l );
		_valueField.removeMouseListener( l );
		_incButton.removeMouseListener( l );
		_decButton.removeMouseListener( l );
	}
	
	
	// ActionListener handling
	public void actionPerformed( ActionEvent evt ) {
		Object src = evt.getSource();
		if ( src == _incButton ) {
			incrementValue( 1 );
		} else if ( src == _decButton ) {
			decrementValue( 1 );
		}
		// Focus goes back to the field because the key listener that handles Up and Down sits on
		// the field.
		_valueField.requestFocus();
	}
	
	
	// KeyListener handling
	public void keyPressed( KeyEvent evt ) {
		int keyCode = evt.getKeyCode();
		switch ( keyCode ) {
			case KeyEvent.VK_UP:
				incrementValue( 1 );
				// Consuming the key keeps the field from also acting on it.
				evt.consume();
				break;
			case KeyEvent.VK_DOWN:
				decrementValue( 1 );
				evt.consume();
				break;
		}
	}
	
	
	public void keyTyped( KeyEvent evt ) {
	}
	
	
	public void keyReleased( KeyEvent evt ) {
		int keyCode = evt.getKeyCode();
		// Only keys that can change a number cause the field to be re-parsed.
		switch ( keyCode ) {
			case KeyEvent.VK_BACK_SPACE:
			case KeyEvent.VK_PERIOD:
			case KeyEvent.VK_DELETE:
			case KeyEvent.VK_0:
			case KeyEvent.VK_1:
			case KeyEvent.VK_2:
			case KeyEvent.VK_3:
			case KeyEvent.VK_4:
			case KeyEvent.VK_5:
			case KeyEvent.VK_6:
			case KeyEvent.VK_7:
			case KeyEvent.VK_8:
			case KeyEvent.VK_9:
			case KeyEvent.VK_MINUS:
				// Pressing minus alone will just fail nicely.
				try {
					// The text is left as typed, so a trailing point or zeros can still be entered.
					double oldVal = _currentValue;
					// For example "12." parses to 12.0 and is stored and fired, while "1-" throws
					// and leaves the stored value as it was.
					_currentValue = Double.valueOf( _valueField.getText() ).doubleValue();
					fireValueChange( oldVal, _currentValue );
				} catch ( NumberFormatException ex ) {
					// leave unchanged
				}
				break;
		}
	}
	
	// Utility methods
	private Image loadImage( String name ) {
		return ResLoader.loadImageFully( name, null );
	}
	
}
