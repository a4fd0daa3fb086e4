// Stand-in for the network framework.
package nx.core.nodes.v01;

/**
 * A node's URI.
 */
public class Reference<T> {

	private final String uri;

	public Reference(final String uri) {
		this.uri = uri;
	}

	public String getURI() {
		return uri;
	}

	@Override
	public String toString() {
		return uri;
	}
}
