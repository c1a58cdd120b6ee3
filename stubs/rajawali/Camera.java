// Stand-in for the Rajawali 3D engine (not served under these names): the camera keeps its place,
// field of view and viewport; no projection is computed for a GPU.
package rajawali;

public class Camera extends BaseObject3D {
	private float mFarPlane = 1000;
	private float mFieldOfView = 45;
	private int mProjectionWidth;
	private int mProjectionHeight;

	public void setFarPlane(float farPlane) {
		mFarPlane = farPlane;
	}

	public void setFieldOfView(float fieldOfView) {
		mFieldOfView = fieldOfView;
	}

	public float getFieldOfView() {
		return mFieldOfView;
	}

	/**
	 * Only stores the size; Rajawali builds a projection matrix here.
	 */
	public void setProjectionMatrix(int width, int height) {
		mProjectionWidth = width;
		mProjectionHeight = height;
	}
}
