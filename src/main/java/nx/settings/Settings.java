/*
 * Declares a network-backed settings store of string-keyed values. Values can be read, written or
 * defaulted, located as nodes, watched for changes through listeners, and synchronized on a timer
 * or on demand.
 */
package nx.settings;

import nx.core.Network;
import nx.core.nodes.v01.Reference;
import nx.sync.LazySyncNetwork;

public interface Settings extends Network {

	public static interface SettingsListener {
		public void onSettingChanged(Object newValue);
	}

	abstract public void setUpdateIntervallInMs(int intervallInMs);

	abstract public void startMonitoringValue(String valueId,
			SettingsListener listener);

	abstract public void stopMonitoringValue(String valueId);

	abstract public Object getValue(String valueId);

	abstract public void setValue(String valueId, Object value);

	/**
	 * Returns the stored value when present, otherwise stores and returns the default.
	 */
	abstract public <GPValueType> GPValueType assertValue(String valueId,
			GPValueType defaultValue);

	abstract public Reference<?> getValueNode(String valueId);

	abstract public Reference<?> getValueParentNode(String valueId);

	abstract public void synchronizeNow(
			LazySyncNetwork.SynchronizationCallback callback);
}
