/*
 * Runs the wallpaper's renderer under Robolectric and checks its scene against the stored
 * preferences, touch, pinch, the accelerometer, the picked photo and music. Each test starts the
 * service and engine as the system would, then moves time forward by advancing the main looper,
 * where the frames run. Preferences are changed by writing the shared file and raising the static
 * counter that the renderer watches, as the settings screen does. Renderer internals are read
 * through its public fields or, for private ones, by reflection up the class chain.
 */
package fenvarel.fondoswallpaper01;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.ExifInterface;
import android.media.MediaPlayer;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.ListPreference;
import android.service.wallpaper.WallpaperService;
import android.view.MotionEvent;
import android.view.Surface;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDisplay;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.util.DataSource;

import rajawali.BaseObject3D;
import rajawali.materials.TextureInfo;
import rajawali.math.Number3D;

@RunWith(RobolectricTestRunner.class)
public class WallpaperTest {
	private final Context app = RuntimeEnvironment.getApplication();
	private final SharedPreferences prefs = app.getSharedPreferences("yourstylesharedprefs", Context.MODE_PRIVATE);
	/**
	 * Set by start and used by touch and pinch, so those helpers work only after start.
	 */
	private WallpaperService.Engine engine;

	/** Starts the wallpaper as the system does: engine, surface, visible, first frame. */
	private Renderer start() throws Exception {
		Service service = Robolectric.setupService(Service.class);
		engine = service.onCreateEngine();
		engine.onSurfaceCreated(null);
		engine.onSurfaceChanged(null, 0, 1080, 1920);
		engine.onVisibilityChanged(true);
		// An idle of zero time runs only work that is already due, which is enough for the first
		// frame to draw and read the stored preferences.
		frames(0);
		return WallpaperStart.renderer(service);
	}

	private static void frames(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/** Saves a preference as Settings does, then runs the frame that reloads it and one more. */
	private void set(String key, Object value) {
		if (value instanceof Boolean) prefs.edit().putBoolean(key, (Boolean) value).commit();
		else prefs.edit().putString(key, (String) value).commit();
		// The renderer reloads preferences only when this counter changes, so a file write alone
		// would go unseen.
		Settings.actualizarPreferencias++;
		frames(32);
	}

	private void touch(int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		engine.onTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
	}

	private static Object field(Object o, String name) throws Exception {
		// Walks from the runtime class up through its superclasses until one declares the field.
		// If no class has the name, getSuperclass eventually returns null and the next lookup
		// throws NullPointerException, which ends the loop.
		for (Class<?> c = o.getClass(); ; c = c.getSuperclass()) {
			try {
				Field f = c.getDeclaredField(name);
				f.setAccessible(true);
				return f.get(o);
			} catch (NoSuchFieldException e) {
				// look in the superclass
			}
		}
	}

	private static Number3D camera(Renderer r) throws Exception {
		return ((BaseObject3D) field(r, "mCamera")).getPosition();
	}

	private static Bitmap texture(BaseObject3D o) {
		List<TextureInfo> textures = o.getTextureInfoList();
		// Takes the last texture in the object's list, the one added most recently.
		return textures.get(textures.size() - 1).getTexture();
	}

	private static int resource(BaseObject3D o) {
		// Robolectric records which drawable id a bitmap was decoded from, so tests can compare
		// textures by resource.
		return shadowOf(texture(o)).getCreatedFromResId();
	}

	private static MediaPlayer play(Renderer r) throws Exception {
		// ShadowMediaPlayer can only prepare a data source that has registered media info. This
		// registers the raw resource's URI with a 60000 ms duration and no preparation delay.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://" + r.mContext.getPackageName() + "/" + R.raw.corazon),
				new ShadowMediaPlayer.MediaInfo(60000, 0));
		assertTrue(r.loadMusic(0, R.raw.corazon));
		r.playMusic(0, true, 1);
		// mPlayer is private, so it is read by reflection to let tests watch whether it is
		// playing.
		return (MediaPlayer) field(r, "mPlayer");
	}

