/*
 * Implements Settings on a BigMap stored at the root reference, whose keys come from a
 * dot-separated string key builder. Reads, writes and statements are serialized by locking on the
 * instance. A timer task periodically synchronizes the watched parent nodes, their children one
 * level deep, and then any pending lazy synchronizations. A sync listener passes each new version
 * to the listeners registered per parent-node URI. The constructor starts a one-second timer and
 * then attaches the listener.
 */
package nx.settings.internal;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import nx.adt.NxAdt;
import nx.adt.basic.BigMap;
import nx.core.Network;
import nx.core.Nx;
import nx.core.domain.InternalNetwork;
import nx.core.grammars.network.AbstractNetworkStatement;
import nx.core.nodes.v01.Reference;
import nx.core.statements.IsModifiying;
import nx.core.utils.NxUtils;
import nx.settings.Settings;
import nx.settings.TimerService;
import nx.sync.LazySyncNetwork;
import nx.sync.NxSync;
import nx.sync.SynchronizationEvents;
import nx.sync.SynchronizedNetwork;
import nx.sync.common.NxSyncCommon;
import nx.versions.nodes.v01.ChainedVersionData;

import one.utils.keybuilder.KeyBuilders;

public class InternalSettings implements Settings {

	private final SynchronizedNetwork network;
	private final LazySyncNetwork lazySync;
	private final TimerService service;
	private final BigMap<String, Object> map;

	private TimerService.Timer currentTimer;

	/**
	 * Keyed by the parent node URI of a watched value, not by the value id. Two values that share
	 * a parent therefore share one listener slot. The concurrent map lets the timer and listener
	 * iterate while callers add or remove entries.
	 */
	private final Map<String, SettingsListener> monitoredNodes;

	/**
	 * Periodically synchronizes the monitored nodes and their direct children.
	 */
	private final class ScheduledTasks implements Runnable {
		@Override
		public void run() {
			// Holds the instance lock across all network work, so value reads and writes wait
			// until this pass finishes.
			synchronized (InternalSettings.this) {
				for (final String monitoredMapNode : monitoredNodes.keySet()) {
					NxSync.synchronize(Nx.reference(monitoredMapNode)).in(
							network);

					for (final String child : Nx
							.getChildrenReferences()
							.ofNode(Nx.reference(monitoredMapNode)).in(network)) {

						// Depth 1 covers each child and its own direct children.
						NxSyncCommon.synchronizeNodeAndChildren(
								Nx.reference(child)).toMaxDepth(1).in(network);

					}

				}

				// A failure goes to the thread's uncaught-exception handler; the timer keeps running.
				InternalSettings.this
						.synchronizeNow(new LazySyncNetwork.SynchronizationCallback() {

							@Override
							public void onFailure(final Throwable t) {
								final Thread thread = Thread.currentThread();
								thread.getUncaughtExceptionHandler()
										.uncaughtException(thread, t);
							}

							@Override
							public void onAllSynchronizationsSuccessfullyPerformed() {
								// nothing to do

							}
						});
			}
		}
	}

	@Override
	public <GPResult, GPNetwork extends Network> GPResult processStatement(
			final AbstractNetworkStatement<GPResult, GPNetwork> statement) {
		synchronized (this) {
			return network.processStatement(statement);
		}
	}

	@Override
	public void setUpdateIntervallInMs(final int intervallInMs) {
		// Stopping the old timer first keeps a single periodic task per instance.
		if (currentTimer != null) {
			currentTimer.stop();
		}

		currentTimer = service.schedule(new ScheduledTasks(), intervallInMs);
	}

	@Override
	public Object getValue(final String valueId) {
		synchronized (this) {
			return map.get(valueId);
		}
	}

