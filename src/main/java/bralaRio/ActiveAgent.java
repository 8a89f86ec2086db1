package bralaRio;

import java.applet.AudioClip;
import java.awt.Color;
import java.awt.Point;
import java.io.IOException;
import java.io.Writer;

/**
 * An agent of a simulation. Simulations subclass it and override the hooks that the worksheet
 * calls: initialize() at the start of a run, tasks() each cycle and cleanUp() at its end.
 */
public class ActiveAgent extends Agent {

	/** An index into Agentsheet.DIRECTIONS; 4 is none. */
	private byte direction = 4;
	private boolean active = true;
	private boolean speaking;
	private final AttributeSet attributes = new AttributeSet();

	public void initialize() {
	}

	public void tasks() {
	}

	public void cleanUp() {
	}

	public void set_direction(byte direction) {
		this.direction = direction;
	}

	public void set_color(int rgb) {
		currentColor = new Color(rgb);
		changedColor = true;
		paintAppearance(true, row, column);
	}

	public void setActive(boolean active) {
		this.active = active;
	}

	public void setSpeaking(boolean speaking) {
		this.speaking = speaking;
	}

	public void set(String name, float value) {
		attributes.setAttribute(name, value);
	}

	/** 0 when the agent has no such attribute. */
	public float getMyFloatAttribute(String name) {
		Attribute attribute = attributes.getAttribute(name);
		return attribute == null ? 0f : attribute.getFloatval();
	}

	public Attribute[] getAllAttributes() {
		return attributes.getAllAttributes();
	}

	public long getCurrentSimTick() {
		return ((AgentsheetsWorksheet) theSheet).getSimTimeStamp();
	}

	/**
	 * Adds the words to the hear-say, shows them in the message box, speaks them through the
	 * simulation context when there is one, and draws the speech circles.
	 */
	public void say(String words) {
		AgentsheetsWorksheet worksheet = (AgentsheetsWorksheet) theSheet;
		hearSay.addElement(new AgentsWords(words, new Point(row, column), getCurrentSimTick(), this));
		worksheet.printMessage(words);
		SimContext context = worksheet.getSimContext();
		if (context != null) {
			context.textToSpeech(words);
		}
		setSpeaking(true);
		worksheet.agentSpeech(new Point(row, column), words.length(), this);
	}

	/** True when another agent of this simulation said these words, ignoring case, in this cycle or the one before. */
	public boolean hear(String words) {
		synchronized (hearSay) {
			for (int i = 0; i < hearSay.size(); i++) {
				AgentsWords said = (AgentsWords) hearSay.elementAt(i);
				Agent speaker = said.getSpeaker();
				if (speaker != this && speaker.theSheet.container == theSheet.container && said.getWords().equalsIgnoreCase(words)) {
					return true;
				}
			}
		}
		return false;
	}

	/** True while a press of that key (a KeyMonitor code) is new to this agent. */
	public boolean key(int keyCode) {
		return ((AgentsheetsWorksheet) theSheet).checkKey(keyCode, this);
	}

	public boolean speech_recognized(String phrase) {
		return ((AgentsheetsWorksheet) theSheet).checkSpeechRecognized(phrase);
	}

	/** Plays a clip of the simulation's resources; nothing when there is no such clip. */
	public void play_sound(String name) {
		AgentsheetsSubstrate simulation = theSheet.getContainer();
		SimContext context = simulation.getSimContext();
		AudioClip clip = context != null ? context.loadAudioClip(name) : ResLoader.loadAudioClip(name, simulation);
		if (clip != null) {
			clip.play();
		}
	}

	/**
	 * Adds active, direction, color and the attributes, in the order xmlLoader reads them. In the
	 * gallery only the short form, which loadGalleryAgent reads.
	 */
	public void saveAsXML(Writer w) throws IOException {
		if (theSheet instanceof AgentsheetsGallery) {
			super.saveAsXML(w);
			return;
		}
		w.write("<agent name=\"" + NameUtils.decode(getClass().getName()) + "\" x=\"" + column + "\" y=\"" + row + "\"");
		if (getCurrentDepiction() >= 0) {
			w.write(" depiction=\"" + depictionNames[getCurrentDepiction()] + "\"");
		}
		w.write(" active=\"" + active + "\" direction=\"" + direction + "\" color=\"" + (currentColor.getRGB() & 0xFFFFFF) + "\"");
		Attribute[] all = getAllAttributes();
		if (all.length == 0) {
			w.write("/>\n");
			return;
		}
		w.write(">\n");
		for (int i = 0; i < all.length; i++) {
			w.write("  <attribute name=\"" + all[i].getIdentifier() + "\" value=\"" + all[i].getFloatval() + "\"/>\n");
		}
		w.write("</agent>\n");
	}
}