	@Test
	public void buildsTheSceneAndItsFirstFrameAppliesTheStoredPreferences() throws Exception {
		prefs.edit().putString("clock", "1").commit();
		Renderer r = start();
		// Shows that at least one physics step ran during the first frame.
		assertTrue(r.contadorCiclos > 0);
		assertEquals(12, r.mCorazones.length);
		// The last heart holds the heart shape, the star and the photo as its first three
		// children.
		assertTrue(r.mCorazones[11].getChildAt(0) == r.mCorazon && r.mCorazones[11].getChildAt(1) == r.mEstrella
				&& r.mCorazones[11].getChildAt(2) == r.mFoto1);
		assertEquals(200, r.mCopos.length);
		assertEquals(0, WallpaperStart.visible(r.mFairies));
		assertEquals(200, r.mFairies.length);
		assertEquals(4, r.mReloj.getNumChildren());
		assertTrue(r.mReloj.isVisible());
		// Removing the key and raising the counter hides the clock on the next 16 ms frame, so a
		// missing clock value means no clock.
		prefs.edit().remove("clock").commit();
		Settings.actualizarPreferencias++;
		frames(16);
		assertFalse(r.mReloj.isVisible());
	}

	@Test
	public void framesRunTwentyMillisecondStepsThatMoveHeartsSnowAndCamera() throws Exception {
		Renderer r = start();
		long steps = r.contadorCiclos;
		frames(1000);
		// 1000 ms at 20 ms per step gives 50 steps; the tolerance of 1 allows for where the frame
		// boundaries fall.
		assertEquals(steps + 50, r.contadorCiclos, 1);
		// Places a heart just under 16 with upward speed and a flake just above -7 with downward
		// speed. After one frame the heart has wrapped to below -16.9 and the flake to above 6.9,
		// and the scene objects carry the new values.
		r.co_y[0] = 15.995f;
		r.co_vy[0] = 0.02f;
		r.c_y[0] = -6.99f;
		r.c_vy[0] = -0.03f;
		frames(16);
		assertTrue(r.co_y[0] < -16.9f);
		assertEquals(r.co_y[0], r.mCorazones[0].getPosition().y, 0);
		assertTrue(r.c_y[0] > 6.9f);
		assertEquals(r.c_y[0], r.mCopos[0].getPosition().y, 0);
	}

	@Test
	public void aChangeOnTheSettingsScreenShowsOnTheNextFrame() throws Exception {
		Renderer r = start();
		// A real settings screen is used here instead of set, to show that the screen itself
		// raises the counter. Value 1 means no snow, so the flakes' parent hides.
		Settings settings = Robolectric.buildActivity(Settings.class).setup().get();
		((ListPreference) settings.findPreference("nievecantidad")).setValue("1");
		frames(16);
		assertFalse(r.mCoposBase.isVisible());
	}

