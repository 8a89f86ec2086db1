/*
 * Records one utterance: the words, the point where they were said, a timestamp and the speaking
 * agent, with only the timestamp changeable after construction.
 */
package bralaRio;

import java.awt.Point;

final class AgentsWords {
	private String wordSaid;

	private Point location;

	private long timeStamp;

	private Agent speaker;

	public AgentsWords(String words, Point local, long time, Agent theSpeaker) {
		wordSaid = words;
		location = local;
		timeStamp = time;
		speaker = theSpeaker;
	}

	public String getWords() {
		return wordSaid;
	}

	public Point getLocation() {
		return location;
	}

	public long getTimeStamp() {
		return timeStamp;
	}

	public void setTimeStamp(long time) {
		timeStamp = time;
	}

	public Agent getSpeaker() {
		return speaker;
	}
}
