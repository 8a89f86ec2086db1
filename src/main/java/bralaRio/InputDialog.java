package bralaRio;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.util.Hashtable;

/** 
	Simple dialog that can get multiple input values.
	The user can choose between "OK" and "Cancel", only.
	No actions can be associated to the input values.
*/
public class InputDialog 
	extends Dialog 
	implements			
		ActionListener,
		WindowListener
{
	public static final int CANCEL_OPTION = 0;
	public static final int OK_OPTION = 1;
	
	/**
	 * One hidden Frame serves as owner for every dialog, so callers need not supply a window.
	 */
	private static final Frame _SHARED_PARENT_FRAME = new Frame();
	
	private Panel _inputPanel;
	private	Panel _buttonPanel;
	private Hashtable	_inputFields;
	private Hashtable	_optionButtons;
	private int _selectedOption;
	
	public InputDialog(String title)
	{
		// Modal: setVisible(true) in showDialog blocks until close() hides the dialog.
		super(_SHARED_PARENT_FRAME, title, true);

		setResizable(false);
		
		_inputFields = new Hashtable();
		_optionButtons = new Hashtable();
				
		_inputPanel = createInputPanel();
		_buttonPanel = createButtonPanel();
				
		// Cancel is the default, so closing the window or any source other than an option button
		// yields CANCEL_OPTION.
		_selectedOption = CANCEL_OPTION;
		
		// add contents
		setLayout( new BorderLayout() );
		add( _inputPanel, BorderLayout.NORTH );
		add( _buttonPanel, BorderLayout.SOUTH );
		
		// process events
		addWindowListener(this);
		
		// initial size of the dialog
		setSize(200,100);
	}
	
	/**
		Adds a new input field. Each input field is identified by a unique label string.
		The specified value is used to initialize the input field,
		regardless of whether the label was already used.
		@param label The label is used later to identify this input value.
		@param initValue Text that the input field is set to.
		@return Input field, which the user can later query.
	*/
	public TextField addInputField( String label, String initValue )
	{
		// Reusing a label keeps its field and position and only resets the text. Rows appear in
		// the order of first use.
		TextField inputField = (TextField)_inputFields.get( label );
		if ( inputField == null )
		{
			// new text field
			inputField = new TextField();
			_inputFields.put( label, inputField );
			_inputPanel.add( new Label(label,Label.RIGHT) );
			_inputPanel.add( inputField );
		}
		
		inputField.setText( initValue );
		return inputField;
	}
	
	/** 
		Shows this dialog.
		@see #showCenteredDialog()
		@return CANCEL_OPTION or OK_OPTION
	*/
	public int showDialog()
	{		
		// Returns only after the modal dialog is hidden, when _selectedOption holds the choice.
		setVisible(true);		
		return _selectedOption;
	}
	
	/** 
		Shows this dialog in the center of the screen. 
		@see #showDialog()
		@return CANCEL_OPTION or OK_OPTION
	*/
	public int showCenteredDialog()
	{
		// Centered before showing, because showDialog blocks.
		Utils.centerOnScreen(this);
		return showDialog();		
	}
	
	/** 
		Closes the dialog.
	*/
	public boolean close()
	{		
		setVisible(false);
		dispose();		
		return true;
	}
	
	private Panel createInputPanel()
	{
		CustomPanel p = new CustomPanel();
		p.setInsets(14, 20, 18, 20);
		// Zero rows means any number of rows. Each row is a right-aligned label and its field, 8
		// px apart.
		p.setLayout( new GridLayout(0,2,8,0) );	// equal column spacing
		return p;
	}
	
	private Panel createButtonPanel()
	{
		CustomPanel p = new CustomPanel();
		p.setInsets(0, 20, 20, 20);
		p.setLayout( new FlowLayout(FlowLayout.RIGHT,0,0) );
		
		// Right-aligned OK, a 12 px spacer, then Cancel.
		addOptionButton(rsc.str("47"), OK_OPTION, p);
		p.addSpacer(12, 0);		
		addOptionButton(rsc.str("48"), CANCEL_OPTION, p);
		
		return p;
	}

	private Button addOptionButton( String text, int option, Panel p )
	{
		Button button = new Button(text);
		button.addActionListener( this );
		// The button object itself is the key; actionPerformed looks the choice up by event
		// source.
		_optionButtons.put( button, new Integer(option) );
		p.add(button);
		return button;
	}
	
	public void actionPerformed( ActionEvent evt )
	{
		// get the user's choice
		Integer option = (Integer)_optionButtons.get( evt.getSource() );
		// Any action closes the dialog, but only a known option button changes the result.
		if ( option != null )
		{
			_selectedOption = option.intValue();
		}

		close();
	}
	
	public void windowClosing( WindowEvent evt )
	{
		close();
	}

	// unused events
	public void windowOpened( WindowEvent evt ) {}
	public void windowClosed( WindowEvent evt ) {}
	public void windowIconified( WindowEvent evt ) {}
	public void windowDeiconified( WindowEvent evt ) {}
	public void windowActivated( WindowEvent evt ) {}
	public void windowDeactivated( WindowEvent evt ) {}	
}