	@Test
	public void eachPreferenceValueShowsWhatItNames() throws Exception {
		Renderer r = start();
		// Values 1 to 4 map to 0, 50, 100 and 200 flakes and to 0, 3, 6 and 12 hearts; for
		// example, value 3 shows 100 flakes and 6 hearts.
		int[] flakes = {0, 50, 100, 200};
		int[] hearts = {0, 3, 6, 12};
		for (int i = 0; i < 4; i++) {
			set("nievecantidad", "" + (i + 1));
			set("corazoncantidad", "" + (i + 1));
			assertEquals(flakes[i], r.mCoposBase.isVisible() ? WallpaperStart.visible(r.mCopos) : 0);
			assertEquals(hearts[i], WallpaperStart.visible(r.mCorazones));
		}
		// Each of the three clock styles loads its face and all three hands from one matching set
		// of drawables.
		int[][] clocks = {{R.drawable.reloj_1, R.drawable.flecha_pequena_1, R.drawable.flecha_grande_1, R.drawable.flecha_segundos_1},
				{R.drawable.reloj_2, R.drawable.flecha_pequena_2, R.drawable.flecha_grande_2, R.drawable.flecha_segundos_2},
				{R.drawable.reloj_3, R.drawable.flecha_pequena_3, R.drawable.flecha_grande_3, R.drawable.flecha_segundos_3}};
		for (int i = 0; i < 3; i++) {
			set("clock", "" + (i + 1));
			assertTrue(r.mReloj.isVisible() && r.mRelojSegundos.isVisible() && r.mCirculo.isVisible());
			assertEquals(clocks[i][0], resource(r.mReloj));
			assertEquals(clocks[i][1], resource(r.mRelojHoras));
			assertEquals(clocks[i][2], resource(r.mRelojMinutos));
			assertEquals(clocks[i][3], resource(r.mRelojSegundos));
		}
		set("segundos", false);
		assertTrue(r.mRelojMinutos.isVisible());
		assertFalse(r.mRelojSegundos.isVisible());
		set("clock", "99");
		assertFalse(r.mReloj.isVisible() || r.mRelojHoras.isVisible() || r.mRelojMinutos.isVisible() || r.mCirculo.isVisible());

		set("shape", "2");
		assertTrue(r.mEstrella.isVisible() && !r.mCorazon.isVisible());
		set("shape", "1");
		assertTrue(!r.mEstrella.isVisible() && r.mCorazon.isVisible());

		int[] fondos = {R.drawable.nada, R.drawable.f1, R.drawable.f2, R.drawable.f3, R.drawable.f4, R.drawable.f5,
				R.drawable.f6, R.drawable.f7, R.drawable.f8};
		float[] blends = {1f, 1f, 0.6f, 0.6f, 0.6f, 1f, 0.6f, 0.6f, 0.6f};
		// Background 0 is the empty drawable. The constant blend alpha is 1 for backgrounds 0, 1
		// and 5, and 0.6 for the rest.
		for (int i = 8; i >= 0; i--) {
			set("background", "" + i);
			assertEquals(fondos[i], resource(r.mFondo));
			assertEquals(blends[i], r.mFondo.getConstantBlend()[3], 0);
		}

		// textura values 1 to 4 load env3, env2, env1 and env4 in that order, onto both the heart
		// and the star.
		int[] reflejos = {R.drawable.env3, R.drawable.env2, R.drawable.env1, R.drawable.env4};
		for (int i = 0; i < 4; i++) {
			set("textura", "" + (i + 1));
			assertEquals(reflejos[i], resource(r.mCorazon));
			assertEquals(reflejos[i], resource(r.mEstrella));
		}
		set("marco", "1");
		assertEquals(R.drawable.marco2, shadowOf(r.bitmapMascara).getCreatedFromResId());
		set("marco", "2");
		assertEquals(R.drawable.marco1, shadowOf(r.bitmapMascara).getCreatedFromResId());

		int[] tipos = {R.drawable.p_heart1, R.drawable.p_heart2, R.drawable.p_star1, R.drawable.p_star2, R.drawable.p_luck1,
				R.drawable.p_luck2, R.drawable.p_music, R.drawable.p_snow2, R.drawable.p_cat, R.drawable.p_fairy,
				R.drawable.p_mariposa1, R.drawable.p_mariposa2, R.drawable.p_mariposa3, R.drawable.p_flor1, R.drawable.p_flor2};
		// The two types run through 1 to 15 in opposite directions, so the snow and fairy sprites
		// differ at every step except value 8. This shows that they are read from separate keys.
		for (int i = 0; i < 15; i++) {
			set("nievetipo", "" + (i + 1));
			set("fairytipo", "" + (15 - i));
			assertEquals(tipos[i], resource(r.mCopo));
			assertEquals(tipos[14 - i], resource(r.mFairy));
		}
		set("nievesize", "3");
		// Size 3 scales each flake to 2.4 times its own base size from c_size.
		assertEquals(r.c_size[7] * 2.4f, r.mCopos[7].getScale(), 1e-6);
	}

	@Test
	public void clockHandsFollowTheTimeAndItsPositionPlacesIt() throws Exception {
		prefs.edit().putString("clock", "2").commit();
		Renderer r = start();
		// The hour hand turns 30 degrees per hour plus half a degree per minute, with clockwise
		// being negative Z; at 3:20 that gives -90 - 10 = -100. The minute and second hands turn 6
		// degrees per unit. With horas off, the hour hand drops the minute part.
		assertEquals(-r.horaDelDia * 30f - r.minutoDelDia / 2, r.mRelojHoras.getRotZ(), 0);
		assertEquals(-r.minutoDelDia * 6f, r.mRelojMinutos.getRotZ(), 0);
		assertEquals(-r.segundoDelDia * 6f, r.mRelojSegundos.getRotZ(), 0);
		set("horas", false);
		assertEquals(-r.horaDelDia * 30f, r.mRelojHoras.getRotZ(), 0);

		// Position 1 is a large clock 0.5 above the camera. Positions 2 to 5 are small clocks at
		// the same point, upper left, upper right and below. Every position is measured from the
		// camera, so the clock moves with it.
		float[] scales = {0.35f, 0.16f, 0.16f, 0.16f, 0.16f};
		float[][] offsets = {{0, 0.5f}, {0, 0.5f}, {-2.1f, 4.2f}, {2.1f, 4.2f}, {0, -4.2f}};
		for (int i = 0; i < 5; i++) {
			set("clockposition", "" + (i + 1));
			assertEquals(scales[i], r.mReloj.getScale(), 0);
			assertEquals(camera(r).x + offsets[i][0], r.mReloj.getPosition().x, 1e-5);
			assertEquals(camera(r).y + offsets[i][1], r.mReloj.getPosition().y, 1e-5);
		}
	}

