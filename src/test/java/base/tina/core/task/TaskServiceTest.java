/*
 * Drives a TaskService end to end from the test thread. Tasks are queued with requestService, the
 * service is started and then stopped in tearDown, and each outcome lands in the shared events
 * list through one bound listener and one progress sink. Counting tasks report their steps to the
 * progress sink and commit a Done result to the listener, while latches let the test hold a task
 * before its loop and wait for delivery. Cancellation is checked for a task still queued and for
 * one already running, and a listening socket task must release its port once cancelled.
 */
package base.tina.core.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.channels.Selector;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import base.tina.core.task.infc.ITaskListener;
import base.tina.core.task.infc.ITaskProgress;
import base.tina.core.task.infc.ITaskResult;
import base.tina.core.task.infc.ITaskRun.CommitAction;
import base.tina.external.io.IoFilter;
import base.tina.external.io.net.socket.ASocketTask;

/** A queued task runs, reports progress, hands its result or failure to its listener, and can be cancelled. */
public class TaskServiceTest {

	private final TaskService service = new TaskService();
	/**
	 * The service's thread writes this list and the test thread reads it, hence the copy-on-write
	 * list. Its order is what each test compares.
	 */
	private final List<String> events = new CopyOnWriteArrayList<String>();
	/**
	 * Either handleResult or exCaught counts this down, so one await covers success and failure
	 * alike.
	 */
	private final CountDownLatch delivered = new CountDownLatch(1);

	private final ITaskListener listener = new ITaskListener() {
		// Bound while the listener is built. The requestService calls pass this serial so that
		// results are routed back here.
		private final int serial = TaskService.bindListener(this);

		@Override
		public boolean handleResult(ITaskResult result, TaskService s) {
			events.add("result " + result.getSerialNum());
			delivered.countDown();
			return true;
		}

		@Override
		public boolean exCaught(ITaskResult exResult, TaskService s) {
			// Records the failing task's serial with its exception's message, e.g. "failed -9
			// boom" for the task thrown in the second test.
			events.add("failed " + exResult.getSerialNum() + " " + ((Task) exResult).getException().getMessage());
			delivered.countDown();
			return true;
		}

		@Override
		public int getBindSerial() {
			return serial;
		}
	};

	private final ITaskProgress progress = new ITaskProgress() {
		@Override
		public void createProgress(TaskProgressType type, int max) {
		}

		@Override
		public void updateProgress(TaskProgressType type, int increase) {
			events.add("progress " + increase);
		}

		@Override
		public void finishProgress(TaskProgressType type) {
			events.add("finish " + type);
		}
	};

	/**
	 * A result whose serial 7 differs from Counting's -7, so the events show that the result, not
	 * the task, reached handleResult.
	 */
	static class Done extends Task {
		Done() {
			super(0);
		}

		@Override
		public void run() {
		}

		@Override
		public int getSerialNum() {
			return 7;
		}
	}

	/** Counts to three, reporting each step, unless cancelled; then commits a result. */
	class Counting extends Task {
		/**
		 * started opens when run begins. go holds the loop until the test releases it, waiting at
		 * most five seconds.
		 */
		final CountDownLatch started = new CountDownLatch(1);
		final CountDownLatch go = new CountDownLatch(1);

		Counting() {
			super(0);
		}

		@Override
		public void run() throws Exception {
			started.countDown();
			go.await(5, TimeUnit.SECONDS);
			for (int i = 1; i <= 3; i++) {
				// Checked before each step. cancelledTasksStop expects a cancel made before go is
				// released to end here with a single "finish cancel" and no result.
				if (disable) {
					progress.finishProgress(ITaskProgress.TaskProgressType.cancel);
					return;
				}
				progress.updateProgress(ITaskProgress.TaskProgressType.horizontal, i);
			}
			progress.finishProgress(ITaskProgress.TaskProgressType.complete);
			// Hands the Done result back through the service, which reports it to the bound
			// listener as "result 7".
			commitResult(new Done(), CommitAction.WAKE_UP);
		}

