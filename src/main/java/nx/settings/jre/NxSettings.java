/*
 * Gives JVM callers the two Settings factories. Each call supplies a new JreTimerService, so the
 * periodic task runs on its own daemon timer thread.
 */
package nx.settings.jre;

import nx.core.nodes.v01.Reference;
import nx.settings.NxSettingsAbstract;
import nx.settings.Settings;
import nx.settings.jre.internal.JreTimerService;
import nx.sync.SynchronizedNetwork;

public class NxSettings {
	public static Settings loadAlwaysSyncSettings(final Reference<?> root,
			final SynchronizedNetwork network) {
		return NxSettingsAbstract.loadAlwaysSyncSettings(root, network,
				new JreTimerService());
	}

	public static Settings loadSettings(final Reference<?> root,
			final SynchronizedNetwork network) {
		return NxSettingsAbstract.loadSettings(root, network,
				new JreTimerService());
	}
}
