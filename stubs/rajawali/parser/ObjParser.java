// Stand-in for the Rajawali 3D engine (not served under these names): checks that the OBJ raw
// resource can be read and gives an empty object in its place; no mesh is built.
package rajawali.parser;

import android.content.res.Resources;

import java.io.IOException;
import java.io.InputStream;

import rajawali.BaseObject3D;
import rajawali.materials.TextureManager;

public class ObjParser {
	private final Resources mResources;
	private final int mResourceId;
	private BaseObject3D mObject;

	/**
	 * The texture manager is ignored here; Rajawali's parser loads the model's textures through
	 * it.
	 */
	public ObjParser(Resources resources, TextureManager textureManager, int resourceId) {
		mResources = resources;
		mResourceId = resourceId;
	}

	public void parse() {
		try (InputStream in = mResources.openRawResource(mResourceId)) {
			mObject = new BaseObject3D();
		} catch (IOException e) {
			throw new RuntimeException("Cannot read OBJ resource " + mResourceId, e);
		}
	}

	public BaseObject3D getParsedObject() {
		return mObject;
	}
}
