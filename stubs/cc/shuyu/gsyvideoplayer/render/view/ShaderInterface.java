// Stand-in for GSYVideoGLView.ShaderInterface of the GSYVideoPlayer fork
// (cc.shuyu.gsyvideoplayer), not served: an effect for the GL renderer, given as the fragment
// shader that draws each frame. The GL view itself is not stood in.
package cc.shuyu.gsyvideoplayer.render.view;

public interface ShaderInterface {

    String getShader();
}
