/*
 * Tests settings kept in an in-memory network. Values set through Settings are held back in a lazy
 * layer until synchronizeNow or the scheduled task hands them on, while always-sync settings write
 * straight through. ManualTimerService catches the task that loading schedules, so a test can run
 * it by hand and count stopped timers. Callback turns any synchronization failure into a test
 * failure. Each test defines the root node before loading, then checks what has reached the
 * network by reading value nodes directly from it.
 */
package nx.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import nx.core.Nx;
import nx.core.domain.InternalNetwork;
import nx.core.nodes.v01.Reference;
import nx.settings.jre.NxSettings;
import nx.settings.jre.internal.JreTimerService;
import nx.sync.LazySyncNetwork;

import org.junit.Test;

/**
 * Every test gets new fields: a fresh network, the root reference and a manual timer service.
 */
public class SettingsTest {

	/**
	 * Lets the test run the scheduled task itself.
	 */
	private static final class ManualTimerService implements TimerService {
		/**
		 * The last task scheduled; loading sets it, so a test can call run() itself.
		 */
		private Runnable task;
		/**
		 * Counts stop() calls over all timers handed out, so a test can see that a new interval
		 * stopped the old timer.
		 */
		private int stopped;

		@Override
		public Timer schedule(final Runnable task, final int intervallInMs) {
			this.task = task;
			return new Timer() {
				@Override
				public void stop() {
					stopped++;
				}
			};
		}
	}

	private static final class Callback implements
			LazySyncNetwork.SynchronizationCallback {
		/**
		 * How often a synchronization reported full success; a test reads it to see whether
		 * synchronizeNow called back at all.
		 */
		private int successes;

		@Override
		public void onFailure(final Throwable t) {
			// Rethrowing makes a failed synchronization fail the test instead of passing
			// unnoticed.
			throw new AssertionError(t);
		}

		@Override
		public void onAllSynchronizationsSuccessfullyPerformed() {
			successes++;
		}
	}

	private final InternalNetwork network = new InternalNetwork();
	private final Reference<Object> root = Nx.reference("mem://settings");
	private final ManualTimerService timers = new ManualTimerService();

	/**
	 * The root gets a value first, since loading rejects a root with none; the manual timers then
	 * receive the scheduled task.
	 */
	private Settings load() {
		Nx.set(root, "root").in(network);
		return NxSettingsAbstract.loadSettings(root, network, timers);
	}

	/**
	 * Reads past the settings' lazy layer, so it shows only what was handed on; null means the
	 * value has not been synchronized yet.
	 */
	private Object inNetwork(final Settings settings, final String valueId) {
		return Nx.get().node(settings.getValueNode(valueId)).in(network);
	}

	@Test
	public void loadSettingsRefusesUndefinedRootAndKeepsDottedValues() {
		// Loading before the root has a value must throw an IllegalArgumentException whose message
		// names the root URI in brackets.
		try {
			NxSettings.loadSettings(root, network);
			fail();
		} catch (final IllegalArgumentException e) {
			assertTrue(e.getMessage().contains("[mem://settings]"));
		}
		Nx.set(root, "root").in(network);
		final Settings settings = NxSettings.loadSettings(root, network);
		settings.setValue("window.width", 800);
		settings.setValue("window.height", 600);
		assertEquals(800, settings.getValue("window.width"));
		assertEquals(600, settings.getValue("window.height"));
	}

	@Test
	public void synchronizeNowHandsHeldBackValuesOn() {
		final Settings settings = load();
		settings.setValue("a.b", "x");
		// Held back: the network beneath has nothing at the value node yet.
		assertNull(inNetwork(settings, "a.b"));
		final Callback callback = new Callback();
		settings.synchronizeNow(callback);
		// One pending change and one synchronizeNow give exactly one success report.
		assertEquals(1, callback.successes);
		assertEquals("x", inNetwork(settings, "a.b"));
	}

	@Test
	public void alwaysSyncSettingsWriteThrough() {
		Nx.set(root, "root").in(network);
		final Settings settings = NxSettings.loadAlwaysSyncSettings(root,
				network);
		settings.setValue("a.b", "x");
		// Already in the network right after setValue, with no synchronizeNow.
		assertEquals("x", inNetwork(settings, "a.b"));
		final Callback callback = new Callback();
		settings.synchronizeNow(callback);
		// With nothing held back, synchronizeNow calls back neither way here, so successes stays
		// 0.
		assertEquals(0, callback.successes);
	}

