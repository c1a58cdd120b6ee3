package fenvarel.fondoswallpaper01;

import rajawali.materials.SimpleMaterial;

//PERMITE USAR DIRECTAMENTE SHADERS, QUE ES LO IMPORTANTE.
public class MaterialCustom1 extends SimpleMaterial
{
    /**
     * The vertex shader passes texture coordinates and vertex colour through unchanged. Its
     * varying names must match those declared in the fragment shader below, or the program won't
     * link.
     */
    public MaterialCustom1() {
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
                MaterialCustom1.mCustomFShader);
    }

    /**
     * The fragment colour is the sampled texel alone. uDiffuseTexture is a uniform, so the bound
     * texture can be swapped between frames without rebuilding the shader.
     */
    protected static final String mCustomFShader = ""
            // precisión media en los fragment shaders:
            + "precision mediump float;\n"
            
            // variables globales: varying, que pasan del vertex al fragment
            // shader: el color interpolado de los vertices y las coordenadas
            // de textura interpoladas.
            + "varying vec4 vColor;\n"
            + "varying vec2 vTextureCoord;\n"

            // entradas constantes: uniform
            // IMPORTANTE la textura aqui tiene que ser uniform,
            // NO const, como va a ir cambiando.
            + "uniform sampler2D uDiffuseTexture;\n"

            // arranque
            + "void main() {\n"

            // la textura que es la piel.
            + "\tvec4 tex = texture2D(uDiffuseTexture, vTextureCoord);\n"

            // asignamos el color de la superficie.            
            + "\tgl_FragColor = tex;\n"

            // y fin.
            + "}\n";        
    
}
