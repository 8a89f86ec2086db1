package bralaRio;

import java.applet.AudioClip;
import java.io.BufferedInputStream;
import java.io.InputStream;

import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Clip;

/**
 * An audio clip read whole from a stream and played with javax.sound.sampled. The constructor
 * throws when the data cannot be read or no line can play it.
 */
final class SunAudioClip implements AudioClip {

	private final Clip clip;

	SunAudioClip(InputStream ins) throws Exception {
		clip = AudioSystem.getClip();
		clip.open(AudioSystem.getAudioInputStream(new BufferedInputStream(ins)));
	}

	public void play() {
		clip.stop();
		clip.setFramePosition(0);
		clip.start();
	}

	public void loop() {
		clip.loop(Clip.LOOP_CONTINUOUSLY);
	}

	public void stop() {
		clip.stop();
	}
}
