package bralaRio;

import java.io.ByteArrayInputStream;

import org.junit.Test;

public class SunAudioClipTest {

	/** Unreadable data throws, so ResLoader falls back to the applet's code base. */
	@Test(expected = Exception.class)
	public void unreadableDataThrows() throws Exception {
		new SunAudioClip(new ByteArrayInputStream("not a sound".getBytes()));
	}
}
