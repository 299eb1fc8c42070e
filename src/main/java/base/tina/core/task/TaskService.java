/*
 * Schedules Task objects and routes their output. Plain tasks go into one deque read by two daemon
 * worker threads, and blocking tasks each get a thread of their own. Cycle tasks either return to
 * the deque's tail through a single-thread timer after cycleDelay, or loop with a sleep on their
 * own thread. Committed results and failures collect in a queue that wakeUp drains, offering each
 * entry to the bound listener, then the added listeners, then the recycler, and stopping at the
 * first that returns true. Queued tasks run only after startService; stopService cancels what is
 * queued and ends the workers.
 */
package base.tina.core.task;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import base.tina.core.log.LogPrinter;
import base.tina.core.task.infc.ITaskListener;
import base.tina.core.task.infc.ITaskResult;
import base.tina.core.task.infc.ITaskRun.CommitAction;

/**
 * Runs queued tasks on worker threads and delivers what they commit to the listeners: first the
 * listener bound to the request's serial, then the service's own listeners, last the recycler.
 */
public class TaskService {

	private static final int WORKERS = 2;
	/**
	 * Static, so serials are unique across services; the first is 1, so 0 can mean "no bound
	 * listener".
	 */
	private static final AtomicInteger bindSerials = new AtomicInteger();
	/**
	 * Weak references let a bound listener be collected without unbinding; deliver then skips it.
	 */
	private static final Map<Integer, WeakReference<ITaskListener>> bound = new ConcurrentHashMap<Integer, WeakReference<ITaskListener>>();

	private final LinkedBlockingDeque<Task> queue = new LinkedBlockingDeque<Task>();
	/**
	 * Each entry is {result, Boolean}: TRUE marks a failure (the Task itself) and FALSE a
	 * committed result.
	 */
	private final ConcurrentLinkedQueue<Object[]> results = new ConcurrentLinkedQueue<Object[]>();
	/**
	 * Copy-on-write, so deliver can iterate while listeners are added from other threads;
	 * addIfAbsent keeps duplicates out.
	 */
	private final CopyOnWriteArrayList<ITaskListener> listeners = new CopyOnWriteArrayList<ITaskListener>();
	/** blocking tasks requested before the service started */
	private final List<Task> waitingBlockers = new ArrayList<Task>();
	/**
	 * Every thread the service makes (workers, timer and blockers) is a daemon, so none of them
	 * keeps the JVM alive.
	 */
	private final ThreadFactory threads = new ThreadFactory() {
		private final AtomicInteger n = new AtomicInteger();

		@Override
		public Thread newThread(Runnable r) {
			Thread t = new Thread(r, "TaskService-" + n.incrementAndGet());
			t.setDaemon(true);
			return t;
		}
	};
	private ScheduledExecutorService timer;
	private ITaskListener recycle;
	private volatile boolean running;

	/** Gives a listener a new serial; requests naming that serial send their results to it. */
	public static int bindListener(ITaskListener listener) {
		int serial = bindSerials.incrementAndGet();
		bound.put(serial, new WeakReference<ITaskListener>(listener));
		return serial;
	}

	public static void unbindListener(int serial) {
		bound.remove(serial);
	}

	public void addListener(ITaskListener listener) {
		listeners.addIfAbsent(listener);
	}

	/** The listener that gets every result or failure no other listener took. */
	public void setRecycle(ITaskListener recycle) {
		this.recycle = recycle;
	}

	public synchronized void startService() {
		// A second call does nothing, so the workers are never doubled.
		if (running)
			return;
		running = true;
		timer = Executors.newSingleThreadScheduledExecutor(threads);
		for (int i = 0; i < WORKERS; i++) {
			threads.newThread(new Runnable() {
				@Override
				public void run() {
					work();
				}
			}).start();
		}
		// Blockers requested before the start are launched now; ordinary tasks queued earlier
		// simply wait in the deque for the workers.
		for (Task t : waitingBlockers)
			startBlocker(t);
		waitingBlockers.clear();
	}

	public synchronized void stopService() {
		running = false;
		if (timer != null)
			timer.shutdownNow();
		// Queued tasks are cancelled before the clear, so anyone holding one sees disable; tasks
		// already running are not stopped here.
		for (Task t : queue)
			t.cancel();
		queue.clear();
		// One Stop per worker: each take() returns one Stop and that worker exits.
		for (int i = 0; i < WORKERS; i++)
			queue.offer(new Stop());
	}

	public void requestService(Task task, boolean urgent) {
		requestService(task, urgent, 0);
	}

	public void requestService(Task task, int bindSerial) {
		requestService(task, false, bindSerial);
	}

	/**
	 * Queues a task; an urgent one goes before those waiting. A blocking task gets a thread of its
	 * own. Tasks queued before the service starts wait for it.
	 */
	public void requestService(final Task task, boolean urgent, int bindSerial) {
		// Set before initTask so a subclass's initTask already sees the service and the serial;
		// initTask may also set isBloker or isCycle, or cancel, which is why disable is checked
		// after it.
		task.service = this;
		task.setListenSerial(bindSerial);
		task.initTask();
		if (task.disable)
			return;
		if (task.isBloker) {
			// Locked like startService, so a blocker is either started now or surely picked up by
			// the start loop, and never lost between the two.
			synchronized (this) {
				if (running)
					startBlocker(task);
				else
					waitingBlockers.add(task);
			}
		} else if (urgent) {
			// Urgent tasks go to the head, so two urgent requests run newest first.
			queue.offerFirst(task);
		} else {
			queue.offerLast(task);
		}
	}

