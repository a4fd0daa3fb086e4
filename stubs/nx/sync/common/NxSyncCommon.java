// Stand-in for the network framework.
package nx.sync.common;

import nx.core.Network;
import nx.core.grammars.network.AbstractNetworkStatement;
import nx.core.nodes.v01.Reference;
import nx.sync.NxSync;

public class NxSyncCommon {

	public static NodeAndChildren synchronizeNodeAndChildren(
			final Reference<?> node) {
		return new NodeAndChildren(node);
	}

	public static class NodeAndChildren {
		private final Reference<?> node;

		NodeAndChildren(final Reference<?> node) {
			this.node = node;
		}

		public AbstractNetworkStatement<Object, Network> toMaxDepth(
				final int maxDepth) {
			return NxSync.synchronize(node);
		}
	}
}
