/*
 * Builds Settings objects over a synchronized network, either on the network as given or through a
 * layered stack of sync wrappers. The caller supplies the TimerService that drives periodic
 * synchronization.
 */
package nx.settings;

import de.mxro.concurrency.schedule.ThreadSpace;

import mx.gwtutils.Preconditions;

import nx.core.Nx;
import nx.core.nodes.v01.Reference;
import nx.settings.internal.InternalSettings;
import nx.sync.LazySyncNetwork;
import nx.sync.NxSync;
import nx.sync.SynchronizedNetwork;

public class NxSettingsAbstract {

	public static Settings loadAlwaysSyncSettings(final Reference<?> root,
			final SynchronizedNetwork network, final TimerService timerService) {
		// Passing null as the lazy network turns synchronizeNow into a no-op, and reads and writes
		// go straight to the given network.
		return new InternalSettings(root, network, null, timerService);
	}

	public static Settings loadSettings(final Reference<?> root,
			final SynchronizedNetwork network,
			final TimerService timerService) {
		// Rejects the call before any wrapper is built when the root is not defined in the
		// network.
		Preconditions
				.checkArgument(
						Nx.test().ifNode(root).isDefined().in(network),
						"The root node for a map should be defined in the specified network. Node ["
								+ root + "] was not defined.");

		final ThreadSpace ts = new ThreadSpace();

		// The wrappers nest: auto-load around the given network, lazy sync around that, then soft
		// auto-sync around the lazy one using a new ThreadSpace. Settings use the outermost
		// wrapper, and the lazy layer is also passed on so synchronizeNow can flush it.
		final SynchronizedNetwork autoLoadNetwork = NxSync
				.newAutoLoadNetwork(network);

		final LazySyncNetwork lazySyncNetwork = NxSync
				.newLazySyncNetwork(autoLoadNetwork);

		final SynchronizedNetwork autoSyncedNetwork = NxSync
				.newSoftAutoSyncedNetwork(lazySyncNetwork, ts);

		return new InternalSettings(root, autoSyncedNetwork, lazySyncNetwork,
				timerService);
	}

}
