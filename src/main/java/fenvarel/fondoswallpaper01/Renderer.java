/*
 * Draws an animated 3D wallpaper scene with the Rajawali engine. Hearts or stars rise and spin
 * while carrying a masked user photo, particles drift down as snow, touch spawns fading sprites,
 * and an analog clock shows the time, all under a camera that pans, zooms and tilts. onDrawFrame
 * drives everything: it runs fisicaWallpaper in fixed 20 ms steps from the elapsed time, then
 * places the camera, zoom and clock hands, and reloads preferences when a shared counter in
 * Settings changes. Touch, pinch and sensor callbacks only store targets (camaraDes, zoom,
 * cieloXAce/cieloYAce) that the render loop smooths later. initScene builds every object and
 * particle array, so it must run before the loop or any input.
 */
package fenvarel.fondoswallpaper01;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.ExifInterface;
import android.media.MediaPlayer;
import android.opengl.GLES20;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.Surface;
import android.view.WindowManager;

import java.util.Date;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import rajawali.BaseObject3D;
import rajawali.Camera;
import rajawali.lights.DirectionalLight;
import rajawali.materials.SimpleMaterial;
import rajawali.materials.SphereMapMaterial;
import rajawali.materials.TextureInfo;
import rajawali.materials.TextureManager.TextureType;
import rajawali.math.Number3D;
import rajawali.parser.ObjParser;
import rajawali.primitives.Plane;
import rajawali.renderer.RajawaliRenderer;

/**
 * Implements the accelerometer listener to feed tilt into the camera and the scale-gesture
 * listener to feed pinch zoom; both callbacks only store numbers that onDrawFrame consumes.
 */
public class Renderer extends RajawaliRenderer implements SensorEventListener,ScaleGestureDetector.OnScaleGestureListener {

    public static boolean masProgramas = true;
    public static final boolean tienePublicidad = true;
	
	/**
	 * Read only for its current rotation, so onSensorChanged can swap accelerometer axes when the
	 * screen is turned.
	 */
	Display display = null;
    /**
     * Mirrors the last value passed to onVisibilityChanged.
     */
    public boolean esVisible = false;
    
    /**
     * Loaded from the "accelerometer" preference; when false, onDrawFrame zeroes both raw and
     * smoothed tilt every frame.
     */
    public boolean accelerometer   = true;

    
    private SensorManager mSensorManager;
    private Sensor mSensor;
    
    
    //// APLICATIVO DE ANDROID
    private volatile Boolean musicplaying = false;
    /**
     * Read by musicaWallpaper: with "2", a tap that finds no music playing flips numeroMusica
     * between 0 and 1.
     */
    private volatile String tipoMusic = "1"; // 1.- Normal. 2.- O a otra
    private MediaPlayer mPlayer;
    /**
     * Holds raw resource ids by slot, filled by loadMusic and read by playMusic; with six slots, a
     * slot index must be 0 to 5.
     */
    private int[] Music				= new int[6];
    private MediaPlayer mPlayerSonido;
    private int[] Sound				= new int[6];
    /**
     * Pointer travel in pixels accumulated since the last ACTION_DOWN; a value under 15 at
     * ACTION_UP makes the touch count as a tap.
     */
    private volatile int activarMusica = 0;
    private volatile int numeroMusica = 0;

    // ZOOM
    ScaleGestureDetector mScaleDetector = new ScaleGestureDetector(this.getContext(),this);
	/**
	 * Target zoom written by onScale and clamped to 0.5..1; onDrawFrame multiplies the smoothed
	 * value by 45 to get the field of view.
	 */
	private volatile float zoom = 1.0f;			// MINIMO = CERCA = 0.5f
	/**
	 * Smoothed copy of zoom that onDrawFrame actually uses; it moves 20% of the remaining gap each
	 * frame.
	 */
	private volatile float zoomFinal = 1.0f;	// MAXIMO = LEJOS = 1.0f
    /**
     * Finger span at the previous scale event, so onScale can work with the change in span rather
     * than its absolute size.
     */
    private volatile float distanciaScale = 0;

    
    // FISICA PARA TODO
	volatile long tiempoCiclosAEjecutar = 0;
	/**
	 * Counts physics steps; it phases the wave motion and times the photo reload check every 100
	 * steps.
	 */
	volatile long contadorCiclos = 0;
    
	/**
	 * Path that cargaFoto last tried, set whether or not the decode succeeded; fisicaWallpaper
	 * compares it with Settings to detect a new selection.
	 */
	String ultimoPathCargado = "";
	String ultimoPathCargado2 = "";
	String ultimoPathCargado3 = "";
	
    /**
     * Current photo, either a decoded file or the default drawable; asignaFoto turns it into the
     * shared photo texture.
     */
    Bitmap bitmapFoto = null;
    /**
     * Its red channel becomes the photo's alpha in asignaFoto, which reads a 256 by 256 block, so
     * the mask must be at least that large.
     */
    Bitmap bitmapMascara = null;
    private volatile String background = "1";
    private volatile String brillo = "3";
    private volatile String shape = "1";
    private volatile String marco ="2";
    private volatile String textura ="1";
    private volatile String corazonCantidad ="1";
    /**
     * Local copy of Settings.actualizarPreferencias; starting at -1 forces a preference load on
     * the first frame unless the shared value is also -1.
     */
    private int actualizarPreferencias = -1;
    
    /**
     * Timestamp of the previous frame, first set at the end of initScene so that the first delta
     * measures from scene creation.
     */
    private volatile long lastTime = 0;

    
    
    // VARIABLES
    Plane mFondo	  		= null;		// Fondo general
    /**
     * The template is parked at 10000,10000 so it never shows; each clone in mCorazones receives
     * the same three child objects, so changing one child's texture or visibility changes it on
     * every heart.
     */
    BaseObject3D mCorazonBase = null; 	// DE CALCO DE PARA TODOS LOS CORAZONES (PADRE)
    BaseObject3D mCorazon   = null; 	// CALCO DE CORAZON
    BaseObject3D mEstrella  = null; 	// CALCO DE ESTRELLA
    BaseObject3D mFoto1     = null; 	// CALCO DE FOTO 1
    /**
     * Cloned from mCorazonBase in initScene; which of them are visible is set by the
     * "corazoncantidad" preference.
     */
    BaseObject3D[] mCorazones   	= null; 	// LISTA DE LOS CALCOS DE CORAZONES
    
	//MOVIMIENTOS DE PANTALLA
    private float lastX = 0;
    private float lastY = 0;
    
    /**
     * Raw tilt written by onSensorChanged, already mapped to screen axes.
     */
    private volatile float cieloXAce = 0;
    private volatile float cieloYAce = 0;
    /**
     * Exponential averages of the raw tilt, updated once per physics step with weight 1/20; the
     * camera offset reads these.
     */
    private volatile float cieloXAce2 = 0;
    private volatile float cieloYAce2 = 0;

    
    // CADA OBJETO TENDRA SU FOTO
    TextureInfo texturaFondoInfo     = null;
    TextureInfo texturaCorazonInfo  = null;
    TextureInfo texturaEstrellaInfo = null;
    TextureInfo texturaFoto1Info    = null;
	
    /**
     * One light shared by the heart and star models.
     */
    DirectionalLight light = null;

    // CAMARA
    private Number3D camaraPos = null;
    private Number3D camaraDes = null;
    
    //NIEVE
    private volatile String nieveCantidad ="2";
    private volatile String nieveTipo = "3";			// Textura de la nieve
    private volatile String nieveSize  ="1";
    /**
     * Template sprite parked off screen; its clones are the visible particles.
     */
    Plane mCopo			= null;							// Copo original
    /**
     * Parent of all snow clones, placed at z -10, so each particle's z of 0 to 6 lands between -10
     * and -4 in world space; hiding it hides all snow and skips its physics.
     */
    BaseObject3D mCoposBase;							// Padre de los copos
    BaseObject3D[] mCopos    = null;						//LISTA de copos
    /**
     * Number of leading snow particles that are animated and shown; actualizarPreferencias sets it
     * to 50, 100 or 200.
     */
    int maximoCopos		= MAXIMOCOPOS;					// Maximo de copos NIEVE

    TextureInfo tCopo  = null;							// TEXTURA de la nieve
    
    //HADAS
    private volatile String fairyCantidad ="2";
    private volatile String fairyTipo = "3";			// Textura de las hadas
    private volatile String fairySize  ="2";
    Plane mFairy			= null;							// Fairy original
    BaseObject3D[] mFairies    = null;					//LISTA de fairys
    TextureInfo tFairy  = null;							// TEXTURA de las hadas
    /**
     * Spawn budget: physics adds 2 per step while it is below 15 (so it caps at 16), and
     * crearFairies spends it; a touch can spawn a sprite only while the budget is above 0.
     */
    volatile int creacionFairies = 0;
	
    
    // RELOJES
    private volatile String clock ="99";
    private volatile String clockposition ="1";
    /**
     * segundos hides the second hand when false; horas adds the minute-based creep to the hour
     * hand.
     */
    private volatile boolean segundos = true;
    private volatile boolean horas = true;

    BaseObject3D mReloj  				= null;		// RELOJ
    BaseObject3D mRelojHoras  			= null;		// MANECILLA HORAS
    BaseObject3D mRelojMinutos  		= null;		// MANECILLA MINUTOS
    BaseObject3D mRelojSegundos			= null;		// MANECILLA SEGUNDOS
    BaseObject3D mCirculo   			= null; 	// CIRCULO CENTRAL
    
