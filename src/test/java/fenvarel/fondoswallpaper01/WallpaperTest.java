package fenvarel.fondoswallpaper01;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.service.wallpaper.WallpaperService;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WallpaperTest {
	private final SharedPreferences prefs = RuntimeEnvironment.getApplication()
			.getSharedPreferences("yourstylesharedprefs", Context.MODE_PRIVATE);
	private WallpaperService.Engine engine;

	/** Starts the wallpaper as the system does: engine, surface, visible, first frame. */
	private Renderer start() throws Exception {
		Service service = Robolectric.setupService(Service.class);
		engine = service.onCreateEngine();
		engine.onSurfaceCreated(null);
		engine.onSurfaceChanged(null, 0, 1080, 1920);
		engine.onVisibilityChanged(true);
		frames(0);
		return WallpaperStart.renderer(service);
	}

	private static void frames(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	@Test
	public void buildsTheSceneAndItsFirstFrameAppliesTheStoredPreferences() throws Exception {
		prefs.edit().putString("clock", "1").commit();
		Renderer r = start();
		assertEquals(12, r.mCorazones.length);
		assertEquals(3, r.mCorazones[0].getNumChildren());
		assertEquals(200, r.mCopos.length);
		assertEquals(200, r.mFairies.length);
		assertEquals(4, r.mReloj.getNumChildren());
		assertTrue(r.mReloj.isVisible());
		prefs.edit().remove("clock").commit();
		Settings.actualizarPreferencias++;
		frames(16);
		assertFalse(r.mReloj.isVisible());
	}
}
