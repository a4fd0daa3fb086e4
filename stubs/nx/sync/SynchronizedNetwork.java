// Stand-in for the network framework.
package nx.sync;

import nx.core.Network;

public interface SynchronizedNetwork extends Network {

	public static interface SyncManager {
		public void addSyncListener(SynchronizationEvents listener);
	}

	public SyncManager getSyncManager();
}
