package fenvarel.fondoswallpaper01;

import rajawali.materials.SimpleMaterial;

//PERMITE USAR DIRECTAMENTE SHADERS, QUE ES LO IMPORTANTE.
public class MaterialCustom2 extends SimpleMaterial
{
    /**
     * This is the same vertex shader as MaterialCustom1; only the fragment stage differs.
     */
    public MaterialCustom2() {
        // vertex shader: posicion transformada y paso de textura y color al fragment shader
        super("uniform mat4 uMVPMatrix;\n"
                + "attribute vec4 aPosition;\n"
                + "attribute vec2 aTextureCoord;\n"
                + "attribute vec4 aColor;\n"
                + "varying vec2 vTextureCoord;\n"
                + "varying vec4 vColor;\n"
                + "void main() {\n"
                + "\tgl_Position = uMVPMatrix * aPosition;\n"
                + "\tvTextureCoord = aTextureCoord;\n"
                + "\tvColor = aColor;\n"
                + "}\n",
                MaterialCustom2.mCustomFShader);
    }

    /**
     * Each texel is multiplied component-wise by a fixed tint. A white texel (1,1,1,1) comes out
     * as (0.35,0.24,0.62,1.0), and alpha keeps the texture's value.
     */
    protected static final String mCustomFShader = ""
            // precisión media en los fragment shaders:
            + "precision mediump float;\n"
            + "varying vec4 vColor;\n"
            + "varying vec2 vTextureCoord;\n"
            + "uniform sampler2D uDiffuseTexture;\n"

            // color con el que se tiñe la textura
            + "vec4 newColor = vec4(0.35, 0.24, 0.62, 1.0);\n"
        
            // arranque
            + "void main() {\n"
            + "\tvec4 tex = texture2D(uDiffuseTexture, vTextureCoord);\n"
            + "\tgl_FragColor = newColor * tex;\n"
            + "}\n";        
    
}
