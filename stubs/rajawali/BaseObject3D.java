// Stand-in for the Rajawali 3D engine (not served under these names): a scene object keeps what the
// code sets on it (place, turn, size, visibility, children, textures, blending); nothing is drawn.
package rajawali;

import java.util.ArrayList;
import java.util.List;

import rajawali.lights.DirectionalLight;
import rajawali.materials.SimpleMaterial;
import rajawali.materials.TextureInfo;
import rajawali.math.Number3D;

/**
 * Keeps scene-object state in plain fields: setPosition and setRotation store a new Number3D,
 * while setRotY and setRotZ change the one already held. getTextureInfoList and getConstantBlend
 * return the live list and array. clone gives the copy its own position, rotation and blend array,
 * but the same material, light and texture objects.
 */
public class BaseObject3D {
	protected Number3D mPosition = new Number3D(0, 0, 0);
	protected Number3D mRotation = new Number3D(0, 0, 0);
	protected float mScale = 1;
	protected boolean mVisible = true;
	protected SimpleMaterial mMaterial;
	protected List<DirectionalLight> mLights = new ArrayList<DirectionalLight>();
	protected List<TextureInfo> mTextures = new ArrayList<TextureInfo>();
	protected List<BaseObject3D> mChildren = new ArrayList<BaseObject3D>();
	protected boolean mDoubleSided;
	protected boolean mDepthMaskEnabled = true;
	protected boolean mTransparent;
	protected boolean mBlendingEnabled;
	protected float[] mConstantBlend = {1, 1, 1, 1};
	protected int mBlendSrc;
	protected int mBlendDst;

	public void setPosition(float x, float y, float z) {
		mPosition = new Number3D(x, y, z);
	}

	public void setPosition(Number3D position) {
		setPosition(position.x, position.y, position.z);
	}

	public Number3D getPosition() {
		return mPosition;
	}

	public void setRotation(float x, float y, float z) {
		mRotation = new Number3D(x, y, z);
	}

	public void setRotY(float y) {
		mRotation.y = y;
	}

	public void setRotZ(float z) {
		mRotation.z = z;
	}

	public float getRotZ() {
		return mRotation.z;
	}

	public void setScale(float scale) {
		mScale = scale;
	}

	public float getScale() {
		return mScale;
	}

	public void setVisible(boolean visible) {
		mVisible = visible;
	}

	public boolean isVisible() {
		return mVisible;
	}

	public void setMaterial(SimpleMaterial material) {
		mMaterial = material;
	}

	public void addLight(DirectionalLight light) {
		mLights.add(light);
	}

	public void addTexture(TextureInfo texture) {
		mTextures.add(texture);
	}

	public void removeTexture(TextureInfo texture) {
		mTextures.remove(texture);
	}

	public List<TextureInfo> getTextureInfoList() {
		return mTextures;
	}

	public void addChild(BaseObject3D child) {
		mChildren.add(child);
	}

	public int getNumChildren() {
		return mChildren.size();
	}

	public BaseObject3D getChildAt(int index) {
		return mChildren.get(index);
	}

	public void setDoubleSided(boolean doubleSided) {
		mDoubleSided = doubleSided;
	}

	public void setDepthMaskEnabled(boolean enabled) {
		mDepthMaskEnabled = enabled;
	}

	public void setTransparent(boolean transparent) {
		mTransparent = transparent;
	}

	public void setBlendingEnabled(boolean enabled) {
		mBlendingEnabled = enabled;
	}

	public void setConstantBlend(float r, float g, float b, float a) {
		mConstantBlend = new float[] {r, g, b, a};
	}

	public float[] getConstantBlend() {
		return mConstantBlend;
	}

	public void setBlendFunc(int src, int dst) {
		mBlendSrc = src;
		mBlendDst = dst;
	}

	/** A copy of this object with its own state and no children. */
	@Override
	public BaseObject3D clone() {
		BaseObject3D copy = new BaseObject3D();
		copy.mPosition = mPosition.clone();
		copy.mRotation = mRotation.clone();
		copy.mScale = mScale;
		copy.mVisible = mVisible;
		copy.mMaterial = mMaterial;
		copy.mLights.addAll(mLights);
		copy.mTextures.addAll(mTextures);
		copy.mDoubleSided = mDoubleSided;
		copy.mDepthMaskEnabled = mDepthMaskEnabled;
		copy.mTransparent = mTransparent;
		copy.mBlendingEnabled = mBlendingEnabled;
		copy.mConstantBlend = mConstantBlend.clone();
		copy.mBlendSrc = mBlendSrc;
		copy.mBlendDst = mBlendDst;
		return copy;
	}
}
