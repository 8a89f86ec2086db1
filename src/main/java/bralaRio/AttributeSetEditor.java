package bralaRio;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Panel;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.lang.reflect.Method;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Observable;
import java.util.Observer;

import bralaRio.plot.PlotDialog;
import bralaRio.plot.PlotParameters;

/** Allows the user to view and edit the properties of
  * an {@linkplain AttributeSet attribute set} .*/
public final class AttributeSetEditor
	extends Frame
	implements Runnable,
							    Observer,
							    ActionListener,
							    MouseListener,
							    WindowListener
{
//	###################
//	###                                                                       ###
//	###   C o n s t a n t s                                               ###
//	###                                                                       ###
//	###################
	private static final int UPDATE_INTERVAL = 1000; // milliseconds between updates

//	###################
//	###                                                                       ###
//	###   F i e l d s                                                       ###
//	###                                                                       ###
//	###################
	private AttributeSet _attributeSet;
	private AttributeField _selectedField;
	private Hashtable _attributeFieldTable;
	private Panel _attributeFieldPanel;
	private Panel _buttonPanel;
	
	private Thread _updaterThread;
	
	private boolean _stopped;
	private boolean _closed;
	private boolean _modified;
	
	/**
	 * Stays at (-1, -1) until setPreferredLocation is called. getPreferredLocation hands out a
	 * copy.
	 */
	private final Point _preferredLocation = new Point(-1, -1);
	
//	###################
//	###                                                                       ###
//	###   C o n s t r u c t o r                                           ###
//	###                                                                       ###
//	###################
	/** Creates an attribute set editor. */
	public AttributeSetEditor(AttributeSet attributeSet) {
		// The table and both panels must exist before setAttributeSet adds fields. The updater
		// thread is created here but only runs after startUpdate.
		super();
		_attributeFieldTable = new Hashtable_IgnoreCase();
		_attributeFieldPanel = createAttributeFieldPanel();
		_buttonPanel = createButtonPanel();
		_updaterThread = createUpdaterThread();
		setTitle(rsc.str("34"));
		setAttributeSet(attributeSet);
		addMouseListener(this);
		addWindowListener(this);
		layoutContents();
	}

//	###################
//	###                                                                       ###
//	###   Initialization Methods                                        ###
//	###                                                                       ###
//	###################
	private Thread createUpdaterThread() {
		Thread t = new Thread(this, "AS Editor Updater");
		// At the lowest priority, refreshing competes less with other threads.
		t.setPriority(Thread.MIN_PRIORITY);
		return t;
	}
	
	private Panel createAttributeFieldPanel() {
		CustomPanel p = new CustomPanel();
		p.setInsets(0, 0, 20, 0);
		p.setLayout(new GridLayout(0, 1));
		p.addMouseListener(this);
		return p;
	}
	
	private void layoutContents() {
		setLayout(new BorderLayout());
		add(_attributeFieldPanel, BorderLayout.NORTH);
		add(_buttonPanel, BorderLayout.SOUTH);
	}
	
	private Panel createButtonPanel() {
		Panel p = new CustomPanel();
		p.setLayout(new FlowLayout(FlowLayout.LEFT, 8, 10));
		p.add(createButton(rsc.str("49"), "newProperty"));
		p.add(createButton(rsc.str("50"), "editSelectedProperty"));
		p.add(createButton(rsc.str("51"), "deleteSelectedProperty"));
		p.add(createButton(rsc.str("52"), "showPlotDialogForSelectedProperty"));
		return p;
	}
	
	private Button createButton(String label, String actionCommand) {
		Button b = new Button(label);
		b.setActionCommand(actionCommand);
		b.addActionListener(this);
		return b;
	}

//	###################
//	###                                                                       ###
//	###   M a n a g i n g    A t t r i b u t e s                    ###
//	###                                                                       ###
//	###################
	private void addAttributeField(Attribute attribute) {
		AttributeField field = new AttributeField(attribute);
		field.addMouseListener(this);
		// The table and the panel are changed together under the table's lock, the same lock the
		// updater holds while refreshing fields.
		synchronized(_attributeFieldTable) {
			_attributeFieldTable.put(attribute.getIdentifier(), field);
			_attributeFieldPanel.add(field);
		}
	}
	
	private void removeAttributeField(Attribute attribute) {
		synchronized(_attributeFieldTable) {
			_attributeFieldPanel.remove(getAttributeField(attribute));
			_attributeFieldTable.remove(attribute.getIdentifier());
		}
	}
	
	private void addAttributeFields(Attribute[] attributes) {
		synchronized (_attributeFieldTable) {
			for (int i = 0; i < attributes.length; i++) {
				addAttributeField(attributes[i]);
			}
		}
	}
	
	private void removeAttributeFields(Attribute[] attributes) {
		synchronized (_attributeFieldTable) {
			for (int i = 0; i < attributes.length; i++) {
				removeAttributeField(attributes[i]);
			}
		}
	}
	
	private void removeAllAttributeFields() {
		synchronized(_attributeFieldTable) {
			_attributeFieldTable.clear();
			_attributeFieldPanel.removeAll();
		}
	}
	
	private void updateAllAttributeFields() {
		synchronized (_attributeFieldTable) {
			for (Enumeration e = _attributeFieldTable.elements(); e.hasMoreElements(); ) {
				((AttributeField)e.nextElement()).update();
			}
		}
	}

//	###################
//	###                                                                       ###
//	###   A c c e s s o r s                                               ###
//	###                                                                       ###
//	###################
	/** Displays the properties of this attribute set. */
	public void setAttributeSet(AttributeSet newSet) {
		if (_attributeSet != null) {
			_attributeSet.deleteObserver(this);
			_attributeSet = null;
			removeAllAttributeFields();
		}
		// Existing attributes get fields now. Later arrivals and departures come through update
		// once this editor observes the set.
		if (newSet != null) {
			_attributeSet = newSet;
			addAttributeFields(newSet.getAllAttributes());
			newSet.addObserver(this);
		}
	}
	
  /** Starts updating the components of this editor. */
	public synchronized void startUpdate() { 
		// A Thread can be started only once. The first call starts it; later calls only wake it
		// from waitWhileStopped through notifyAll on this same monitor.
		if (!_updaterThread.isAlive()) {
			_updaterThread.start();
		} else if (_stopped) {
			_stopped = false;
			notifyAll();
		}
	}
	
  /** Stops updating the components of this editor. */
	public synchronized void stopUpdate()  { _stopped = true; }

	/** Closes this editor and frees up any system resources. */
	public void close() {
		synchronized(this) {
			_closed = true;
			// _closed is set before the interrupt so the updater, whether sleeping or waiting,
			// sees it at its next loop check.
			_updaterThread.interrupt();
		}
		// join runs outside the lock. The updater needs this monitor in isClosed and
		// waitWhileStopped to see _closed and exit, so joining while holding it would deadlock.
		try {
			_updaterThread.join();
		} catch (InterruptedException ex) {
			System.out.println("Interrupted while waiting for editor updater thread to die.");
		}
		dispose();
	}

	private synchronized boolean isClosed()  { return _closed; }
	
	/** Records the desired editor location in screen coordinates. */
	public void setPreferredLocation(int x, int y)  { _preferredLocation.setLocation(x, y); }

	/** Returns the preferred editor location if any. Coordinates are screen relative. */
	public Point getPreferredLocation()  { return new Point(_preferredLocation.x, _preferredLocation.y); }

	/**
	 * Saves this editor contents to a file.
	 */
	public void save(File f) throws IOException {
		FileWriter w = new FileWriter(f);
		// Closed on failure as well; an IOException leaves the flag as it was.
		try { writeProperties(w); } finally { w.close(); }
		// Cleared only after a complete write.
		_modified = false;
	}
	
	void writeProperties(Writer w) throws IOException {
		BufferedWriter out = new BufferedWriter(w);
		out.write(Constants.XML_DECL);
		out.write("\n\n");
		out.write("<simulation-properties version=\"2.0\" application=\"AgentSheets Windows\" "
				+ "x=\"" + getLocation().x + "\" y=\"" + getLocation().y + "\" "
				+ "width=\"" + getSize().width + "\" height=\"" + getSize().height + "\""
				+ ">\n");
		// This locks the set's own monitor, the one its synchronized methods use, so no attribute
		// is added, removed or set through the set while writing.
		synchronized(_attributeSet) {
			Attribute[] all = _attributeSet.getAllAttributes();
			for (int i = 0; i < all.length; i++) {
				writeProperty(all[i], out);
			}
		}
		out.write("</simulation-properties>");
		// Closing the BufferedWriter also closes the writer passed in.
		out.close();
	}
	private void writeProperty(Attribute prop, Writer out) throws IOException {
		String indent = "  ";
		out.write(indent);
		out.write("<property name=\"" + escapeXml(prop.getIdentifier()) + "\""
				+ " value=\"" + prop.getFloatval() + "\"" + " input=\"" + prop.isInput() + "\""
				+ " output=\"" + prop.isOutput() + "\""
				+ ">\n");
		PlotParameters params = prop.getPlotParameters();
		out.write(indent + indent);
		out.write("<plotter enabled=\"" + params.isPlotterEnabled() + "\""
				+ " min=\"" + params.getMin() + "\"" + " max=\"" + params.getMax() + "\""
				+ " window=\"" + escapeXml(params.getWindowName()) + "\""
				+ " representing=\"" + escapeXml(params.getSignalName()) + "\""
				+ " color=\"" + rgbValueIgnoreAlpha(params.getInkColor()) + "\""
				+ "/>\n");
		out.write(indent);
		out.write("</property>\n");
	}
	/** Escapes the characters that are not allowed inside an XML attribute value. */
	static String escapeXml(String s) {
		// null passes through unchanged. The apostrophe is left alone because every value is
		// written inside double quotes.
		if (s == null) {
			return null;
		}
		StringBuffer buf = new StringBuffer(s.length());
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			switch (c) {
				case '&': buf.append("&amp;"); break;
				case '<': buf.append("&lt;"); break;
				case '>': buf.append("&gt;"); break;
				case '"': buf.append("&quot;"); break;
				default: buf.append(c); break;
			}
		}
		return buf.toString();
	}
	/**
	 * Drops the alpha byte and writes the colour as a decimal RGB number. Opaque red, 0xFFFF0000,
	 * becomes 0xFF0000, written as 16711680.
	 */
	private int rgbValueIgnoreAlpha(Color c) { return c.getRGB() & 0x00FFFFFF; }

	/** Tells whether there are unsaved changes or not. */
	public boolean isModified()  { return _modified; }
	
