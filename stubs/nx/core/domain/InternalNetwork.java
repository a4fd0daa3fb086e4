// Stand-in for the network framework.
package nx.core.domain;

import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.CopyOnWriteArrayList;

import nx.core.Network;
import nx.core.grammars.network.AbstractNetworkStatement;
import nx.core.statements.IsModifiying;
import nx.sync.SynchronizationEvents;
import nx.sync.SynchronizedNetwork;
import nx.versions.nodes.v01.ChainedVersionData;

/**
 * The in-memory network: node values by URI. Sync listeners get a new version of each node that a
 * statement changes, after the change and outside the lock.
 */
public class InternalNetwork implements SynchronizedNetwork,
		SynchronizedNetwork.SyncManager {

	public final Map<String, Object> nodes = new TreeMap<String, Object>();
	private final List<SynchronizationEvents> listeners = new CopyOnWriteArrayList<SynchronizationEvents>();

	@Override
	public <GPResult, GPNetwork extends Network> GPResult processStatement(
			final AbstractNetworkStatement<GPResult, GPNetwork> statement) {
		final GPResult result;
		synchronized (this) {
			result = statement.perform(this);
		}
		if (statement instanceof IsModifiying) {
			final ChainedVersionData version = new ChainedVersionData(
					((IsModifiying<?>) statement).getModifiedNode());
			for (final SynchronizationEvents listener : listeners) {
				listener.newVersion(version);
			}
		}
		return result;
	}

	@Override
	public SyncManager getSyncManager() {
		return this;
	}

	@Override
	public void addSyncListener(final SynchronizationEvents listener) {
		listeners.add(listener);
	}
}
