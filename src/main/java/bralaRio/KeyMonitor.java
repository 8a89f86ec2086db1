/*
 * Keeps a short-lived record of key presses so agents can poll whether a key was hit. keyPressed
 * translates each AWT key code through javaToVatKeyCode and hands it to putKey, which files it in
 * a table from key code to a list of timestamped entries. checkKey lets an agent use a live entry,
 * and each entry remembers the sim tick in which each agent first asked about it. cleanupIfOverdue
 * prunes entries older than TIMEOUT_PERIOD and drops lists left empty. Every method that reads or
 * writes the table is synchronized, and keyPressed reaches the table only through the synchronized
 * putKey.
 */
package bralaRio;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Records key presses, mapped to Mac key codes, so that agents can look
 * them up as key requests for a short period after the key was pressed.
 */

final class KeyMonitor extends KeyAdapter
{	
  /**
   * Cap on stored presses per key code; further presses of that key are dropped until cleanup
   * removes expired entries.
   */
  private final static int MAX_ENTRIES = 10;
  /**
   * An entry is expired once strictly more than this many milliseconds have passed since its
   * press; the same value is also the minimum gap between cleanups.
   */
  private final static int TIMEOUT_PERIOD = 200; //millisecs

  /**
   * Maps an Integer key code to a Vector of Entry objects in press order, oldest first.
   */
  private Hashtable _keyCodeTable = new Hashtable();
  /**
   * Time of the last prune, which cleanupIfOverdue compares against TIMEOUT_PERIOD.
   */
  private long _lastCleanup = System.currentTimeMillis();
	
  public KeyMonitor()
  {
  }
	
  /**
   * Records one press of keyCode and creates its list on first use. Keys with no mapping arrive as
   * -1 and are stored under that code like any other key.
   */
  public synchronized void putKey(int keyCode)
  {
    Integer keyCodeInt = new Integer(keyCode);		
    Vector keyEntries = getKeyEntries(keyCodeInt);

    if (keyEntries == null)
    {
      keyEntries = new Vector(MAX_ENTRIES);
      _keyCodeTable.put(keyCodeInt, keyEntries);
    }

    if (keyEntries.size() < MAX_ENTRIES)
      keyEntries.addElement(new Entry(keyCode));
  }

  /**
   * Scans the key's entries from newest to oldest and returns true at the first unexpired entry
   * this agent has not already used in an earlier sim tick. Asking registers the agent with its
   * current tick. For example, if an agent first sees a press in tick 5, every call during tick 5
   * reports it, but from tick 6 on that entry is skipped for that agent; only a newer press, or a
   * different agent, gets true.
   */
  public synchronized boolean checkKey(int keyCode, ActiveAgent agent)
  {
    Vector keyEntries = getKeyEntries(new Integer(keyCode));

    if (keyEntries == null) return false;
		
    for (int i = keyEntries.size() - 1; i >= 0; i--)
    {
      Entry key = (Entry) keyEntries.elementAt(i);

      // Expired entries are only skipped here; cleanupIfOverdue is what removes them.
      if (key.expired()) continue;

      if (!key.prevRequestedBy(agent))
        // Not requested by this agent in an earlier sim tick
        return true;
    }

    return false;
  }

  /**
   * Prunes at most once per TIMEOUT_PERIOD: a call less than 200 ms after the previous prune
   * returns at once.
   */
  public synchronized void cleanupIfOverdue()
  {
    long timeElapsed = System.currentTimeMillis() - _lastCleanup;
    if (timeElapsed < TIMEOUT_PERIOD) return;

    Enumeration keyCodes = _keyCodeTable.keys();

    while (keyCodes.hasMoreElements())
    {
      Integer keyCodeInt = (Integer) keyCodes.nextElement();
      Vector keyEntries = getKeyEntries(keyCodeInt);

      // Walks backwards so removeElementAt does not shift entries that have not been visited yet.
      for (int i = keyEntries.size() - 1; i >= 0; i--)
      {
        Entry key = (Entry) keyEntries.elementAt(i);
        if (key.expired())
          keyEntries.removeElementAt(i);
      }

      // An empty list is dropped so getKeyEntries returns null again and putKey builds a fresh
      // list.
      if (keyEntries.size() == 0)
        _keyCodeTable.remove(keyCodeInt);
    }

    _lastCleanup = System.currentTimeMillis();
  }

