package bralaRio;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Insets;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Hashtable;

/**
 * A window that displays the current values of an agent's attributes.
 * It also allows the user to view and modify attribute properties.
 */
public class AttributeEditor extends BasicAttributesEditor
	implements PropertyChangeListener
{
	private static final String NO_ATTR_MSG = "  " + rsc.str("39") + "  ";
	private static final String NO_AGENT_MSG = "  " + rsc.str("40") + "  ";
	private static final Font FONT = new Font("Dialog", Font.ITALIC, 12);
	
	//	###################
	//	###                                                                       ###
	//	###   F i e l d s                                                       ###
	//	###                                                                       ###
	//	###################
	
	private ActiveAgent _currentAgent;

	//	###################
	//	###                                                                       ###
	//	###   C o n s t r u c t o r                                           ###
	//	###                                                                       ###
	//	###################
	public AttributeEditor(ActiveAgent agent) {
		setCurrentAgent(agent);
	}

	//	###################
	//	###                                                                       ###
	//	###   O v e r r i d e s                                                 ###
	//	###                                                                       ###
	//	###################
	/**
	 * @see BasicAttributesEditor.
	 */
	public synchronized AttributeView addAttribute(String name, float val) {
		AttributeView attrComp = super.addAttribute(name, val);
		attrComp.disableSelection();
		// Edits made in the view come back through propertyChange and are written to the current
		// agent.
		attrComp.addPropertyChangeListener((PropertyChangeListener)this);
		return attrComp;
	}

	/**
	 * @see BasicAttributesEditor.
	 */
	public synchronized AttributeView removeAttribute(String name) {
		AttributeView attrComp = super.removeAttribute(name);
		if (attrComp != null) {
			attrComp.removePropertyChangeListener((PropertyChangeListener)this);
		}
		return attrComp;
	}

	//	###################
	//	###                                                                       ###
	//	###   A c c e s s o r s                                               ###
	//	###                                                                       ###
	//	###################
	/** Sets the agent whose attributes are being displayed. */
	public void setCurrentAgent(ActiveAgent agent) {
		if (agent == _currentAgent) {
			return;
		}
		// Updating is paused while the agent is swapped and its views cleared, and restarted only
		// once the new views are in place.
		stopUpdate();
		_currentAgent = agent;
		clear();
		if (_currentAgent != null) {
			Object[] fargs = {NameUtils.decode(_currentAgent.getClass().getName()),
					  String.valueOf(_currentAgent.hashCode())};
			setTitle(rsc.str("32", fargs));
			int attrCount = initAttributes();
			// With attributes the window fits its views; with none it gets room for the centred
			// message.
			if (attrCount > 0) {
				pack();
			}
			else {
				setSize(calculateDefaultSize());
			}
			Image agentImage = Agent.allDepictions[_currentAgent.getCurrentDepiction()];
			setIconImage(agentImage);
		}
		else {
			setTitle(rsc.str("33"));
			clearIconImage();
			setSize(calculateDefaultSize());
		}
		startUpdate();
		validate();
		repaint();
	}

	//	###################
	//	###                                                                       ###
	//	###   O v e r r i d e s                                                 ###
	//	###                                                                       ###
	//	###################
	/**
	 * @see Component.
	 */
	public void paint(Graphics g) {
		super.paint(g);

		// Draw informative message if necessary.
		Dimension size = getSize();
		FontMetrics fm = g.getFontMetrics(FONT);
		Insets ins = getInsets();
		int w;
		int h = fm.getMaxAscent();
		// y is the top of a message-high band centred inside the insets, and the baseline sits at
		// y + h / 2. Height 100, top inset 20, bottom 0 and h 12 give y = 34 and baseline 40.
		int x, y = (size.height - ins.top - ins.bottom - h) / 2;
		g.setFont(FONT);
		g.setColor(Color.blue);
		g.translate(ins.left, ins.top);
		if (_currentAgent == null) {
			w = fm.stringWidth(NO_AGENT_MSG);
			x = (size.width - ins.left - ins.right - w) / 2;
			g.drawString(NO_AGENT_MSG, x , y + (h / 2));
		}
		else if (getAttributesCount() == 0) {
			w = fm.stringWidth(NO_ATTR_MSG);
			x = (size.width - ins.left - ins.right - w) / 2;
			g.drawString(NO_ATTR_MSG, x, y + (h / 2));
		}
	}

	/**
	 * @see BasicAttributesEditor.
	 */
	protected Dimension calculateDefaultSize() {
		// A temporary native frame supplies a Graphics for font metrics without drawing into this
		// window. With no Graphics the result is 0 by 0. Otherwise it is the message width plus
		// side insets, never below DEFAULT_SIZE: a 150-pixel message with 4-pixel insets gives 158
		// unless DEFAULT_SIZE.width is larger.
		Frame tmp = new Frame();
		tmp.addNotify();
		Graphics g = tmp.getGraphics();
		int w = 0, h = 0;
		Insets ins = getInsets();
		if (g != null) {
			FontMetrics fm = g.getFontMetrics(FONT);
			h = fm.getMaxAscent() + ins.top + ins.bottom;
			if (_currentAgent == null) {
				w = fm.stringWidth(NO_AGENT_MSG) + ins.left + ins.right;
			} else {
				w = fm.stringWidth(NO_ATTR_MSG) + ins.left + ins.right;
			}
			if (w < DEFAULT_SIZE.width) {
				w = DEFAULT_SIZE.width;
			}
			if (h < DEFAULT_SIZE.height) {
				h = DEFAULT_SIZE.height;
			}
			g.dispose();
		}
		tmp.removeNotify();
		return new Dimension(w, h);
	}

	//	###################
	//	###                                                                       ###
	//	###   E v e n t s                                                       ###
	//	###                                                                       ###
	//	###################
	/**
	 * @see PropertyChangeListener.
	 */
	public void propertyChange(PropertyChangeEvent evt) {
		String propertyName = evt.getPropertyName();
		Double val = (Double)evt.getNewValue();
		// The property name is taken as the attribute name, and the new value must be a Double; it
		// is narrowed to float. These events come from the views registered in addAttribute.
		_currentAgent.set(propertyName, (float)val.doubleValue());
	}

	//	###################
	//	###                                                                       ###
	//	###   H e l p e r s                                                   ###
	//	###                                                                       ###
	//	###################
	/**
	 * @see BasicAttributesEditor.
	 */
	protected float getAttributeUpdate(String attrName) {
		return _currentAgent.getMyFloatAttribute(attrName);
	}

	/**
	 * @see BasicAttributesEditor.
	 */
	protected int initAttributes() {
		if (_currentAgent != null) {
			updateAttributes();
			return _attributes.size();
		}
		return 0;
	}

	/**
	 * This is necessary because agents can acquire or lose
	 * attributes at any given time.
	 */
	protected synchronized void updateAttributes() {
		if (_currentAgent != null) {
			checkForNewAttributes();
			super.updateAttributes();
		}
	}

	/**
	 * Checks if there are new attributes to add.
	 */
	private void checkForNewAttributes() {
		Hashtable currentAttribs = null;
		synchronized (this) {
			// Iterates a snapshot taken under the lock; addAttribute locks again for each
			// addition. Attributes the agent has lost are not removed here.
			currentAttribs = (Hashtable)_attributes.clone();
		}
		Attribute[] all = _currentAgent.getAllAttributes();
		for (int i = 0; i < all.length; i++) {
			if (currentAttribs.get(all[i].getIdentifier()) == null) {
				addAttribute(all[i].getIdentifier(), all[i].getFloatval());
			}
		}
	}
}
