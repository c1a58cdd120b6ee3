// Stand-in for the Rajawali 3D engine (not served under these names): a point or direction in 3D.
package rajawali.math;

public class Number3D {
	public float x;
	public float y;
	public float z;

	public Number3D(float x, float y, float z) {
		this.x = x;
		this.y = y;
		this.z = z;
	}

	public float distanceTo(Number3D other) {
		float dx = x - other.x, dy = y - other.y, dz = z - other.z;
		return (float) Math.sqrt(dx * dx + dy * dy + dz * dz);
	}

	@Override
	public Number3D clone() {
		return new Number3D(x, y, z);
	}
}
