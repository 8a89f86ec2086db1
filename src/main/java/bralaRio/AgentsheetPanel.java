/*
 * Wraps an Agentsheet in a border layout and, only for a non-empty name, puts a heading label
 * above it. The preferred size grows to fit that label.
 */
package bralaRio;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Label;
import java.awt.Panel;

class AgentsheetPanel extends CustomPanel {
	private Label headingLabel;
	private Agentsheet sheet;
	private boolean showHeadingLabel = false;

	AgentsheetPanel(String theName, Agentsheet theSheet) {
		headingLabel = new Label(theName);
		sheet = theSheet;
		setLayout(new BorderLayout());
		add(sheet, "Center");

		if (theName != null && theName.length() > 0) {
			showHeadingLabel = true;
			Panel headingPanel = new CustomPanel();
			headingPanel.setLayout(new BorderLayout());
			headingPanel.add(headingLabel, "West");
			add(headingPanel, "North");
		}
	}

	/**
	 * The label's height is added to the sheet's, and the width is the wider of the two: a 400x300
	 * sheet with a 120x20 label gives 400x320.
	 */
	public final Dimension getPreferredSize() {
		Dimension labelSize, theSize;
		theSize = sheet.getPreferredSize();
		if (showHeadingLabel) {
			labelSize = headingLabel.getPreferredSize();
			theSize.width = Math.max(theSize.width, labelSize.width);
			theSize.height += labelSize.height;
		}
		return theSize;
	}

}
