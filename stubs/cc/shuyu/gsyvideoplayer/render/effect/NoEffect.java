// Stand-in for NoEffect of the GSYVideoPlayer fork (cc.shuyu.gsyvideoplayer), not served: draws
// each frame as it is.
package cc.shuyu.gsyvideoplayer.render.effect;

import cc.shuyu.gsyvideoplayer.render.view.ShaderInterface;

public class NoEffect implements ShaderInterface {

    @Override
    public String getShader() {
        return "#extension GL_OES_EGL_image_external : require\n"
                + "precision mediump float;\n"
                + "varying vec2 vTextureCoord;\n"
                + "uniform samplerExternalOES sTexture;\n"
                + "void main() {\n"
                + "  gl_FragColor = texture2D(sTexture, vTextureCoord);\n"
                + "}\n";
    }
}