//	###################
//	###                                                                       ###
//	###   R u n n a b l e                                                   ###
//	###                                                                       ###
//	###################
	/**
	 * The logic for the attribute updater thread.
	 * @see Runnable
	 */
	public void run() {
		while (!isClosed()) {
			try {
				// A pause takes effect at the start of the next cycle; a cycle already running
				// finishes first.
				waitWhileStopped();
				updateAllAttributeFields();
				// This gives roughly one refresh per second, which matches the 1000 ms after which
				// AttributeField drops its change colour.
				Thread.sleep(UPDATE_INTERVAL);
			} catch (InterruptedException ex) {
				System.out.println("Interrupted while updating editor.");
			}
		}
	}

	private void waitWhileStopped() throws InterruptedException {
		synchronized(this) {
			while (_stopped) {
				wait();
			}
		}
	}
	
//	###################
//	###                                                                       ###
//	###   O b s e r v e r                                                 ###
//	###                                                                       ###
//	###################
	/**
	 * Implements the logic to update this editor from an {@linkplain AttributeSet attribute set}'s message. 
	 * @see Observer
	 */
	public void update(Observable o, Object arg) {
		// Observable delivers this on whatever thread changed the set, not necessarily the AWT
		// thread. The field table lock keeps it apart from the updater thread. Other update types
		// are ignored.
		AttributeSet.UpdateInfo info = (AttributeSet.UpdateInfo)arg;
		switch(info.getType()) {
			case AttributeSet.UpdateInfo.ATTRIBUTES_ADDED:
				addAttributeFields(info.getItems());
				break;
			case AttributeSet.UpdateInfo.ATTRIBUTES_REMOVED:
				removeAttributeFields(info.getItems());
				break;
		} 
	}
	
