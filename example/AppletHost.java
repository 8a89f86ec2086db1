/*
 * Runs the applets of one HTML page in a single AWT window. The constructor reads the page, finds
 * each applet element and its param children with regular expressions, and creates the class named
 * in its code attribute. Each applet gets a Stub that holds its parameters, and is added to a
 * one-column grid. start() then shows the window and runs init() and start() in page order.
 * Closing the window calls close(), which stops and destroys the applets, releases the
 * simulations' shared state and exits. The host is also the applets' AppletContext: getApplet
 * finds an applet by its name attribute or class name, and the stream and document calls do
 * nothing.
 */
import java.applet.Applet;
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.applet.AudioClip;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import bralaRio.AgentsheetsSubstrate;

/**
 * Stand-in for a browser's applet host: runs every applet of an HTML page, with its parameters, in
 * one window. Usage: java AppletHost page.html
 */
public class AppletHost implements AppletContext {

	/**
	 * Group 1 is the text inside the opening tag. Group 2 is the body, up to the nearest closing
	 * tag, and DOTALL lets it run across lines.
	 */
	private static final Pattern APPLET = Pattern.compile("<applet([^>]*)>(.*?)</applet>", Pattern.CASE_INSENSITIVE | Pattern.DOTALL);
	private static final Pattern PARAM = Pattern.compile("<param([^>]*)>", Pattern.CASE_INSENSITIVE);
	/**
	 * Only double-quoted values are read, so an attribute written any other way is left out of the
	 * map.
	 */
	private static final Pattern ATTRIBUTE = Pattern.compile("(\\w+)\\s*=\\s*\"([^\"]*)\"");

	/**
	 * The insertion order is page order, and start() relies on it.
	 */
	final Map<String, Applet> applets = new LinkedHashMap<>();
	final Frame window = new Frame();
	private final URL page;

	public static void main(String[] args) throws Exception {
		new AppletHost(new File(args[0])).start();
	}

	/** Reads the page and makes its applets, each with its stub; nothing is started yet. */
	AppletHost(File pageFile) throws Exception {
		page = pageFile.toURI().toURL();
		String html = new String(Files.readAllBytes(pageFile.toPath()), "UTF-8");
		window.setLayout(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();
		c.gridx = 0;
		c.anchor = GridBagConstraints.WEST;
		Matcher applet = APPLET.matcher(html);
		while (applet.find()) {
			Map<String, String> tag = attributes(applet.group(1));
			Map<String, String> params = new HashMap<>();
			Matcher param = PARAM.matcher(applet.group(2));
			while (param.find()) {
				Map<String, String> p = attributes(param.group(1));
				// Parameter names are stored lower-cased, and Stub.getParameter lower-cases its
				// lookup, so the case of a name does not matter; each param needs a name
				// attribute.
				params.put(p.get("name").toLowerCase(), p.get("value"));
			}
			// For example, code="bralaRio/Foo.class" becomes the class name bralaRio.Foo.
			String code = tag.get("code").replaceAll("\\.class$", "").replace('/', '.');
			Applet a = (Applet) Class.forName(code).getDeclaredConstructor().newInstance();
			a.setStub(new Stub(params));
			// pack() in start() sizes the window from these preferred sizes.
			a.setPreferredSize(new Dimension(Integer.parseInt(tag.get("width")), Integer.parseInt(tag.get("height"))));
			// The key is the tag's name attribute, or the class name when the tag has none; the
			// test looks up "AgentSheets-Simulation".
			applets.put(tag.getOrDefault("name", code), a);
			window.add(a, c);
		}
		window.setTitle(pageFile.getName());
		window.addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				close();
				System.exit(0);
			}
		});
	}

	private static Map<String, String> attributes(String text) {
		Map<String, String> result = new HashMap<>();
		Matcher m = ATTRIBUTE.matcher(text);
		while (m.find()) {
			result.put(m.group(1).toLowerCase(), m.group(2));
		}
		return result;
	}

	/**
	 * Shows the window, then runs init() and start() of each applet in page order. An applet is
	 * shown once its start() has returned, as a page shows an applet once it has loaded.
	 */
	void start() {
		// The window is packed while every applet is still visible, so the layout reserves each
		// one's size; the applets are then hidden until their start() returns.
		window.pack();
		for (Applet a : applets.values()) {
			a.setVisible(false);
		}
		window.setVisible(true);
		for (Applet a : applets.values()) {
			a.init();
			a.start();
			a.setVisible(true);
			// This lays the window out again now that the applet is visible.
			window.validate();
		}
	}

	/** Stops and destroys every applet and releases the simulations' shared state. */
	void close() {
		for (Applet a : applets.values()) {
			a.stop();
			a.destroy();
		}
		AgentsheetsSubstrate.cleanup();
		window.dispose();
	}

	private class Stub implements AppletStub {
		private final Map<String, String> params;

		Stub(Map<String, String> params) {
			this.params = params;
		}

		public boolean isActive() {
			return true;
		}

		public URL getDocumentBase() {
			return page;
		}

		/**
		 * This is the page's directory, so file:/x/example/simulation.html gives file:/x/example/;
		 * it falls back to the page itself if that URL cannot be made.
		 */
		public URL getCodeBase() {
			try {
				return new URL(page, ".");
			} catch (Exception e) {
				return page;
			}
		}

		public String getParameter(String name) {
			return params.get(name.toLowerCase());
		}

		public AppletContext getAppletContext() {
			return AppletHost.this;
		}

		/**
		 * Requests are ignored, so the size stays the preferred size taken from the tag.
		 */
		public void appletResize(int width, int height) {
		}
	}

	public AudioClip getAudioClip(URL url) {
		return Applet.newAudioClip(url);
	}

	public Image getImage(URL url) {
		return Toolkit.getDefaultToolkit().getImage(url);
	}

	public Applet getApplet(String name) {
		return applets.get(name);
	}

	public Enumeration<Applet> getApplets() {
		return Collections.enumeration(applets.values());
	}

	public void showDocument(URL url) {
	}

	public void showDocument(URL url, String target) {
	}

	/**
	 * Status text goes to standard output, because the window has no status bar.
	 */
	public void showStatus(String status) {
		System.out.println(status);
	}

	public void setStream(String key, InputStream stream) {
	}

	public InputStream getStream(String key) {
		return null;
	}

	public Iterator<String> getStreamKeys() {
		return Collections.emptyIterator();
	}
}
