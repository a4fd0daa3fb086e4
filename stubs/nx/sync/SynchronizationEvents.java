// Stand-in for the network framework.
package nx.sync;

import java.util.List;

import nx.core.domain.InternalNetwork;
import nx.core.nodes.v01.Reference;
import nx.core.statements.IsModifiying;
import nx.versions.nodes.v01.ChainedVersionData;

public interface SynchronizationEvents {

	public void nodesResolved(List<IsModifiying<InternalNetwork>> operations);

	public void nodeSynchronizing(Reference<?> node);

	public void nodeSynchronized(Reference<?> node);

	public void nodeConflicted(Reference<?> conflictedNode);

	public void newVersion(ChainedVersionData version);
}
