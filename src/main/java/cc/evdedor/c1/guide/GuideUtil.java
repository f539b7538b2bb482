/*
 * Shows a highlight overlay around one view using the guideview library's GuideBuilder. Callers
 * either fill a GuideParams and call showGuide, or use showDefaultGuide, which fixes alpha at 150
 * and corner at 10 and takes target, padding, component and listener as arguments.
 */
package cc.evdedor.c1.guide;

import android.app.Activity;
import android.view.View;

import com.blog.www.guideview.Component;
import com.blog.www.guideview.Guide;
import com.blog.www.guideview.GuideBuilder;

public class GuideUtil {
    /**
     * Private so the class is used only through its static helpers.
     */
    private GuideUtil() {
    }

    public static void showDefaultGuide(Activity activity,
                                        View targetView,
                                        int highTargetPadding,
                                        Component component,
                                        GuideBuilder.OnVisibilityChangedListener listener) {

        GuideParams guideParams = new GuideParams();
        guideParams.targetView = targetView;
        guideParams.alpha = 150;
        guideParams.highTargetCorner = 10;
        guideParams.highTargetPadding = highTargetPadding;
        guideParams.component = component;
        guideParams.onVisibilityChangedListener = listener;
        showGuide(activity, guideParams);
    }

    public static void showGuide(Activity activity, GuideParams guideParams) {

        GuideBuilder builder = new GuideBuilder();
        // 引导层显示/消失监听
        builder.setTargetView(guideParams.targetView)
                .setAlpha(guideParams.alpha)
                .setHighTargetCorner(guideParams.highTargetCorner)
                .setHighTargetPadding(guideParams.highTargetPadding)
                .setOnVisibilityChangedListener(guideParams.onVisibilityChangedListener);

        if (null != guideParams.component){
            builder.addComponent(guideParams.component);
        }

        // Each call builds a fresh builder and guide; nothing is kept between calls.
        Guide guide = builder.createGuide();
        guide.show(activity);
    }

    public static class GuideParams {
        // 添加引导层的目标View
        public View targetView;
        /**
         * Passed straight to setAlpha; showDefaultGuide sets the same 150.
         */
        public int alpha = 150;
        // 镂空圆角,显示的目标view的圆角
        public int highTargetCorner = 10;
        // 镂空的内间距,显示的目标view的内间距
        public int highTargetPadding = 0;
        /**
         * Handed to the builder even when null.
         */
        public GuideBuilder.OnVisibilityChangedListener onVisibilityChangedListener;
        /**
         * Optional: showGuide adds it to the builder only when non-null.
         */
        public Component component;
    }
}
