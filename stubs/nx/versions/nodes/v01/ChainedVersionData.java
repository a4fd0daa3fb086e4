// Stand-in for the network framework.
package nx.versions.nodes.v01;

import nx.core.nodes.v01.Reference;

/**
 * A new version of the node given by getHook().
 */
public class ChainedVersionData {

	private final Reference<?> hook;

	public ChainedVersionData(final Reference<?> hook) {
		this.hook = hook;
	}

	public Reference<?> getHook() {
		return hook;
	}
}
