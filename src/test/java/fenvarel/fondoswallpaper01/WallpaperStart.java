/*
 * Boots the live wallpaper through the same calls the system makes on its engine: create, surface
 * created, surface sized 1080 by 1920, then visible. It then advances the main looper by three
 * seconds so frames run, and prints what the scene holds without asserting anything. renderer and
 * visible are shared with WallpaperTest, to reach the renderer and to count shown objects.
 */
package fenvarel.fondoswallpaper01;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.service.wallpaper.WallpaperService;

import java.lang.reflect.Field;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import rajawali.BaseObject3D;

/** Starts the wallpaper as the system does, runs three seconds of frames and prints the scene. */
@RunWith(RobolectricTestRunner.class)
public class WallpaperStart {

	@Test
	public void start() throws Exception {
		Service service = Robolectric.setupService(Service.class);
		WallpaperService.Engine engine = service.onCreateEngine();
		engine.onSurfaceCreated(null);
		engine.onSurfaceChanged(null, 0, 1080, 1920);
		engine.onVisibilityChanged(true);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));

		Renderer r = renderer(service);
		System.out.println("physics steps: " + r.contadorCiclos);
		System.out.println("hearts visible: " + visible(r.mCorazones) + " of " + r.mCorazones.length);
		// Flakes count as shown only while their common parent mCoposBase is visible; a hidden
		// parent counts as zero, whatever each flake's own flag says.
		System.out.println("snow flakes visible: " + (r.mCoposBase.isVisible() ? visible(r.mCopos) : 0) + " of " + r.mCopos.length);
		System.out.println("fairies visible: " + visible(r.mFairies) + " of " + r.mFairies.length);
		System.out.println("clock visible: " + r.mReloj.isVisible() + ", hands at hours " + r.mRelojHoras.getRotZ()
				+ ", minutes " + r.mRelojMinutos.getRotZ() + ", seconds " + r.mRelojSegundos.getRotZ() + " degrees");
	}

	/** The Renderer that Service created for its engine. */
	static Renderer renderer(Service service) throws Exception {
		// mRenderer is private on Service, so it is read by reflection; if the field is renamed,
		// this throws NoSuchFieldException.
		Field field = Service.class.getDeclaredField("mRenderer");
		field.setAccessible(true);
		return (Renderer) field.get(service);
	}

	static int visible(BaseObject3D[] objects) {
		// Counts each object's own visibility flag only; parents are not consulted.
		int n = 0;
		for (BaseObject3D o : objects) {
			if (o.isVisible()) n++;
		}
		return n;
	}
}
