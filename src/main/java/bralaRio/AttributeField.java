/*
 * Shows one attribute as a right-aligned name label beside a spinner, keeping both in step with
 * the attribute object they share. Spinner edits flow back through propertyChange into the
 * attribute and mark the field modified, while calls to update pull the attribute's current name
 * and value into the label and spinner. A changed value is tinted red when it rose and blue when
 * it fell, and turns black once it has stayed equal for a second.
 */
package bralaRio;

import java.awt.Color;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.event.MouseListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * A panel that displays the name and the value of an attribute.
 * The displayed attribute changes as the state of the simulation changes.
 */
public final class AttributeField
	extends CustomPanel
	implements PropertyChangeListener
{
	private final Attribute _attribute;
	private final Label _nameLabel;
	private final Spinner _valueField;
	private boolean _selected;
	private boolean _modified;
	/**
	 * Milliseconds at which updateValueField last wrote a new value into the spinner; it starts at
	 * zero, so the black reset applies at once until a first change.
	 */
	private long _lastUpdate;
	
	public AttributeField(Attribute attribute) {
		_attribute = attribute;
		_nameLabel = new Label(attribute.getIdentifier(), Label.RIGHT);
		_valueField = createValueField(attribute.getFloatval());
		layoutContents();
	}
	
	private Spinner createValueField(double value) {
		Spinner valueField = new Spinner(value);
		valueField.addPropertyChangeListener(this);
		return valueField;
	}

	private void layoutContents() {
		setLayout(new GridLayout(1, 2, 10, 0));
		add(_nameLabel);
		add(_valueField);
	}
	
	public void setAttributeName(String name) {
		_attribute.setIdentifier(name);
		updateNameLabel();
	}
	
	public void setAttributeValue(double value) {
		_attribute.setFloatval((float)value);
		updateValueField();
	}
	
	/** Performs housekeeping tasks. */
	public void update() {
		updateNameLabel();
		updateValueField();
	}
	
	private void updateNameLabel() {
		// Calls setText only when the identifier differs from the shown text.
		if (_nameLabel.getText().equals(_attribute.getIdentifier())) {
			return;
		}
		_nameLabel.setText(_attribute.getIdentifier());
	}
	
	private void updateValueField() {
		double oldValue = _valueField.getValue();
		double newValue = _attribute.getFloatval();
		// For example, going from 2.0 to 3.5 sets the spinner, stamps the time and paints it red;
		// later calls that still see 3.5 leave it red until 1000 ms have passed, then paint it
		// black.
		if (Utils.floatEquals(oldValue, newValue)) {
			if (System.currentTimeMillis() - _lastUpdate >= 1000) {
				_valueField.setTextForeground(Color.black);
			}
			return;
		}
		_valueField.setValue(newValue);
		_lastUpdate = System.currentTimeMillis();
		if (newValue > oldValue) {
			_valueField.setTextForeground(Color.red);
		}
		else {
			_valueField.setTextForeground(Color.blue);
		}
	}
	
	/** Selects or deselects this field. */
	public void setSelected(boolean selected) {
		_selected = selected;
		if (_selected) {
			setFieldBackground(CustomPanel.getDefaultBackground().darker());
		}
		else {
			setFieldBackground(CustomPanel.getDefaultBackground());
		}
	}
	
	private void setFieldBackground(Color c) {
		setBackground(c);
		_nameLabel.setBackground(c);
		_valueField.setBackground(c);
	}

	/**
	 * Also registers the listener on the label and spinner, so a press on either child reaches the
	 * same listener as a press on the panel itself.
	 */
	public void addMouseListener(MouseListener l) {
		super.addMouseListener(l);
		_nameLabel.addMouseListener(l);
		_valueField.addMouseListener(l);
	}
	
	public void removeMouseListener(MouseListener l) {
		super.removeMouseListener(l);
		_nameLabel.removeMouseListener(l);
		_valueField.removeMouseListener(l);
	}
	
	public boolean isModified() { return _modified; }
	
	//	###################
	//	###                                                                       ###
	//	###   E v e n t s                                                       ###
	//	###                                                                       ###
	//	###################
	/**
	 * @see PropertyChangeListener.
	 */
	public void propertyChange(PropertyChangeEvent evt) {
		// Any spinner change counts as a user edit; the spinner value is then stored in the
		// attribute as a float and the spinner is re-synced from it.
		_modified = true;
		setAttributeValue(_valueField.getValue());
	}
	
	String getLabelText()  { return _nameLabel.getText(); }
	
	double getFieldValue()  { return _valueField.getValue(); }
	
	void setFieldValue(double newValue)  { _valueField.setValue(newValue); }
}
