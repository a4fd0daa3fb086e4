/*
 * Holds only an empty module-load hook with no behavior.
 */
package nx.settings.internal;

public class DummyEntryPoint {

	public void onModuleLoad() {
		// intentionally empty
	}

}
