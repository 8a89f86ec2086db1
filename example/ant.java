import bralaRio.ActiveAgent;
import bralaRio.AgentsheetsSubstrate;

/**
 * Walks one column to the right each cycle, back to the left edge at the right one or when the
 * space bar is pressed on the worksheet.
 */
public class ant extends ActiveAgent {

	public void tasks() {
		int before = column;
		moveTo(false, 0, 1);
		if (column == before || key(49)) {
			moveTo(true, row, 0);
		}
		set("steps", getMyFloatAttribute("steps") + 1);
		AgentsheetsSubstrate farm = theSheet.getContainer();
		farm.setProperty("Steps", farm.getProperty("Steps") + 1);
	}
}
