// Stand-in for the network framework.
package nx.adt;

import nx.adt.basic.BigMap;

public class NxAdt {

	public static BigMap<String, Object> newBigMap() {
		return new BigMap<String, Object>();
	}
}
