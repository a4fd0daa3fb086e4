/*
 * Sets up an in-memory network with a defined root, stores and reads dotted settings, and fills in
 * a default theme with assertValue. A second Settings on the same root monitors window.width. The
 * first one's synchronizeNow hands the held-back values on to the network, where the monitor can
 * hear the new width. A failure prints its trace and ends the process with status 1.
 */
package nx.settings.example;

import nx.core.Nx;
import nx.core.domain.InternalNetwork;
import nx.core.nodes.v01.Reference;
import nx.settings.Settings;
import nx.settings.jre.NxSettings;
import nx.sync.LazySyncNetwork;

/**
 * Settings on the in-memory network.
 */
public class SettingsExample {

	public static void main(final String[] args) {
		final InternalNetwork network = new InternalNetwork();
		final Reference<Object> root = Nx.reference("mem://app/settings");
		// loadSettings rejects a root that has no value.
		Nx.set(root, "settings").in(network);

		final Settings settings = NxSettings.loadSettings(root, network);
		settings.setValue("window.width", 800);
		settings.setValue("window.height", 600);
		// These reads come back from the settings' own held-back layer, before anything is
		// synchronized.
		System.out.println("window.width = " + settings.getValue("window.width"));
		System.out.println("window.height = " + settings.getValue("window.height"));
		System.out.println("theme = " + settings.assertValue("theme", "light"));

		final Settings monitor = NxSettings.loadSettings(root, network);
		monitor.startMonitoringValue("window.width", new Settings.SettingsListener() {
			@Override
			public void onSettingChanged(final Object newValue) {
				System.out.println("monitor heard window.width = " + newValue);
			}
		});
		settings.synchronizeNow(new LazySyncNetwork.SynchronizationCallback() {
			@Override
			public void onFailure(final Throwable t) {
				t.printStackTrace();
				System.exit(1);
			}

			@Override
			public void onAllSynchronizationsSuccessfullyPerformed() {
				System.out.println("synchronized");
			}
		});
	}
}