  /**
   * AWT callback; stores the translated code straight away, whether or not any agent is polling.
   */
  public void keyPressed(KeyEvent evt)
  {
    putKey(javaToVatKeyCode(evt.getKeyCode()));
  }

  private Vector getKeyEntries(Integer keyCode)
  { return (Vector) _keyCodeTable.get(keyCode); }

  // Maps a Java virtual key code to the corresponding Mac key code
  private int javaToVatKeyCode(int keyCode)
  {
    // Any key code without a case below leaves this at -1.
    int ret = -1;

    switch (keyCode)
    {
      case KeyEvent.VK_TAB:
        ret = 48; break;
      case KeyEvent.VK_ENTER:
        ret = 76; break;
      case 13:
        ret = 36; break;
      case KeyEvent.VK_SHIFT:
        ret = 56; break;
      case KeyEvent.VK_CONTROL:
        ret = 55; break;
      case KeyEvent.VK_ALT:
        ret = 58; break;
      case KeyEvent.VK_ESCAPE:
        ret = 53; break;
      case KeyEvent.VK_SPACE:
        ret = 49; break;
      case KeyEvent.VK_PAGE_UP:
        ret = 116; break;
      case KeyEvent.VK_PAGE_DOWN:
        ret = 121; break;
      case KeyEvent.VK_END:
        ret = 119; break;
      case KeyEvent.VK_HOME:
        ret = 115; break;

      case KeyEvent.VK_LEFT:
        ret = 123; break;
      case KeyEvent.VK_UP:
        ret = 126; break;
      case KeyEvent.VK_RIGHT:
        ret = 124; break;
      case KeyEvent.VK_DOWN:
        ret = 125; break;

      case KeyEvent.VK_COMMA:
        ret = 43; break;
      case KeyEvent.VK_PERIOD:
        ret = 47; break;
      case KeyEvent.VK_SLASH:
        ret = 44; break;

      case KeyEvent.VK_0:
        ret = 29; break;
      case KeyEvent.VK_1:
        ret = 18; break;
      case KeyEvent.VK_2:
        ret = 19; break;
      case KeyEvent.VK_3:
        ret = 20; break;
      case KeyEvent.VK_4:
        ret = 21; break;
      case KeyEvent.VK_5:
        ret = 23; break;
      case KeyEvent.VK_6:
        ret = 22; break;
      case KeyEvent.VK_7:
        ret = 26; break;
      case KeyEvent.VK_8:
        ret = 28; break;
      case KeyEvent.VK_9:
        ret = 25; break;

      case KeyEvent.VK_SEMICOLON:
        ret = 41; break;
      case KeyEvent.VK_EQUALS:
        ret = 24; break;

      case KeyEvent.VK_A:
        ret = 0; break;
      case KeyEvent.VK_B:
        ret = 11; break;
      case KeyEvent.VK_C:
        ret = 8; break;
      case KeyEvent.VK_D:
        ret = 2; break;
      case KeyEvent.VK_E:
        ret = 14; break;
      case KeyEvent.VK_F:
        ret = 3; break;
      case KeyEvent.VK_G:
        ret = 5; break;
      case KeyEvent.VK_H:
        ret = 4; break;
      case KeyEvent.VK_I:
        ret = 34; break;
      case KeyEvent.VK_J:
        ret = 38; break;
      case KeyEvent.VK_K:
        ret = 40; break;
      case KeyEvent.VK_L:
        ret = 37; break;
      case KeyEvent.VK_M:
        ret = 46; break;
      case KeyEvent.VK_N:
        ret = 45; break;
      case KeyEvent.VK_O:
        ret = 31; break;
      case KeyEvent.VK_P:
        ret = 35; break;
      case KeyEvent.VK_Q:
        ret = 12; break;
      case KeyEvent.VK_R:
        ret = 15; break;
      case KeyEvent.VK_S:
        ret = 1; break;
      case KeyEvent.VK_T:
        ret = 17; break;
      case KeyEvent.VK_U:
        ret = 32; break;
      case KeyEvent.VK_V:
        ret = 9; break;
      case KeyEvent.VK_W:
        ret = 13; break;
      case KeyEvent.VK_X:
        ret = 7; break;
      case KeyEvent.VK_Y:
        ret = 16; break;
      case KeyEvent.VK_Z:
        ret = 6; break;

      case KeyEvent.VK_OPEN_BRACKET:
        ret = 33; break;
      case KeyEvent.VK_BACK_SLASH:
        ret = 42; break;
      case KeyEvent.VK_CLOSE_BRACKET:
        ret = 30; break;

      case KeyEvent.VK_F1:
        ret = 122; break;
      case KeyEvent.VK_F2:
        ret = 120; break;
      case KeyEvent.VK_F3:
        ret = 99; break;
      case KeyEvent.VK_F4:
        ret = 118; break;
      case KeyEvent.VK_F5:
        ret = 96; break;
      case KeyEvent.VK_F6:
        ret = 97; break;
      case KeyEvent.VK_F7:
        ret = 98; break;
      case KeyEvent.VK_F8:
        ret = 100; break;
      case KeyEvent.VK_F9:
        ret = 101; break;
      case KeyEvent.VK_F10:
        ret = 109; break;
      case KeyEvent.VK_F11:
        ret = 103; break;
      case KeyEvent.VK_F12:
        ret = 111; break;

      case KeyEvent.VK_DELETE:
        ret = 51; break;
      case KeyEvent.VK_HELP:
        ret = 114; break;

      case KeyEvent.VK_BACK_QUOTE:
        ret = 50; break;
      case KeyEvent.VK_QUOTE:
        ret = 39; break;
    }
		
    return ret;
  }

