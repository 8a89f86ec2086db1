package bralaRio;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.Panel;

/**
	Panel class that enhances the default panel with some useful features.
	New features:
	<p><ul>
	<li>Default background color.</li>
	<li>Modifiable insets.</li>
	<li>Spacer components.</li>
	</ul><p>
*/
public class CustomPanel extends Panel
{
	/**
	 * Shared by all CustomPanels and read only in the constructor, so a change affects panels
	 * created afterwards. Null until set.
	 */
	private static Color _defaultBackground;
	private Insets _insets = new Insets(0,0,0,0);

	public CustomPanel()
	{
		setBackground(_defaultBackground);
	}

	static void setDefaultBackground(Color c)
	{
		_defaultBackground = c;
	}

	static Color getDefaultBackground()
	{
		return _defaultBackground;
	}

	public void setInsets(int top, int left, int bottom, int right)
	{
		_insets.top = top;
		_insets.left = left;
		_insets.bottom = bottom;
		_insets.right = right;
	}

	// Override.
	public Insets getInsets()
	{
		// Returns a copy so layout managers and callers cannot alter the stored insets; change
		// them with setInsets.
		return (Insets)_insets.clone();
	}

	public void addSpacer(int w, int h)
	{
		add(new Spacer(w,h));
	}

	/**
		Invisible component with a user-defined size.
		Can be used as a placeholder for layout managers.
	*/
	public static class Spacer extends Component
	{
		private final Dimension _size;

		public Spacer(int w, int h)
		{
			_size = new Dimension(w,h);
		}

		public Dimension getPreferredSize()
		{
			// A fresh Dimension on each call keeps callers from mutating _size.
			return new Dimension(_size.width, _size.height);
		}

		public Dimension getMinimumSize()
		{
			return getPreferredSize();
		}

		public Dimension getMaximumSize()
		{
			return getPreferredSize();
		}
	}

}
