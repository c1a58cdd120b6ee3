// Stand-in for the Rajawali 3D engine (not served under these names): a reflective material.
package rajawali.materials;

public class SphereMapMaterial extends SimpleMaterial {
	private float mSphereMapStrength = 1;

	public void setSphereMapStrength(float strength) {
		mSphereMapStrength = strength;
	}
}
