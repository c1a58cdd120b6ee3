// Stand-in for the Rajawali 3D engine's wallpaper service (not served under these names): its
// engine hands the preferences to the renderer and passes on the surface, visibility and touch
// callbacks as the system calls them; there is no GL surface.
package rajawali.wallpaper;

import android.content.Context;
import android.content.SharedPreferences;
import android.service.wallpaper.WallpaperService;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import rajawali.renderer.RajawaliRenderer;

public abstract class Wallpaper extends WallpaperService {

	protected class WallpaperEngine extends Engine {
		private final RajawaliRenderer mRenderer;

		/**
		 * Context and useMultisampling are ignored here; Rajawali's engine builds a GL surface
		 * view with them, multisampled when asked.
		 */
		public WallpaperEngine(SharedPreferences preferences, Context context, RajawaliRenderer renderer, boolean useMultisampling) {
			mRenderer = renderer;
			mRenderer.preferences = preferences;
		}

		@Override
		public void onCreate(SurfaceHolder surfaceHolder) {
			super.onCreate(surfaceHolder);
			setTouchEventsEnabled(true);
		}

		@Override
		public void onSurfaceCreated(SurfaceHolder holder) {
			super.onSurfaceCreated(holder);
			mRenderer.onSurfaceCreated(null, null);
		}

		@Override
		public void onSurfaceChanged(SurfaceHolder holder, int format, int width, int height) {
			super.onSurfaceChanged(holder, format, width, height);
			mRenderer.onSurfaceChanged(null, width, height);
		}

		@Override
		public void onVisibilityChanged(boolean visible) {
			super.onVisibilityChanged(visible);
			mRenderer.onVisibilityChanged(visible);
		}

		@Override
		public void onTouchEvent(MotionEvent event) {
			super.onTouchEvent(event);
			mRenderer.onTouchEvent(event);
		}

		@Override
		public void onSurfaceDestroyed(SurfaceHolder holder) {
			mRenderer.onSurfaceDestroyed();
			super.onSurfaceDestroyed(holder);
		}
	}
}
