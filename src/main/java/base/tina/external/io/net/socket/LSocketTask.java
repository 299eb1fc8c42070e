/*
 * Hands an accepted socket session to a blocking, cycling task. exchangeSelector builds the task,
 * which opens a private selector with the channel registered for reading, stores it in the session
 * under its class name, and requests it on the session's IoService. Each run checks the two
 * disconnect flags, waits up to 30 seconds for readability, reads into a fixed buffer and counts
 * the bytes. End of stream, a read error or a set flag closes the connection and the selector and
 * clears isCycle, so the loop ends.
 */
package base.tina.external.io.net.socket;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.nio.channels.SocketChannel;
import java.util.Iterator;
import java.util.concurrent.atomic.AtomicBoolean;

import base.tina.core.task.Task;
import base.tina.external.io.IoService;
import base.tina.external.io.IoSession;

/**
 * Reads one accepted session's socket on a selector of its own until the peer closes or the
 * session is disconnected (see {@link DisSocketTask}).
 */
public class LSocketTask extends Task implements ISelectorX {

	public static final int SerialNum = -4090;
	private static final long SELECT_MS = 30000;

	/** set once when the connection is to be closed */
	public final AtomicBoolean hasDisConnect = new AtomicBoolean(false);
	private final IoSession<NioSocketICon> session;
	private final Selector selector;
	private final ByteBuffer buffer = ByteBuffer.allocate(8192);
	private long received;

	private LSocketTask(IoSession<NioSocketICon> session) throws IOException {
		super(0);
		this.session = session;
		selector = Selector.open();
		// register needs the channel in non-blocking mode, and otherwise throws
		// IllegalBlockingModeException.
		session.getIConnection().getSocketChannel().register(selector, SelectionKey.OP_READ);
	}

	/**
	 * Moves an accepted session from the accepting selector to a reading task of its own, run on
	 * the session's IoService.
	 */
	public static void exchangeSelector(IoSession<NioSocketICon> session) throws IOException {
		LSocketTask task = new LSocketTask(session);
		// Stored under the class name so code holding the session can find this task.
		session.setAttribute(LSocketTask.class.getName(), task);
		IoService service = (IoService) session.getAttribute(IoService.class.getName());
		// Requires the IoService attribute; without it, this line throws NullPointerException.
		service.getTaskService().requestService(task, false, session.getListenSerial());
	}

	@Override
	public void initTask() {
		// isBloker gives the task a thread of its own, because select blocks, and isCycle makes
		// that thread repeat run.
		isBloker = true;
		isCycle = true;
		super.initTask();
	}

	@Override
	public Selector getSelector() {
		return selector;
	}

	/** Interrupts a select in progress. */
	public void wakeUp() {
		selector.wakeup();
	}

	/** Bytes read so far. */
	public long getReceived() {
		return received;
	}

	@Override
	public void run() throws Exception {
		if (hasDisConnect.get() || session.disconnect.get()) {
			close();
			return;
		}
		// Zero ready keys, from the timeout or from a wakeUp, just end this run; the loop repeats
		// it and checks the flags first.
		if (selector.select(SELECT_MS) == 0)
			return;
		for (Iterator<SelectionKey> it = selector.selectedKeys().iterator(); it.hasNext();) {
			SelectionKey key = it.next();
			// Selected keys must be removed by hand, or the same key is reported again on the next
			// select.
			it.remove();
			if (!key.isValid() || !key.isReadable())
				continue;
			// Each read overwrites the buffer from the start; only the byte count is kept, in
			// received.
			buffer.clear();
			int n;
			try {
				n = ((SocketChannel) key.channel()).read(buffer);
			} catch (IOException e) {
				close();
				// Closed first, then rethrown so the service reports the failure together with
				// this task.
				throw e;
			}
			if (n < 0) {
				close();
				return;
			}
			received += n;
		}
	}

	private void close() throws IOException {
		// Clearing isCycle ends the blocker loop after this run.
		isCycle = false;
		session.getIConnection().close();
		selector.close();
	}

	@Override
	public int getSerialNum() {
		return SerialNum;
	}
}