//	###################
//	###                                                                       ###
//	###   A c t i o n L i s t e n e r                                  ###
//	###                                                                       ###
//	###################
	/**
	 * Implements the logic to react to the 'New Property',
	 * 'Edit Property', etc. pseudo-events.
	 * @see ActionListener
	 */
	public void actionPerformed(ActionEvent evt) {
		try {
			// The action command must name a no-argument method declared in this class itself,
			// since getDeclaredMethod does not find inherited ones. Any failure, including an
			// exception thrown by the callback, is rethrown unchecked with the button label.
			Method m = getClass().getDeclaredMethod(evt.getActionCommand());
			m.invoke(this);
		} catch (Exception ex) {
			throw new RuntimeException("Unable to invoke callback method '" + evt.getActionCommand()
				+ "' for button: " + ((Button)evt.getSource()).getLabel() + ": " + ex);
		}
	}

	/** Asks for a name and adds an attribute of that name with the value 0. */
	private void newProperty() {
		String name = PropertyEditor.getInputFromDialog(rsc.str("54"), rsc.str("55"), rsc.str("56"));
		if (name != null && !_attributeSet.containsAttribute(name)) {
			_attributeSet.setAttribute(name, 0f);
			_modified = true;
		}
	}

	/** Renames the selected attribute; its value stays. */
	private void editSelectedProperty() {
		if (_selectedField == null) return;
		String name = _selectedField.getLabelText();
		String newName = PropertyEditor.getInputFromDialog(rsc.str("57"), rsc.str("55"), name);
		if (newName != null && !_attributeSet.containsAttribute(newName)) {
			float value = _attributeSet.getAttribute(name).getFloatval();
			_selectedField = null;
			_attributeSet.removeAttribute(name);
			_attributeSet.setAttribute(newName, value);
			_modified = true;
		}
	}

	private void deleteSelectedProperty() {
		if (_selectedField == null) return;
		String name = _selectedField.getLabelText();
		_selectedField = null;
		_attributeSet.removeAttribute(name);
		_modified = true;
	}

	private void showPlotDialogForSelectedProperty() {
		if (_selectedField == null) return;
		PlotDialog d = new PlotDialog(_attributeSet.getAttribute(_selectedField.getLabelText()));
		Utils.centerOnScreen(d);
		d.show();
		if (d.isUpdated()) _modified = true;
	}

	//	###################
