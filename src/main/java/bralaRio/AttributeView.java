package bralaRio;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Label;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

/**
 * A view of an attribute of an {@link Attribute attribute object}
 * presented in the form of a pair [attribute name, attribute value].
 * It synchronizes the shown value with changing values.
 * <P>
 * It is possible to select it by clicking on it.
 * 
 * @see Spinner
 */
class AttributeView extends CustomPanel 
								implements PropertyChangeListener, MouseListener
{

	private Attribute	_attribute;
	private Label 	_nameLabel;
	private Spinner _valueField;
	private boolean _selected;
	private boolean	_selectionDisabled;
	/** Time in ms when an attribute value was last changed by an update. If no 
	 *  update of an attribute has been done, it is -1 */ 
	private long 		_lastUpdate = -1;

	/**
	 * Selection changes and forwarded spinner value changes both go out through this support
	 * object to listeners registered on the view.
	 */
	private PropertyChangeSupport _pcs = new PropertyChangeSupport(this);
	
	/**
	 * Filled on first use in propertyChange and reused afterwards.
	 */
	static Class spinnerClass;	// Cached by "classForName()" lookup.
		
	public AttributeView(Attribute attribute) {
		_attribute	 = attribute;
		_nameLabel = createLabel(attribute.getIdentifier());		
		_valueField	 = createSpinner(attribute.getFloatval());
		layoutContents();
	}
	
	/**
	 * This constructor leaves _attribute null, so only the name and value shown on screen are set.
	 */
	public AttributeView (String name, double value) {
		_nameLabel = createLabel(name);		
		_valueField	 = createSpinner(value);
		layoutContents();
	}
	
	private void layoutContents() {
		setLayout(new BorderLayout(8, 0));
		add(_nameLabel, "West");
		add(_valueField, "Center");
		setInsets(1, 1, 1, 1);
	}
	
	private Label createLabel(String text) {
		Label l = new Label(text, Label.RIGHT) {
			public Dimension getPreferredSize() {
				return new Dimension(150, 30);
			}
		};
		l.setBackground(getBackground());

		l.addMouseListener(this);		
		return l;
	}
	
	private Spinner createSpinner(double value) {
		Spinner s = new Spinner(value);
		s.addMouseListener(this);
		s.addPropertyChangeListener(this);
		return s;
	}

	public String getName() {
		return _nameLabel.getText().trim();
	}
	
	public void setName(String name) {
		_nameLabel.setText(name);
	}
	
	public synchronized double getValue() {
		return _valueField.getValue();
	}
	
	public synchronized void setValue(double newValue) {
		_valueField.setValue(newValue);
	}

	/**
	 * A rise is shown in red and a fall in blue; once the value has stayed equal for at least 1000
	 * ms after an update, it turns black again. Before any update _lastUpdate is -1, so the colour
	 * is left alone.
	 */
	public synchronized void updateValue(double newValue) {	  	
		if (!Utils.floatEquals(getValue(), newValue)) {        
			_lastUpdate = System.currentTimeMillis();
			if (newValue > getValue())              
				_valueField.setTextForeground(Color.red);
			else                                  
				_valueField.setTextForeground(Color.blue);
			
			// Set only after the colour is chosen, because the comparison above must still read
			// the old value.
			_valueField.setValueInternal(newValue);
		} else if (_lastUpdate > 0                       
								 && System.currentTimeMillis() - _lastUpdate >= 1000)
			_valueField.setTextForeground(Color.black);
	}
	
	// Status
	
	public void setSelected(boolean arg) {
		// Once disabled, calls with either true or false are ignored, so the current state stays
		// as it is.
		if (_selectionDisabled)
			return;
		if (arg != _selected) {
			_selected = arg;
			fireSelectionChanged();
			repaint();
		}
	}
	
	void disableSelection() {
		_selectionDisabled = true;
	}
	
	public boolean isSelected() {
		return _selected;
	}	 
	
	// -----------------------------------------------------------
	// 
	// Event handling method.
	//
	
	private void fireSelectionChanged() {
		// Fired only after _selected has flipped, so the old value is its negation.
		_pcs.firePropertyChange("view.selection",
														new Boolean(!_selected),
														new Boolean(_selected));
	}

	// -----------------------------------------------------------
	// 
	// java.awt.Component handling method.
	//
	
	public void paint(Graphics g) {
		super.paint(g);
		if (_selected) {
			g.setColor(Color.cyan);
			// drawRect covers width+1 by height+1 pixels, hence the -1 to keep the outline inside
			// the view.
			g.drawRect(0, 0, getSize().width - 1, getSize().height - 1);
		}
	}

	// ---------------------------------------------
	// 
	// Property change listener registration.
	//

	public void addPropertyChangeListener(PropertyChangeListener l) {
		_pcs.addPropertyChangeListener(l);
	}

	public void removePropertyChangeListener(PropertyChangeListener l) {
		_pcs.removePropertyChangeListener(l);
	}
	
	// ---------------------------------------------
	// 
	// Method of java.beans.PropertyChangeListener interface.
	//
	public void propertyChange(PropertyChangeEvent evt) {
		// Only the spinner's "bralaRio.Spinner.value" events are passed on, renamed to this
		// view's name so listeners can tell which attribute changed.
		if (evt.getPropertyName().equals((spinnerClass == null ? 
											(spinnerClass=classForName("bralaRio.Spinner")) 
											: spinnerClass).getName()+".value"))
			_pcs.firePropertyChange(
				getName(), evt.getOldValue(), evt.getNewValue());
	}

	// ---------------------------------------------
	// 
	// Method of java.awt.event.MouseListener interface.
	//

	public void mouseClicked(MouseEvent evt) {}

	public void mouseEntered(MouseEvent evt) {}

	public void mouseExited(MouseEvent evt) {}

	/**
	 * Pressing either the label or the spinner selects the view; nothing here deselects it.
	 */
	public void mousePressed(MouseEvent evt) {
		setSelected(true);
	}

	public void mouseReleased(MouseEvent evt) {
	}

	static Class classForName(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			// Turns the checked exception into an Error, so callers need not declare it.
			throw new NoClassDefFoundError(e.getMessage());
		}
	}

}
