package bralaRio;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.Panel;
import java.awt.image.MemoryImageSource;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * An abstract class, basic implementation of an attributes editor.
 * <P> Responsibilities:
 * <OL>
 *  <LI> Create and maintain an attributes editor window.</LI>
 *  <LI> Provid a generic way of attributes updating.</LI>
 * </OL>
 * <P>
 * This class just defines the main functionality of an attribute editor and implements 
 * <CODE>updateAttributes()</CODE> method. The users of the class should define their own
 * editors by implementing <CODE>getAttributeUpdate()</CODE>, <CODE>initAttributes()</CODE>
 * and <CODE>calculateDefaultSize()</CODE> methods.
 */
public abstract class BasicAttributesEditor extends Frame implements Runnable
{
	/** Default size of an object editor. */
	protected static final Dimension DEFAULT_SIZE = new Dimension(350, 125);
	
	/** Interval in ms between updates. */
	private static final int UPDATE_INTERVAL = 500;

	/** An image used as the icon image of this window to remove 
	 *  the AWT icon.
	 *  This image should not be visible -- its size is one 
	 *  pixel and its content is transparent. 
	 *  It is initialized in the constructor method. 
	 *  @see #clearIconImage() */
	private final Image _blankIconImage;

	//-----------  Internal components --------------------

	/** Collection of attributes to be shown. */
	protected Hashtable _attributes = new bralaRio.Hashtable_IgnoreCase();
	
	/** Thread that controls the attributes editor state updates. */
	private Thread _updaterThread;

	/** Panel which contains editor's internal components, mainly attributes. */
	private Panel _mainPanel;

	/**
	 * Construct an editor window and initialize it.
	 */
	protected BasicAttributesEditor() {
		_blankIconImage = createBlankIconImage();
		initComponent();
	}

	/**
	 * Return a number of attributes shown in the editor
	 * 
	 * @return attributes count
	 */
	public int getAttributesCount(){return _attributes.size();}
		
	private void initComponent() 									
	{                       
		setBackground(Color.lightGray);

		_mainPanel = new CustomPanel();                                 
		// One column with any number of rows, so each attribute gets its own row.
		_mainPanel.setLayout(new GridLayout(0, 1));                 
		add(_mainPanel, BorderLayout.NORTH);                            
	}

	/**
	 * Close the editor window and stop updating of attributes.
	 */
	public void close() 
	{
		// Clears the rows before stopping. The updater thread only notices the stop at its next
		// loop check, up to UPDATE_INTERVAL later.
		clear();
		stopUpdate();
		setVisible(false);
	}
	
	protected synchronized AttributeView getView(String name) {
		if (name == null)
			return null;
		// A null name yields null without a table lookup.
		return ((AttributeView)_attributes.get(name));
	}
	
	protected synchronized AttributeView addAttribute(String name, float value) {
		AttributeView attr = new AttributeView(name, value);
		_attributes.put(name, attr);
		_mainPanel.add(attr);
		validate();
		pack();
		repaint();
		return attr;
	}
	
	protected synchronized AttributeView removeAttribute(String name) {   
		AttributeView attrView = (AttributeView)_attributes.get(name);
		if (attrView != null) {          
			_attributes.remove(attrView.getName());
		   _mainPanel.remove(attrView);
			validate();
			// With no rows left, pack() would shrink the window to almost nothing, so the default
			// size is used instead.
			if (getAttributesCount() == 0) {
				setSize(calculateDefaultSize());
			} else {
				pack();
			}
			repaint();
		}
		return attrView;
	}

	protected synchronized void startUpdate()                                 
	{
		// A Thread can be started only once, so a new one is created after stopUpdate() has
		// cleared the field. The isAlive() check keeps a running thread from being started again.
		if (_updaterThread == null) {
			_updaterThread = new Thread(this, "AS Editor Updater");                     
			_updaterThread.setPriority(Thread.MIN_PRIORITY);   
		}

		if (!_updaterThread.isAlive())                                     
			_updaterThread.start();
	}