  // Inner class
  private static class Entry
  {
    /**
     * One press of a key: its press time, plus the sim tick in which each agent first asked about
     * it.
     */
    private int _keyCode;
    private long _timeStamp;

    /**
     * Agents that have asked about this press; membership decides whether the tick table is
     * consulted.
     */
    private Vector _agentList;
    /**
     * Maps each agent to the sim tick of its first request, stored as a Long. It is written once
     * per agent and never updated.
     */
    private Hashtable _requestSimTickTable;

    Entry(int keyCode)
    {
      _keyCode = keyCode;
      _timeStamp = System.currentTimeMillis();

      _agentList = new Vector();
      _requestSimTickTable = new Hashtable();
    }

    int getKeyCode()
    { return _keyCode; }

    /**
     * Returns true only if the agent asked before and its current tick differs from the tick of
     * that first request. The first call records the agent and its tick and returns false, and
     * later calls in that same tick also return false.
     */
    boolean prevRequestedBy(ActiveAgent agent)
    {
      if (_agentList.contains(agent))
        return agent.getCurrentSimTick() != prevRequestSimTick(agent);

      // Not requested by this agent before
      _agentList.addElement(agent);
      _requestSimTickTable.put(agent, new Long(agent.getCurrentSimTick()));

      return false;
    }

    /**
     * Returns the recorded tick, or -1 when none is stored for the agent.
     */
    private long prevRequestSimTick(ActiveAgent agent)
    {
      Long simTick = (Long) _requestSimTickTable.get(agent);
      if (simTick == null)
        return -1;
      return simTick.longValue();
    }

    boolean expired()
    {
      long timeElapsed = System.currentTimeMillis() - _timeStamp;
      return (timeElapsed > TIMEOUT_PERIOD);
    }

  }

}
