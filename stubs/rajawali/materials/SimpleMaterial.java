// Stand-in for the Rajawali 3D engine (not served under these names): a material keeps its shader
// pair; nothing compiles or runs the shaders.
package rajawali.materials;

public class SimpleMaterial {
	private final String mVertexShader;
	private final String mFragmentShader;
	private boolean mUseColor = true;

	public SimpleMaterial() {
		// Null shaders here; Rajawali uses its built-in simple shaders.
		this(null, null);
	}

	public SimpleMaterial(String vertexShader, String fragmentShader) {
		mVertexShader = vertexShader;
		mFragmentShader = fragmentShader;
	}

	public void setUseColor(boolean useColor) {
		mUseColor = useColor;
	}

	public String getVertexShader() {
		return mVertexShader;
	}

	public String getFragmentShader() {
		return mFragmentShader;
	}
}