//	###                                                                       ###
//	###   M o u s e L i s t e n e r                                   ###
//	###                                                                       ###
//	###################
	/** @see MouseListener */
	public void mousePressed(MouseEvent evt) {
		Object src = evt.getSource();
		// Clicks on the bare window or either panel clear the selection. Any other source is a
		// field or one of its children, since AttributeField passes this listener on to its label
		// and spinner.
		if (src == this || src == _attributeFieldPanel || src == _buttonPanel) {
			clearAttributeSelection();
		}
		else {
			AttributeField field = getParentAttributeField(evt.getComponent());
			// A click outside any field, or on the already selected one, leaves the selection as
			// it is.
			if (field == null || field == _selectedField) {
				return;
			}
			if (_selectedField != null) {
				_selectedField.setSelected(false);
			}
			_selectedField = field;
			field.setSelected(true);
		}
	}
	/** A no-op. @see MouseListener */
	public void mouseReleased(MouseEvent evt) { }
	/** A no-op. @see MouseListener */
	public void mouseClicked(MouseEvent evt) { }
	/** A no-op. @see MouseListener */
	public void mouseEntered(MouseEvent evt) { }
	/** A no-op. @see MouseListener */
	public void mouseExited(MouseEvent evt) { }
	
	void clearAttributeSelection() {
		if (_selectedField != null) {
			_selectedField.setSelected(false);
			_selectedField = null;
		}
	}
	
	private AttributeField getParentAttributeField(Component c) {
		if (c instanceof AttributeField)
			return (AttributeField)c;
		for (Container p = c.getParent(); p != null; p = p.getParent()) {
			if (p instanceof AttributeField)
				return (AttributeField)p;
		}
		return null;
	}

//	###################
//	###                                                                       ###
//	###   W i n d o w L i s t e n e r                                  ###
//	###                                                                       ###
//	###################
	/** Frees up resources used by this editor. 
	 * @see WindowListener
	 */
	public void windowClosing(WindowEvent evt) {
		close();
	}
	public void windowOpened(WindowEvent evt) { }
	public void windowClosed(WindowEvent evt) { }
	public void windowIconified(WindowEvent evt) { }
	public void windowDeiconified(WindowEvent evt) { }
	public void windowActivated(WindowEvent evt) { }
	public void windowDeactivated(WindowEvent evt) { }

//	###################
//	###                                                                       ###
//	###   U n i t   T e s t s                                             ###
//	###                                                                       ###
//	###################
	//	===========================================================================
	//
	//	Unit Test Methods
	//
	//	===========================================================================

	AttributeField getAttributeField(Attribute attribute) {
		synchronized(_attributeFieldTable) {
			return (AttributeField)_attributeFieldTable.get(attribute.getIdentifier());
		}
	}
	
	int getAttributeFieldCount() {
		synchronized(_attributeFieldTable) {
			return _attributeFieldTable.size();
		}
	}
	
	Panel getAttributeFieldPanel()  { return _attributeFieldPanel; }
}
