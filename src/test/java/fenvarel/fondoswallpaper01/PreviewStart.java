/*
 * Starts the launcher activity under Robolectric's native graphics mode and writes its whole
 * window to a PNG, so the screen can be looked at; nothing is asserted. The two-second idle lets
 * posted main-looper work run before the snapshot, such as the loading dialog that PreviewTest
 * shows closing after one second. SettingsStart reuses save for its own snapshot.
 */
package fenvarel.fondoswallpaper01;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** Starts the launcher screen as Android does and saves what it shows to target/preview.png. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PreviewStart {

	@Test
	public void start() throws Exception {
		Activity activity = Robolectric.buildActivity(Preview.class).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		save(activity.getWindow().getDecorView(), new File("target/preview.png"));
	}

	/** Draws a laid-out view into a PNG file. */
	static void save(View view, File file) throws Exception {
		// The view must already be laid out, since createBitmap throws on a zero width or height;
		// both callers call save only after setup and idling.
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		try (OutputStream out = new FileOutputStream(file)) {
			// PNG is lossless, so the quality value 100 has no effect on the output.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Saved " + file + " (" + view.getWidth() + "x" + view.getHeight() + ")");
	}
}
