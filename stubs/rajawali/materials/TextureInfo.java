// Stand-in for the Rajawali 3D engine (not served under these names): a texture the manager holds.
package rajawali.materials;

import android.graphics.Bitmap;

import rajawali.materials.TextureManager.TextureType;

public class TextureInfo {
	private final Bitmap mBitmap;
	private final TextureType mType;

	TextureInfo(Bitmap bitmap, TextureType type) {
		mBitmap = bitmap;
		mType = type;
	}

	public Bitmap getTexture() {
		return mBitmap;
	}
}
