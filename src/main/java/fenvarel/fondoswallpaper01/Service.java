/*
 * Builds a fresh Renderer for each engine request and passes it, with the preferences file
 * Settings also edits, to a WallpaperEngine.
 */
package fenvarel.fondoswallpaper01;

import android.service.wallpaper.WallpaperService;

import rajawali.wallpaper.Wallpaper;

public class Service extends Wallpaper {
	private Renderer mRenderer;
	
	@Override
	public WallpaperService.Engine onCreateEngine() {
		mRenderer = new Renderer(this);
		return new WallpaperEngine(getSharedPreferences("yourstylesharedprefs", MODE_PRIVATE), getBaseContext(), mRenderer, true);
	}
}
