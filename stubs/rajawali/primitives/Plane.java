// Stand-in for the Rajawali 3D engine (not served under these names): a flat rectangle.
package rajawali.primitives;

import rajawali.BaseObject3D;

public class Plane extends BaseObject3D {
	private final float mWidth;
	private final float mHeight;

	/**
	 * Segment and tile counts are ignored.
	 */
	public Plane(float width, float height, int segmentsW, int segmentsH, int numTextureTiles) {
		mWidth = width;
		mHeight = height;
	}
}
