/*
 * Opens the preference activity under native graphics, runs the pending main-looper work once and
 * saves the window through PreviewStart.save. Unlike the launcher snapshot, it idles without
 * moving the clock forward, so only tasks that are already due get to run.
 */
package fenvarel.fondoswallpaper01;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** Starts the preference screen as Android does and saves what it shows to target/settings.png. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SettingsStart {

	@Test
	public void start() throws Exception {
		Activity activity = Robolectric.buildActivity(Settings.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		PreviewStart.save(activity.getWindow().getDecorView(), new File("target/settings.png"));
	}
}
