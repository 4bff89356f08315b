// Stand-in for the Quattro Wireless SDK's error for an ad reply that cannot be read.
package unnamed;

public class AdParseException extends Exception {
	public AdParseException(String message) {
		super(message);
	}
}
