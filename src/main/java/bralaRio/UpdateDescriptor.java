/*
 * Marks a point to redraw, either flagging the whole stack there or carrying a character count and
 * the ActiveAgent it belongs to.
 */
package bralaRio;

import java.awt.Point;

class UpdateDescriptor {
	Point myPoint;
	boolean wholeStack;
	int characterCount;
	ActiveAgent speakingAgent;

	UpdateDescriptor(Point thePoint,boolean updateAll) {
		myPoint=thePoint;
		wholeStack=updateAll;
		characterCount=0;
		speakingAgent = null;
	}

	UpdateDescriptor(Point thePoint,int charLength, ActiveAgent talker) {
		myPoint=thePoint;
		characterCount=charLength;	
		wholeStack=false;
		speakingAgent = talker;
	}
}
