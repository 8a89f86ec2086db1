/*
 * Shows a modal dialog that edits the plot settings of one Attribute, starting from its
 * PlotParameters: a checkbox that enables the plotter, window and signal name fields, a min/max
 * range and an ink colour. The colour is held as the background of a small button and is picked
 * from a popup of fixed colours. OK parses the fields, writes all six values back in one set call
 * and closes. Cancel and the title-bar close box close without writing. A caller calls show(),
 * which blocks while the modal dialog is up, then asks isUpdated() whether anything was stored.
 */
package bralaRio.plot;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Checkbox;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Label;
import java.awt.MenuItem;
import java.awt.Panel;
import java.awt.PopupMenu;
import java.awt.TextField;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.lang.reflect.Method;
import java.util.Vector;

import bralaRio.Attribute;
import bralaRio.CustomPanel;
import bralaRio.GBC;
import bralaRio.rsc;

public class PlotDialog extends Dialog 
	implements ActionListener, ItemListener, WindowListener
{
    /**
     * Target whose PlotParameters fill the fields at construction and are overwritten on OK.
     */
    private final Attribute     _attribute;
    /**
     * True only after a successful OK; each show() resets it, so it reports on the most recent
     * showing.
     */
    private       boolean       _updated;

    private final Checkbox      _plotCheckbox;
    private final TextField     _windowField;
    private final TextField     _signalField;
    private final TextField     _minField;
    private final TextField     _maxField;
    /**
     * Its background colour is the chosen ink colour; updatePlotParameters reads it from there.
     */
    private final Component     _colorChooser;
    /**
     * Every label created for the form, collected so setComponentsEnabled can grey them out along
     * with the fields.
     */
    private final Vector		_labels;
    /**
     * Popup currently attached to the colour button, kept so the next click can detach it.
     */
    private       PopupMenu     _colorPopup;
          
    public PlotDialog( Attribute anAttribute )
    {
       // A fresh, never-shown Frame serves as owner, and true makes the dialog modal; close
       // disposes that frame as well.
       super( new Frame(), rsc.str("58"), true ); 
       
       _attribute = anAttribute;
       _labels = new Vector();
       
       // All input components exist before layoutContents, which places them and then sets their
       // enabled state from the checkbox.
       _plotCheckbox  = createCheckbox( anAttribute );
       PlotParameters params = anAttribute.getPlotParameters();

       _windowField   = new TextField( params.getWindowName() );
       _signalField   = new TextField( params.getSignalName() );
       _minField      = new TextField( String.valueOf( params.getMin() ) );
       _maxField      = new TextField( String.valueOf( params.getMax() ) );
       _colorChooser  = createColorChooser();
       
       layoutContents();
       addWindowListener( this );
       setResizable( false );
       // Sizes the fixed-size dialog to the preferred sizes of the laid-out panels.
       pack();
       
    }
    
    private Checkbox createCheckbox( Attribute anAttribute )
    {
        // The identifier, wrapped in double quotes, is passed as the argument that rsc.str uses to
        // build the label.
        Object[] args = { "\"" + anAttribute.getIdentifier() + "\"" };
        String       label = rsc.str( "59", args );        
        // The initial tick mirrors the stored enabled flag; this dialog listens for its changes.
        Checkbox     c     = new Checkbox( label, anAttribute.getPlotParameters().isPlotterEnabled() );
        c.addItemListener( this );
        return c;
    }
            
    private void layoutContents()
    {
        setLayout( new BorderLayout() );
        add( createPlotPanel(),   BorderLayout.CENTER );
        add( createButtonPanel(), BorderLayout.SOUTH );
        // Must run after both panels are built, because createLabel and createRangeInputField fill
        // _labels while building them.
        setComponentsEnabled( _plotCheckbox.getState() );
    }
    
    private Panel createPlotPanel()
    {
        CustomPanel p = new CustomPanel();
        p.setInsets( 10, 20, 0, 20 );
        p.setLayout( new GridBagLayout() );
        GBC gbc = new GBC();
        gbc.insets = new Insets( 6, 4, 6, 4 );
        
        // The checkbox row comes first; each following row pairs an EAST-anchored label with its
        // input, and the two name fields stretch horizontally.
        p.add( _plotCheckbox, gbc.set( 0, 0, 3, 1, GridBagConstraints.HORIZONTAL, 
            GridBagConstraints.WEST, 100, 10 ) );
        
        p.add( createLabel( rsc.str("60") ), gbc.set( 1, 1, 1, 1,
            GridBagConstraints.NONE, GridBagConstraints.EAST, 0, 0 ) );
            
        p.add( _windowField, gbc.set( 2, 1, 8, 1, GridBagConstraints.HORIZONTAL,
            GridBagConstraints.WEST, 100, 0 ) ); 
        
        p.add( createLabel( rsc.str("61") ), gbc.set( 1, 2, 1, 1, 
            GridBagConstraints.NONE, GridBagConstraints.EAST, 0, 0 ) );
            
        p.add( _signalField, gbc.set( 2, 2, 8, 1, GridBagConstraints.HORIZONTAL,
            GridBagConstraints.WEST, 100, 0 ) ); 
        
        p.add( createLabel( rsc.str("62") ), gbc.set( 1, 3, 1, 1,
            GridBagConstraints.NONE, GridBagConstraints.EAST, 0, 0 ) );
            
        // Min, separator label and max share one nested panel instead of separate grid cells.
        p.add( createRangeInputField(), gbc.set( 2, 3, 1, 1,
            GridBagConstraints.NONE, GridBagConstraints.WEST, 0, 0 ) );
        
        p.add( createLabel( rsc.str("64")  ), gbc.set( 1, 4, 1, 1,
            GridBagConstraints.NONE, GridBagConstraints.EAST, 0, 0 ) );
        
        p.add( _colorChooser, gbc.set( 2, 4, 1, 1,
            GridBagConstraints.NONE, GridBagConstraints.WEST, 0, 0 ) );
        
        return p;
    }
    
    private Component createRangeInputField()
    {
        Panel p = new CustomPanel();
        // GridLayout(1, 3) gives the min field, the label and the max field equal widths.
        p.setLayout( new GridLayout( 1, 3 ) );
        p.add( _minField ); 
        
        Label andLabel = new Label( rsc.str("63"), Label.CENTER );
        _labels.addElement( andLabel );
        p.add( andLabel );
        	
        p.add( _maxField );
        return p;
    }
    
    private Panel createButtonPanel()
    {
        CustomPanel p = new CustomPanel();
        p.setInsets( 0, 20, 18, 20 );
        p.setLayout( new FlowLayout( FlowLayout.RIGHT, 0, 0 ) );
        // Each action command must equal the name of a no-argument method of this class, because
        // actionPerformed finds the handler by that name; renaming handleOk or handleCancel
        // without changing these strings makes a click throw RuntimeException.
        p.add( createButton( rsc.str("47") , "handleOk"     ) );
        p.addSpacer( 12, 0 );
        p.add( createButton( rsc.str("48"), "handleCancel" ) );
        return p;
    }
    
    private void handleOk()
    {
        // Non-numeric min or max text makes Double.valueOf throw before set, so nothing is stored
        // and the dialog stays open, with a beep.
        try
        {
            updatePlotParameters();
        }
        catch( NumberFormatException ex )
        {
            Toolkit.getDefaultToolkit().beep();
            return;
        }
        // Reached only when both numbers parsed and the values were stored.
        close();
    }
    
    private void handleCancel()
    {
        // Nothing is written back; the attribute keeps its previous parameters even if the colour
        // button was changed.
        close();
    } 
    
    private void close()
    {
        // Hiding a modal dialog ends the blocking show() call, so the caller resumes once this
        // runs.
        setVisible( false );
        dispose();
        // The owner frame, never shown, is released with it.
        getOwner().dispose();
    }
    
    private void updatePlotParameters()
    {
        // The colour comes from the chooser button's current background, and the checkbox state is
        // stored even when it has disabled the other fields.
        _attribute.getPlotParameters().set
        ( 
            _plotCheckbox.getState(),
            parseDouble( _minField.getText() ),
            parseDouble( _maxField.getText() ),
            _windowField.getText(),
            _signalField.getText(),
            _colorChooser.getBackground()
        );
        // Set only after set returns, so isUpdated never reports a failed attempt.
        _updated = true;
    }
    
    public boolean isUpdated()
    {
        return _updated;
    }
    
    /**
     * Overrides the deprecated Component.show; callers wait on it and read isUpdated afterwards.
     */
    public void show()
    {
        // A second call while the dialog is already showing returns at once, so _updated is not
        // cleared mid-showing.
        if( isVisible() )
        {
            return;
        }
        _updated = false;
        super.show();
    }
    
    private double parseDouble( String s )
    {
        // Double.valueOf trims surrounding whitespace, so " 2.5 " gives 2.5, while "" or "abc"
        // throws NumberFormatException, which handleOk catches.
        return Double.valueOf( s ).doubleValue();
    }
    
    private Label createLabel( String text )
    {
        Label l = new Label( text, Label.RIGHT );
        _labels.addElement( l );
        return l;
    }
    
    private Button createButton( String label, String actionCommand )
    {
        Button b = new Button( label );
        b.setActionCommand( actionCommand );
        b.addActionListener( this );
        return b;
    }
                
    private Component createColorChooser()
    {
        // Two spaces give the button some width with no visible text, so its background colour is
        // what shows.
        Button b = new Button( "  " );
        b.setBackground( _attribute.getPlotParameters().getInkColor() );
        b.addActionListener( new ActionListener() 
        {
            public void actionPerformed( ActionEvent evt )
            {
                // Each click rebuilds the popup rather than reusing the previous one.
                showColorPopup( b );
            }
        } );
        return b;
    }
    
    private void showColorPopup( Component c )
    {
        // The popup of an earlier click is replaced, not kept.
        if( _colorPopup != null )
        {
            c.remove( _colorPopup );
        }
        PopupMenu popup = _colorPopup = createColorPopup( c );
        // An AWT popup must be added to the component before it can be shown there; a y equal to
        // the button's height places it just below the button.
        c.add( popup );
        popup.show( c, 0, c.getSize().height );
    }
    
    private PopupMenu createColorPopup( Component c )
    {
        // Ten fixed colours, each with its label taken from resources.
        PopupMenu popup = new PopupMenu( rsc.str("65") );
        popup.add( createColorItem( rsc.str("66"  ), Color.red,     c ) );
        popup.add( createColorItem( rsc.str("67" ), Color.green,   c ) );
        popup.add( createColorItem( rsc.str("68")   , Color.blue,    c ) );
        popup.add( createColorItem( rsc.str("69")  , Color.cyan,    c ) );
        popup.add( createColorItem( rsc.str("70"), Color.magenta, c ) );
        popup.add( createColorItem( rsc.str("71" ), Color.yellow,  c ) );
        popup.add( createColorItem( rsc.str("72" ), Color.orange,  c ) );
        popup.add( createColorItem( rsc.str("73"   ), Color.pink,    c ) );
        popup.add( createColorItem( rsc.str("74") , Color.gray,    c ) ); 
        popup.add( createColorItem( rsc.str("76" ), Color.black,   c ) );
        return popup;
    }
    
    private MenuItem createColorItem( String label, Color color, final Component c )
    {
        MenuItem item = new MenuItem( label );
        item.addActionListener( new ActionListener() 
        {
            public void actionPerformed( ActionEvent evt )
            {
                // Only repaints the chooser; the colour reaches the attribute when OK reads this
                // background.
                c.setBackground( color );
            }
        } );
        return item;
    }
    
    private void setComponentsEnabled( boolean b )
    {
        // The checkbox itself stays enabled so the user can switch the fields back on.
        _windowField.setEnabled( b );
        _signalField.setEnabled( b );
        _minField.setEnabled( b );
        _maxField.setEnabled( b );
        _colorChooser.setEnabled( b ); 
        int count = _labels.size();
        for( int i = 0; i < count; i++ )
        {
        	((Component)_labels.elementAt(i)).setEnabled( b );
        }
    }
        
    // Invokes the private handler method named by the button's action command
    public void actionPerformed( ActionEvent evt )
    {
        try
        {
            // Looks up a no-argument method declared on the runtime class by the command string,
            // for example "handleOk". Because the handler is declared here, invoking the private
            // method from inside this class is allowed.
            Method m = getClass().getDeclaredMethod( evt.getActionCommand() );
            m.invoke( this );
        }
        catch( Exception ex )
        {
            // Any lookup or invocation failure, including an exception thrown inside the handler,
            // surfaces as an unchecked exception carrying the command and the button label. Only
            // the OK and Cancel buttons register this listener, so the Button cast holds.
            throw new RuntimeException
            ( 
                "Unable to invoke callback method '" + evt.getActionCommand() 
                    + "' for button: " + ((Button)evt.getSource()).getLabel() 
                    + ": " + ex, ex
            );
        }    
    }
    
    public void itemStateChanged( ItemEvent evt )
    {
        // Only the plot checkbox registers this listener, so its new state switches all the other
        // inputs.
        setComponentsEnabled( evt.getStateChange() == ItemEvent.SELECTED );
    }
    
    public void windowClosing( WindowEvent evt )
    {
        // Closing from the title bar behaves like Cancel.
        close();
    }
    
    public void windowOpened(      WindowEvent evt ) { }
    public void windowClosed(      WindowEvent evt ) { }
    public void windowIconified(   WindowEvent evt ) { }
    public void windowDeiconified( WindowEvent evt ) { }
    public void windowActivated(   WindowEvent evt ) { }   
    public void windowDeactivated( WindowEvent evt ) { }
}
