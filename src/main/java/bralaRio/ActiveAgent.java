package bralaRio;

import java.awt.Color;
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

	/** Adds active, direction, color and the attributes, in the order xmlLoader reads them. */
	public void saveAsXML(Writer w) throws IOException {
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
