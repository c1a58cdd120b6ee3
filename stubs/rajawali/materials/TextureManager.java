// Stand-in for the Rajawali 3D engine (not served under these names): keeps the textures in use;
// no texture reaches a GPU.
package rajawali.materials;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.List;

public class TextureManager {
	public enum TextureType {
		DIFFUSE, SPHERE_MAP
	}

	private final List<TextureInfo> mTextures = new ArrayList<TextureInfo>();

	public TextureInfo addTexture(Bitmap texture) {
		return addTexture(texture, TextureType.DIFFUSE);
	}

	public TextureInfo addTexture(Bitmap texture, TextureType type) {
		TextureInfo info = new TextureInfo(texture, type);
		mTextures.add(info);
		return info;
	}

	public void removeTexture(TextureInfo info) {
		mTextures.remove(info);
	}
}
