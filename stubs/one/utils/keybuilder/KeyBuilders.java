// Stand-in for the network framework.
package one.utils.keybuilder;

public class KeyBuilders {

	/**
	 * Turns a key into a node path below a map's root.
	 */
	public static interface KeyBuilder<K> {
		public String build(K key);
	}

	/**
	 * Splits an id at its dots: window.width lies at window/width.
	 */
	public static KeyBuilder<String> newStringDotKeyBuilder() {
		return new KeyBuilder<String>() {
			@Override
			public String build(final String key) {
				return key.replace('.', '/');
			}
		};
	}
}
