/*
 * Hosts the wallpaper's preference screen over the same named preferences file Service opens, and
 * records every change in a static counter. Opening it counts toward the interstitial created by
 * Preview: a loaded ad is shown at once, otherwise a reload is tried on every second opening.
 * Picking a photo runs the gallery picker, resolves the chosen image to a file path, saves that
 * path under a preference key and reads it back, leaving the outcome in the static state fields. A
 * banner, when Play services are present, keeps retrying failed loads with a growing pause until
 * the screen is destroyed.
 */
package fenvarel.fondoswallpaper01;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

public class Settings extends PreferenceActivity implements SharedPreferences.OnSharedPreferenceChangeListener {

	private static final int REQUEST_SELECT_PHOTO = 1;	

	/**
	 * Bumped on every preference change and never reset here, so a reader can detect changes by
	 * comparing with a value it saw earlier; volatile makes the new value visible across threads.
	 */
	static volatile int actualizarPreferencias = 0;

	// gestion de la seleccion de la foto  
	public static final int ESTADO_SELECCION_FOTO_NADA   = 0 ;
	public static final int ESTADO_SELECCION_FOTO_ESPERANDO   = 1 ;
	public static final int ESTADO_SELECCION_FOTO_EXITO  = 2 ;
	public static final int ESTADO_SELECCION_FOTO_FALLO  = 3 ;

	/**
	 * Moves from NADA to ESPERANDO when the picker opens and to FALLO or EXITO when it returns;
	 * being static it outlives this activity instance.
	 */
	public static int estadoSeleccionFoto = ESTADO_SELECCION_FOTO_NADA ;
	/**
	 * Holds the chosen image's path; set from the media query, then overwritten by the value read
	 * back from preferences.
	 */
	public static String filePathSeleccionFoto1 = "" ;

	/**
	 * Checked by the delayed banner retry so it does not reload into a destroyed screen.
	 */
	volatile boolean haTerminado = false;

	// banner Admob
	private AdView adView;
	// Gestion anuncios Admob
	boolean usaAdView ;
	AdRequest adRequest;
	// Interstitial
	private InterstitialAd mInterstitialAd;
	private AdRequest.Builder adRequestBuilder;

	private boolean servicioAdmobDisponible() {
		int respuesta = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(this);
		return (respuesta == ConnectionResult.SUCCESS);
	}
	
	
	@SuppressWarnings("deprecation")
	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		 	
		//INTERSTITIAL
		Preview.contadorInterstitial++ ; 
		// Three cases: a loaded ad is shown; an unloaded one is reloaded only when the counter is
		// even, e.g. on the 2nd and 4th opening; with no ad yet, one is created if Play services
		// are available.
		if (Preview.mInterstitialAd != null) {
			if (Preview.mInterstitialAd.isLoaded()) {
	    		Preview.mInterstitialAd.show();
	    	} else {
	    		// cada dos paginas, probamos a cargarlo...
	    		if (((Preview.contadorInterstitial % 2)==0) && (servicioAdmobDisponible())){
	    			Preview.mInterstitialAd.loadAd(Preview.adRequestBuilder.build());
				}
	    	}
		} else {
			if (servicioAdmobDisponible()) {
				Preview.creaInterstitial(this);
			}
		}

		// Must run before addPreferencesFromResource so the preferences are bound to the same file
		// Service passes to its engine.
		getPreferenceManager().setSharedPreferencesName("yourstylesharedprefs");

		setContentView(R.layout.botones);
		addPreferencesFromResource(R.xml.settings);

		// Registered after the preferences are loaded; onDestroy unregisters it.
		getPreferenceManager().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
		
