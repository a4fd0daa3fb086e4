// Stand-in for the network framework.
package nx.core.statements;

import nx.core.nodes.v01.Reference;

/**
 * A statement that changes a node of a T.
 */
public interface IsModifiying<T> {

	public Reference<?> getModifiedNode();
}
