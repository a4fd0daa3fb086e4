// Stand-in for the network framework.
package nx.core.grammars.network;

import nx.core.Network;
import nx.core.domain.InternalNetwork;

public abstract class AbstractNetworkStatement<R, N extends Network> {

	public R in(final Network network) {
		return network.processStatement(this);
	}

	/**
	 * Does the statement's work on a node store.
	 */
	public abstract R perform(InternalNetwork store);
}
