// Stand-in for the network framework.
package nx.core;

import nx.core.grammars.network.AbstractNetworkStatement;

public interface Network {

	public <GPResult, GPNetwork extends Network> GPResult processStatement(
			AbstractNetworkStatement<GPResult, GPNetwork> statement);
}