	private void startBlocker(final Task task) {
		threads.newThread(new Runnable() {
			@Override
			public void run() {
				// do-while: the task runs at least once and then repeats only while it is a cycle
				// task, is not cancelled, the service runs and the sleep was not interrupted.
				do {
					runTask(task);
				} while (task.isCycle && !task.disable && running && pause(task));
				finish(task);
			}
		}).start();
	}

	/**
	 * Sleeps cycleDelay and reports whether the loop may go on; an interrupt restores the flag and
	 * ends the loop.
	 */
	private boolean pause(Task task) {
		try {
			Thread.sleep(task.cycleDelay);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
			return false;
		}
		return !task.disable && running;
	}

	private void work() {
		while (true) {
			Task task;
			try {
				// Blocks until a task or a Stop arrives; an interrupt ends this worker.
				task = queue.take();
			} catch (InterruptedException e) {
				return;
			}
			if (task instanceof Stop)
				return;
			runTask(task);
			// A cycle task is handed to the timer instead of being requeued at once, so it waits
			// cycleDelay without holding a worker.
			if (task.isCycle && !task.disable && running) {
				reschedule(task);
			} else {
				finish(task);
			}
		}
	}

	private void reschedule(final Task task) {
		timer.schedule(new Runnable() {
			@Override
			public void run() {
				// Checked again when the delay ends, because the task may have been cancelled
				// while it waited; it is re-added at the tail, behind tasks queued meanwhile.
				if (task.disable)
					finish(task);
				else
					queue.offerLast(task);
			}
		}, task.cycleDelay, TimeUnit.MILLISECONDS);
	}

	private void runTask(Task task) {
		// A cancelled task is skipped, but the caller still finishes or reschedules it.
		if (task.disable)
			return;
		// Cleared on each run so an earlier failure of a cycle task does not stick and keep finish
		// from disposing it.
		task.setException(null);
		try {
			task.run();
		} catch (Exception e) {
			task.setException(e);
			// The task itself is the failure report; it carries its listen serial, so the bound
			// listener's exCaught receives it, and delivery happens at once.
			results.add(new Object[] { task, Boolean.TRUE });
			wakeUp();
		}
	}

	private void finish(Task task) {
		// a failed task is disposed once its failure has been delivered
		if (task.getException() == null)
			task.dispose();
	}

	/** Takes a committed result; WAKE_UP delivers it (and any waiting) at once. */
	public void commitResult(ITaskResult result, CommitAction action) {
		// Queued as a non-failure; with NO_WAKE_UP it waits for the next wakeUp, which any later
		// WAKE_UP commit or failure triggers.
		results.add(new Object[] { result, Boolean.FALSE });
		if (action == CommitAction.WAKE_UP)
			wakeUp();
	}

	/** Delivers the waiting results. Platforms override it to deliver on their UI thread. */
	protected void wakeUp() {
		// By default this delivers on the calling thread, that is, a worker or a blocker thread.
		deliverResults();
	}

	protected final void deliverResults() {
		Object[] e;
		// Drains entries until the queue is empty, including entries added while delivering;
		// concurrent callers each take different entries.
		while ((e = results.poll()) != null) {
			ITaskResult r = (ITaskResult) e[0];
			boolean error = (Boolean) e[1];
			// A throwing listener is logged and the loop goes on, so one listener cannot strand
			// the remaining results.
			try {
				deliver(r, error);
			} catch (Exception ex) {
				LogPrinter.d("TaskService", "listener failed: " + ex);
			}
			// a cycle task that failed keeps running, so it is not disposed here
			if (!(r instanceof Task && ((Task) r).isCycle && !((Task) r).disable))
				r.dispose();
		}
	}

	private void deliver(ITaskResult r, boolean error) {
		// Serial 0 skips the bound lookup; an unbound serial or a collected listener falls through
		// to the general listeners.
		if (r.getListenSerial() != 0) {
			WeakReference<ITaskListener> ref = bound.get(r.getListenSerial());
			ITaskListener l = ref == null ? null : ref.get();
			if (l != null && call(l, r, error))
				return;
		}
		// The first listener returning true ends delivery; listeners are tried in the order
		// addListener added them.
		for (Iterator<ITaskListener> it = listeners.iterator(); it.hasNext();) {
			if (call(it.next(), r, error))
				return;
		}
		// The recycler's return value is ignored; with no recycler, a result nobody took is simply
		// disposed afterwards.
		if (recycle != null)
			call(recycle, r, error);
	}

	private boolean call(ITaskListener l, ITaskResult r, boolean error) {
		// Failures go to exCaught and everything else to handleResult.
		return error ? l.exCaught(r, this) : l.handleResult(r, this);
	}

	/**
	 * Sentinel that only makes a worker leave its loop; work() returns before running it.
	 */
	private static final class Stop extends Task {
		Stop() {
			super(0);
		}

		@Override
		public void run() {
		}

		@Override
		public int getSerialNum() {
			return 0;
		}
	}
}
