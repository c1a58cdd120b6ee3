// Stand-in for the Rajawali 3D engine (not served under these names): a light that shines one way.
package rajawali.lights;

import rajawali.math.Number3D;

public class DirectionalLight {
	private final Number3D mDirection;
	private float mPower = 1;
	private final float[] mColor = {1, 1, 1};

	public DirectionalLight(float x, float y, float z) {
		mDirection = new Number3D(x, y, z);
	}

	public void setPower(float power) {
		mPower = power;
	}

	public void setColor(float r, float g, float b) {
		mColor[0] = r;
		mColor[1] = g;
		mColor[2] = b;
	}
}
