/*
 * Checked exception thrown by the stream-parsing helpers when expected input is not found.
 */
package bralaRio;

final public class WWWUtilitiesException extends Exception{
	public WWWUtilitiesException () {}

	public WWWUtilitiesException (String s) {
		super (s);
	}
}
