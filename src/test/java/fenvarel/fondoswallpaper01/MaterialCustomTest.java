/*
 * Checks the two custom materials by their shader source text. Both share one vertex shader and
 * pass a texture coordinate and a colour between the stages. The first writes the sampled texture
 * unchanged, and the second multiplies it by a fixed colour constant.
 */
package fenvarel.fondoswallpaper01;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import rajawali.materials.SimpleMaterial;

public class MaterialCustomTest {

	@Test
	public void theFirstDrawsTheTextureAndTheSecondTintsIt() {
		SimpleMaterial plain = new MaterialCustom1();
		SimpleMaterial tinted = new MaterialCustom2();
		assertEquals(plain.getVertexShader(), tinted.getVertexShader());
		for (String varying : new String[] {"varying vec2 vTextureCoord;", "varying vec4 vColor;"}) {
			assertTrue(plain.getVertexShader().contains(varying) && plain.getFragmentShader().contains(varying)
					&& tinted.getFragmentShader().contains(varying));
		}
		assertTrue(plain.getFragmentShader().contains("gl_FragColor = tex;"));
		assertTrue(tinted.getFragmentShader().contains("vec4 newColor = vec4(0.35, 0.24, 0.62, 1.0);"));
		assertTrue(tinted.getFragmentShader().contains("gl_FragColor = newColor * tex;"));
	}
}
