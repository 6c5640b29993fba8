/* Replacement for the JavaPOS class jpos.JposException (JavaPOS is not on Maven Central): only the members the project calls. */
package jpos;

/** An error of a JavaPOS device service. */
public class JposException extends Exception {
	public JposException(int errorCode, String description) {
		super(description);
	}

}
