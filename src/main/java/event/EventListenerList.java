/*
 * Both edits are synchronized and build a fresh array, so only one edit runs at a time. An empty
 * list uses the shared zero-length array.
 */
package event;

import java.util.EventListener;

/**
 * Holds listeners as (class, listener) pairs in one array. getListenerList returns that array,
 * which is replaced, never changed, on add and remove, so callers may walk it while others edit.
 */
public class EventListenerList {
	private static final Object[] NULL_ARRAY = new Object[0];
	private Object[] listenerList = NULL_ARRAY;

	public Object[] getListenerList() {
		return listenerList;
	}

	public synchronized <T extends EventListener> void add(Class<T> t, T l) {
		// A null listener is ignored, so every stored listener is non-null and remove can safely
		// call equals on it.
		if (l == null)
			return;
		Object[] tmp = new Object[listenerList.length + 2];
		System.arraycopy(listenerList, 0, tmp, 0, listenerList.length);
		tmp[listenerList.length] = t;
		tmp[listenerList.length + 1] = l;
		listenerList = tmp;
	}

	public synchronized <T extends EventListener> void remove(Class<T> t, T l) {
		if (l == null)
			return;
		// Scans pairs from the end and removes only the first match. For example, with [A, a, B,
		// b], remove(A, a) skips index 2, matches at 0 and leaves [B, b]. The class must be the
		// same object; with no match the array stays.
		for (int i = listenerList.length - 2; i >= 0; i -= 2) {
			if (listenerList[i] == t && listenerList[i + 1].equals(l)) {
				Object[] tmp = new Object[listenerList.length - 2];
				System.arraycopy(listenerList, 0, tmp, 0, i);
				System.arraycopy(listenerList, i + 2, tmp, i, tmp.length - i);
				listenerList = tmp;
				return;
			}
		}
	}
}
