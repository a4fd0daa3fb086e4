// Stand-in for the network framework.
package mx.gwtutils;

public class Preconditions {

	public static void checkArgument(final boolean expression,
			final String message) {
		if (!expression) {
			throw new IllegalArgumentException(message);
		}
	}
}