	@Override
	public void setValue(final String valueId, final Object value) {
		synchronized (this) {
			map.put(valueId, value);
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	public <GPValueType> GPValueType assertValue(final String valueId,
			final GPValueType defaultValue) {
		// A stored null and a missing value both count as absent, so either one is replaced by the
		// default.
		final Object value = getValue(valueId);

		if (value == null) {
			setValue(valueId, defaultValue);

			assert getValue(valueId) != null : "Value with id [" + valueId
					+ "] not created successfully.";
			return defaultValue;
		} else {
			// Unchecked cast: a stored value of another type fails with ClassCastException where
			// the caller uses the result.
			return (GPValueType) value;
		}
	}

	@Override
	public Reference<?> getValueNode(final String valueId) {
		synchronized (this) {
			return map.getValueReference(valueId);
		}
	}

	@Override
	public Reference<?> getValueParentNode(final String valueId) {
		synchronized (this) {
			return map.getValueParentReference(valueId);
		}
	}

	@Override
	public void synchronizeNow(
			final LazySyncNetwork.SynchronizationCallback callback) {
		// Settings built without a lazy network have nothing to flush, and in that case the
		// callback is never invoked.
		if (lazySync == null) {
			return;
		}

		synchronized (this) {
			lazySync.performSynchronizations(callback);
		}
	}

	public InternalSettings(final Reference<?> root,
			final SynchronizedNetwork network, final LazySyncNetwork lazySync,
			final TimerService timerService) {

		assert root != null;
		assert network != null;

		assert timerService != null;

		this.network = network;
		this.lazySync = lazySync;
		this.service = timerService;

		// The map lives at root in the network passed in, which for loadSettings is the outermost
		// auto-synced wrapper.
		this.map = NxAdt.newBigMap().withValueType(Object.class)
				.andKeyBuilder(KeyBuilders.newStringDotKeyBuilder())
				.atAddress(root).inNetwork(network);

		this.monitoredNodes = new ConcurrentHashMap<String, Settings.SettingsListener>();

		// Starts the periodic task only after monitoredNodes exists, since the task iterates over
		// it.
		this.setUpdateIntervallInMs(1000);

		this.network.getSyncManager().addSyncListener(
				new SynchronizationEvents() {

					@Override
					public void nodesResolved(
							final List<IsModifiying<InternalNetwork>> operations) {
						// do nothing

					}

					@Override
					public void nodeSynchronizing(final Reference<?> node) {
						// do nothing

					}

					@Override
					public void nodeSynchronized(final Reference<?> node) {
						// do nothing

					}

					@Override
					public void nodeConflicted(final Reference<?> conflictedNode) {
						// do nothing

					}

					@Override
					public void newVersion(final ChainedVersionData version) {
						// URI of the node that received the new version.
						final String changedNode = version.getHook().getURI();

						for (final String monitoredNode : monitoredNodes
								.keySet()) {
							// A watched parent is notified when the changed node lies within two
							// levels below it. Its listener receives the value obtained by
							// dereferencing the map's value reference for that parent.
							if (NxUtils.hasChildRecursive(
									Nx.reference(monitoredNode),
									Nx.reference(changedNode), network, 2)) {
								final SettingsListener settingsListener = monitoredNodes
										.get(monitoredNode);
								// null when stopped since the key was read
								if (settingsListener != null) {
									settingsListener
											.onSettingChanged(Nx
													.dereference(
															map.getValueReferenceFor(Nx
																	.reference(monitoredNode)))
													.in(network));
								}
							}

						}

						// Second path: when the changed node is itself a watched key, its listener
						// gets that node's value directly. The loop above may already have
						// notified the same listener.
						SettingsListener settingsListener = monitoredNodes
								.get(version.getHook().getURI());
						if (settingsListener == null) {

							final Reference<Object> valueReference = map
									.getValueReferenceFor(Nx
											.reference(version.getHook()
													.getURI()));
							if (valueReference != null) {
								settingsListener = monitoredNodes.get(version
										.getHook().getURI());
							}

						}

						if (settingsListener != null) {
							final Reference<Object> valueReference = map
									.getValueReferenceFor(Nx
											.reference(version.getHook()
													.getURI()));

							// No notification when the map holds no value reference for the
							// changed node.
							if (valueReference != null) {
								settingsListener.onSettingChanged(Nx.get()
										.node(valueReference).in(network));
							}

						}

					}
				});
	}

	@Override
	public void startMonitoringValue(final String valueId,
			final SettingsListener listener) {
		// Registering replaces any listener already held for the same parent.
		this.monitoredNodes.put(this.getValueParentNode(valueId).getURI(),
				listener);
	}

	@Override
	public void stopMonitoringValue(final String valueId) {
		// Removes the listener for the whole parent, so other values registered under that parent
		// stop being reported too.
		this.monitoredNodes.remove(this.getValueParentNode(valueId).getURI());
	}
}
