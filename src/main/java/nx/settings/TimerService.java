/*
 * Abstracts repeated scheduling; each returned Timer stops its own task.
 */
package nx.settings;

public interface TimerService {

	interface Timer {
		public void stop();
	}

	abstract public TimerService.Timer schedule(Runnable task,
			int intervallInMs);

}