    TextureInfo  texturaRelojInfo	     	= null;	// TEXTURA ACTUAL, PARA PODER QUITARLA
    TextureInfo  texturaRelojHorasInfo	 	= null;	// TEXTURA ACTUAL, PARA PODER QUITARLA
    TextureInfo  texturaRelojMinutosInfo	= null;	// TEXTURA ACTUAL, PARA PODER QUITARLA
    TextureInfo  texturaRelojSegundosInfo	= null;	// TEXTURA ACTUAL, PARA PODER QUITARLA
    /**
     * Filled from the system clock on every frame and used only to rotate the hands.
     */
    int horaDelDia = 0;
    int minutoDelDia = 0;
    int segundoDelDia = 0;

    
    // CONSTRUCTOR
    Context mContext;
	/**
	 * Caches the display and accelerometer handles and decodes the default mask; it builds no
	 * scene objects, since that happens in initScene.
	 */
	public Renderer(Context context) {
		super(context);
    	mContext  = context;
        
        
        // PREFERENCIAS ACELEROMETRO
        display = ((WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE))
                .getDefaultDisplay();

        // The sensor is only looked up here; it is registered and unregistered in
        // onVisibilityChanged.
        mSensorManager = (SensorManager)mContext.getSystemService(Context.SENSOR_SERVICE);
        mSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        
		// IMAGEN DE MASCARA PARA LA FOTO - MASCARA PARA FLEXIVEL (MONOCANAL - BLANCO Y NEGRO)
        BitmapFactory.Options options = new BitmapFactory.Options();  
        options.inScaled = false;	// NO REDUCIR SEGUN ARCHIVO
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;	// COLOR
        bitmapMascara = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.marco1,options);
        
