package bralaRio;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Observable;

/**
 * A dynamic set of uniquely identified {@linkplain Attribute attribute} objects.
 * Observers watch the arrival and departure of attributes from the set.
 *
 * @see AttributeSet.UpdateInfo
 */
final class AttributeSet
	extends Observable
{
//	###################
//	###                                                                       ###
//	###   F i e l d s                                                       ###
//	###                                                                       ###
//	###################
	private Hashtable _attributes = new Hashtable_IgnoreCase();
	
//	###################
//	###                                                                       ###
//	###   C o n s t r u c t o r s                                        ###
//	###                                                                       ###
//	###################
	/** Creates a new attribute set. */
	public AttributeSet() {
	}

//	###################
//	###                                                                       ###
//	###   A c c e s s o r s                                               ###
//	###                                                                       ###
//	###################
	/** Returns true if the set contains an attribute with the given identifier. */
	public synchronized boolean containsAttribute(String name) {
		return (_attributes.get(name) != null);
	}
	/** Returns the attribute with the given identifier or null if it is not in the set. */
	public synchronized Attribute getAttribute(String name) {
		return (Attribute)_attributes.get(name);
	}
	/** Returns the attributes in the set. */
	public synchronized Attribute[] getAllAttributes() {
		Attribute[] all = new Attribute[_attributes.size()];
		int count = 0;
		// The order follows Hashtable enumeration and is unspecified.
		Enumeration e = _attributes.elements();
		while (e.hasMoreElements()) {
			all[count++] = (Attribute)e.nextElement();
		}
		return all;
	}
	/** Adds the attribute with the given name and value or overwrites an existing one. */
	public synchronized void setAttribute(String name, float value) {
		// Updating an existing attribute changes its value in place and notifies no one. Observers
		// only hear of arrivals and departures.
		if (containsAttribute(name)) {
			getAttribute(name).setFloatval(value);
		} else {
			Attribute newAttribute = new Attribute(name, value);
			_attributes.put(name, newAttribute);
			notifyAttributesAdded(new Attribute[] { newAttribute });
		}
	}
	/** Removes the attribute with the given name if it is in the set. */
	public synchronized void removeAttribute(String name) {
		if (containsAttribute(name)) {
			// Fetched before removal so it can be reported to observers.
			Attribute target = getAttribute(name);
			_attributes.remove(name);
			notifyAttributesRemoved(new Attribute[] { target });
		}
	}
	/** Removes all attributes from the set.
	 * @see #removeAttribute(String) */
	public synchronized void clear() {
		// The snapshot is taken before clearing so observers receive the removed attributes. They
		// are notified even when the set was already empty, with an empty array.
		Attribute[] all = getAllAttributes();
		_attributes.clear();
		notifyAttributesRemoved(all);
	}
	/** Returns the number of elements in this set. */
	public synchronized int size() { return _attributes.size(); }

//	###################
//	###                                                                       ###
//	###   H e l p e r s                                                   ###
//	###                                                                       ###
//	###################
	// Let observers know the set has changed.
	
	private void notifyAttributesAdded(Attribute[] attributes) {
		// Observable notifies only after setChanged. Observers run on the calling thread while the
		// synchronized caller still holds this set's lock.
		setChanged();
		notifyObservers(new UpdateInfo(UpdateInfo.ATTRIBUTES_ADDED, attributes));
	}
	
	private void notifyAttributesRemoved(Attribute[] attributes) {
		setChanged();
		notifyObservers(new UpdateInfo(UpdateInfo.ATTRIBUTES_REMOVED, attributes));
	}

//	###################
//	###                                                                       ###
//	###   I n n e r   C l a s s e s                                   ###
//	###                                                                       ###
//	###################
	/**
	 * An {@linkplain Observable observable} object's observers receive instances of
	 * this class when the observed object changes.
	 *
	 * @see AttributeSet
	 * @see java.util.Observable
	 */
	public static final class UpdateInfo {
	//	###################
	//	###                                                                       ###
	//	###   F i e l d s                                                       ###
	//	###                                                                       ###
	//	###################
		/** An update that signals the arrival of new attributes. */
		public static final int ATTRIBUTES_ADDED = 0;
		/** An update that signals the departure of attributes. */
		public static final int ATTRIBUTES_REMOVED = 1;

		/**
		 * Holds ATTRIBUTES_ADDED or ATTRIBUTES_REMOVED in every instance this set creates.
		 */
		private final int _type;
		private final Attribute[] _items;
		
	//	###################
	//	###                                                                       ###
	//	###   C o n s t r u c t o r                                           ###
	//	###                                                                       ###
	//	###################
		public UpdateInfo(int type, Attribute[] items) {
			_type = type;
			// The array is stored and returned as is, so every observer sees the same array
			// object.
			_items = items;
		}
		
	//	###################
	//	###                                                                       ###
	//	###   A c c e s s o r s                                               ###
	//	###                                                                       ###
	//	###################
		/** Returns the type of update. */
		public int getType()  { return _type; }
		/** Returns the arrived or departed attributes. */
		public Attribute[] getItems()  { return _items; }
	}
}