		@Override
		public int getSerialNum() {
			return -7;
		}
	}

	@After
	public void tearDown() {
		// Stops the service's work so that no test leaves it running into the next.
		service.stopService();
	}

	@Test
	public void queuedTaskRunsReportsProgressAndDeliversItsResult() throws Exception {
		Counting task = new Counting();
		task.setProgress(progress);
		// Queued before the service starts; it runs only once startService is called.
		service.requestService(task, listener.getBindSerial());
		service.startService();
		task.go.countDown();
		assertTrue(delivered.await(5, TimeUnit.SECONDS));
		// Steps 1 to 3, then complete, then the committed result, in exactly that order.
		assertEquals("[progress 1, progress 2, progress 3, finish complete, result 7]", events.toString());
	}

	@Test
	public void failingTaskGoesToExCaughtUnderItsOwnSerial() throws Exception {
		Task failing = new Task(0) {
			@Override
			public void run() throws Exception {
				throw new IllegalStateException("boom");
			}

			@Override
			public int getSerialNum() {
				return -9;
			}
		};
		service.startService();
		service.requestService(failing, false, listener.getBindSerial());
		assertTrue(delivered.await(5, TimeUnit.SECONDS));
		// The listener receives the failing task itself, so the serial is -9 and the message is
		// the one thrown.
		assertEquals("[failed -9 boom]", events.toString());
	}

	@Test
	public void cancelledTasksStop() throws Exception {
		Counting queued = new Counting();
		queued.setProgress(progress);
		service.requestService(queued, listener.getBindSerial());
		// Cancelled while still queued, so it must never start; its started count staying at 1
		// below shows this.
		queued.cancel();

		Counting running = new Counting();
		running.setProgress(progress);
		service.requestService(running, listener.getBindSerial());
		service.startService();
		assertTrue(running.started.await(5, TimeUnit.SECONDS));
		// Cancelled after run began but before the loop, so the first disable check ends it.
		running.cancel();
		running.go.countDown();

		// No result arrives within half a second because neither task commits one.
		assertFalse(delivered.await(500, TimeUnit.MILLISECONDS));
		assertEquals(1, queued.started.getCount());
		assertEquals("[finish cancel]", events.toString());
	}

	@Test
	public void blockingCycleTaskWaitsItsDelayBetweenRuns() throws Exception {
		final AtomicInteger runs = new AtomicInteger();
		Task timer = new Task(0) {
			@Override
			public void initTask() {
				// A blocking cycle task with a 1000 ms delay, so within the 500 ms slept below
				// only its first run can happen.
				isBloker = true;
				isCycle = true;
				cycleDelay = 1000;
			}

			@Override
			public void run() {
				runs.incrementAndGet();
			}

			@Override
			public int getSerialNum() {
				return -8;
			}
		};
		service.startService();
		service.requestService(timer, false);
		Thread.sleep(500);
		timer.cancel();
		assertEquals(1, runs.get());
	}

	@Test(timeout = 5000)
	public void cancelledListeningTaskFreesItsPort() throws Exception {
		InetAddress loopback = InetAddress.getByName("127.0.0.1");
		// Binding port 0 picks a free loopback port, which is closed at once so the task can
		// listen on it.
		ServerSocket probe = new ServerSocket(0, 0, loopback);
		int port = probe.getLocalPort();
		probe.close();
		ASocketTask<IoFilter> listening = new ASocketTask<IoFilter>("127.0.0.1:" + port, IoFilter.class);
		service.startService();
		service.requestService(listening, false);
		// Waits until the task has opened its selector.
		while (listening.getSelector() == null)
			Thread.sleep(10);
		listening.cancel();
		// the task is disposed once its wait for a connection is woken
		for (Selector selector; (selector = listening.getSelector()) != null; Thread.sleep(10))
			selector.wakeup();
		// Binding the same port again succeeds only if the cancelled task closed its socket. The
		// 5000 ms timeout bounds both waiting loops.
		new ServerSocket(port, 0, loopback).close();
	}
}
