package com.commonsware.cwac.bus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Replacement for the cwac-bus abstract bus (not served), under the name the callers use. Receivers
 * wait under a key; a message goes to the receivers waiting under its key, each receiving it once.
 */
public abstract class a_2<M, K> {

	/** A receiver of messages (cwac-bus Receiver). */
	public interface a_3<M> {
		void a(M message);
	}

	private final Map<K, List<a_3<M>>> receivers = new HashMap<K, List<a_3<M>>>();

	/** The key a message is sent under. */
	protected abstract K keyOf(M message);

	public synchronized void register(K key, a_3<M> receiver) {
		List<a_3<M>> list = receivers.get(key);
		if (list == null) {
			list = new ArrayList<a_3<M>>();
			receivers.put(key, list);
		}
		list.add(receiver);
	}

	public synchronized void unregister(a_3<M> receiver) {
		for (List<a_3<M>> list : receivers.values()) {
			list.remove(receiver);
		}
	}

	public void send(M message) {
		List<a_3<M>> list;
		synchronized (this) {
			list = receivers.remove(keyOf(message));
		}
		if (list != null) {
			for (a_3<M> receiver : list) {
				receiver.a(message);
			}
		}
	}
}
