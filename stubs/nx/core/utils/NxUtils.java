// Stand-in for the network framework.
package nx.core.utils;

import nx.core.Network;
import nx.core.nodes.v01.Reference;

public class NxUtils {

	/**
	 * Whether child lies one to maxDepth levels below parent; node URIs are paths.
	 */
	public static boolean hasChildRecursive(final Reference<?> parent,
			final Reference<?> child, final Network network, final int maxDepth) {
		final String prefix = parent.getURI() + "/";
		return child.getURI().startsWith(prefix)
				&& child.getURI().substring(prefix.length()).split("/").length <= maxDepth;
	}
}
