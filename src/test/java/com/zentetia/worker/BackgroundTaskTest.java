/*
 * Checks how a BackgroundTask subclass runs and reports back. Recording notes the thread that ran
 * doInBackground and holds that thread on a latch, so the test can act while the work is still
 * running. It also counts the callbacks that reach the main thread. Each test starts a task, waits
 * until the work has begun, releases the gate, and lets AppHost run the main looper until a
 * callback arrives. It then checks the result, the thread that delivered it, that exactly one
 * callback ran, and that a second execute throws IllegalStateException.
 */
package com.zentetia.worker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import com.zenbevio.secure.task.BackgroundTask;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;

import stub.host.AppHost;
import stub.host.WorkerTestRunner;

@RunWith(WorkerTestRunner.class)
public class BackgroundTaskTest {

	/** Records each step; doInBackground waits for the gate. */
	static class Recording extends BackgroundTask {
		/**
		 * The test waits on this latch before asserting on the worker thread or cancelling, so it
		 * knows doInBackground is really running.
		 */
		final CountDownLatch started = new CountDownLatch(1);
		final CountDownLatch gate = new CountDownLatch(1);
		volatile Thread worker;
		Object posted, cancelledWith;
		Thread postedOn;
		int callbacks;

		@Override
		protected Object doInBackground(Object... param) {
			worker = Thread.currentThread();
			started.countDown();
			try {
				// The wait is capped at ten seconds, so a test that never opens the gate does not
				// hang the worker forever.
				gate.await(10, TimeUnit.SECONDS);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
			// Only the first argument is used: execute("wall") produces "wall done".
			return param[0] + " done";
		}

		@Override
		protected void onPostExecute(Object result) {
			posted = result;
			postedOn = Thread.currentThread();
			// onPostExecute and onCancelled share this counter, which lets the tests prove that
			// exactly one of them ran.
			callbacks++;
		}

		@Override
		protected void onCancelled(Object result) {
			cancelledWith = result;
			callbacks++;
		}
	}

	@Test
	public void runsInTheBackgroundDeliversOnTheMainThreadAndRunsOnce() throws Exception {
		Recording task = new Recording();
		task.execute("wall");
		assertThrows(IllegalStateException.class, () -> task.execute("again"));
		assertTrue(task.started.await(10, TimeUnit.SECONDS));
		assertNotSame(Looper.getMainLooper().getThread(), task.worker);
		task.gate.countDown();
		assertTrue(AppHost.idleUntil(() -> task.callbacks > 0, 10000));
		assertEquals("wall done", task.posted);
		assertSame(Looper.getMainLooper().getThread(), task.postedOn);
		assertThrows(IllegalStateException.class, () -> task.execute("again"));
		// Runs the main looper for 200 ms with a condition that never holds, so a late second
		// callback would have time to arrive before the count is checked.
		AppHost.idleUntil(() -> false, 200);
		assertEquals(1, task.callbacks);
	}

	@Test
	public void cancelledTaskGoesToOnCancelledOnly() throws Exception {
		Recording task = new Recording();
		task.execute("floor");
		assertTrue(task.started.await(10, TimeUnit.SECONDS));
		// Cancels while the worker is held at the gate. The work still finishes, and its result
		// goes to onCancelled instead of onPostExecute.
		task.cancel(false);
		task.gate.countDown();
		assertTrue(AppHost.idleUntil(() -> task.callbacks > 0, 10000));
		AppHost.idleUntil(() -> false, 200);
		assertEquals("floor done", task.cancelledWith);
		assertNull(task.posted);
		assertEquals(1, task.callbacks);
	}
}
