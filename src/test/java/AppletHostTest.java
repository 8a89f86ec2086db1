import static org.junit.Assert.*;

import java.io.File;

import org.junit.Test;

import bralaRio.Agent;
import bralaRio.AgentsheetsSubstrate;
import bralaRio.ProgressApplet;
import bralaRio.ResLoader;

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

	/** A progress applet outside the framework's package, so that its images are not found. */
	public static class ProgressWithoutImages extends ProgressApplet {
	}

	@Test
	public void theProgressBarPaintsWithoutItsImages() {
		ResLoader.clear();
		ProgressApplet applet = new ProgressWithoutImages();
		applet.setStub((java.applet.AppletStub) java.lang.reflect.Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class[] { java.applet.AppletStub.class }, (proxy, method, args) -> null));
		java.awt.Frame page = new java.awt.Frame();
		page.add(applet);
		page.addNotify();
		applet.start();
		try {
			java.awt.Component bar = applet.getComponent(1);
			assertEquals(0, bar.getPreferredSize().width);
			bar.paint(new java.awt.image.BufferedImage(10, 10, java.awt.image.BufferedImage.TYPE_INT_RGB).getGraphics());
		} finally {
			applet.stop();
			page.dispose();
		}
	}
}
