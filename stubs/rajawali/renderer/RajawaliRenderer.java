// Stand-in for the Rajawali 3D engine's renderer (not served under these names): it creates the
// scene once the surface exists, keeps the viewport size and the scene's objects, and calls
// onDrawFrame on the main looper while visible. Nothing reaches OpenGL.
package rajawali.renderer;

import android.content.Context;
import android.content.SharedPreferences;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;

import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import rajawali.BaseObject3D;
import rajawali.Camera;
import rajawali.materials.TextureManager;

public class RajawaliRenderer implements GLSurfaceView.Renderer {
	private static final long FRAME_DELAY_MS = 16;

	protected Context mContext;
	protected Camera mCamera = new Camera();
	protected TextureManager mTextureManager = new TextureManager();
	/** Set by the wallpaper engine: the preferences the wallpaper reads. */
	public SharedPreferences preferences;

	private final List<BaseObject3D> mChildren = new ArrayList<BaseObject3D>();
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private final Runnable mFrame = new Runnable() {
		@Override
		public void run() {
			onDrawFrame(null);
			mHandler.postDelayed(this, FRAME_DELAY_MS);
		}
	};
	private boolean mSceneInitialized;
	private boolean mVisible;
	private int mViewportWidth;
	private int mViewportHeight;
	private int mBackgroundColor;

	public RajawaliRenderer(Context context) {
		mContext = context;
	}

	public Context getContext() {
		return mContext;
	}

	protected void initScene() {
	}

	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		if (!mSceneInitialized) {
			initScene();
			mSceneInitialized = true;
		}
		updateRendering();
	}

	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height) {
		mViewportWidth = width;
		mViewportHeight = height;
	}

	@Override
	public void onDrawFrame(GL10 gl) {
	}

	public void onSurfaceDestroyed() {
		mHandler.removeCallbacks(mFrame);
	}

	public void onVisibilityChanged(boolean visible) {
		mVisible = visible;
		updateRendering();
	}

	public void onTouchEvent(MotionEvent event) {
	}

	private void updateRendering() {
		mHandler.removeCallbacks(mFrame);
		if (mVisible && mSceneInitialized) {
			mHandler.post(mFrame);
		}
	}

	/**
	 * Only stored; Rajawali passes it to the GL clear color.
	 */
	public void setBackgroundColor(int color) {
		mBackgroundColor = color;
	}

	public void addChild(BaseObject3D child) {
		mChildren.add(child);
	}

	public int getViewportWidth() {
		return mViewportWidth;
	}

	public int getViewportHeight() {
		return mViewportHeight;
	}
}
