package bralaRio;

import java.util.Hashtable;

/** 
	Extended Hashtable capable of case-independent string comparison.
	<p>
	<tt>Hashtable_IgnoreCase</tt> overrides some methods of <tt>Hashtable</tt>
	by erasing the case of <tt>String</tt> keys, before they are compared.
	This prevents some mistakes.<p>
	Note: The keys returned by <tt>keys()</tt> are in lower case.
	<p>
	Further methods may be overriden, with similar implementations:
	<p><ul>
	<li><tt>equals()</tt></li>
	<li><tt>hashCode()</tt></li>
	</ul><p>
	However, this does not seem to be necessary at the moment.
	<p>
*/
	
public class Hashtable_IgnoreCase
	extends Hashtable
{
	/**
		Default constructor.
	*/
	public Hashtable_IgnoreCase()
	{
	}
	
	/**
		Constructor. See <tt>Hashtable</tt>.
	*/
	public Hashtable_IgnoreCase(int initialCapacity)
	{
		super(initialCapacity);
	}
	
	/**
		Constructor. See <tt>Hashtable</tt>.
	*/
	public Hashtable_IgnoreCase(int initialCapacity, float loadFactor)
	{
		super(initialCapacity, loadFactor);
	}

	/**
		This method is equivalent to the one in the superclass.
		However, the key is normalized, so that case-independent comparison works.
		@param key The key must be a <tt>String</tt> object. Other argument types may work, too.
		@see #normalize(Object)
	*/
	public Object get(Object key)
	{
		return super.get( normalize(key) );
	}
	
	/**
		This method is equivalent to the one in the superclass.
		However, the key is normalized, so that case-independent comparison works.
		@param key The key must be a <tt>String</tt> object. Other argument types may work, too.
		@see #normalize(Object)
	*/
	public Object put(Object key, Object val)
	{
		// Keys differing only in case share one entry: putting "Foo" and then "FOO" replaces the
		// value and returns the old one, and the stored key is "foo".
		return super.put( normalize(key), val );
	}
	
	/**
		This method is equivalent to the one in the superclass.
		However, the key is normalized, so that case-independent comparison works.
		@param key The key must be a <tt>String</tt> object. Other argument types may work, too.
		@see #normalize(Object)
	*/
	public Object remove(Object key)
	{
		return super.remove( normalize(key) );
	}
	
	/**
		This method is equivalent to the one in the superclass.
		However, the key is normalized, so that case-independent comparison works.
		@param key The key must be a <tt>String</tt> object. Other argument types may work, too.
		@see #normalize(Object)
	*/
	public boolean containsKey(Object key)
	{
		return super.containsKey( normalize(key) );
	}

	/**
	 * Only String keys are lower-cased; all other keys pass through unchanged, so their comparison
	 * stays case-sensitive as usual.
	 */
	private Object normalize(Object key)
	{
		if ( key instanceof String )
		{
			return ((String)key).toLowerCase();
		}
		else
		{
			return key;
		}
	}
}
