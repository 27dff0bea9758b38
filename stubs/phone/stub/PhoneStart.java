/*
 * The start: stands in for a phone launching the app. It boots the phone (SD card, Wi-Fi, the
 * comic service), launches the manifest's launcher activity through the Application, runs the
 * main looper until the welcome screen has handed over to the reader, prints which activity is in
 * front and writes that screen to target/start.png. It asserts nothing; the test command does not
 * run it (README: the start command).
 */
package stub;

import android.app.Activity;

import com.qualatec.nciyuan.single.ActivityWelcome;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhoneStart {

	@Test
	public void start() throws Exception {
		Phone.boot();
		Activity front = Robolectric.buildActivity(ActivityWelcome.class).setup().get();
		System.out.println("front: " + front.getClass().getName());
		final Activity welcome = front;
		Phone.runUntil(() -> Phone.startedBy(welcome) != null, 20000);
		front = Phone.bringUp(welcome).get();
		System.out.println("front: " + front.getClass().getName());
		// a frame on the screen asks for the pages it shows; they are read from the download
		// folder in the background and show on a later frame
		File png = new File("target/start.png");
		Phone.screenshot(front, png);
		Phone.run(2000);
		Phone.screenshot(front, png);
		System.out.println("screen: " + png.getAbsolutePath());
	}
}