	@Test
	public void assertValueStoresDefaultOnlyWhereNoValueIs() {
		final Settings settings = load();
		// The first call finds no value, stores light and returns it; the second finds light and
		// returns it, ignoring dark.
		assertEquals("light", settings.assertValue("theme", "light"));
		assertEquals("light", settings.assertValue("theme", "dark"));
		assertEquals("light", settings.getValue("theme"));
	}

	@Test
	public void valueNodeLiesBelowParentAndReadsThroughSettings() {
		final Settings settings = load();
		settings.setValue("window.width", 800);
		final String parent = settings.getValueParentNode("window.width")
				.getURI();
		// The parent is the root plus the id with its dots turned into slashes: window.width
		// becomes /window/width.
		assertEquals("mem://settings/window/width", parent);
		assertTrue(settings.getValueNode("window.width").getURI()
				.startsWith(parent + "/"));
		// Settings serves as a network itself, so reading through it sees 800 before any
		// synchronizeNow.
		assertEquals(800,
				Nx.get().node(settings.getValueNode("window.width"))
						.in(settings));
	}

	@Test
	public void monitorHearsSynchronizedValuesUntilStopped() {
		final Settings settings = load();
		// A second Settings on the same root sees the first one's values only once they are
		// synchronized.
		final Settings monitor = load();
		final List<Object> heard = new ArrayList<Object>();
		final Settings.SettingsListener listener = new Settings.SettingsListener() {
			@Override
			public void onSettingChanged(final Object newValue) {
				heard.add(newValue);
				// stopped while the version event iterates the monitored values
				monitor.stopMonitoringValue("window.height");
			}
		};
		// Height is monitored first, but width is set first below, so width's version arrives
		// first and the listener drops height before height's version comes.
		monitor.startMonitoringValue("window.height", listener);
		monitor.startMonitoringValue("window.width", listener);
		settings.setValue("window.width", 800);
		settings.setValue("window.height", 600);
		settings.synchronizeNow(new Callback());
		// Only 800: height was no longer monitored when its version arrived.
		assertEquals(Arrays.<Object> asList(800), heard);
		monitor.stopMonitoringValue("window.width");
		settings.setValue("window.width", 1024);
		settings.synchronizeNow(new Callback());
		// With width stopped as well, the 1024 reaches no listener.
		assertEquals(Arrays.<Object> asList(800), heard);
	}

	@Test
	public void scheduledTaskSynchronizesAndNewIntervalStopsOldTimer() {
		final Settings settings = load();
		// so that the task's pass over the monitored nodes runs too
		settings.startMonitoringValue("a.b", new Settings.SettingsListener() {
			@Override
			public void onSettingChanged(final Object newValue) {
				// fails the lazy synchronization of the task below
				throw new IllegalStateException("listener fails");
			}
		});
		settings.setValue("a.b", "x");
		// Runs the task that loading scheduled; it hands a.b on even though the listener it
		// triggers throws, and the test needs run() to return without rethrowing.
		timers.task.run();
		// The write lands before the listener fails, so the value is in the network.
		assertEquals("x", inNetwork(settings, "a.b"));
		assertEquals(0, timers.stopped);
		// A new interval stops the timer created at loading, which raises stopped from 0 to 1.
		settings.setUpdateIntervallInMs(50);
		assertEquals(1, timers.stopped);
	}

	@Test
	public void jreTimerRunsRepeatedlyUntilStopped() throws InterruptedException {
		final AtomicInteger runs = new AtomicInteger();
		final CountDownLatch threeRuns = new CountDownLatch(3);
		// Runs every 5 ms; a run counts only on a daemon thread, so on a non-daemon thread the
		// latch stays open and await fails after 5 s.
		final TimerService.Timer timer = new JreTimerService().schedule(
				new Runnable() {
					@Override
					public void run() {
						// the JVM need not wait for a timer thread
						if (Thread.currentThread().isDaemon()) {
							runs.incrementAndGet();
							threeRuns.countDown();
						}
					}
				}, 5);
		assertTrue(threeRuns.await(5, TimeUnit.SECONDS));
		timer.stop();
		final int runsAtStop = runs.get();
		Thread.sleep(50);
		// A run already under way when stop() was called may still finish, so one extra run is
		// allowed but no more.
		assertTrue(runs.get() <= runsAtStop + 1);
	}
}
