/*
 * Shows the simulation's float properties as attribute views in a window and keeps them in step
 * with the AgentsheetsSubstrate. On construction, and on each update, any simulation property
 * without a view gets one, and the editor registers itself as listener on that view. View events
 * then either move the single selection or push a new value into the simulation. The four buttons
 * reach private methods by reflection on their action command, and those methods add, rename,
 * delete or plot the selected property. save writes all properties as sorted XML and clears the
 * modified flag, and close detaches the simulation.
 */
package bralaRio;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Panel;
import java.awt.Point;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.lang.reflect.Method;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import bralaRio.plot.PlotDialog;
import bralaRio.plot.PlotParameters;

/**
 * A window that permits editing of properties for the Simulation objects.
 */
public class PropertyEditor extends BasicAttributesEditor
                            implements ActionListener, PropertyChangeListener {

    // Constants:
    private static final String NO_PROPS_MSG =
        "  " + rsc.str("38") + "  ";

    /**
     * The same font is used to paint the empty-window message and to measure the default window
     * size, so the computed size fits the painted text.
     */
    private static final Font FONT = new Font("Dialog", Font.ITALIC, 12);

    // Instance Variables:
    private AgentsheetsSubstrate _simulation;
    /**
     * The view last reported as selected, or null; it changes through "view.selection" events and
     * is cleared by clear, by deleting that property, or by a deselect event from the same view.
     */
    private AttributeView _selectedProperty;
    /**
     * Set by value edits, add, rename, delete and plot changes; cleared only by a successful save
     * and by close.
     */
    private boolean _modified;
    /**
     * Starts at (-1, -1) until setPreferredLocation is called; the getter returns a fresh Point,
     * so callers cannot move this one.
     */
    private final Point _preferredLocation = new Point(-1, -1);

    /* pre: theSim != null */
    public PropertyEditor(AgentsheetsSubstrate theSim) {

        setTitle(rsc.str("34"));
        _simulation = theSim;

        // The simulation's properties are loaded into views before the button panel is added to
        // the south edge.
        initProperties();
        clearIconImage();
        layoutContents();
    }

    /**
     * Only swaps the backing simulation; views that already exist are not rebuilt here.
     */
    void setSimulation(AgentsheetsSubstrate newSim)  {
        _simulation = newSim;
    }

    /** Add property, and register for events. */
    public synchronized AttributeView addProperty(String name, float val) {

            // Registering here routes both value edits and selection changes of the new view to
            // propertyChange.
            AttributeView view = addAttribute(name, val);
            view.addPropertyChangeListener(this);
            return view;
        }

    /** Remove property, and unregister from events.
      * @param name  The name of the property
      */
    public synchronized AttributeView removeProperty(String name) {

            // The view is null when no property has that name, and then there is no listener to
            // remove.
            AttributeView view = removeAttribute(name);
            if (view != null)
                view.removePropertyChangeListener(this);
            return view;
        }

    public void paint(Graphics g) {
        // Draw information message when empty.
        super.paint(g);
        // Centres the message inside the insets, e.g. width 200, insets 4 and 4, text 150 gives x
        // = (200 - 8 - 150) / 2 = 21, measured from the translated origin.
        if (getAttributesCount() == 0) {
            Dimension size = getSize();
            FontMetrics fm = g.getFontMetrics(FONT);
            Insets ins = getInsets();
            int w = fm.stringWidth(NO_PROPS_MSG);
            int h = fm.getMaxAscent();
            int x = (size.width - ins.left - ins.right - w)/2;
            int y = (size.height - ins.top - ins.bottom - h)/2;
            g.setFont(FONT);
            g.setColor(Color.blue);
            g.translate(ins.left, ins.top);
            g.drawString(NO_PROPS_MSG, x, y+h/2 - 10);
        }
    }

    protected Dimension calculateDefaultSize() {

        // A throwaway Frame gets a peer only to obtain a Graphics for font metrics; removeNotify
        // releases it. If no Graphics is available the size is 0 by 0.
        final Frame tmp = new Frame();
        tmp.addNotify();
        final Graphics g = tmp.getGraphics();
        int w = 0, h = 0;
        final int margin = 2;

        final Insets ins = getInsets();
        
        if (g != null) {
            FontMetrics fm = g.getFontMetrics(FONT);
            w = fm.stringWidth(NO_PROPS_MSG) + ins.left + ins.right + 2 * margin;
            h = fm.getMaxAscent() + ins.top + ins.bottom;
            // The result is never smaller than DEFAULT_SIZE in width, or than DEFAULT_SIZE height
            // plus 20.
            if (w < DEFAULT_SIZE.width) w = DEFAULT_SIZE.width;
            if (h < DEFAULT_SIZE.height+20) h = DEFAULT_SIZE.height + 20;
            g.dispose();
        }
        tmp.removeNotify();
        return new Dimension(w, h);
    }

    /* pre: evt != null */
    public void propertyChange(PropertyChangeEvent evt) {

        String propertyName = evt.getPropertyName();
        // Selection events carry a Boolean; any other name is treated as a value change whose new
        // value must be a Double, which is narrowed to float before it is stored.
        if (propertyName.equals("view.selection"))
            updateSelectedProperty(evt);
        else {
            Double val = (Double)evt.getNewValue();
            _simulation.setProperty(propertyName, (float)val.doubleValue());
            _modified = true;
        }
    }

    /**
     * Current values for the views are read back from the simulation, not from the views
     * themselves.
     */
    protected float getAttributeUpdate(String propertyName) {
        return _simulation.getProperty(propertyName);
    }

    private int initProperties() {
        updateAttributes();
        return _attributes.size();
    }

    protected int initAttributes() {
        return initProperties();
    }

    protected synchronized void updateAttributes() {
        checkForNewProperties();
        super.updateAttributes();
    }

    private void checkForNewProperties() {

        // The table is copied under the lock and compared against the simulation outside it;
        // addProperty takes the lock per call. Names already in the copy are skipped, so repeated
        // updates do not duplicate views.
        Hashtable currentProps = null;
        synchronized (this) {
            currentProps = (Hashtable)_attributes.clone();
        }
        Attribute[] properties = _simulation.getAllProperties();
        for (int i = 0; i < properties.length; i++)  {
            Attribute property = properties[i];
            if (currentProps.get(property.getIdentifier()) == null){
                addProperty(property.getIdentifier(), property.getFloatval());
            }
        }
    }

    protected synchronized void clear() {
        super.clear();
        _selectedProperty = null;
    }

    public void close() {
        _modified = false;
        _simulation = null;
        super.close();
    }

    public boolean isModified() { 
        return _modified; 
    }

    public void setPreferredLocation(int x, int y) {
        _preferredLocation.setLocation(x, y);
    }

    public Point getPreferredLocation() {
        return new Point(_preferredLocation.x, _preferredLocation.y);
    }

    public void save(File f) throws IOException {
        FileWriter w = new FileWriter(f);
        // The file is closed on failure as well.
        try { writeProperties(w); } finally { w.close(); }
        // Reached only when writing succeeded; an exception leaves the flag set.
        _modified = false;
    }

    // writes all properties in an XML file.
    void writeProperties(Writer w) throws IOException {

        // Closing the buffered writer at the end also flushes and closes w.
        BufferedWriter out = new BufferedWriter(w);
        out.write(Constants.XML_DECL);
        out.write("\n\n");
        // The application name, window position and window size go in unescaped; property names
        // and plot strings pass through escapeXml.
        out.write("<simulation-properties version=\"2.0\" application=\"" +
            _simulation.getSimContext().getApplicationName() +
            "\" x=\"" + getLocation().x +
            "\" y=\"" + getLocation().y +
            "\" width=\"" + getSize().width +
            "\" height=\"" + getSize().height +
            "\">\n");
        // Sorting keeps the output order stable whatever order the Hashtable enumerates keys in.
        String[] names = getSortedPropertyNames();
        for (int i = 0; i < names.length; i++)
            writeProperty(_simulation.getPropertyObject(names[i]), out);
        out.write("</simulation-properties>");
        out.close();
    }

    // writes "prop" in xml form on output stream out.
    private void writeProperty(Attribute prop, Writer out) throws IOException {

        final String indent = "  ";
        out.write(indent);
        // Produces a line such as <property name="speed" value="1.5" input="false" output="true">,
        // followed by one nested plotter element.
        out.write("<property " +
                  "name=\"" + AttributeSetEditor.escapeXml(prop.getIdentifier()) +
                  "\" value=\"" + prop.getFloatval() +
                  "\" input=\"" + prop.isInput() + 
                  "\" output=\"" + prop.isOutput() + "\">\n");

        PlotParameters params = prop.getPlotParameters();
        out.write(indent + indent);
        out.write("<plotter " +
                  "enabled=\"" + params.isPlotterEnabled() +
                  "\" min=\"" + params.getMin() +
                  "\" max=\"" + params.getMax() +
                  "\" window=\"" + AttributeSetEditor.escapeXml(params.getWindowName()) +
                  "\" representing=\"" + AttributeSetEditor.escapeXml(params.getSignalName()) +
                  "\" color=\"" + rgbValueIgnoreAlpha(params.getInkColor()) +
                  "\"/>\n");
        out.write(indent);
        out.write("</property>\n");
    }

    // Java-defined colors have an alpha channel in the MSB.
    // We need to ignore that when saving the color.
    private int rgbValueIgnoreAlpha(Color aColor) {
        // Keeps only the 24 RGB bits, e.g. opaque red 0xFFFF0000 becomes 0x00FF0000, which is
        // written as 16711680.
        return aColor.getRGB() & 0x00ffffff;
    }

    private String[] getSortedPropertyNames() {

        // Insertion sort: each name goes after every name that compares less or equal, e.g. keys
        // c, a, b build [c], [a, c], [a, b, c]. String.compareTo puts upper case before lower
        // case.
        Vector result = new Vector(_attributes.size());
        Enumeration names = _attributes.keys();
        while (names.hasMoreElements()) {
            String name = (String)names.nextElement();
            int i = 0;
            while (i < result.size() && name.compareTo((String)result.elementAt(i)) >= 0) i++;
            result.insertElementAt(name, i);
        }
        String[] resultArr = new String[result.size()];
        result.copyInto(resultArr);
        return resultArr;
    }

    //--------------------------------------------------------------
    // The GUI part of it...
    //------------------------

    private void layoutContents() {
        add(createButtonPanel(), BorderLayout.SOUTH);
    }

    private Panel createButtonPanel() {
            Panel p = new Panel();
            p.setLayout(new FlowLayout(FlowLayout.LEFT));
            // Each action command must equal the name of a no-argument method declared here,
            // because actionPerformed looks the method up by that name.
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

    // Handle button press by invoking the method named by the action command.
    public void actionPerformed(ActionEvent evt) {

        try {
            // Any failure is rethrown as a RuntimeException that names the command and the button
            // label. This includes a missing method and an exception thrown inside the action.
            Method m = getClass().getDeclaredMethod(evt.getActionCommand());
            m.invoke(this);
        } catch (Exception ex) {
            throw new RuntimeException("Unable to invoke callback method '" + evt.getActionCommand() +
                "' for button: " +
                ((Button)evt.getSource()).getLabel() + ": " + ex);
        }
    }

    // Notifies user of given error.
    private void notifyUserErrorOccurred(String msg) {

        // Without a context, the message goes to the simulation's error output with its newlines
        // replaced by spaces.
        SimContext context = _simulation.getSimContext();
        if (context != null)
            context.showErrorMessage(msg);
        else
            _simulation.printError(ensureOneLine(msg));
    }

    private String ensureOneLine(String s) {
        return s.replace('\n', ' ');
    }

    /**
     * Returns null unless the dialog reports result 1; otherwise it returns the field text, which
     * may be empty.
     */
    static String getInputFromDialog(String title, String label, String initValue) {

        InputDialog d = new InputDialog(title);
        TextField f = d.addInputField(label, initValue);
        d.pack();
        if (d.showCenteredDialog() != 1) return null;
        return f.getText();
    }

    //--------------------------------------------------------------
    // Operations invoked by buttons or internally.
    //---------------------------------------------

    // Adds an new property called name with initial value value.
    void addNewProperty(String name, float value) {

        // A null name, as from a cancelled dialog, does nothing. A duplicate name throws before
        // the view or the simulation changes.
        if (name == null) return;
        checkPropertyAlreadyExist(name);
        addProperty(name, value).setSelected(true);
        _simulation.setProperty(name, value);
    }

    // Deletes the property with the name given as argument.
    void deleteProperty(String name) {

        if (name == null) return;
        // The property is removed from the simulation before its view, and the selection is
        // dropped only if it was this property.
        _simulation.removeProperty(name);
        removeProperty(name);
        if (_selectedProperty != null && _selectedProperty.getName().equals(name))
            _selectedProperty = null;
    }

    // Renames a property.
    void renameProperty(String before, String after) {

        if (before == null || after == null)
            throw new NullPointerException("null property name");
        // Renaming to the same name, or renaming a name the simulation lacks, does nothing. A
        // target name that already exists throws before anything changes.
        if (before.equals(after)) return;
        if (!_simulation.hasProperty(before)) return;
        checkPropertyAlreadyExist(after);
        _simulation.setProperty(after, _simulation.getProperty(before));
        _simulation.removeProperty(before);

        // The same view is kept and stored again under the new key, so a selection held on it
        // stays valid.
        AttributeView view = getView(before);
        view.setName(after);
        _attributes.put(after, view);
        _attributes.remove(before);
    }

    private void checkPropertyAlreadyExist(String name) {
        if (_simulation.hasProperty(name))
            throw new RuntimeException(rsc.str("53", new Object[] {"\"" + name + "\""}));
    }
       
    public AttributeView getSelectedProperty() {
        return _selectedProperty;
    }

    //--------------------------------------------------------------
    // Actions invoked by buttons.
    //------------------------

    // Creates a new property.
    private void newProperty() {

        String newName = null;

        boolean done = false;
        do {
            // The dialog is shown again after each failed add, with the error reported, until an
            // add succeeds or the user cancels.
            newName = getInputFromDialog(rsc.str("54"), rsc.str("55"), rsc.str("56"));
            if (newName == null) return;

            try {
                addNewProperty(newName, 0f);
                done = true;
                _modified = true;
            } catch (RuntimeException ex) {
                notifyUserErrorOccurred(ex.getMessage());
            }
        } while (!done);
    }

    // Deletes the selected property.
    private void deleteSelectedProperty() {

        if (_selectedProperty == null) {
            notifyUserNoPropertySelected();
            return;
        }
        deleteProperty(_selectedProperty.getName());
        _modified = true;
    }

    // Edits the selected property.
    private void editSelectedProperty() {

        if (_selectedProperty == null) {
            notifyUserNoPropertySelected();
            return;
        }

        String newName = null;
        boolean done = false;
        do {
            // The field starts with the current name, so confirming it unchanged is a no-op
            // rename.
            newName = getInputFromDialog(rsc.str("57"), rsc.str("55"), _selectedProperty.getName());
            if (newName == null) return;
            try {
                renameProperty(_selectedProperty.getName(), newName);
                done = true;
                _modified = true;
            } catch (RuntimeException ex) {
                notifyUserErrorOccurred(ex.getMessage());
            }
        } while (!done);
    }

    // Opens a plot dialog.
    private void showPlotDialogForSelectedProperty() {

        if (_selectedProperty == null) {
            notifyUserNoPropertySelected();
            return;
        }
        PlotDialog d = new PlotDialog(_simulation.getPropertyObject(_selectedProperty.getName()));
        Utils.centerOnScreen(d);
        d.show();
        // Marks the editor modified only when the dialog reports that the plot settings changed.
        if (d.isUpdated()) _modified = true;
    }

    // Notifies user that no property is selected.
    private void notifyUserNoPropertySelected() {
        String msg = rsc.str("88");
        SimContext context = _simulation.getSimContext();
        if (context != null)
            context.showInfoMessage(msg);
        else
            _simulation.printStatus(ensureOneLine(msg));
    }

    // Updates the current selected property variable on receiving property change events from
    // the associated views.
    private void updateSelectedProperty(PropertyChangeEvent evt) {

        // Keeps a single selection: a newly selected view deselects the previous one before it
        // takes its place.
        if (newPropertySelected(evt)) {
            if (_selectedProperty != null) _selectedProperty.setSelected(false);
            _selectedProperty = (AttributeView)evt.getSource();
        } else if (currentPropertyUnselected(evt))
            _selectedProperty = null;
    }

    // Returns true if the current property is just unselected.
    private boolean currentPropertyUnselected(PropertyChangeEvent evt) {
        // A deselect event from a view that is not the current selection is ignored.
        return ((Boolean)evt.getNewValue()).booleanValue() == false &&
               evt.getSource() == _selectedProperty;
    }

    // Returns true if a new property is just selected
    private boolean newPropertySelected(PropertyChangeEvent evt) {
        return ((Boolean)evt.getNewValue()).booleanValue() == true &&
               evt.getSource() != _selectedProperty;
    }

}
