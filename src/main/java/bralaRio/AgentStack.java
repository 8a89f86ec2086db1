/*
 * Keeps the agents of one grid cell as a stack whose bottom entry, at index 0, is the background
 * agent, which the query methods never return. Push, pop and delete keep the topOfStack flag set
 * only on the last element. Pop and clear treat a stack holding just that background agent as
 * empty, so it stays in place.
 */
package bralaRio;

import java.awt.Graphics;
import java.awt.Point;
import java.io.IOException;
import java.io.Writer;
import java.util.Vector;

public class AgentStack extends Vector {
	AgentStack() {
		super(1, 1);
	}

	public final void push(Agent theAgent) {
		theAgent.topOfStack = true;
		if (!isEmpty()) {
			peek().topOfStack = false;
		}
		addElement(theAgent);
	}

	public Agent getAgentBelow(Agent agent) {
		// lastIndexOf gives -1 for an agent not in the stack, and the checks below turn that into
		// null.
		int agentIndex = lastIndexOf(agent);
		// index 0 holds the background agent, which is never reported
		if (agentIndex <= 1) {
			return null;
		}
		return (Agent) elementData[agentIndex - 1];
	}

	public Agent getAgentAbove(Agent agent) {
		int agentIndex = lastIndexOf(agent);
		// The top agent has nothing above it, so its index plus one equals elementCount and null
		// is returned.
		if (agentIndex <= 0 || agentIndex + 1 >= elementCount) {
			return null;
		}
		return (Agent) elementData[agentIndex + 1];
	}

	public Agent[] getAllAgentsBelow(Agent agent) {
		int agentIndex = lastIndexOf(agent);
		Agent[] result;
		if (agentIndex <= 1) {
			return new Agent[0];
		}
		// Copies indexes 1 to agentIndex-1, skipping the background: an agent at index 3 yields
		// the two agents at 1 and 2.
		result = new Agent[agentIndex - 1];
		System.arraycopy(elementData, 1, result, 0, result.length);
		return result;
	}

	public Agent[] getAllAgentsAbove(Agent agent) {
		int agentIndex = lastIndexOf(agent);
		Agent[] result;

		if (agentIndex <= 0 || agentIndex + 1 >= elementCount) {
			return new Agent[0];
		}
		result = new Agent[elementCount - agentIndex - 1];
		System.arraycopy(elementData, agentIndex + 1, result, 0, result.length);
		return result;
	}

	public final void delete(Agent theAgent) {
		removeElement(theAgent);
		// The new last element takes the top flag, so if the stack were emptied entirely peek
		// would return null here.
		peek().topOfStack = true;
	}

	public final Agent pop() {
		// Because empty() is true at size one, the background agent is never popped and peek below
		// always finds an element.
		if (!empty()) {
			Agent theAgent = (Agent) lastElement();
			removeElementAt(size() - 1);
			peek().topOfStack = true;
			theAgent.topOfStack = false;
			return theAgent;
		}
		return null;
	}

	public final Agent peek() {
		if (!isEmpty()) {
			return (Agent) lastElement();
		}
		return null;
	}

	public final void clear() {
		// The loop ends only once erase has brought the stack down to its background agent, since
		// it only reads the top and never removes it itself.
		while (!empty()) {
			peek().erase();
		}
	}

	// the stack counts as empty when only the background agent is left
	public final boolean empty() {
		if (size() <= 1) {
			return true;
		} else {
			return false;
		}
	}

	public final void draw(boolean drawWholeStack, Graphics theSpace, Point theOrigin) {
		try {
			if (drawWholeStack) {
				int theSize = size();
				for (int counter = 0; counter < theSize; counter++) {
					Agent tempAgent = (Agent) elementAt(counter);
					tempAgent.drawDepiction(theSpace, theOrigin);
				}
			} else {
				peek().drawDepiction(theSpace, theOrigin);
			}
		} catch (Exception e) {
		}
	}

	public void saveAsXML(Writer w) throws IOException {
		int theSize = size();
		for (int counter = 0; counter < theSize; counter++) {
			Agent tempAgent = (Agent) elementAt(counter);
			tempAgent.saveAsXML(w);
		}
	}
}
