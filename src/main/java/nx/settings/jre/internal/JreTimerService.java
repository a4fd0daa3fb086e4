package nx.settings.jre.internal;

import java.util.TimerTask;

import nx.settings.TimerService;

public class JreTimerService implements TimerService {

	@Override
	public Timer schedule(final Runnable task, final int intervallInMs) {
		// Each schedule uses its own daemon timer thread; the first run comes one interval after
		// scheduling.
		final java.util.Timer javaTimer = new java.util.Timer(true);

		final TimerTask timerTask = new TimerTask() {

			@Override
			public void run() {
				task.run();
			}
		};

		javaTimer.scheduleAtFixedRate(timerTask, intervallInMs, intervallInMs);

		return new TimerService.Timer() {
			@Override
			public void stop() {
				// Stops future runs; a run already in progress completes.
				javaTimer.cancel();
			}
		};

	}
}
