/*
 * Tests the preference activity that acts as the wallpaper's settings screen. It checks that the
 * wallpaper metadata names this activity, and that edits land in the shared preferences file and
 * raise a static change counter. It also covers the photo-pick flow with its permission request
 * and result handling, the share and rate buttons, the interstitial counter and the large banner.
 * Much of this state is static on Settings, Preview and Renderer, so a test that changes it either
 * resets it first or restores it in a finally block.
 */
package fenvarel.fondoswallpaper01;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.WallpaperInfo;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.provider.MediaStore;
import android.service.wallpaper.WallpaperService;
import android.view.View;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
	private final ActivityController<Settings> controller = Robolectric.buildActivity(Settings.class).setup();
	private final Settings settings = controller.get();
	/**
	 * Uses the same file name that the activity's PreferenceManager is set to, so reads here see
	 * what the screen writes.
	 */
	private final SharedPreferences prefs = settings.getSharedPreferences("yourstylesharedprefs", Context.MODE_PRIVATE);

	@Test
	public void theWallpaperPickerOpensItOnTheWallpapersPreferences() throws Exception {
		// Queries the wallpaper services together with their metadata, so that WallpaperInfo can
		// parse the settings activity from the wallpaper XML; it takes the first match.
		ResolveInfo service = settings.getPackageManager().queryIntentServices(
				new Intent(WallpaperService.SERVICE_INTERFACE), PackageManager.GET_META_DATA).get(0);
		assertEquals(Settings.class.getName(), new WallpaperInfo(settings, service).getSettingsActivity());
		assertEquals("yourstylesharedprefs", settings.getPreferenceManager().getSharedPreferencesName());
		assertNotNull(settings.findPreference("livewallpaper_boton_foto"));
	}

	@Test
	public void changesOnTheScreenReachTheWallpapersFileUntilItCloses() {
		// The check is relative to the value before the test because the counter is static and can
		// already be raised. The two changes give +2. After destroy, a direct write to the file
		// leaves the counter unchanged, so a closed screen no longer counts changes.
		int before = Settings.actualizarPreferencias;
		((ListPreference) settings.findPreference("background")).setValue("3");
		((CheckBoxPreference) settings.findPreference("segundos")).setChecked(false);
		assertEquals("3", prefs.getString("background", null));
		assertFalse(prefs.getBoolean("segundos", true));
		assertEquals(before + 2, Settings.actualizarPreferencias);
		controller.pause().stop().destroy();
		prefs.edit().putString("clock", "2").commit();
		assertEquals(before + 2, Settings.actualizarPreferencias);
	}

	@Test
	public void photoPickSavesThePickedPathAndACancelSavesNothing() {
		// Clicking the first list row starts both the permission request and the image pick.
		shadowOf(settings.getListView()).performItemClick(0);
		shadowOf(settings).getNextStartedActivityForResult(); // the permission dialog, started last
		// Started activities come back most recent first, which is why the permission entry had to
		// be taken off before reaching the pick.
		IntentForResult pick = shadowOf(settings).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
		assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, pick.intent.getData());
		PermissionsRequest permission = shadowOf(settings).getLastRequestedPermission();
		assertEquals(1, permission.requestCode);
		assertEquals(Manifest.permission.READ_EXTERNAL_STORAGE, permission.requestedPermissions[0]);
		// While the picker is open the static state is waiting. A cancel then moves it to failed
		// and writes no path.
		assertEquals(Settings.ESTADO_SELECCION_FOTO_ESPERANDO, Settings.estadoSeleccionFoto);

		shadowOf(settings).receiveResult(pick.intent, Activity.RESULT_CANCELED, null);
		assertEquals(Settings.ESTADO_SELECCION_FOTO_FALLO, Settings.estadoSeleccionFoto);
		assertNull(prefs.getString("pathfoto", null));

		Uri photo = Uri.parse("content://media/external/images/media/7");
		// At this point MediaProvider is not registered yet, so the resolver finds no row for this
		// URI and the result must not store a path.
		shadowOf(settings).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(photo)); // the host's own media store: no row
		// Registering under the authority "media" sends later content queries for that authority
		// to MediaProvider.
		Robolectric.buildContentProvider(MediaProvider.class).create("media");
		// A URI whose path is /gone makes the provider return a null cursor, which is the other
		// failure the result handler has to survive.
		shadowOf(settings).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/gone")));
		assertEquals(Settings.ESTADO_SELECCION_FOTO_FALLO, Settings.estadoSeleccionFoto);
		assertNull(prefs.getString("pathfoto", null));
		// With a row available, the path from its only column is stored both in the preferences
		// file and in the static field, and the state turns to success.
		shadowOf(settings).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(photo));
		assertEquals("/sdcard/a.jpeg", prefs.getString("pathfoto", null));
		assertEquals("/sdcard/a.jpeg", Settings.filePathSeleccionFoto1);
		assertEquals(Settings.ESTADO_SELECCION_FOTO_EXITO, Settings.estadoSeleccionFoto);
	}

	/** The host's media provider: every picked image lies at /sdcard/a.jpeg; content://media/gone gives no cursor. */
	public static class MediaProvider extends ContentProvider {
		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
			if (uri.getPath().equals("/gone")) return null;
			// The row holds exactly one value, so the caller must ask for exactly one column;
			// MatrixCursor.addRow rejects a row whose length differs from the column count.
			MatrixCursor row = new MatrixCursor(projection);
			row.addRow(new Object[] {"/sdcard/a.jpeg"});
			return row;
		}

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	@Test
	public void onlyARefusedPermissionShowsAToast() {
		// Uses request code 1, the code the photo pick requests with. A grant shows nothing, while
		// a denial shows the toast.
		String[] read = {Manifest.permission.READ_EXTERNAL_STORAGE};
		settings.onRequestPermissionsResult(1, read, new int[] {PackageManager.PERMISSION_GRANTED});
		assertEquals(0, ShadowToast.shownToastCount());
		settings.onRequestPermissionsResult(1, read, new int[] {PackageManager.PERMISSION_DENIED});
		assertEquals("Permission denied to read your External storage", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void shareAndRateButtonsShowOnlyWhileThereAreMorePrograms() {
		// Share goes through a chooser that wraps an ACTION_SEND, whose text holds the store
		// listing path for this package followed by a newline.
		settings.findViewById(R.id.boton_compartir).performClick();
		Intent chooser = shadowOf(settings).getNextStartedActivity();
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("/store/apps/details?id=fenvarel.fondoswallpaper01\n"));
		settings.findViewById(R.id.boton_puntuar).performClick();
		assertEquals(Uri.parse("market://details?id=fenvarel.fondoswallpaper01"), shadowOf(settings).getNextStartedActivity().getData());

		// masProgramas is static on Renderer and takes effect when a Settings screen is built. It
		// is therefore cleared before building a new screen and put back in the finally block, so
		// later tests see the default.
		Renderer.masProgramas = false;
		try {
			Settings hidden = Robolectric.buildActivity(Settings.class).setup().get();
			assertEquals(View.GONE, hidden.findViewById(R.id.boton_compartir).getVisibility());
			assertEquals(View.GONE, hidden.findViewById(R.id.boton_puntuar).getVisibility());
		} finally {
			Renderer.masProgramas = true;
		}
	}

	@Test
	public void eachOpeningCountsAndAnUnloadedInterstitialReloadsOnEvenCounts() {
		// Held in an array so that the anonymous builder can count build calls from inside its
		// override.
		final int[] builds = {0};
		Preview.mInterstitialAd = new InterstitialAd(settings);
		Preview.adRequestBuilder = new AdRequest.Builder() {
			@Override
			public AdRequest build() {
				builds[0]++;
				return super.build();
			}
		};
		// Starting from zero, the first opening makes the counter 1 (odd) and builds no request.
		// The second makes it 2 (even) and, since the interstitial never loaded, builds one
		// request to reload it.
		Preview.contadorInterstitial = 0;
		Robolectric.buildActivity(Settings.class).setup();
		assertEquals(1, Preview.contadorInterstitial);
		assertEquals(0, builds[0]);
		Robolectric.buildActivity(Settings.class).setup();
		assertEquals(2, Preview.contadorInterstitial);
		assertEquals(1, builds[0]);

		// With no interstitial at all, opening the screen creates one.
		Preview.mInterstitialAd = null;
		Robolectric.buildActivity(Settings.class).setup();
		assertNotNull(Preview.mInterstitialAd);
	}

	@Test
	public void largeBannerFollowsTheScreenAndRetriesNoMoreOnceItCloses() throws Exception {
		AdView adView = (AdView) ((LinearLayout) settings.findViewById(R.id.para_banner)).getChildAt(0);
		assertEquals(AdSize.LARGE_BANNER, adView.getAdSize());
		AdRequest request = settings.adRequest;
		// Takes the listener that the activity set on the banner from AdView's private field and
		// reports a load failure through it, which starts the delayed retry.
		Field listener = AdView.class.getDeclaredField("mAdListener");
		listener.setAccessible(true);
		((AdListener) listener.get(adView)).onAdFailedToLoad(3);
		PreviewTest.assertBannerFollows(controller, adView);
		// After the banner has been destroyed, waiting past the retry delay and then running the
		// looper must leave adRequest as the same object, meaning no new request was built.
		Thread.sleep(1500); // the retry waits a second
		shadowOf(Looper.getMainLooper()).idle();
		assertSame(request, settings.adRequest);
	}
}
