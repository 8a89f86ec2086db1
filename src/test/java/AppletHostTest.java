import static org.junit.Assert.*;

import java.io.File;

import org.junit.Test;

import bralaRio.Agent;
import bralaRio.AgentsheetsSubstrate;

public class AppletHostTest {

	/** The host runs the page's applets (init, start); one Step moves the ants. */
	@Test
	public void theExampleStartsAndStepsThroughTheHost() throws Exception {
		AppletHost host = new AppletHost(new File("example/simulation.html"));
		host.start();
		AgentsheetsSubstrate sim = (AgentsheetsSubstrate) host.getApplet("AgentSheets-Simulation");
		Agent ant;
		long end = System.currentTimeMillis() + 10000;
		while (!(ant = sim._getWorksheet().getAgents()[1][1].peek()).getClass().getName().equals("ant")) {
			assertTrue(System.currentTimeMillis() < end);
			Thread.sleep(10);
		}
		sim.stepSimulation();
		while (sim._getWorksheet().getAgents()[1][2].peek() != ant) {
			assertTrue(System.currentTimeMillis() < end);
			Thread.sleep(10);
		}
		host.close();
		// Destroyed after its stop: the applet has released its worksheet.
		assertNull(sim._getWorksheet());
	}
}
