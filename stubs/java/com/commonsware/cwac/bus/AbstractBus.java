package com.commonsware.cwac.bus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Replacement for the cwac-bus abstract bus (not served). Receivers wait under a key; a message
 * goes to the receivers waiting under its key, each receiving it once.
 */
public abstract class AbstractBus<M, K> {

	/** A receiver of messages (cwac-bus Receiver). */
	public interface Receiver<M> {
		void onReceive(M message);
	}

	private final Map<K, List<Receiver<M>>> receivers = new HashMap<K, List<Receiver<M>>>();

	/** The key a message is sent under. */
	protected abstract K keyOf(M message);

	public synchronized void register(K key, Receiver<M> receiver) {
		List<Receiver<M>> list = receivers.get(key);
		if (list == null) {
			list = new ArrayList<Receiver<M>>();
			receivers.put(key, list);
		}
		list.add(receiver);
	}

	public synchronized void unregister(Receiver<M> receiver) {
		for (List<Receiver<M>> list : receivers.values()) {
			list.remove(receiver);
		}
	}

	public void send(M message) {
		List<Receiver<M>> list;
		synchronized (this) {
			list = receivers.remove(keyOf(message));
		}
		if (list != null) {
			for (Receiver<M> receiver : list) {
				receiver.onReceive(message);
			}
		}
	}
}
