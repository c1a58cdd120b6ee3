/*
 * Shows the start screen whose main button opens the system live wallpaper picker, preset to this
 * app's Service where the platform allows it, and closes the screen once the picker returns. When
 * Google Play services are available it loads a banner and creates the interstitial kept in static
 * fields, which Settings later reuses and counts openings against. A loading dialog is shown on
 * start and dismissed by a delayed task one second later. The settings and publisher buttons are
 * wired but hidden, so only the privacy link and the set button are reachable.
 */
package fenvarel.fondoswallpaper01;

import android.app.Activity;
import android.app.ProgressDialog;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

public class Preview extends Activity {

	/**
	 * Static so Settings can show or reload the same ad; it stays null when Play services were
	 * unavailable during the last onCreate.
	 */
	public static InterstitialAd mInterstitialAd = null;
	public static AdRequest.Builder adRequestBuilder;
	/**
	 * Counts Settings openings; Settings tries a reload of an unloaded interstitial only on even
	 * counts.
	 */
	public static int contadorInterstitial = 0;
	
    // mensaje de carga
    private ProgressDialog pd;
    // banner Admob
    private AdView adView;
    AdRequest adRequest;
    volatile boolean haTerminado = false;
    // Gestion anuncios Admob
    boolean usaAdView ;

	/**
	 * Returns true only when Play services report SUCCESS; any other status turns both ad types
	 * off for this screen.
	 */
	private boolean servicioAdmobDisponible() {
		int respuesta = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(this);
		return (respuesta == ConnectionResult.SUCCESS);
	}

	/**
	 * Replaces the shared interstitial and its builder, then starts loading at once; the builder
	 * is kept so Settings can build new requests from it.
	 */
	public static void creaInterstitial(Context c) {
		mInterstitialAd = new InterstitialAd(c);
		mInterstitialAd.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/INTERSTITIAL_AD_UNIT_ID");
		adRequestBuilder = new AdRequest.Builder();
		mInterstitialAd.loadAd(adRequestBuilder.build());
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.inicio);
		
		ImageButton botonSet = findViewById(R.id.botonset);
		Button botonSettings = findViewById(R.id.botonsettings);
		Button botonYour = findViewById(R.id.botonyour);
		Button botonPrivacy = findViewById(R.id.botonprivacy);
		
		botonPrivacy.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://privacy-policy.example/home")));
			}
		});
		
		botonSettings.setVisibility(View.GONE);
		botonYour.setVisibility(View.GONE);
		botonSet.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent  = new Intent();
				// Above API 15 the intent can name a component, so the picker opens directly on
				// this wallpaper; older versions only get the general chooser.
				if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
					intent.setAction(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
					String pkg = Service.class.getPackage().getName();
					String cls = Service.class.getCanonicalName();
					intent.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT, new ComponentName(pkg, cls));
				} else {
					intent.setAction(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER);
				}
				// Started for a result so that onActivityResult can close this screen when the
				// picker returns.
				startActivityForResult(intent, 0);
			}
		});

		botonSettings.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				try {
					Intent preferences = new Intent(getApplicationContext(), fenvarel.fondoswallpaper01.Settings.class);
					startActivity(preferences);
				} catch (ActivityNotFoundException e) {
					e.printStackTrace();
				}
			}
		});

		botonYour.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				startActivity(new Intent(Intent.ACTION_VIEW,  Uri.parse("market://search?q=pub:Sample Publisher")));
			}
		});

		// Banner anuncios
		usaAdView = false;
		// Cleared first so an interstitial from an earlier Preview is dropped when Play services
		// are unavailable now.
		mInterstitialAd = null;
		if (servicioAdmobDisponible()) {
			creaInterstitial(this);
			usaAdView = true ;
			adView = new AdView(this);
			adView.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/BANNER_AD_UNIT_ID");
	        adView.setAdSize(AdSize.SMART_BANNER);
			LinearLayout layout = findViewById(R.id.para_banner_2);
			layout.addView(adView);
			adRequest = new AdRequest.Builder().build();
			adView.setAdListener(new AdListener(){
				// Per-listener flag, so each Preview instance retries its banner load once; later
				// failures are ignored without logging.
				boolean recargar = true;
				public void onAdFailedToLoad(int i)
				{
					// un solo reintento de carga
					if (recargar) {
						Log.w("falloPreview", "Fallo al cargar anuncio=" + i);  
						recargar = false;
						adRequest = new AdRequest.Builder().build();
						adView.loadAd(adRequest);
					}
				}

				public void onAdClosed(){}
				public void onAdLeftApplication(){}
				public void onAdLoaded(){}
				public void onAdOpened(){}
			});

			adView.loadAd(adRequest);
		}
		
		// Progress
		pd = ProgressDialog.show(this, "", "Loading");
		// Dismisses the dialog after one second whether or not anything has finished loading.
		timeoutProgressDialog(1000);
	}

	private void quitaProgressDialog() {
		// Posts to the UI thread, and any exception from dismiss is swallowed so a late call
		// cannot crash the screen.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					// quita el progreso
					pd.dismiss();
				} catch (Exception e)
				{
				}
			}
		});
	}

	public void timeoutProgressDialog(final long milisegundos)
	{
		// The Handler binds to the calling thread's looper, which is the main thread when called
		// from onCreate.
		new Handler().postDelayed(new Runnable() {
			public void run() {
				quitaProgressDialog();
			}
		}, milisegundos);
	}  

	@Override
	protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any result, including a cancel, closes the screen.
		finish();
	}
	
	@Override
    public void onPause(){
		// usaAdView guards every adView call here because adView is never created when Play
		// services were unavailable.
		if (usaAdView) {
			adView.pause();
		}
        super.onPause();
    }
	
	@Override
	protected void onResume() {
		super.onResume();
		if (usaAdView) {
			adView.resume();
		}
		
	}
	
	@Override
	protected void onDestroy() {
		if (usaAdView) {
			adView.destroy();
		}
		super.onDestroy();
		haTerminado = true ;

	}
	
}
