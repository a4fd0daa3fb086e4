// Stand-in for the network framework.
package nx.sync;

import java.util.ArrayList;
import java.util.List;

import nx.core.Network;
import nx.core.domain.InternalNetwork;
import nx.core.grammars.network.AbstractNetworkStatement;
import nx.core.statements.IsModifiying;

/**
 * Holds back the changes made through it, which reads through it already see, until
 * performSynchronizations hands them on to the network beneath.
 */
public class LazySyncNetwork implements SynchronizedNetwork {

	public static interface SynchronizationCallback {
		public void onFailure(Throwable t);

		public void onAllSynchronizationsSuccessfullyPerformed();
	}

	private final SynchronizedNetwork network;
	private final List<AbstractNetworkStatement<?, ?>> pending = new ArrayList<AbstractNetworkStatement<?, ?>>();

	public LazySyncNetwork(final SynchronizedNetwork network) {
		this.network = network;
	}

	@Override
	public synchronized <GPResult, GPNetwork extends Network> GPResult processStatement(
			final AbstractNetworkStatement<GPResult, GPNetwork> statement) {
		if (statement instanceof IsModifiying) {
			pending.add(statement);
			return null;
		}
		if (pending.isEmpty()) {
			return network.processStatement(statement);
		}
		// A read runs on a copy of the nodes beneath with the held-back changes made.
		final InternalNetwork view = new InternalNetwork();
		network.processStatement(new AbstractNetworkStatement<Object, Network>() {
			@Override
			public Object perform(final InternalNetwork store) {
				view.nodes.putAll(store.nodes);
				return null;
			}
		});
		for (final AbstractNetworkStatement<?, ?> change : pending) {
			change.perform(view);
		}
		return statement.perform(view);
	}

	public void performSynchronizations(final SynchronizationCallback callback) {
		final List<AbstractNetworkStatement<?, ?>> changes;
		synchronized (this) {
			changes = new ArrayList<AbstractNetworkStatement<?, ?>>(pending);
			pending.clear();
		}
		try {
			for (final AbstractNetworkStatement<?, ?> change : changes) {
				change.in(network);
			}
		} catch (final RuntimeException e) {
			callback.onFailure(e);
			return;
		}
		callback.onAllSynchronizationsSuccessfullyPerformed();
	}

	@Override
	public SyncManager getSyncManager() {
		return network.getSyncManager();
	}
}
