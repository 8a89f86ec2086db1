import bralaRio.AgentsheetsSubstrate;

/** The example simulation: ants that walk across the worksheet, and rocks that stay put. */
public class AntFarm extends AgentsheetsSubstrate {

	public void init() {
		initializeApplet(1, 2, 10, 16, 32, 32, true);
		setDepictArraySize(2);
		registerDepiction("ant.gif", 0, 0, (byte) 0);
		registerDepiction("rock.gif", 1, 1, (byte) 0);
		registrationComplete();
		addGalleryAgent("ant", 0, 0, 0);
		addGalleryAgent("rock", 0, 1, 1);
		// The pencil draws ants until another gallery agent is chosen.
		setSelectedDepictionInGallery("ant");
	}
}
