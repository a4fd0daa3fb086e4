// Stand-in for the network framework.
package nx.adt.basic;

import nx.core.Network;
import nx.core.Nx;
import nx.core.nodes.v01.Reference;
import one.utils.keybuilder.KeyBuilders;

/**
 * A map in a network, set up by its with/and/at/in calls: each key has an entry node below root at
 * the key builder's path, and the value lives in one child of it, named so that no key builds it.
 */
public class BigMap<K, V> {

	private Reference<?> root;
	private KeyBuilders.KeyBuilder<K> keyBuilder;
	private Network network;

	@SuppressWarnings("unchecked")
	public <T> BigMap<K, T> withValueType(final Class<T> valueType) {
		return (BigMap<K, T>) this;
	}

	public BigMap<K, V> andKeyBuilder(final KeyBuilders.KeyBuilder<K> keyBuilder) {
		this.keyBuilder = keyBuilder;
		return this;
	}

	public BigMap<K, V> atAddress(final Reference<?> root) {
		this.root = root;
		return this;
	}

	public BigMap<K, V> inNetwork(final Network network) {
		this.network = network;
		return this;
	}

	public Reference<V> getValueParentReference(final K key) {
		return new Reference<V>(root.getURI() + "/" + keyBuilder.build(key));
	}

	public Reference<V> getValueReference(final K key) {
		return valueNodeOf(getValueParentReference(key));
	}

	/**
	 * The value node of the entry at node, or null where it holds no value.
	 */
	public Reference<V> getValueReferenceFor(final Reference<?> node) {
		final Reference<V> valueNode = valueNodeOf(node);
		return Nx.test().ifNode(valueNode).isDefined().in(network) ? valueNode
				: null;
	}

	@SuppressWarnings("unchecked")
	public V get(final K key) {
		return (V) Nx.get().node(getValueReference(key)).in(network);
	}

	public void put(final K key, final V value) {
		Nx.set(getValueReference(key), value).in(network);
	}

	private Reference<V> valueNodeOf(final Reference<?> entry) {
		return new Reference<V>(entry.getURI() + "/.value");
	}
}