	@Test
	public void touchSpawnsFairiesDragPansTheCameraAndATapAwayFromTheEdgesStopsMusic() throws Exception {
		Renderer r = start();
		frames(500);
		// A tap at the top centre of the 1080x1920 surface shows three fairies. The one in slot 0
		// or 1 starts at (0, 5), so the top edge maps to y = 5.
		touch(MotionEvent.ACTION_DOWN, 540, 0);
		assertEquals(3, WallpaperStart.visible(r.mFairies));
		int j = r.mFairies[0].isVisible() ? 0 : 1;
		assertEquals(0f, r.f_x[j], 1e-5);
		assertEquals(5f, r.f_y[j], 1e-5);
		frames(16);
		// One frame later the fairy is drawn at 1.6 times its base size, and 1.5 seconds later all
		// three are gone.
		assertEquals(r.f_size[j] * 1.6f, r.mFairies[j].getScale(), 1e-6);
		frames(1500);
		assertEquals(0, WallpaperStart.visible(r.mFairies));

		MediaPlayer player = play(r);
		// Dragging 200 px left moves the camera target 1 unit right, so 200 px equal one unit. A
		// very large drag is clamped at 6.8, which the camera reaches once it settles.
		touch(MotionEvent.ACTION_DOWN, 540, 960);
		touch(MotionEvent.ACTION_MOVE, 340, 960);
		assertEquals(1f, ((Number3D) field(r, "camaraDes")).x, 1e-6);
		// Lifting the finger after a drag leaves the music playing.
		touch(MotionEvent.ACTION_UP, 340, 960);
		assertTrue(player.isPlaying());
		touch(MotionEvent.ACTION_MOVE, -2000, 960);
		assertEquals(6.8f, ((Number3D) field(r, "camaraDes")).x, 1e-6);
		frames(5000);
		assertEquals(6.8f, camera(r).x, 1e-6);

		// A tap 30 px from the left edge leaves the music on. A tap in the middle that moves only
		// 5 px still counts as a tap and stops it.
		touch(MotionEvent.ACTION_DOWN, 30, 960);
		touch(MotionEvent.ACTION_UP, 30, 960);
		assertTrue(player.isPlaying());
		touch(MotionEvent.ACTION_DOWN, 540, 960);
		touch(MotionEvent.ACTION_UP, 545, 965);
		assertFalse(player.isPlaying());
	}

	@Test
	public void pinchZoomsTheFieldOfViewBetweenHalfAndWhole() throws Exception {
		Renderer r = start();
		pinch(300, 700);
		frames(1000);
		// Spreading from 300 to 700 px zooms in until the field of view stops at half of 45 *
		// 1.03. Pinching back to 200 px stops at the whole value.
		assertEquals(0.5f * 45 * 1.03f, ((rajawali.Camera) field(r, "mCamera")).getFieldOfView(), 1e-4);
		pinch(700, 200);
		frames(1000);
		assertEquals(45 * 1.03f, ((rajawali.Camera) field(r, "mCamera")).getFieldOfView(), 1e-4);
	}

