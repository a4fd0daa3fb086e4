// Stand-in for the network framework.
package nx.core;

import java.util.ArrayList;
import java.util.List;

import nx.core.domain.InternalNetwork;
import nx.core.grammars.network.AbstractNetworkStatement;
import nx.core.nodes.v01.Reference;
import nx.core.statements.IsModifiying;

public class Nx {

	public static Reference<Object> reference(final String uri) {
		return new Reference<Object>(uri);
	}

	public static NodeTest test() {
		return new NodeTest();
	}

	public static ChildrenQuery getChildrenReferences() {
		return new ChildrenQuery();
	}

	public static NodeQuery get() {
		return new NodeQuery();
	}

	public static AbstractNetworkStatement<Object, Network> dereference(
			final Reference<?> node) {
		return get().node(node);
	}

	/**
	 * Sets the node's value, which defines the node.
	 */
	public static AbstractNetworkStatement<Object, Network> set(
			final Reference<?> node, final Object value) {
		return new SetStatement(node, value);
	}

	public static class NodeTest {
		private String uri;

		public NodeTest ifNode(final Reference<?> node) {
			uri = node.getURI();
			return this;
		}

		public AbstractNetworkStatement<Boolean, Network> isDefined() {
			final String node = uri;
			return new AbstractNetworkStatement<Boolean, Network>() {
				@Override
				public Boolean perform(final InternalNetwork store) {
					return store.nodes.containsKey(node);
				}
			};
		}
	}

	public static class ChildrenQuery {
		/**
		 * The URIs one level below the node that lead to a value.
		 */
		public AbstractNetworkStatement<List<String>, Network> ofNode(
				final Reference<?> node) {
			return new AbstractNetworkStatement<List<String>, Network>() {
				@Override
				public List<String> perform(final InternalNetwork store) {
					final String prefix = node.getURI() + "/";
					final List<String> children = new ArrayList<String>();
					for (final String uri : store.nodes.keySet()) {
						final int end = uri.indexOf('/', prefix.length());
						final String child = end < 0 ? uri : uri.substring(0, end);
						if (uri.startsWith(prefix) && !children.contains(child)) {
							children.add(child);
						}
					}
					return children;
				}
			};
		}
	}

	public static class NodeQuery {
		public AbstractNetworkStatement<Object, Network> node(
				final Reference<?> node) {
			return new AbstractNetworkStatement<Object, Network>() {
				@Override
				public Object perform(final InternalNetwork store) {
					return store.nodes.get(node.getURI());
				}
			};
		}
	}

	private static class SetStatement extends
			AbstractNetworkStatement<Object, Network> implements
			IsModifiying<InternalNetwork> {
		private final Reference<?> node;
		private final Object value;

		SetStatement(final Reference<?> node, final Object value) {
			this.node = node;
			this.value = value;
		}

		@Override
		public Object perform(final InternalNetwork store) {
			return store.nodes.put(node.getURI(), value);
		}

		@Override
		public Reference<?> getModifiedNode() {
			return node;
		}
	}
}
