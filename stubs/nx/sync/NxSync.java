// Stand-in for the network framework.
package nx.sync;

import de.mxro.concurrency.schedule.ThreadSpace;

import nx.core.Network;
import nx.core.domain.InternalNetwork;
import nx.core.grammars.network.AbstractNetworkStatement;
import nx.core.nodes.v01.Reference;

/**
 * In memory every node is at hand and each change is a new version at once: the auto-load and
 * auto-synced networks are the network given, and synchronizing has nothing to fetch.
 */
public class NxSync {

	public static LazySyncNetwork newLazySyncNetwork(
			final SynchronizedNetwork network) {
		return new LazySyncNetwork(network);
	}

	public static SynchronizedNetwork newAutoLoadNetwork(
			final SynchronizedNetwork network) {
		return network;
	}

	public static SynchronizedNetwork newSoftAutoSyncedNetwork(
			final SynchronizedNetwork network, final ThreadSpace threadSpace) {
		return network;
	}

	public static AbstractNetworkStatement<Object, Network> synchronize(
			final Reference<?> node) {
		return new AbstractNetworkStatement<Object, Network>() {
			@Override
			public Object perform(final InternalNetwork store) {
				return null;
			}
		};
	}
}