        MiColor = new Paint();
    }

	// ACELEROMETRO
	@Override
	public final void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	// ACELEROMETRO
	@Override
	public final void onSensorChanged(SensorEvent event) {
		// Natural portrait or upside-down uses x negated for screen x and y for screen y; in
		// landscape the two axes are swapped, so tilting toward the screen's right always gives
		// the same sign.
		int orientation = display.getRotation();
	    if (orientation == Surface.ROTATION_0 || orientation == Surface.ROTATION_180) {
	    	cieloXAce = (event.values[0] * -1);
	    	cieloYAce = event.values[1];
	    } else {
	    	cieloXAce = event.values[1];
	    	cieloYAce = event.values[0];
	    }
	}

	// ACTIVAR, DESACTIVAR SEGUN ACTIVIDAD
	@Override
    public void onVisibilityChanged(boolean visible) {
        // Any visibility change stops music, so sound never carries over when the wallpaper is
        // hidden or shown again.
        super.onVisibilityChanged(visible);
        esVisible = visible;
        if (musicplaying) stopMusic();
        if (visible) {
        	// The listener is registered only while visible, so tilt updates stop when the
        	// wallpaper is hidden.
        	mSensorManager.registerListener(this, mSensor, SensorManager.SENSOR_DELAY_GAME);
        } else {
        	mSensorManager.unregisterListener(this);
        }
    }
	
	
	// INICIAR ESCENA
	@Override
	public void initScene() {
		
		//-------------------------------
		light = new DirectionalLight(0.3f, -0.3f, 1.0f); // set the direction
		// The light direction and power are shared by the heart and star sphere-mapped models.
		light.setPower(1.2f);
		light.setColor(1.0f, 1.0f, 1.0f);

		//-------------------------------
		setBackgroundColor(0xff000000);
		// The camera sits at z -16 looking toward positive z; the far plane of 400 comfortably
		// covers the background at z 15.
		mCamera = new Camera();
		mCamera.setFarPlane(400);
		// camaraPos and camaraDes start equal, so the eased camera is at rest until the first
		// drag.
		camaraPos = new Number3D(0, 0, -16);
		camaraDes = new Number3D(0, 0, -16);
		mCamera.setPosition(camaraPos);
		mCamera.setRotation(0, 0, 0);
		
		// -- FONDO GENERAL
		mFondo = new Plane(30f, 30f, 1, 1, 1);
		SimpleMaterial materialFondo = new SimpleMaterial();	// material simple
		materialFondo.setUseColor(false);
    	@SuppressWarnings("deprecation")
		Bitmap fondoTextura = BitmapFactory.decodeResource(
    	          mContext.getResources(), R.drawable.nada);
    	// Placeholder texture; the real background is chosen once preferences load on the first
    	// frame.
    	texturaFondoInfo = mTextureManager.addTexture(fondoTextura);
		mFondo.setMaterial(materialFondo);
		mFondo.addTexture(texturaFondoInfo);

		mFondo.setScale(1.0f);
		mFondo.setRotation(0, 180, 90);	// x, y, z
		mFondo.setPosition(0, 0, 15);
		mFondo.setDoubleSided(true);
		mFondo.setDepthMaskEnabled(false);
		mFondo.setTransparent(true);
		mFondo.setConstantBlend(0.5f, 0.5f, 0.5f, 0.5f);
		mFondo.setBlendFunc(GLES20.GL_CONSTANT_ALPHA, GLES20.GL_ONE_MINUS_CONSTANT_ALPHA);
		addChild(mFondo);	// ORIGEN OBJETOS
		
		
		// -- CORAZON BASE
		mCorazonBase = new BaseObject3D();
		// The template is parked far away because only its clones should appear; it is still added
		// to the scene.
		mCorazonBase.setPosition(10000f, 10000f, 0f);
		mCorazonBase.setRotation(0, 90, 0);
		mCorazonBase.setScale(0.2f);
		addChild(mCorazonBase);	// ORIGEN OBJETOS
		
		// -- CORAZON
		SphereMapMaterial materialCorazon = new SphereMapMaterial();
		materialCorazon.setSphereMapStrength(2f);
		materialCorazon.setUseColor(false);
    	@SuppressWarnings("deprecation")
    	Bitmap textureDrawableCorazon = BitmapFactory.decodeResource(
    			mContext.getResources(), R.drawable.env1);
    	// Sphere-map texture giving the reflective look; actualizarPreferencias replaces it based
    	// on the "textura" preference.
    	texturaCorazonInfo = mTextureManager.addTexture(textureDrawableCorazon,TextureType.SPHERE_MAP);
    	
    	ObjParser parserCorazon = new ObjParser(mContext.getResources(), mTextureManager, R.raw.corazon);
		parserCorazon.parse();
		mCorazon = parserCorazon.getParsedObject();

		mCorazon.setMaterial(materialCorazon);
		mCorazon.addLight(light);
		mCorazon.addTexture(texturaCorazonInfo);

		mCorazon.setScale(1.0f);
		mCorazon.setRotation(0, 0, 0);	// x, y, z
		mCorazon.setPosition(0, 0, 0);
		mCorazon.setDoubleSided(false);
		mCorazon.setDepthMaskEnabled(false);
		mCorazon.setBlendingEnabled(true);
		mCorazon.setConstantBlend(1f, 1f, 1f, 1f);
		// Additive blend (constant alpha times source, plus the destination), so the models
		// brighten what is behind them rather than hiding it.
		mCorazon.setBlendFunc(GLES20.GL_CONSTANT_ALPHA, GLES20.GL_ONE);
		mCorazon.setVisible(true);
		mCorazonBase.addChild(mCorazon);	// ORIGEN OBJETOS

		// -- ESTRELLA
		SphereMapMaterial materialEstrella = new SphereMapMaterial();
		materialEstrella.setSphereMapStrength(2f);
		materialEstrella.setUseColor(false);
    	@SuppressWarnings("deprecation")
		Bitmap textureDrawableEstrella = BitmapFactory.decodeResource(
    			mContext.getResources(), R.drawable.env1);
    	texturaEstrellaInfo = mTextureManager.addTexture(textureDrawableEstrella,TextureType.SPHERE_MAP);
    	
    	ObjParser parserEstrella = new ObjParser(mContext.getResources(), mTextureManager, R.raw.estrella_b);
		parserEstrella.parse();
		mEstrella = parserEstrella.getParsedObject();

		mEstrella.setMaterial(materialEstrella);
		mEstrella.addLight(light);
		mEstrella.addTexture(texturaEstrellaInfo);

		mEstrella.setScale(1.0f);
		mEstrella.setRotation(0, 0, 0);	// x, y, z
		mEstrella.setPosition(0, 0, 0);
		mEstrella.setDoubleSided(false);
		mEstrella.setDepthMaskEnabled(false);
		mEstrella.setBlendingEnabled(true);
		mEstrella.setConstantBlend(1f, 1f, 1f, 1f);
		mEstrella.setBlendFunc(GLES20.GL_CONSTANT_ALPHA, GLES20.GL_ONE);
		mEstrella.setVisible(true);
		mCorazonBase.addChild(mEstrella);	// ORIGEN OBJETOS

		
		// -- CORAZON 3: FOTO
		SimpleMaterial materialFoto = new SimpleMaterial();	// material simple
		materialFoto.setUseColor(false);
    	@SuppressWarnings("deprecation")
		Bitmap textureDrawableFoto = BitmapFactory.decodeResource(
    			mContext.getResources(), R.drawable.yourpicture);
    	// Default photo texture shown until asignaFoto replaces it with the masked user photo.
    	texturaFoto1Info = mTextureManager.addTexture(textureDrawableFoto);
    	
    	ObjParser parserFoto = new ObjParser(mContext.getResources(), mTextureManager, R.raw.foto);
		parserFoto.parse();
		mFoto1 = parserFoto.getParsedObject();

		mFoto1.setMaterial(materialFoto);
		mFoto1.addTexture(texturaFoto1Info);
		mFoto1.setRotation(0, 0, 0);
		mFoto1.setScale(1.3f);
		mFoto1.setPosition(0, -1f, 0);
		mFoto1.setDoubleSided(false);
		mFoto1.setDepthMaskEnabled(false);
		mFoto1.setBlendingEnabled(true);
		// Standard alpha blending, so the mask alpha produced by asignaFoto cuts the photo into
		// its frame shape.
		mFoto1.setBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
		mCorazonBase.addChild(mFoto1);	// ORIGEN OBJETOS
		
		// -- CREAR LOS CORAZONES
		mCorazones   	= new BaseObject3D[MAXIMOCORAZONES]; 	// LISTA DE LOS CALCOS DE CORAZONES
		co_x       		= new float[MAXIMOCORAZONES];
		co_y       		= new float[MAXIMOCORAZONES];
		co_z       		= new float[MAXIMOCORAZONES];
		co_vy       	= new float[MAXIMOCORAZONES];

		// Each heart starts at a random x in -12..12 and y in -15..15, with a distinct depth 12-i
		// (12 down to 1) and a yaw offset of 23 degrees per index.
		for (int i=0;i<MAXIMOCORAZONES;i++) {
			mCorazones[i] = mCorazonBase.clone();
			
	    	co_x[i] = (float)(Math.random() * 24) + -12;
	    	co_y[i] = (float)(Math.random() * 30) + -15;
	    	co_z[i] = 12 - i;
	    	co_vy[i] = 0.020f;

		    mCorazones[i].setPosition(co_x[i], co_y[i], co_z[i]);
		    mCorazones[i].setRotation(0, i*23, 0);	// x, y, z
		    mCorazones[i].setScale(0.20f);
		    
		    // AGREMAR TODOS LOS HIJOS
		    mCorazones[i].addChild(mCorazon);
		    mCorazones[i].addChild(mEstrella);
		    mCorazones[i].addChild(mFoto1);

			addChild(mCorazones[i]);	// ORIGEN OBJETOS
		    
		}


		// -- CREAR COPO DE NIEVE 
		SimpleMaterial materialCopo = new SimpleMaterial();
		mCopo = new Plane(0.30f, 0.30f, 1, 1, 1);
		mCopo.setMaterial(materialCopo);
    	@SuppressWarnings("deprecation")
		Bitmap texturaDrawableCopo = BitmapFactory.decodeResource(
    			mContext.getResources(), R.drawable.checkered128);
    	tCopo = mTextureManager.addTexture(texturaDrawableCopo);
		mCopo.addTexture(tCopo);
		mCopo.setPosition(10000, 10000, 0);
		addChild(mCopo);	// ORIGEN OBJETOS
		
		// -- CREAR COPOS DE NIEVE
		mCoposBase = new BaseObject3D();
		mCoposBase.setPosition(0f, 0f, -10f);
		mCoposBase.setRotation(0, 0, 0);
		mCoposBase.setScale(1.0f);
		mCopo.setBlendingEnabled(true);
		mCopo.setBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE);
		addChild(mCoposBase);	// ORIGEN OBJETOS
		
		
		mCopos   	= new BaseObject3D[MAXIMOCOPOS]; 	// LISTA DE LOS CALCOS DE COPOS
		c_x       	= new float[MAXIMOCOPOS];
		c_y       	= new float[MAXIMOCOPOS];
		c_z       	= new float[MAXIMOCOPOS];
		c_vy       	= new float[MAXIMOCOPOS];
		c_size     	= new float[MAXIMOCOPOS];
		
		for (int i=0;i<MAXIMOCOPOS;i++) {
			mCopos[i] = mCopo.clone();
			
			// Random start inside the wrap box used by fisicaWallpaper: x -20..20, y -7..7 and z
			// 0..6 relative to mCoposBase.
			c_x[i] = (float)(Math.random() * 40) + -20;
			c_y[i] = (float)(Math.random() * 14) + -7;
			c_z[i] = (float)(Math.random() * 6) + 0;
			c_vy[i] = -0.03F;
			c_size[i] = 1.0f;

		    mCopos[i].setPosition(c_x[i], c_y[i], c_z[i]);
		    // Gives each clone a fixed spin from -150 to about -31 degrees; for example i=10 gives
		    // (70-50)*1.2-90 = -66.
		    mCopos[i].setRotation(0, 0, (((i*7)%100)-50)*1.2f-90);	// x, y, z
		    mCopos[i].setDepthMaskEnabled(false);
		    
		    mCoposBase.addChild(mCopos[i]);
		}

		// -- CREAR copo de hada
		SimpleMaterial materialFairy = new SimpleMaterial();
		mFairy = new Plane(0.30f, 0.30f, 1, 1, 1);
		mFairy.setMaterial(materialFairy);
    	@SuppressWarnings("deprecation")
		Bitmap texturaFairy = BitmapFactory.decodeResource(
    			mContext.getResources(), R.drawable.checkered128);
    	tFairy = mTextureManager.addTexture(texturaFairy);
		mFairy.addTexture(tFairy);
		mFairy.setPosition(10000, 10000, 0);
		mFairy.setBlendingEnabled(true);
		mFairy.setBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE);
		addChild(mFairy);	// ORIGEN OBJETOS
		
		// -- CREAR LAS HADAS
		mFairies   	= new BaseObject3D[MAXIMOFAIRY]; 	// LISTA DE LOS CALCOS DE FAIRIES
		f_activo    = new boolean[MAXIMOFAIRY];
		f_x        	= new float[MAXIMOFAIRY];
		f_y        	= new float[MAXIMOFAIRY];
		f_z        	= new float[MAXIMOFAIRY];
		f_vx        = new float[MAXIMOFAIRY];
		f_vy        = new float[MAXIMOFAIRY];
		f_size     	= new float[MAXIMOFAIRY];
		
		// Fairies start inactive, hidden and far off screen; crearFairies later claims the first
		// inactive slot.
		for (int i=0;i<MAXIMOFAIRY;i++) {
			mFairies[i] = mFairy.clone();
			
			f_activo[i] = false; 
			f_x[i] = -1000f;
			f_y[i] = -1000f; 
			f_z[i] = 0f;
			f_size[i] = 0.1f;

		    mFairies[i].setPosition(f_x[i], f_y[i], f_z[i]);
		    mFairies[i].setRotation(0, 0, (((i*7)%100)-50)*1.2f-90);	// x, y, z
		    mFairies[i].setDepthMaskEnabled(false);
		    
		    // Added straight to the scene rather than under a parent, so the z of -6 set on spawn
		    // is a world coordinate.
		    addChild(mFairies[i]);
		    
		    mFairies[i].setVisible(false);
		}
		
		
		// -- RELOJ ORIGINAL
		mReloj = new Plane(20f, 20f, 1, 1, 1);
		SimpleMaterial materialReloj = new SimpleMaterial();	// material simple
		materialReloj.setUseColor(false);
    	@SuppressWarnings("deprecation")
		Bitmap textureDrawableReloj = BitmapFactory.decodeResource(
    			mContext.getResources(), R.drawable.reloj_2);
    	texturaRelojInfo = mTextureManager.addTexture(textureDrawableReloj);

		mReloj.setMaterial(materialReloj);
		mReloj.addTexture(texturaRelojInfo);
		mReloj.setPosition(0,0,0);
		mReloj.setDepthMaskEnabled(false);
		mReloj.setBlendingEnabled(true);
		mReloj.setBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);

		addChild(mReloj);	// ORIGEN OBJETOS
		
		// -- RELOJ SEGUNDOS
		mRelojSegundos = new Plane(2.5f, 20f, 1, 1, 1);
		SimpleMaterial materialSegundos = new SimpleMaterial();	// material simple
		materialSegundos.setUseColor(false);
    	@SuppressWarnings("deprecation")
		Bitmap textureDrawableSegundos = BitmapFactory.decodeResource(
    			mContext.getResources(), R.drawable.flecha_segundos_2);
    	texturaRelojSegundosInfo = mTextureManager.addTexture(textureDrawableSegundos);

		mRelojSegundos.setMaterial(materialSegundos);
		mRelojSegundos.addTexture(texturaRelojSegundosInfo);
		mRelojSegundos.setPosition(0,0,-0.0f);
		mRelojSegundos.setDepthMaskEnabled(false);
		mRelojSegundos.setBlendingEnabled(true);
		mRelojSegundos.setBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);

		mReloj.addChild(mRelojSegundos);	// ORIGEN OBJETOS

		// -- RELOJ MINUTOS
		mRelojMinutos = new Plane(2.5f, 20f, 1, 1, 1);
		SimpleMaterial materialMinutos = new SimpleMaterial();	// material simple
		materialMinutos.setUseColor(false);
    	@SuppressWarnings("deprecation")
		Bitmap textureDrawableMinutos = BitmapFactory.decodeResource(
    			mContext.getResources(), R.drawable.flecha_grande_2);
    	texturaRelojMinutosInfo = mTextureManager.addTexture(textureDrawableMinutos);

		mRelojMinutos.setMaterial(materialMinutos);
		mRelojMinutos.addTexture(texturaRelojMinutosInfo);
		mRelojMinutos.setPosition(0,0,-0.0f);
		mRelojMinutos.setDepthMaskEnabled(false);
		mRelojMinutos.setBlendingEnabled(true);
		mRelojMinutos.setBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);

		mReloj.addChild(mRelojMinutos);	// ORIGEN OBJETOS
		
		// -- RELOJ HORAS
		mRelojHoras = new Plane(2.5f, 20f, 1, 1, 1);
		SimpleMaterial materialHoras = new SimpleMaterial();	// material simple
		materialHoras.setUseColor(false);
    	@SuppressWarnings("deprecation")
		Bitmap textureDrawableHoras = BitmapFactory.decodeResource(
    			mContext.getResources(), R.drawable.flecha_pequena_2);
    	texturaRelojHorasInfo = mTextureManager.addTexture(textureDrawableHoras);

		mRelojHoras.setMaterial(materialHoras);
		mRelojHoras.addTexture(texturaRelojHorasInfo);
		mRelojHoras.setPosition(0,0,-0.0f);
		mRelojHoras.setDepthMaskEnabled(false);
		mRelojHoras.setBlendingEnabled(true);
		mRelojHoras.setBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);

		mReloj.addChild(mRelojHoras);	// ORIGEN OBJETOS

		// -- CIRCULO
		mCirculo = new Plane(2.5f, 2.5f, 1, 1, 1);
		SimpleMaterial materialCirculo = new SimpleMaterial();	// material simple
		materialCirculo.setUseColor(false);
    	@SuppressWarnings("deprecation")
		Bitmap textureDrawableCirculo = BitmapFactory.decodeResource(
    			mContext.getResources(), R.drawable.circulo_2);
		TextureInfo texturaCirculo = mTextureManager.addTexture(textureDrawableCirculo);

		mCirculo.setMaterial(materialCirculo);
		mCirculo.addTexture(texturaCirculo);
		mCirculo.setPosition(0,0,-0.0f);
		mCirculo.setDepthMaskEnabled(false);
		mCirculo.setBlendingEnabled(true);
		mCirculo.setBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);

		// The cap is added last among the children, after the three hands.
		mReloj.addChild(mCirculo);	// ORIGEN OBJETOS

		//---------------------------------------------------------------------------
        
        
		lastTime = System.currentTimeMillis();
        
	}

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        super.onSurfaceCreated(gl, config);
    }

    @Override
    public void onSurfaceDestroyed() {
        super.onSurfaceDestroyed();
    }

    
    /**
     * A tap stops music if it is playing; otherwise, with music type "2", it only flips
     * numeroMusica between 0 and 1.
     */
    void musicaWallpaper() {
    	long  tiempoActual = System.currentTimeMillis(); 	// conseguir tiempo actual
    	
    	if (musicplaying==true) {
    		stopMusic();
    	}
    	else if (tipoMusic.equals("2")) {
        	numeroMusica = (numeroMusica + 1) % 2 ;
    	}
    }    
    
    
    /**
     * Converts the touch to scene coordinates and spawns up to three sprites per call, each
     * spending "cantidad" from creacionFairies. With fairycantidad "2" (cost 6) and a full budget
     * of 16, the budget goes 10, 4, then -2, spawning three and then waiting about nine physics
     * steps to refill. "1" turns spawning off.
     */
    void crearFairies(float x, float y, MotionEvent event) {
    	if (fairyCantidad.equals("1")==false) {
		  	int cantidad = 1;
		  	if (fairyCantidad.equals("2")==true) cantidad = 6;	// 2
		  	if (fairyCantidad.equals("3")==true) cantidad = 3;	// 3
		  	if (fairyCantidad.equals("4")==true) cantidad = 1;	// 4

		  	for (int i=0;i<3;i++) {		  		
		  		if (creacionFairies>0) {
					creacionFairies = creacionFairies-cantidad;
				    int j = 0;
				    
				    // In landscape the camera x is divided by 10 here, matching the division
				    // onDrawFrame applies before placing the camera.
				    float   factorZoom = camaraPos.x;
				    float	factorPuntero = 0;
				    if (getViewportWidth()>getViewportHeight()) {
				    	factorZoom = factorZoom / 10.0f;
				    	factorPuntero = getViewportWidth();
				    }
				    else {
				    	factorPuntero = getViewportHeight();
				    }
				    // Touch offsets from the screen centre are divided by the longer screen side.
				    // For example, on a 1080 by 1920 portrait screen, a touch at (1080,0) gives x
				    // (1080-540)/1920 ≈ 0.28 and y 0.5, so the sprite is placed at camera x + 2.8
				    // and y 5.
				    float   posicionTouchX = (x - getViewportWidth()/2);
				    float	posicionTouchY = (getViewportHeight()/2 - y);
				    posicionTouchX = posicionTouchX / factorPuntero;
				    posicionTouchY = posicionTouchY / factorPuntero;
				    float   pos_x = factorZoom + (posicionTouchX)*10;
				    float   pos_y = (posicionTouchY)*10;
				    // Linear search for a free slot; setting j to MAXIMOFAIRY ends the loop after
				    // the first claim, and when every slot is busy no sprite is spawned although
				    // the budget was already spent.
				    while (j<MAXIMOFAIRY) {
				      if (f_activo[j]==false) {
				        f_x[j]  = pos_x;
				        f_y[j]  = pos_y;
				        f_z[j]  = -6;
				        // Random drift of ±0.01 per step on each axis, scaled later by the size
				        // multiplier.
				        f_vx[j] = (float)((Math.random() * 0.020F)-0.010F);
				        f_vy[j] = (float)((Math.random() * 0.020F)-0.010F);
				        f_size[j]= 1.10f;
				        f_activo[j]= true;
					    mFairies[j].setVisible(true);
				        j = MAXIMOFAIRY;
				      }
				      j++;
				    }
				}
			}
		}
    	
    }
    
	// DETECTOR DE TOQUE
	@Override
	public void onTouchEvent(MotionEvent event) {
		float x = event.getX();
		float y = event.getY();
		float margen = 0.05f;
		// A 5% border on every side; taps there never toggle music.
		float margenMin_x = margen * getViewportWidth();
		float margenMax_x = (1-margen) * getViewportWidth();
		float margenMin_y = margen * getViewportHeight();
		float margenMax_y = (1-margen) * getViewportHeight();
		
	    switch(event.getAction()) {
	    case MotionEvent.ACTION_DOWN:
	    	// Resets the travel counter, so a later ACTION_UP can tell a tap from a drag.
	    	activarMusica = 0;
	    	crearFairies(x, y, event);
	    	break;
	    // A release counts as a tap only if the finger moved less than 15 pixels in total and
	    // ended inside the inner 90% of the view.
	    case MotionEvent.ACTION_UP:
	    	// TOCAR MUSICA
	    	
	    	if (activarMusica < 15 )
	    	{
				if (x > margenMin_x) {
					if (x < margenMax_x) {
						if (y > margenMin_y) {
							if (y < margenMax_y) {
								musicaWallpaper();	
							}
						}
					}
				}
	    	}
			break;
	    case MotionEvent.ACTION_MOVE:
			float dx = x - lastX;
			float dy = y - lastY;
		  	crearFairies(x, y, event);
			// Dragging pans the camera target opposite to the finger at 1/200 unit per pixel,
			// clamped to ±6.8; for example a 400 pixel drag to the right moves the target 2 units
			// left. This relies on initScene having created camaraDes.
			camaraDes.x = (camaraDes.x) - (dx / 200F);
			if (camaraDes.x < -6.80f) camaraDes.x = -6.80f;
			if (camaraDes.x > 6.80f) camaraDes.x = 6.80f;
			activarMusica += (int)(Math.abs(x-lastX) + Math.abs(y-lastY));
			break;
	    }
	    // Stored after the switch so the next ACTION_MOVE measures its change from this event.
	    lastX = x;
	    lastY = y;
        // Let the ScaleGestureDetector inspect all events.
        mScaleDetector.onTouchEvent(event);
	}

	

	// ZOOM
	@Override
	public boolean onScale(ScaleGestureDetector detector) {
		// getCurrentSpan returns the distance between the fingers, not a ratio; zoom changes by
		// 0.005 per pixel of change in span, so spreading the fingers 100 pixels lowers zoom by
		// 0.5, the full range.
		float scaleFactor = detector.getCurrentSpan();
		float escala = 0.005f;

        zoom = zoom - (( scaleFactor - distanciaScale ) * escala);
        if (zoom > 1) zoom = 1;
        if (zoom < 0.5f) zoom = 0.5f;
        distanciaScale = scaleFactor;
        
        return true;
	}
	// ZOOM
	@Override
	public boolean onScaleBegin(ScaleGestureDetector detector) {
        // Records the starting span so the first onScale sees only the change since the gesture
        // began.
        distanciaScale = detector.getCurrentSpan();
		return true;
	}

	// ZOOM
	@Override
	public void onScaleEnd(ScaleGestureDetector detector) {
        
	}
	
    //////////////////////////////////////////////////////////////////////////////
    // Variables para sistemas de particulas - NIEVE
    //////////////////////////////////////////////////////////////////////////////
    static int MAXIMOCOPOS = 200;
    volatile float c_size[];
    volatile float c_vy[];
    volatile float c_x[];
    volatile float c_y[];
    volatile float c_z[];
	Paint MiColor = null;	// Color general
	
    //////////////////////////////////////////////////////////////////////////////
    // Variables para sistemas de particulas - DE HADA
    //////////////////////////////////////////////////////////////////////////////
    static int MAXIMOFAIRY = 200;
    /**
     * f_activo marks live sprites; inactive slots are hidden and free for crearFairies to claim.
     */
    volatile boolean f_activo[];
    volatile float f_size[];
    volatile float f_vx[];
    volatile float f_vy[];
    volatile float f_x[];
    volatile float f_y[];
    volatile float f_z[];
    
    
    //////////////////////////////////////////////////////////////////////////////
    // Variables para sistemas de particulas - HEART
    //////////////////////////////////////////////////////////////////////////////
    static int MAXIMOCORAZONES = 12;
    /**
     * Heart positions and rise speeds, used without volatile because only initScene and
     * fisicaWallpaper touch them.
     */
    float co_x[];
    float co_y[];
    float co_z[];
    float co_vy[];

    /**
     * Shared yaw in degrees, lowered 0.3 per step; at 50 steps per second one turn takes 24
     * seconds.
     */
    private volatile float giroGalaxia = 0;

    //-- INICIO CAPTACION FISICA WALLPAPER
	// Se lanza este metodo para calcular las velocidades de las particulas
