/*
 * Per-connection state shared by the socket tasks. It holds a connection object of type C, a
 * string-keyed attribute map, the filter made from the filter-class attribute, the listen serial
 * that tasks copy when built, and a one-shot disconnect flag. Attributes are keyed by class name,
 * so lookups use X.class.getName().
 */
package base.tina.external.io;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * One socket connection: its url, its connection object, its attributes (keyed by class name:
 * the IoService, the SocketFactory, the IoFilter class) and its disconnect flag.
 */
public class IoSession<C> {

	public final String url;
	/** set once when the session is to be (or was) disconnected */
	public final AtomicBoolean disconnect = new AtomicBoolean(false);
	/**
	 * ConcurrentHashMap rejects null values, which is why setAttribute removes the key instead of
	 * storing null.
	 */
	private final ConcurrentHashMap<String, Object> attributes = new ConcurrentHashMap<String, Object>();
	private C connection;
	/**
	 * Made at most once, by prefetch; it stays null until then or when no filter class is set.
	 */
	private IoFilter filter;
	private int listenSerial;

	public IoSession(String url) {
		this.url = url;
	}

	/** A null value removes the attribute. */
	public void setAttribute(String key, Object value) {
		if (value == null)
			attributes.remove(key);
		else
			attributes.put(key, value);
	}

	public Object getAttribute(String key) {
		return attributes.get(key);
	}

	public void setIConnection(C connection) {
		this.connection = connection;
	}

	public C getIConnection() {
		return connection;
	}

	/** Makes the session's filter from the IoFilter class attribute, ahead of the first read. */
	public void prefetch() {
		Object cls = attributes.get(IoFilter.class.getName());
		// Only a Class attribute is used; if the attribute is missing or is not a Class, the
		// filter stays null and no error is raised. The class needs an accessible no-argument
		// constructor, or the failure surfaces as IllegalStateException.
		if (filter == null && cls instanceof Class) {
			try {
				filter = (IoFilter) ((Class<?>) cls).newInstance();
			} catch (Exception e) {
				throw new IllegalStateException("cannot make filter " + cls, e);
			}
		}
	}

	public IoFilter getFilter() {
		return filter;
	}

	/** The listener the session's results are delivered to. */
	public void setListenSerial(int listenSerial) {
		this.listenSerial = listenSerial;
	}

	public int getListenSerial() {
		return listenSerial;
	}
}
