package com.zentetia.worker;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** Steps of the account and settings jobs where the screen below must leave the foreground, as on a phone. */
public abstract class ScreenSteps extends AppTest {

	protected static <T extends Activity> ActivityController<T> open(Class<T> cls) {
		return Robolectric.buildActivity(cls).setup();
	}

	/** Waits until the app starts cls, pauses the screen it was started from and opens cls. */
	protected static <T extends Activity> ActivityController<T> forward(ActivityController<?> from, Class<T> cls)
			throws InterruptedException {
		Activity activity = from.get();
		waitFor(() -> {
			Intent peek = shadowOf(activity).peekNextStartedActivity();
			return peek != null && peek.getComponent() != null && peek.getComponent().getClassName().equals(cls.getName());
		});
		Intent intent = shadowOf(activity).peekNextStartedActivity();
		while (shadowOf(activity).getNextStartedActivity() != null) {
			// only what is started afterwards is seen next
		}
		from.pause();
		return Robolectric.buildActivity(cls, intent).setup();
	}

	/** Leaves the top screen (back) and returns to the one under it. */
	protected static void back(ActivityController<?> top, ActivityController<?> under) {
		top.pause();
		under.resume();
		top.stop().destroy();
	}

	/** A finger tap: unlike performClick, a view that is not clickable ignores it. */
	protected static void tap(View view) throws InterruptedException {
		long t = SystemClock.uptimeMillis();
		MotionEvent down = MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0);
		MotionEvent up = MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 1, 1, 0);
		view.dispatchTouchEvent(down);
		view.dispatchTouchEvent(up);
		idle();
	}

	/** Taps the row at the position of a list. */
	protected static void pick(ListView list, int position) {
		View row = list.getChildAt(position - list.getFirstVisiblePosition());
		if (row == null) {
			row = list.getAdapter().getView(position, null, list);
		}
		list.performItemClick(row, position, list.getItemIdAtPosition(position));
	}

}