public void fisicaWallpaper() {

    // Advances one fixed 20 ms step of the simulation: tilt smoothing, camera easing, the wave
    // term, hearts, snow and sprites, then an occasional photo reload check.
    contadorCiclos++;
  
	// Exponential moving average with weight 1/20, which filters sensor jitter before the tilt
	// reaches the camera offset.
	cieloXAce2 = ((cieloXAce2 * 19) + ((cieloXAce * 1.0f))) / 20f;
	cieloYAce2 = ((cieloYAce2 * 19) + ((cieloYAce * 1.0f))) / 20f;

	// MOVIMIENTO CIRCULAR
	giroGalaxia = giroGalaxia - 0.30f;
	// Keeps the angle within (-360, 0] so the float does not grow without limit.
	if (giroGalaxia < -360.0f) giroGalaxia = giroGalaxia + 360.0f;
	
    // MOVER LA CAMARA HACIA SU DESTINO DE FORMA SUAVE
	float velocidad = 5;
	// Moves 5% of the remaining distance per step, then snaps once within 0.01; for example, from
	// x 0 toward 2 the values go 0.1, 0.195 and so on.
	if (camaraPos.distanceTo(camaraDes) > 0.01f) {
		camaraPos.x = (camaraPos.x * (100-velocidad) + camaraDes.x * velocidad) / 100;
		camaraPos.y = (camaraPos.y * (100-velocidad) + camaraDes.y * velocidad) / 100;
		camaraPos.z = (camaraPos.z * (100-velocidad) + camaraDes.z * velocidad) / 100;
	}
	else {
		camaraPos.x = camaraDes.x;
		camaraPos.y = camaraDes.y;
		camaraPos.z = camaraDes.z;
	}
	
	
	// OLAS
	   float olas = 0;
	   float olas_x = 0;
	   // The counter is wrapped at 100000 so the sine phase stays small (under 2000) and keeps
	   // float precision.
	   olas_x = (contadorCiclos%100000)*0.020F;
	   // A sum of three sines at different rates gives an irregular sway; the total stays within
	   // ±0.35 before scaling, so after the factor of 0.05 each step shifts x by at most 0.0175.
	   olas = (float) (Math .sin(olas_x*1.3F)*0.100F) - (float) (Math .sin(olas_x*0.7F)*0.100F) + (float) (Math .sin(olas_x*1.0F)*0.150F);
	   olas = olas * 0.050f;

	
	///////////////////////////////////////////////////////////////////////////////
	//
	// MOVIMIENTO DE CORAZONES
	//
	///////////////////////////////////////////////////////////////////////////////
	for (int i=0;i<MAXIMOCORAZONES;i++) {
		// MOVIMIENTO EN Y, MOVIMIENTO EN X (OLA)
		co_y[i] = co_y[i] + co_vy[i];
		co_x[i] = co_x[i] + olas;
		// A heart that rises above 16 re-enters at -17 with a new random x and a speed of 0.01 to
		// 0.02 per step, so it comes back in from below the view.
		if (co_y[i] > 16.0F) {
			co_x[i] = (float)(Math.random() * 24) + -12;
			co_y[i] = -17.0F;
			co_vy[i] = (float)((Math.random() * 0.010F)+0.010);
		}
		
	    mCorazones[i].setPosition(co_x[i], co_y[i], co_z[i]);
	    
	    // The Z tilt follows the same wave, at most about 5 degrees; even and odd hearts spin in
	    // opposite directions around their fixed per-index offset.
	    mCorazones[i].setRotZ(olas*300);
	    if ((i%2)==0)
	    	mCorazones[i].setRotY(i*30+giroGalaxia);
	    else
	    	mCorazones[i].setRotY(i*30-giroGalaxia);
	}		
	
/////

	///////////////////////////////////////////////////////////////////////////////
	//
	// MOVIMIENTO DE COPOS NIEVE
	//
	///////////////////////////////////////////////////////////////////////////////
	float multiplicador = 1;
	// Snow physics runs only while its parent is visible, so nievecantidad "1" saves the work as
	// well as hiding the particles.
	if (mCoposBase.isVisible()==true) {
		if (nieveSize.equals("1")==true) multiplicador = 1.0f;
		if (nieveSize.equals("2")==true) multiplicador = 1.6f;
		if (nieveSize.equals("3")==true) multiplicador = 2.4f;
		
		float factor = 1;
		
		float olas_x2 = 0;
		// Same wave as the hearts, with 0.1 instead of 0.05 as amplitude, and multiplied by each
		// particle's size so larger flakes sway more.
		olas_x2 = (contadorCiclos%100000)*0.020F;
		float olas2 = 0;	// paraFlotar
		float olas2_s = (float) (Math .sin(olas_x2*1.3F)*0.100F) - (float) (Math .sin(olas_x2*0.7F)*0.100F) + (float) (Math .sin(olas_x2*1.0F)*0.150F);
		olas2 = olas2_s * factor;
		olas2 = olas2 * 0.10F;

		// Only the first maximoCopos particles are moved; the rest were hidden by
		// actualizarPreferencias and stay frozen.
		for (int i=0;i<maximoCopos;i++) {
			c_y[i] = c_y[i] + c_vy[i];
			c_x[i] = c_x[i] + c_size[i] * olas2;
			// Horizontal wrap across the 40-unit box keeps drifting flakes on screen.
			if (c_x[i] < -20) c_x[i] = c_x[i] + 40;
			if (c_x[i] > 20) c_x[i] = c_x[i] - 40;
			// A flake that falls below -7 respawns at the top with random x and depth, a fall
			// speed of 0.02 to 0.04 per step and a size of 0.6 to 1.0.
			if (c_y[i] < -7) {
				c_x[i]  = (float)((Math.random() * 40)+ -20);
				c_y[i]  = 7.0F;
	    		c_z[i] = (float)(Math.random() * 6);
	    		c_vy[i] = -0.020F - ((float)(Math.random() * 0.020F));
				c_size[i] = 0.60f + ((float)(Math.random() * 0.40f));
			}
		    mCopos[i].setPosition(c_x[i], c_y[i], c_z[i]);
		    mCopos[i].setScale(c_size[i] * multiplicador);
		}
	}

	///////////////////////////////////////////////////////////////////////////////
	//
	// MOVIMIENTO DE COPOS HADA
	//
	///////////////////////////////////////////////////////////////////////////////
	/////
	float factor = 1.0f;
	// CREACION FAIRIE //
	if (creacionFairies<15) {
		// Refills the spawn budget by 2 per step until it reaches at least 15, which limits how
		// fast touches can create sprites.
		creacionFairies = creacionFairies + 2;
	}
	// Si el tamano no es uno conocido se conserva el de la nieve
	if (fairySize.equals("1")==true) multiplicador = 1.0f;
	if (fairySize.equals("2")==true) multiplicador = 1.6f;
	if (fairySize.equals("3")==true) multiplicador = 2.4f;

	  for (int i=0;i<MAXIMOFAIRY;i++) {
	    if (f_activo[i]==true) {
					f_x[i] = f_x[i] + (((f_vx[i])*factor)*multiplicador);
	        f_y[i] = f_y[i] + (((f_vy[i])*factor)*multiplicador);
	        // Sprites start at size 1.10 and shrink 0.015 per step, so they vanish after 72 steps,
	        // about 1.4 seconds.
	        f_size[i]= f_size[i] - 0.015F;
	        if ( f_size[i]< 0.030F) {
	            f_activo[i] = false;
					    mFairies[i].setVisible(false);
	        }
	        else
	        {
	    	    mFairies[i].setPosition(f_x[i], f_y[i], f_z[i]);
	    	    mFairies[i].setScale(f_size[i] * multiplicador);
	        }
	    }
	  }
	
	///////////////////////////////////////////////////////////////////////////////
	//
	// TERMINA AQUI LAS FISICAS - AVANZAR LA IMAGEN
	//
	///////////////////////////////////////////////////////////////////////////////

	/////
	// Si no se ha podido cargar la foto seleccionada se intenta nuevamente cada 100 ciclos
	if (contadorCiclos % 100 == 0) {
		// Si no hay fotos que cargar pasamos al siguiente if
		if (Settings.filePathSeleccionFoto1.length() > 5) {				
			if (!ultimoPathCargado.equals(Settings.filePathSeleccionFoto1)) {
				Log.w("PATHFOTO", "RENDERER, IF DE REINTENTO CARGA - ENTRAR!!!");
				// The default photo is loaded first so that bitmapFoto holds a valid image whether
				// or not the file decode succeeds.
				loadBitmapFoto(R.drawable.yourpicture);
				if (!cargaFoto()) loadBitmapFoto(R.drawable.yourpicture);
				asignaFoto();  // actualizo o hago una por primera vez
				Log.w("PATHFOTO", "RENDERER, IF DE REINTENTO CARGA - SALIR!!!");
			}
		}	
	}
	

}


	 @Override
	 public void onDrawFrame(GL10 glUnused) {
	 	// The base renderer draws the scene first; the changes below take effect on the next
	 	// frame.
	 	super.onDrawFrame(glUnused);

        long currentTime = System.currentTimeMillis();
        // Elapsed wall time is capped at 100 ms, so a long pause runs at most six physics steps
        // instead of a burst that would jump the animation forward.
        long tiempoDiferenciaDibujo = currentTime - lastTime;
        lastTime = currentTime;
		final long tiempoDescartar = 100;
        // Fijar no mas de 100 ms por ciclo
        if (tiempoDiferenciaDibujo > tiempoDescartar) tiempoDiferenciaDibujo = tiempoDescartar;
        tiempoCiclosAEjecutar = tiempoCiclosAEjecutar + tiempoDiferenciaDibujo;
        // Ciclo de física para ejecutar la cantidad de ciclo por segundos que deseo
        
        final long tiempoFisicaWallpaper = 20;
        // Loops while the debt is at least 0, running one 20 ms step each pass. For example, 50 ms
        // owed runs at 50, 30 and 10, then leaves -10 for the next frame, keeping an average of
        // one step per 20 ms.
        while (tiempoCiclosAEjecutar >= 0) {
        	fisicaWallpaper();
        	tiempoCiclosAEjecutar = tiempoCiclosAEjecutar - tiempoFisicaWallpaper;
        }

        // Implementando Preferencias - Accelerometro
        if(accelerometer == false){
        	cieloXAce  = 0;
        	cieloYAce = 0;
        	cieloXAce2  = 0;
        	cieloYAce2 = 0;
        }
        

/////////////////////////////
// apartado mueve camara
/////////////////////////////
Number3D cameraPos = camaraPos.clone();
// In landscape the pan is divided by 10 and the background is enlarged 1.6 times so the wider view
// stays covered.
if (getViewportWidth()>getViewportHeight()) {
   cameraPos.x = cameraPos.x / 10.0f;
   mFondo.setScale(1.6F);
}
else
   mFondo.setScale(1.0F);
// Tilt adds up to a small offset: 0.15 per unit on x and 0.10 per unit on y of smoothed
// acceleration.
cameraPos.x = cameraPos.x + (cieloXAce2)*0.15f;
cameraPos.y = cameraPos.y + (cieloYAce2)*0.10f;
mCamera.setPosition(cameraPos);


/////////////////////////////
// apartado de zoom
/////////////////////////////
zoomFinal = zoom * 0.20f + zoomFinal * 0.80f;
if (Math.abs(zoom-zoomFinal) < 0.0005f) zoomFinal = zoom;
int w = getViewportWidth();
int h = getViewportHeight();
float cam_FOV = zoomFinal*45F;
// In portrait the field of view is widened by 3%.
if (h > w) cam_FOV = cam_FOV * 1.03f;				// MAYOR CAMPO DE VISION EN MODO VERTICAL
mCamera.setFieldOfView(cam_FOV);
mCamera.setProjectionMatrix(w, h);

///////////////////////////////////////////////////////////////////////////////
//
// Mover relojes
//
///////////////////////////////////////////////////////////////////////////////

	/////
	// Mover MANECILLA RELOJ HORAS Y MINUTOS
		Date date = new Date(); // creamos un objeto date con la hora del sistema
		// Reads the local time; getHours gives 0 to 23, and angles past 360 still land on the
		// right position.
		horaDelDia = date.getHours();
		minutoDelDia = date.getMinutes();
		segundoDelDia = date.getSeconds();

		// -- RELOJ HORAS
		if (horas == true) {
			// Each hour is 30 degrees, plus minute/2 with integer division; at 10:45 the hand sits
			// at -300-22 = -322 degrees, and the negative sign turns it clockwise.
			mRelojHoras.setRotZ(-horaDelDia*30.0f - minutoDelDia/2);
		}
		else {
			mRelojHoras.setRotZ(-horaDelDia*30.0f);
		}
		mRelojMinutos.setRotZ(-minutoDelDia*6.0f);
		mRelojSegundos.setRotZ(-segundoDelDia*6.0f);
		
		// Five preset placements relative to the moved camera, so the clock stays fixed on screen
		// while the scene pans; any other value keeps the previous placement.
		if (clockposition.compareTo("1")==0) {
			mReloj.setScale(0.35f);
			mReloj.setPosition(cameraPos.x, cameraPos.y + 0.50f ,0);
		}
		if (clockposition.compareTo("2")==0) {
			mReloj.setScale(0.16f);
			mReloj.setPosition(cameraPos.x, cameraPos.y + 0.50f ,0);
		}
		if (clockposition.compareTo("3")==0) {
			mReloj.setScale(0.16f);
			mReloj.setPosition(cameraPos.x - 2.10f, cameraPos.y + 4.20f ,0);
		}
		if (clockposition.compareTo("4")==0) {
			mReloj.setScale(0.16f);
			mReloj.setPosition(cameraPos.x + 2.10f, cameraPos.y + 4.20f ,0);
		}
		if (clockposition.compareTo("5")==0) {
			mReloj.setScale(0.16f);
			mReloj.setPosition(cameraPos.x, cameraPos.y - 4.20f ,0);
		}
		
		
		// -- FIN Mover MANECILLA RELOJ HORAS Y MINUTOS

		// RELEER LAS PREFERENCIAS SI HAN CAMBIADO
		if (Settings.actualizarPreferencias != actualizarPreferencias) {
			actualizarPreferencias = Settings.actualizarPreferencias;
			actualizarPreferencias();
		}
				
		/////
	}

	 // ACTUALIZAR VARIABLES DE LAS PREFERENCIAS DEL USUARIO
	 void actualizarPreferencias() {
		 // The whole reload is in one try, so an exception partway (for example a failed decode)
		 // leaves the remaining settings unchanged and only logs the message.
		 try {
					accelerometer = preferences.getBoolean("accelerometer", true);
					tipoMusic = preferences.getString("music2", "1");
					background = preferences.getString("background", "1");
					brillo = preferences.getString("brillo", "3");
					shape = preferences.getString("shape", "1");
					marco = preferences.getString("marco", "2");
					textura = preferences.getString("textura", "1");
					corazonCantidad = preferences.getString("corazoncantidad", "1");
					nieveCantidad = preferences.getString("nievecantidad", "2");
					nieveTipo = preferences.getString("nievetipo", "3");
					nieveSize = preferences.getString("nievesize", "1");
					fairyCantidad = preferences.getString("fairycantidad", "3");
					fairyTipo = preferences.getString("fairytipo", "3");
					fairySize = preferences.getString("fairysize", "2");
					clock = preferences.getString("clock", "99");
					clockposition = preferences.getString("clockposition", "1");
					segundos = preferences.getBoolean("segundos", true);
					horas = preferences.getBoolean("horas", true);
					
					
					// RESETEO de RELOJES
					mCirculo.setVisible(true);
					mReloj.setVisible(true);
					mRelojHoras.setVisible(true);
					mRelojMinutos.setVisible(true);
					mRelojSegundos.setVisible(true);
					// Each old texture is detached from its object and released from the texture
					// manager before its replacement is added, so the textures are replaced rather
					// than piling up.
					mReloj.removeTexture(texturaRelojInfo);
					mTextureManager.removeTexture(texturaRelojInfo);
					mRelojHoras.removeTexture(texturaRelojHorasInfo);
					mTextureManager.removeTexture(texturaRelojHorasInfo);
					mRelojMinutos.removeTexture(texturaRelojMinutosInfo);
					mTextureManager.removeTexture(texturaRelojMinutosInfo);
					mRelojSegundos.removeTexture(texturaRelojSegundosInfo);
					mTextureManager.removeTexture(texturaRelojSegundosInfo);
					Bitmap textureDrawableReloj;
					Bitmap textureDrawableHoras;
					Bitmap textureDrawableMinutos;
					Bitmap textureDrawableSegundos;
					if (clock.equals("1")==true ) {
						textureDrawableReloj = BitmapFactory.decodeResource(mContext.getResources(),R.drawable.reloj_1);
						textureDrawableHoras = BitmapFactory.decodeResource(mContext.getResources(),R.drawable.flecha_pequena_1);
						textureDrawableMinutos = BitmapFactory.decodeResource(mContext.getResources(),R.drawable.flecha_grande_1);
						textureDrawableSegundos = BitmapFactory.decodeResource(mContext.getResources(),R.drawable.flecha_segundos_1);
						mCirculo.setVisible(true);
					}
					else if (clock.equals("2")==true ) {
						textureDrawableReloj = BitmapFactory.decodeResource(mContext.getResources(),R.drawable.reloj_2);
						textureDrawableHoras = BitmapFactory.decodeResource(mContext.getResources(),R.drawable.flecha_pequena_2);
						textureDrawableMinutos = BitmapFactory.decodeResource(mContext.getResources(),R.drawable.flecha_grande_2);
						textureDrawableSegundos = BitmapFactory.decodeResource(mContext.getResources(),R.drawable.flecha_segundos_2);
						mCirculo.setVisible(true);
					}
					else {	// "3" y ultimo
						textureDrawableReloj = BitmapFactory.decodeResource(mContext.getResources(),R.drawable.reloj_3);
						textureDrawableHoras = BitmapFactory.decodeResource(mContext.getResources(),R.drawable.flecha_pequena_3);
						textureDrawableMinutos = BitmapFactory.decodeResource(mContext.getResources(),R.drawable.flecha_grande_3);
						textureDrawableSegundos = BitmapFactory.decodeResource(mContext.getResources(),R.drawable.flecha_segundos_3);
						mCirculo.setVisible(true);
					}

					mReloj.addTexture(texturaRelojInfo = mTextureManager.addTexture(textureDrawableReloj));
					mRelojHoras.addTexture(texturaRelojHorasInfo = mTextureManager.addTexture(textureDrawableHoras));
					mRelojMinutos.addTexture(texturaRelojMinutosInfo = mTextureManager.addTexture(textureDrawableMinutos));
					mRelojSegundos.addTexture(texturaRelojSegundosInfo = mTextureManager.addTexture(textureDrawableSegundos));
					if (segundos == false) mRelojSegundos.setVisible(false);
					if (clock.equals("99")) {
						mCirculo.setVisible(false);
						mReloj.setVisible(false);
						mRelojHoras.setVisible(false);
						mRelojMinutos.setVisible(false);
						mRelojSegundos.setVisible(false);
					}	
					
					// -- DEFINIR MAXIMOCOPOS DE LA NIEVE
					if (nieveCantidad.equals("1")==true) {
						mCoposBase.setVisible(false);
					}
					else {
						mCoposBase.setVisible(true);
						maximoCopos = MAXIMOCOPOS;
						if (nieveCantidad.equals("2")==true) maximoCopos = (MAXIMOCOPOS * 1) / 4;	// 2
						if (nieveCantidad.equals("3")==true) maximoCopos = (MAXIMOCOPOS * 2) / 4;	// 3
						for (int i=0;i<MAXIMOCOPOS;i++) {
							mCopos[i].setVisible(true);
							if (i>=(maximoCopos)) mCopos[i].setVisible(false);
						}
					}
					
					// -- ASIGNAR TEXTURA DE LA NIEVE
					mCopo.removeTexture(tCopo);
					mTextureManager.removeTexture(tCopo);
					// This one local bitmap is reused for the snow, the fairy and the reflection
					// choices in turn; when a later selector matches no option, the bitmap chosen
					// before it is used again.
					Bitmap textureDrawableCopo = null;	// 1-15
					if (nieveTipo.equals("1")==true) textureDrawableCopo = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.p_heart1);
					else if (nieveTipo.equals("2")==true) textureDrawableCopo = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.p_heart2);
					else if (nieveTipo.equals("3")==true) textureDrawableCopo = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.p_star1);
					else if (nieveTipo.equals("4")==true) textureDrawableCopo = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.p_star2);
					else if (nieveTipo.equals("5")==true) textureDrawableCopo = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.p_luck1);
					else if (nieveTipo.equals("6")==true) textureDrawableCopo = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.p_luck2);
					else if (nieveTipo.equals("7")==true) textureDrawableCopo = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.p_music);		// Musica
					else if (nieveTipo.equals("8")==true) textureDrawableCopo = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.p_snow2);
					else if (nieveTipo.equals("9")==true) textureDrawableCopo = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.p_cat);
					else if (nieveTipo.equals("10")==true) textureDrawableCopo = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.p_fairy);
					else if (nieveTipo.equals("11")==true) textureDrawableCopo = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.p_mariposa1);
					else if (nieveTipo.equals("12")==true) textureDrawableCopo = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.p_mariposa2);
					else if (nieveTipo.equals("13")==true) textureDrawableCopo = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.p_mariposa3);
					else if (nieveTipo.equals("14")==true) textureDrawableCopo = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.p_flor1);
					else if (nieveTipo.equals("15")==true) textureDrawableCopo = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.p_flor2);
					
					mCopo.addTexture(tCopo = mTextureManager.addTexture(textureDrawableCopo));
					
					// -- ASIGNAR TEXTURA DEL HADA
					mFairy.removeTexture(tFairy);
					mTextureManager.removeTexture(tFairy);
					if (fairyTipo.equals("1")==true) textureDrawableCopo = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.p_heart1);
					else if (fairyTipo.equals("2")==true) textureDrawableCopo = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.p_heart2);
					else if (fairyTipo.equals("3")==true) textureDrawableCopo = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.p_star1);
					else if (fairyTipo.equals("4")==true) textureDrawableCopo = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.p_star2);
					else if (fairyTipo.equals("5")==true) textureDrawableCopo = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.p_luck1);
					else if (fairyTipo.equals("6")==true) textureDrawableCopo = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.p_luck2);
					else if (fairyTipo.equals("7")==true) textureDrawableCopo = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.p_music);		// Musica
					else if (fairyTipo.equals("8")==true) textureDrawableCopo = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.p_snow2);
					else if (fairyTipo.equals("9")==true) textureDrawableCopo = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.p_cat);
					else if (fairyTipo.equals("10")==true) textureDrawableCopo = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.p_fairy);
					else if (fairyTipo.equals("11")==true) textureDrawableCopo = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.p_mariposa1);
					else if (fairyTipo.equals("12")==true) textureDrawableCopo = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.p_mariposa2);
					else if (fairyTipo.equals("13")==true) textureDrawableCopo = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.p_mariposa3);
					else if (fairyTipo.equals("14")==true) textureDrawableCopo = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.p_flor1);
					else if (fairyTipo.equals("15")==true) textureDrawableCopo = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.p_flor2);
					
					mFairy.addTexture(tFairy = mTextureManager.addTexture(textureDrawableCopo));
					
					// -- DEFINIR CANTIDAD DE CORAZONES VISIBLES
					int maximoCorazones = 0;											// "1"
					if (corazonCantidad.equals("2")==true) maximoCorazones = 1;
					if (corazonCantidad.equals("3")==true) maximoCorazones = 2;
					if (corazonCantidad.equals("4")==true) maximoCorazones = 4;

					for (int i=0;i<MAXIMOCORAZONES;i++) {
						mCorazones[i].setVisible(false);
						if (((i%4)) < (maximoCorazones)) mCorazones[i].setVisible(true);
					}					
					
					// -- SETEAR FONDO		
					mFondo.removeTexture(texturaFondoInfo);
					mTextureManager.removeTexture(texturaFondoInfo);
					Bitmap textureDrawable = null;
					// Background "0" keeps whatever constant blend was set before; each other
					// option sets its own brightness, 1 or 0.6.
					if (background.equals("0")==true) textureDrawable = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.nada);
					else if (background.equals("1")==true) {
						textureDrawable = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.f1);
						mFondo.setConstantBlend(1f, 1f, 1f, 1f);
					}
					else if (background.equals("2")==true) {
						textureDrawable = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.f2);
						mFondo.setConstantBlend(0.6f, 0.6f, 0.6f, 0.6f);
					}
					else if (background.equals("3")==true) {
						textureDrawable = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.f3);
						mFondo.setConstantBlend(0.6f, 0.6f, 0.6f, 0.6f);
					}
					else if (background.equals("4")==true) {
						textureDrawable = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.f4);
						mFondo.setConstantBlend(0.6f, 0.6f, 0.6f, 0.6f);
					}
					else if (background.equals("5")==true) {
						textureDrawable = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.f5);
						mFondo.setConstantBlend(1f, 1f, 1f, 1f);
					}
					else if (background.equals("6")==true) {
						textureDrawable = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.f6);
						mFondo.setConstantBlend(0.6f, 0.6f, 0.6f, 0.6f);
					}
					else if (background.equals("7")==true) {
						textureDrawable = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.f7);
						mFondo.setConstantBlend(0.6f, 0.6f, 0.6f, 0.6f);
					}
					else if (background.equals("8")==true) {
						textureDrawable = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.f8);
						mFondo.setConstantBlend(0.6f, 0.6f, 0.6f, 0.6f);
					}
					mFondo.addTexture(texturaFondoInfo = mTextureManager.addTexture(textureDrawable));
					
					
					
					// QUITAR TEXTURAS VIEJAS DE CADA CORAZON
					mCorazon.removeTexture(texturaCorazonInfo);
					mTextureManager.removeTexture(texturaCorazonInfo);
					mEstrella.removeTexture(texturaEstrellaInfo);
					mTextureManager.removeTexture(texturaEstrellaInfo);
					
					// INSERTAR NUEVAS TEXTURAS DE REFLEJOS EN LOS MODELOS ORIGINALES
					if (textura.equals("1")==true) textureDrawableCopo = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.env3);
					else if (textura.equals("2")==true) textureDrawableCopo = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.env2);
					else if (textura.equals("3")==true) textureDrawableCopo = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.env1);
					else if (textura.equals("4")==true) textureDrawableCopo = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.env4);
					
					mCorazon.addTexture(texturaCorazonInfo = mTextureManager.addTexture(textureDrawableCopo,	TextureType.SPHERE_MAP));
					mEstrella.addTexture(texturaEstrellaInfo = mTextureManager.addTexture(textureDrawableCopo,	TextureType.SPHERE_MAP));

					// CARGAR MASCARA FLEXIBLE (MONOCANAL, BLANCO Y NEGRO) DE LA FOTO
					BitmapFactory.Options options = new BitmapFactory.Options();  
					options.inScaled = false;
					options.inPreferredConfig = Bitmap.Config.ARGB_8888;
					if (marco.equals("1")==true) bitmapMascara = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.marco2,options);
					else if (marco.equals("2")==true) bitmapMascara = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.marco1,options);
					
					// RECARGAR LA FOTO DE LOS CORAZONES
					mFoto1.setVisible(true);
					loadBitmapFoto(R.drawable.yourpicture);
					leerPathFoto();
					if (Settings.filePathSeleccionFoto1.length() > 5) {				
						if (!cargaFoto()) loadBitmapFoto(R.drawable.yourpicture);
					}
					asignaFoto();

					
					// Shape "1" shows the heart model and "2" the star; other values leave both as
					// they were.
					if ( shape.equals("1")) {
						//TEXTURA DE LOS CORAZONES INDIVIDUALES
						mCorazon.setVisible(true);
						mEstrella.setVisible(false);
					}
					else if ( shape.equals("2")) {
						//TEXTURA DE LOS CORAZONES INDIVIDUALES
						mCorazon.setVisible(false);
						mEstrella.setVisible(true);
					}
					if (musicplaying == true) stopMusic();
      } catch (Exception e) {
      		Log.e("tag",e.getMessage());
      }
	}
	
	/////////////////////////
	// Remover mapa de bits de la foto
	public boolean removeBitmapFoto() {
		// With a null bitmapFoto the isRecycled call throws, which is caught, and the method
		// returns false.
		try {
				// Remover la foto anterior si la hubiera
				if (bitmapFoto.isRecycled()==false) bitmapFoto.recycle();
			return (true);
		} catch (Exception e) { }
		return (false);
		
	}
	/**
	 * Recycles the current photo and decodes a drawable resource without density scaling; returns
	 * false only if an exception occurs.
	 */
	public boolean loadBitmapFoto(int n) {
		try  {	
			// Remover la foto anterior si la hubiera
			removeBitmapFoto();
			BitmapFactory.Options options = new BitmapFactory.Options(); 
			options.inScaled = false;	// NO REDUCIR SEGUN ARCHIVO
			bitmapFoto = BitmapFactory.decodeResource(mContext.getResources(), n , options);
			return (true);
		} catch (Exception e) { }
		return (false);

	}

	
	/////////////////////////////
	// - CARGAR LA UNICA FOTO *****
	/////////////////////////////
	
	boolean cargaFoto() {
		// Refreshes Settings.filePathSeleccionFoto1 from preferences, so the file decoded is the
		// most recently stored path.
		leerPathFoto();  // RECARGAR EL PATH DE LA FOTO DESDE PREFERENCIAS
		boolean v = false;

		try  {
			
			// Remover la foto anterior si la hubiera
			removeBitmapFoto();
			
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inSampleSize = 1;
			// The first decode reads only the image size; the pixel count then picks the
			// subsample. For example a 4000 by 3000 photo (12,000,000 pixels) passes the
			// 10,000,000 threshold and gets inSampleSize 6.
			options.inTargetDensity = DisplayMetrics.DENSITY_HIGH;
			options.inJustDecodeBounds = true;

			// Leer solo el tamano para reducir las fotos grandes
			BitmapFactory.decodeFile(Settings.filePathSeleccionFoto1, options);
			long totalPixel;
			totalPixel = (options.outHeight * options.outWidth);
			if (totalPixel>1000000L) options.inSampleSize = 2;
			if (totalPixel>4000000L) options.inSampleSize = 4;
			if (totalPixel>10000000L) options.inSampleSize = 6;
			if (totalPixel>16000000L) options.inSampleSize = 8;
			// Decode
			options.inJustDecodeBounds = false;
			bitmapFoto = BitmapFactory.decodeFile(Settings.filePathSeleccionFoto1, options);
			
			// Girar la foto segun su orientacion EXIF
			Bitmap bitmap =  bitmapFoto;
			// Only the 90, 180 and 270 degree EXIF orientations are applied; any other value
			// leaves the decoded bitmap as it is.
			ExifInterface exif = new ExifInterface(Settings.filePathSeleccionFoto1);
			int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
		    Log.w("ExifInteface .........", "rotation =" + orientation);
			Log.e("orientation",""+orientation);
			Matrix matrix = new Matrix();
		    if (orientation ==  ExifInterface.ORIENTATION_ROTATE_180) { 
		                     matrix.postRotate(180);
		                     Log.w("in orientation","" +orientation);
		                     bitmap = Bitmap.createBitmap(bitmapFoto, 0, 0, bitmapFoto.getWidth(), bitmapFoto.getHeight(),matrix, true); 
		    } else if(orientation == ExifInterface.ORIENTATION_ROTATE_90) {
		                     matrix.postRotate(90);
		                     Log.e("in orientation",""+orientation);
		                     bitmap = Bitmap.createBitmap(bitmapFoto, 0, 0, bitmapFoto.getWidth(), bitmapFoto.getHeight(),matrix, true);   
		    } else if(orientation == ExifInterface.ORIENTATION_ROTATE_270) {
		                     matrix.postRotate(270);
		                     Log.e("in orientation",""+orientation);
		                     bitmap = Bitmap.createBitmap(bitmapFoto, 0, 0, bitmapFoto.getWidth(), bitmapFoto.getHeight(),matrix, true);   
		    }
		    // The rotated copy, or the unchanged bitmap, becomes the current photo.
		    bitmapFoto = bitmap;
		    
			v = true;

		} catch (Exception e) { }
		// The path is recorded outside the try, so a failed decode also counts as attempted for
		// this path.
		ultimoPathCargado = Settings.filePathSeleccionFoto1;
		return v;
	}
	
	/////////////////////////////
	// - ASIGNAR LA CARGA DE LA FOTO A LA NUEVA FAMILIA DE CORAZONES *****
	/////////////////////////////
	void asignaFoto() {
		// Leaves the existing texture in place when there is no usable photo.
		if (bitmapFoto==null) return;
		if (bitmapFoto.isRecycled()==true) return;

		// REMOVER LA TEXTURA ANTERIOR DE LA FOTO
		mFoto1.removeTexture(texturaFoto1Info);
		mTextureManager.removeTexture(texturaFoto1Info);
		
		// Generar Bitmap
		BitmapFactory.Options options = new BitmapFactory.Options();  
		options.inMutable = true;	// PERMITE SER MODIFICADO
		// A mutable 256 by 256 template is the canvas; the loops below assume that size.
		Bitmap bitmap = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.fondofoto256,options);
		Canvas canvas = new Canvas(bitmap);

		// Dibujar
		float x = 0, y = 0, z = 0, size_x = 1, size_y = 256, center_x = 0.5F, center_y = 0.5F;
		// Scaling by 256 over the shorter side makes that side fill the square and crops the
		// longer one around the centre; for example a 1000 by 750 photo is scaled by 256/750 ≈
		// 0.341 to about 341 by 256.
		int w = bitmapFoto.getWidth();
		int h = bitmapFoto.getHeight();
		if (w<h)
			size_y = size_x = 256 / (float)w;
		else
			size_y = size_x = 256 / (float)h;
		draw3DbitmapFoto(canvas, 128,128,  x,y,z,  size_x,size_y,  center_x,center_y);
		
		////////////////////
		// PROCESO PARA ALPHA DE LA MASCARA (EL ROJO DE LA MASCARA PASA A SER EL ALPHA)
		
		for (int j=0; j<256; j++) {
			for (int i=0; i<256; i++) {
				int pixel = bitmap.getPixel(i , j);
				int mask  = bitmapMascara.getPixel(i , j);
				// Shifting left by 8 moves the mask's red byte into the alpha byte. For example a
				// mask pixel 0xFF800000 becomes 0x80000000, alpha 128, which is then merged with
				// the photo pixel's RGB.
				mask = (mask & 0x00ff0000)<< 8;
				mask = (pixel & 0x00ffffff) | mask;
				bitmap.setPixel(i , j , mask);
			}
		}

		// INSERTAR NUEVAS TEXTURA EN EL LUGAR CORRESPONDIENTE	
		mFoto1.addTexture(texturaFoto1Info = mTextureManager.addTexture(bitmap));
	}

	/////////////////////////////
	// - DIBUJAR FOTO ZOOM *****
	/////////////////////////////
	
	public void draw3DbitmapFoto(Canvas canvas, int screen_x, int screen_y, float alpha, float beta, float gamma, float size_x, float size_y, float center_x, float center_y) {
		 // Builds a matrix that rotates the photo in 3D by alpha, beta and gamma degrees, moves
		 // the chosen centre fraction to the origin, scales it and then places it at screen_x,
		 // screen_y; asignaFoto passes zero angles, so only the centring, scale and placement
		 // apply.
		 int width = bitmapFoto.getWidth();
		 int height = bitmapFoto.getHeight();


		     android.graphics.Camera camera2;
		     camera2 = new android.graphics.Camera();
		     
		     Matrix matrix = new Matrix();
		     camera2.save();
		     camera2.rotateX(alpha);
		     camera2.rotateY(beta);
		     camera2.rotateZ(gamma);
		     camera2.getMatrix(matrix);
		     camera2.restore();
		     // preTranslate applies first, so the rotation and scale happen around the photo's
		     // chosen centre rather than its corner.
		     matrix.preTranslate(-(int)(width*(center_x)), -(int)(height*(center_y)) );	// centrar la foto

		     matrix.postScale(size_x, size_y);						// valor mayor mas tamaño

		     matrix.postTranslate(screen_x, screen_y);		// desplazar en pantalla

		     Paint paint = new Paint(); 
			canvas.drawBitmap(bitmapFoto, matrix, paint);
	}
	
	//////////////////////////////////////////////////////////////////////
	/////////////////////////////
	// - LEER PATH DE FOTO *****
	/////////////////////////////
	
	public boolean leerPathFoto() {
		Log.w("PATHFOTO", "LEERPATHFOTO ENTRAR EN RENDERER!!!");

		// Copies the stored "pathfoto" preference into the shared Settings field so other checks
		// see it; returns true only when the path contains a dot.
		Settings.filePathSeleccionFoto1 = preferences.getString("pathfoto", "");
		Log.w("PATHFOTO", "IS (" + Settings.filePathSeleccionFoto1 + ")");
	    int i = Settings.filePathSeleccionFoto1.lastIndexOf('.');    
	    if (i == -1) {
	    	Log.w("PATHFOTO", "LEERPATHFOTO FALSE EN RENDERER!!!");
	    	return (false);
	    }
    	Log.w("PATHFOTO", "LEERPATHFOTO TRUE EN RENDERER!!!");
	    return (true);
	}
	
	/////////////////////////////
	// - MUSICA EN EL WALLPAPER *****
	/////////////////////////////

	 public boolean loadMusic(int n, int recurso)
     {
             // Stores a resource id only; nothing is loaded. A slot outside 0 to 5 throws, which
             // is caught, and the method returns false.
             try {
                     Music[n] = recurso;
                     return true;
             }
             catch(Exception e) { return false; }
     }

     public void playMusic(int n, boolean repetir, int volume)
     {
    	 // A playing player is stopped and released first so only one MediaPlayer is held at a
    	 // time.
    	 if (musicplaying)
     	 {
    		 mPlayer.stop();
    		 mPlayer.release();
     	 }
    	 
    	 // The previous player is stopped and released before being replaced.
    	 mPlayer = MediaPlayer.create(mContext, Music[n]);
         // The int volume is widened to float and used for both channels.
         mPlayer.setVolume(volume, volume);
         mPlayer.setLooping(repetir);
         mPlayer.start();

         musicplaying = true;
     }
     
     public void stopMusic()
     {
         // Stops and releases only if the flag says a player is active, then always clears the
         // flag, so repeated calls are harmless.
         if (musicplaying)
         {
                 mPlayer.stop();
                 mPlayer.release();
         }
         musicplaying = false;
     }

     public boolean loadSound(int n, int recurso)
     {
             // Stores a resource id by slot like loadMusic; an index outside 0 to 5 returns false.
             try {
                     Sound[n] = recurso;
					return true;
             }
             catch(Exception e) {
            	 return false; 
            	 }
     }
     
     
}
