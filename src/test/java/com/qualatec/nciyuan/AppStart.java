package com.qualatec.nciyuan;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.qualatec.nciyuan.single.ActivityWelcome;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import stub.Phone;

/** Starts the app as its launcher does, on the phone the stubs stand in for. */
final class AppStart {
	private AppStart() {
	}

	/** Launches the welcome screen and runs until it has started the reader. */
	static Activity welcome() {
		Phone.boot();
		// Earlier starts are cleared so startedBy finds only the activity this welcome screen
		// starts.
		shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
		Activity welcome = Robolectric.buildActivity(ActivityWelcome.class).setup().get();
		// Waits up to 20 seconds for the welcome screen to move on.
		Phone.runUntil(() -> Phone.startedBy(welcome) != null, 20000);
		return welcome;
	}

	/** Opens the reader a start opens after reading stopped at the given place. */
	static ActivityController<? extends Activity> readerAt(int orientation, int chapterIndex, int page)
			throws Exception {
		welcome();
		// The place is stored between two starts, so the second start, in reader(), opens at it.
		WorkInfo.put("orientation", orientation);
		WorkInfo.put("chapter_index", chapterIndex);
		WorkInfo.put("page", page);
		return reader();
	}

	/** The reader the welcome screen hands over to. */
	static ActivityController<? extends Activity> reader() throws Exception {
		// bringUp gives the activity the welcome screen started.
		return Phone.bringUp(welcome());
	}
}