		//Botones - Mas sobre el programa
		LinearLayout botonCompartir = findViewById(R.id.boton_compartir);
		botonCompartir.setVisibility(View.GONE);
		LinearLayout botonPuntuar = findViewById(R.id.boton_puntuar);
		botonPuntuar.setVisibility(View.GONE);
		// Share and rate buttons appear only when Renderer.masProgramas is true; otherwise they
		// stay hidden with no listeners.
		if(Renderer.masProgramas)
		{
			botonCompartir.setVisibility(View.VISIBLE);
			botonPuntuar.setVisibility(View.VISIBLE);
			
			botonCompartir.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
			
				try {
					
					Intent sendIntent = new Intent();
					sendIntent.setAction(Intent.ACTION_SEND);
				    
					String app_name = "Live Wallpaper";
				    sendIntent.putExtra(Intent.EXTRA_SUBJECT, app_name);

				    
				    // The shared store link uses this class's package name as the app id.
				    String pkgNameSettings = Settings.class.getPackage().getName();
				    String play1 = "https://play.google.com/store/apps/details?id=";
	
				    String text = "\nLet me recommend you this app:\n\n"
				    		+ play1 + pkgNameSettings
				    		+ "\n\n";

				    sendIntent.putExtra(Intent.EXTRA_TEXT, text);
				    sendIntent.setType("text/plain");
				    startActivity(Intent.createChooser(sendIntent, "Choose one"));
				} catch (Exception e) {
				}
				}
			});
			
			botonPuntuar.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					try {
						// Rating opens the store page for the package of Service, which is the
						// same package as this class.
						String pkgNameService = Service.class.getPackage().getName();
						Intent intentPuntuar = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id="+pkgNameService));
						startActivity(intentPuntuar);
					} catch (Exception e) {
					}
					
				}
			});
		}
		
		/// SELECCIONAR
		Preference pref_foto_seleccion = findPreference("livewallpaper_boton_foto");
		// Returning true marks the click as handled.
		pref_foto_seleccion.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
			@Override
			public boolean onPreferenceClick(Preference preference) {
				selectImage(REQUEST_SELECT_PHOTO);
				return true;
			}         
		});	

		// Banner anuncios
		usaAdView = false;
		if (servicioAdmobDisponible()) {
			usaAdView = true ;
			adView = new AdView(this);
			adView.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/BANNER_AD_UNIT_ID");
			adView.setAdSize(AdSize.LARGE_BANNER);
			
			LinearLayout layout = findViewById(R.id.para_banner);
	    	layout.addView(adView);
			adRequest = new AdRequest.Builder().build();
			adView.setAdListener(new AdListener(){
				
				// espera antes de reintentar, crece un segundo en cada fallo
				int pausa = 1000 ;
				// Each failure starts a thread that sleeps the current pause, grows it by a second
				// and then reloads on the UI thread; the first retry waits 1 s, the second 2 s,
				// the third 3 s, with no limit on attempts.
				public void onAdFailedToLoad(int i)
				{
					new Thread() {
	    				public void run() {
	    					try {
	    						Log.w("falloSettings", "Fallo al cargar anuncio=" + i +"   pausa=" + pausa );
	    						sleep(pausa);
			    				pausa = pausa + 1000 ; 
	    				    	runOnUiThread(new Runnable() {
	    				    		@Override
	    				    		public void run() {
	    				    			// Skips the reload once onDestroy has run, since adView
	    				    			// has been destroyed by then.
	    				    			if (haTerminado) return;
	    				    			adRequest = new AdRequest.Builder().build();
	    		    					adView.loadAd(adRequest);    
	    				    	    }
	    				    	});
	    				    } catch (Exception e) { Log.e("tag", e.getMessage()); }
	    				  }
	    			}.start();
					
				}
				public void onAdClosed(){}
				public void onAdLeftApplication(){}
				public void onAdLoaded(){}
				public void onAdOpened(){}
            });
			adView.loadAd(adRequest);
		}
		
	}

	@Override
    public void onPause(){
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
		// Unregistered before destruction so the preferences object stops calling back into a
		// finished activity.
		getPreferenceManager().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
		if (usaAdView) {
			adView.destroy();
		}
		super.onDestroy();
		haTerminado = true ;

	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences preferences, String key) {
		// The key is ignored; any change counts the same.
		actualizarPreferencias++ ;
	}



	public void selectImage(int requestCode) {
		// Marked as waiting before the picker starts; onActivityResult replaces it with a final
		// state.
		estadoSeleccionFoto = ESTADO_SELECCION_FOTO_ESPERANDO ;
		Intent select = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
	 	startActivityForResult(select, requestCode);
	 	
		// The storage permission is requested after the picker is launched; its result arrives
		// separately in onRequestPermissionsResult under code 1.
		ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 1);
    }
	
	@Override
	public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
		switch (requestCode) {
			case 1: {
				// An empty result array, which the platform gives when the request is interrupted,
				// is treated as a denial.
				if (grantResults.length <= 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
					Toast.makeText(this, "Permission denied to read your External storage", Toast.LENGTH_SHORT).show();
				}
				return;
			}
	    }
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		switch(requestCode) {
			case REQUEST_SELECT_PHOTO:
			{
				// Set to FALLO first so every early exit, whether a cancelled picker, a null
				// cursor or an empty result, leaves a failure state.
				estadoSeleccionFoto = ESTADO_SELECCION_FOTO_FALLO ; 
				if (resultCode == RESULT_OK) {  
					Uri selectedImage = data.getData();  

					// Asks the media provider for the DATA column, which holds the file system
					// path of the image.
					String[] filePathColumn = {MediaStore.Images.Media.DATA};

					Cursor cursor = getContentResolver().query(selectedImage,filePathColumn, null, null, null);
					if (cursor == null) break;
					if (!cursor.moveToFirst()) { cursor.close(); break; }

					int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
					filePathSeleccionFoto1 = cursor.getString(columnIndex);
					// The path is then saved to preferences and read back into the static field.
					cursor.close();

					// guardamos el path de la foto via preferences
					guardarPathFoto();

					// leemos el path de la foto via preferences 
					if (leerPathFoto()) estadoSeleccionFoto = ESTADO_SELECCION_FOTO_EXITO ; 

				}//ok
				break;
			}
		}//switch
	}//on activity result
	
	// metodo para leer el path de las fotos seleccionadas por el usuario
	public boolean leerPathFoto() {
		// Returns false when the stored path has no dot, including an empty path. The path is kept
		// whole: "/img/a.jpeg" stays "/img/a.jpeg".
		SharedPreferences prefs = getPreferenceManager().getSharedPreferences();
		// Overwrites the static path with the stored value, or with the empty default when the key
		// was never saved.
		filePathSeleccionFoto1 = prefs.getString("pathfoto", "");

		int lastDotPos = filePathSeleccionFoto1 .lastIndexOf('.');
		if (lastDotPos==-1) {
			Log.w("PATHFOTO", "LEERPATHFOTO FALSE!!!");
			return false;
		}
		return true ;
	}

	// metodo guardar path de las fotos seleccionadas por el usuario
	public void guardarPathFoto() {
		// commit writes synchronously and returns once stored, so the following leerPathFoto read
		// sees the new path.
		SharedPreferences prefs = getPreferenceManager().getSharedPreferences();
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString("pathfoto", filePathSeleccionFoto1);
		editor.commit();
	}
	
}
