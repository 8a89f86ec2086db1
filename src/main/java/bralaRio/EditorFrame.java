/*
 * Builds a window with an attribute set editor at the top and a left-aligned row of four text
 * buttons below it, and the frame itself handles its own window, button and mouse events. Showing
 * the frame starts the editor's updates, and closing the window closes the editor and then
 * disposes the frame, which ties both editor calls to the window's lifetime. A mouse press on the
 * frame or on the button panel clears the editor's attribute selection.
 */
package bralaRio;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

/**
	Frame that shows an attribute set editor above a row of buttons.
*/
public final class EditorFrame
	extends Frame
	implements
		WindowListener,
		ActionListener,
		MouseListener
{
	private final AttributeSetEditor _editor;
	private final Button _newButton;
	private final Button _editButton;
	private final Button _deleteButton;
	private final Button _plotButton;

	public EditorFrame(String title, AttributeSetEditor editor)
	{
		super(title);
		_editor = editor;
		// Button labels come from the rsc string table, and the buttons exist before
		// layoutContents runs so the panel can add them.
		_newButton = createButton(rsc.str("49"));
		_editButton = createButton(rsc.str("50"));
		_deleteButton = createButton(rsc.str("51"));
		_plotButton = createButton(rsc.str("52"));
		layoutContents();
		addWindowListener(this);
	}

	/**
	 * The mouse listener is added here for the frame and again in createButtonPanel for the panel,
	 * because a press on the child panel reaches only that panel's listeners.
	 */
	private void layoutContents()
	{
		addMouseListener(this);
		setBackground(CustomPanel.getDefaultBackground());
		setLayout(new BorderLayout());
		add(_editor, BorderLayout.NORTH);
		add(createButtonPanel(), BorderLayout.SOUTH);
	}

	private Panel createButtonPanel()
	{
		Panel p = new CustomPanel();
		p.addMouseListener(this);
		p.setLayout(new FlowLayout(FlowLayout.LEFT, 8, 10));
		p.add(_newButton);
		p.add(_editButton);
		p.add(_deleteButton);
		p.add(_plotButton);
		return p;
	}

	private Button createButton(String text)
	{
		Button b = new Button(text);
		b.addActionListener(this);
		return b;
	}

	public void show()
	{
		// The window is shown first and only then are the editor's updates started.
		super.show();
		_editor.startUpdate();
	}

// Window events.
	public void windowClosing(WindowEvent evt)
	{
		// The editor is closed before dispose() releases the window.
		_editor.close();
		dispose();
	}

	// unused events
	public void windowOpened (WindowEvent evt) {}
	public void windowClosed (WindowEvent evt) {}
	public void windowIconified (WindowEvent evt) {}
	public void windowDeiconified (WindowEvent evt) {}
	public void windowActivated (WindowEvent evt) {}
	public void windowDeactivated (WindowEvent evt) {}

// --- Buttons ---------------------------------------------------------------

	public void actionPerformed( ActionEvent evt )
	{
		evt.getSource();
	}

// --- Mouse ---------------------------------------------------------------

	public void mousePressed(MouseEvent e)
	{
		// Only presses on the frame or the button panel arrive here, since only those two
		// components registered this listener.
		_editor.clearAttributeSelection();
	}
	public void mouseReleased(MouseEvent evt) {}
	public void mouseClicked(MouseEvent evt) {}
	public void mouseEntered(MouseEvent evt) {}
	public void mouseExited(MouseEvent evt) {}


}
