package bralaRio;

/**
 * The agent types a simulation draws with. A click selects one, whatever the tool; the pencil,
 * rectangle and bucket tools then draw with the selected agent.
 */
public class AgentsheetsGallery extends Agentsheet {

	public AgentsheetsGallery(int rows, int columns, int cellWidth, int cellHeight, AgentsheetsSubstrate caller) {
		// A gap between the cells leaves room for the highlight.
		super(rows, columns, cellWidth, cellHeight, 2, caller);
	}

	void sendTrigger(Trigger theTrigger) {
		Agent theAgent = getAgentAt(theTrigger.triggerRow, theTrigger.triggerColumn);
		if (!(theAgent instanceof BackgroundAgent) && !theTrigger.dragEvent) {
			theAgent.point();
		}
		redrawInvalidRegion();
	}

	/** Selects the gallery agent whose depiction has that name, ignoring case. */
	public void setSelectedDepiction(String depictionName) {
		int depiction = Agent.getDepictionIndex(depictionName);
		Object[] all = agentList.toArray();
		for (int i = 0; depiction >= 0 && i < all.length; i++) {
			if (((Agent) all[i]).getCurrentDepiction() == depiction) {
				((Agent) all[i]).point();
				return;
			}
		}
	}
}