	protected synchronized void stopUpdate()                             
	{
		// Stopping is cooperative: run() exits when it next sees the field as null.
		_updaterThread = null;                                 
	}

	/**
	 * The main cycle of GUI updating.
	 */
	// Runnable
	public void run() { 
		// Read through the synchronized getter so that a change made by stopUpdate() is seen by
		// this thread.
		while (get_updaterThread() != null) { 
			try {
				updateAttributes();
				// An interrupt only cuts the sleep short; the loop goes on until the field is
				// null.
				Thread.sleep(UPDATE_INTERVAL);
			} catch (InterruptedException ex) {
			}
		} 
	}

	/**
	 * Reinitialize the editor.
	 */
	protected synchronized void clear() {
		_attributes.clear();
		_mainPanel.removeAll();
	}

	/**
	 * Make editor visible. 
	 */
	public void showIt() {
		if (!isShowing())	{
			// Attributes are added before packing, so pack() sizes the window to fit their rows.
			int attrCount = initAttributes();
			startUpdate();
			if (attrCount > 0)
				pack();
			else
				setSize(calculateDefaultSize());
			super.show();
		} else {
			toFront();
		}
	}
	
	/**
	 * Calculate a size of the editor window in case no attributes to
	 * show is found.
	 * @return editor size for the zero attributes case
	 */
	protected abstract Dimension calculateDefaultSize();
	
	protected void updateAttributes() 
	{
		// Runs on the updater thread every UPDATE_INTERVAL and asks the subclass for the current
		// value of each shown name.
		Enumeration attrNames = _attributes.keys();
		
		while (attrNames.hasMoreElements()) {
			String name = (String)attrNames.nextElement();
			AttributeView attr = (AttributeView)_attributes.get(name);
			float val = getAttributeUpdate(name);
			attr.updateValue(val);
		}
	}
	
	/**
	 * Initialize editor with attributes values and add them to
	 * the editor {@link #_attributes collection of attrinutes}.
	 * @return the number of added attributes
	 */
	protected abstract int initAttributes();

	protected abstract float getAttributeUpdate(String name);
	
	// ---------------------------------------------------------------
	//
	//       Utility methods.
	//
	protected static Attribute[] sort(Attribute[] attributes)
			 //  Insertion sort
	{                            
		// Each attribute is inserted before the first already-sorted one whose lowercase name is
		// greater, so equal names keep their input order. For example, "b", "A", "a" becomes "A",
		// "a", "b". The running time is quadratic in the number of attributes.
		Vector sortedAttrs = new Vector(attributes.length);           
		for (int i = 0; i < attributes.length; ++i) {                   
			int j;
			for (j = 0; j < sortedAttrs.size(); ++j) {                 
				String name = attributes[i].getIdentifier().toLowerCase();      
				Attribute attr = (Attribute) sortedAttrs.elementAt(j);          
				String sortedName = attr.getIdentifier().toLowerCase();                      
				if (name.compareTo(sortedName) < 0)                   
					break;                                                      
			}                                       
			sortedAttrs.insertElementAt(attributes[i], j);           
		}                                                               
		// Writes the result back into the argument array, which is also the return value.
		sortedAttrs.copyInto(attributes);                               
		return attributes;                                              
	}
	
	// ----------------------------------------------------
	//
	//   Handling of the "Blank Icon Image".
	//

	/** Return <CODE>_updaterThread</CODE> under synchronization. */
	private synchronized Thread get_updaterThread() 
	{ 
		return _updaterThread; 
	}

	protected void clearIconImage() {
		setIconImage(_blankIconImage);
	}
	
	private Image createBlankIconImage() {
		// A single pixel with value 0 has alpha 0 in the default RGB model, so it is fully
		// transparent.
		return createImage( new MemoryImageSource(1, 1, new int[] {0}, 0, 1) );
	}
					
}