	private void pinch(float fromSpan, float toSpan) {
		long down = SystemClock.uptimeMillis();
		for (int step = 0; step <= 10; step++) {
			// The finger span changes linearly over ten steps. The first step adds the second
			// pointer, with its index placed in the action's pointer bits.
			float half = (fromSpan + (toSpan - fromSpan) * step / 10) / 2;
			int action = step == 0 ? MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT)
					: MotionEvent.ACTION_MOVE;
			if (step == 0) pinchTouch(down, MotionEvent.ACTION_DOWN, 1, half);
			pinchTouch(down, action, 2, half);
		}
		// The second pointer lifts first at the final span, and then the first pointer ends the
		// gesture.
		pinchTouch(down, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 2, toSpan / 2);
		pinchTouch(down, MotionEvent.ACTION_UP, 1, toSpan / 2);
	}

	private void pinchTouch(long down, int action, int pointers, float half) {
		MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[pointers];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[pointers];
		for (int i = 0; i < pointers; i++) {
			properties[i] = new MotionEvent.PointerProperties();
			properties[i].id = i;
			coords[i] = new MotionEvent.PointerCoords();
			// Both fingers sit on the horizontal centre line of the 1080x1920 surface, at equal
			// distances on either side, so only the span changes.
			coords[i].x = 540 + (i == 0 ? -half : half);
			coords[i].y = 960;
		}
		// Every event shares one down time. The arguments after the coordinates are meta state,
		// button state, x and y precision of 1, then device, edge flags, source and flags.
		engine.onTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, pointers, properties, coords,
				0, 0, 1, 1, 0, 0, 0, 0));
	}

	@Test
	public void accelerometerTiltsTheCameraWhileVisible() throws Exception {
		SensorManager sensors = app.getSystemService(SensorManager.class);
		// The sensor is added before start so that it exists when the renderer registers as a
		// listener.
		Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
		shadowOf(sensors).addSensor(accelerometer);
		Renderer r = start();
		assertTrue(shadowOf(sensors).hasListener(r));
		// A reading of (2, 3, 9) settles the camera at x = -2 * 0.15 = -0.3 and y = 3 * 0.10 =
		// 0.3. With the display turned 90 degrees, the axes swap and give 0.45 and 0.2.
		shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[] {2, 3, 9}).build());
		frames(5000);
		assertEquals(-2 * 0.15f, camera(r).x, 1e-4);
		assertEquals(3 * 0.10f, camera(r).y, 1e-4);
		shadowOf(ShadowDisplay.getDefaultDisplay()).setRotation(Surface.ROTATION_90);
		shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[] {2, 3, 9}).build());
		frames(5000);
		assertEquals(3 * 0.15f, camera(r).x, 1e-4);
		assertEquals(2 * 0.10f, camera(r).y, 1e-4);
		set("accelerometer", false);
		assertEquals(0, new Number3D(0, 0, -16).distanceTo(camera(r)), 0);
		engine.onVisibilityChanged(false);
		assertFalse(shadowOf(sensors).hasListener(r));
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void thePickedPhotoIsTurnedCroppedMaskedAndPutOnTheHearts() throws Exception {
		// The 300x200 blue image is wider than tall. On the hearts it becomes a 256x256 texture
		// whose corner is fully transparent and whose centre keeps the photo colour, while
		// bitmapFoto keeps the 300 width.
		File wide = photo("wide.png", Bitmap.CompressFormat.PNG);
		prefs.edit().putString("pathfoto", wide.getPath()).commit();
		Renderer r = start();
		Bitmap onHearts = texture(r.mFoto1);
		assertEquals(256, onHearts.getWidth());
		assertEquals(256, onHearts.getHeight());
		assertEquals(0, Color.alpha(onHearts.getPixel(2, 2)));
		assertEquals(Color.BLUE, onHearts.getPixel(128, 128));
		assertEquals(300, r.bitmapFoto.getWidth());

		File turned = photo("turned.jpeg", Bitmap.CompressFormat.JPEG);
		ExifInterface exif = new ExifInterface(turned.getPath());
		// Marking the JPEG as rotated 90 degrees makes the loaded photo 200 wide and 300 tall. The
		// new path goes to both the file and the static field, and frames run without raising the
		// counter.
		exif.setAttribute(ExifInterface.TAG_ORIENTATION, "" + ExifInterface.ORIENTATION_ROTATE_90);
		exif.saveAttributes();
		prefs.edit().putString("pathfoto", turned.getPath()).commit();
		Settings.filePathSeleccionFoto1 = turned.getPath();
		frames(2000);
		assertEquals(200, r.bitmapFoto.getWidth());
		assertEquals(300, r.bitmapFoto.getHeight());

		set("pathfoto", "/nowhere/gone.jpg");
		assertEquals(texture(r.mFoto1).getWidth(), 256);
		assertEquals(64, r.bitmapFoto.getWidth());
	}

	private File photo(String name, Bitmap.CompressFormat format) throws Exception {
		Bitmap bitmap = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
		// A solid colour, so any pixel the mask leaves open reads as exactly Color.BLUE.
		bitmap.eraseColor(Color.BLUE);
		File file = new File(app.getFilesDir(), name);
		try (OutputStream out = new FileOutputStream(file)) {
			bitmap.compress(format, 100, out);
		}
		return file;
	}

	@Test
	public void musicPlaysARawResourceUntilStoppedOrTheVisibilityChanges() throws Exception {
		Renderer r = start();
		// Slot 6 is refused, while slot 0 is accepted inside play.
		assertFalse(r.loadMusic(6, R.raw.corazon));
		MediaPlayer player = play(r);
		assertTrue(player.isPlaying());
		r.stopMusic();
		assertFalse(player.isPlaying());
		player = play(r);
		// Losing visibility stops playback, just as stopMusic does.
		engine.onVisibilityChanged(false);
		assertFalse(player.isPlaying());
	}
}
