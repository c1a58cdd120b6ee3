/*
 * Drives the launcher activity through Robolectric and checks its buttons, the intents they start,
 * its ad views and its loading dialog. Each test gets a fresh activity from the field
 * initialisers, already created, started and resumed. The ad test resets the static ad fields and
 * then builds a second activity, so that this activity's onCreate runs against the reset state.
 * assertBannerFollows is shared with SettingsTest to check that lifecycle calls reach a banner.
 */
package fenvarel.fondoswallpaper01;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class PreviewTest {
	/**
	 * setup runs create, start, post-create, resume and visible, so every test begins on a shown
	 * screen with the loading dialog up.
	 */
	private final ActivityController<Preview> controller = Robolectric.buildActivity(Preview.class).setup();
	private final Preview preview = controller.get();

	@Test
	public void opensWithSetAndPrivacyButtonsOnly() {
		assertEquals(View.VISIBLE, preview.findViewById(R.id.botonset).getVisibility());
		assertEquals(View.VISIBLE, preview.findViewById(R.id.botonprivacy).getVisibility());
		assertEquals(View.GONE, preview.findViewById(R.id.botonsettings).getVisibility());
		assertEquals(View.GONE, preview.findViewById(R.id.botonyour).getVisibility());
	}

	@Test
	public void setButtonOpensTheLiveWallpaperPreviewAndAnyResultClosesTheScreen() {
		preview.findViewById(R.id.botonset).performClick();
		// The set button uses startActivityForResult. The test then feeds back a cancel to show
		// that the screen finishes on any result, not only on success.
		IntentForResult started = shadowOf(preview).getNextStartedActivityForResult();
		assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, started.intent.getAction());
		assertEquals(new ComponentName("fenvarel.fondoswallpaper01", "fenvarel.fondoswallpaper01.Service"),
				started.intent.getParcelableExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT));
		assertFalse(preview.isFinishing());
		shadowOf(preview).receiveResult(started.intent, Activity.RESULT_CANCELED, null);
		assertTrue(preview.isFinishing());
	}

	@Test
	public void privacyButtonOpensThePrivacyPage() {
		preview.findViewById(R.id.botonprivacy).performClick();
		Intent started = shadowOf(preview).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, started.getAction());
		assertEquals(Uri.parse("https://privacy-policy.example/home"), started.getData());
	}

	@Test
	public void bannerAndInterstitialFollowTheScreen() {
		// These fields are static and outlive any one activity, so they are nulled first to show
		// that the onCreate of the activity built next fills them.
		Preview.mInterstitialAd = null;
		Preview.adRequestBuilder = null;
		ActivityController<Preview> controller = Robolectric.buildActivity(Preview.class).setup();
		LinearLayout banner = controller.get().findViewById(R.id.para_banner_2);
		AdView adView = (AdView) banner.getChildAt(0);
		assertNotNull(Preview.mInterstitialAd);
		assertNotNull(Preview.adRequestBuilder);
		assertBannerFollows(controller, adView);
	}

	/** Pausing, resuming and destroying the screen reach its banner. */
	static void assertBannerFollows(ActivityController<?> controller, AdView adView) {
		// Pause then resume shows that the banner follows in both directions; destroy is reached
		// through pause and stop, in the order Android uses.
		controller.pause();
		assertTrue(adView.isPaused());
		controller.resume();
		assertFalse(adView.isPaused());
		controller.pause().stop().destroy();
		assertTrue(adView.isDestroyed());
	}

	@Test
	public void loadingDialogClosesAfterOneSecond() {
		Dialog loading = ShadowDialog.getLatestDialog();
		assertTrue(loading.isShowing());
		// The idles of 900 ms and then 100 ms bracket the dismissal: the dialog is still up just
		// before one second of main-looper time and is gone at exactly one second.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(900));
		assertTrue(loading.isShowing());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		assertFalse(loading.isShowing());
	}
}
