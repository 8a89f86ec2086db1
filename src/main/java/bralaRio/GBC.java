package bralaRio;

import java.awt.GridBagConstraints;

/**
	Custom grid bag constraints class for more compact layout setting.
	<p>
	The member variables can be set with a single set call.
	<p>The following fields are contained:
	<p><ul>
	<li>int gridx,gridy; (grid coordinates)</li>
	<li>int gridwidth,gridheight; (number of cols/rows that the component
	takes)</li>
	<li>int fill; (resizing rule)</li>
	<li>int anchor; (anchor position for components)</li>
	<li>double weightx, weighty; (cell spacing weight)</li>
	</ul><p>
*/
public class GBC
	extends java.awt.GridBagConstraints
{
	// additional anchors and fills:
	public static final int NO=		NORTH;
	/**
	 * Short aliases of the inherited constants, so that a set() call fits on one line.
	 */
	public static final int NW=		NORTHWEST;
	public static final int NE=		NORTHEAST;
	public static final int SO=		SOUTH;
	public static final int SW=		SOUTHWEST;
	public static final int SE=		SOUTHEAST;
	public static final int CTR= 	CENTER;
	public static final int HORZ=		HORIZONTAL;
	public static final int VERT=		VERTICAL;

	/**
	 * Weights are taken as ints and widened to double. Fields not listed, such as insets and
	 * padding, keep their earlier values. Returns this so the result can be passed straight to
	 * add().
	 */
	public GridBagConstraints set(int x, int y, int w, int h, int fillrule, int anchorpos, int wx, int wy)
	{
		gridx=x;
		gridy=y;
		gridwidth=w;
		gridheight=h;
		fill=fillrule;
		anchor=anchorpos;
		weightx=wx;
		weighty=wy;

		return this;
	}

}
