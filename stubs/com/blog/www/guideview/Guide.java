// Stand-in for Guide of GuideView (com.blog.www.guideview), not served: shows a dim mask over the
// activity with a cut-out around the target view, puts each component's view beside the target,
// and dismisses itself on a tap.
package com.blog.www.guideview;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class Guide {

    private final GuideBuilder builder;
    private MaskView maskView;

    Guide(GuideBuilder builder) {
        this.builder = builder;
    }

    public void show(Activity activity) {
        if (maskView != null) {
            return;
        }
        ViewGroup content = activity.findViewById(android.R.id.content);
        float density = activity.getResources().getDisplayMetrics().density;

        Rect target = new Rect();
        int[] contentOnScreen = new int[2];
        content.getLocationOnScreen(contentOnScreen);
        if (builder.targetView != null) {
            int[] targetOnScreen = new int[2];
            builder.targetView.getLocationOnScreen(targetOnScreen);
            int left = targetOnScreen[0] - contentOnScreen[0];
            int top = targetOnScreen[1] - contentOnScreen[1];
            target.set(left, top, left + builder.targetView.getWidth(), top + builder.targetView.getHeight());
        }
        int padding = (int) (builder.highTargetPadding * density);
        target.inset(-padding, -padding);

        maskView = new MaskView(activity, new RectF(target), builder.highTargetCorner * density, builder.alpha);
        LayoutInflater inflater = LayoutInflater.from(activity);
        for (Component component : builder.components) {
            View view = component.getView(inflater);
            if (view != null) {
                maskView.addView(view, placement(view, component, target, density));
            }
        }
        maskView.setOnTouchListener((v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                dismiss();
            }
            return true;
        });
        content.addView(maskView, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        if (builder.onVisibilityChangedListener != null) {
            builder.onVisibilityChangedListener.onShown();
        }
    }

    /**
     * Private here, so only a tap hides the guide; GuideView's Guide has a public dismiss.
     */
    private void dismiss() {
        if (maskView == null) {
            return;
        }
        ViewGroup parent = (ViewGroup) maskView.getParent();
        if (parent != null) {
            parent.removeView(maskView);
        }
        maskView = null;
        if (builder.onVisibilityChangedListener != null) {
            builder.onVisibilityChangedListener.onDismiss();
        }
    }

    /**
     * Puts the view on the anchor side of the target, lined up by the fit, moved by the offsets.
     */
    private static FrameLayout.LayoutParams placement(View view, Component component, Rect target, float density) {
        view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int width = view.getMeasuredWidth();
        int height = view.getMeasuredHeight();
        boolean vertical = component.getAnchor() == Component.ANCHOR_TOP
                || component.getAnchor() == Component.ANCHOR_BOTTOM;
        int x;
        int y;
        switch (component.getAnchor()) {
            case Component.ANCHOR_LEFT:
                x = target.left - width;
                y = target.top;
                break;
            case Component.ANCHOR_TOP:
                x = target.left;
                y = target.top - height;
                break;
            case Component.ANCHOR_RIGHT:
                x = target.right;
                y = target.top;
                break;
            case Component.ANCHOR_BOTTOM:
                x = target.left;
                y = target.bottom;
                break;
            default:
                x = target.left;
                y = target.top;
                break;
        }
        if (component.getFitPosition() == Component.FIT_END) {
            if (vertical) {
                x = target.right - width;
            } else {
                y = target.bottom - height;
            }
        } else if (component.getFitPosition() == Component.FIT_CENTER) {
            if (vertical) {
                x = target.centerX() - width / 2;
            } else {
                y = target.centerY() - height / 2;
            }
        }
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.leftMargin = x + (int) (component.getXOffset() * density);
        params.topMargin = y + (int) (component.getYOffset() * density);
        return params;
    }

    /** The dim layer with a rounded cut-out over the target. */
    private static class MaskView extends FrameLayout {
        private final RectF target;
        private final float corner;
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Path path = new Path();

        MaskView(Context context, RectF target, float corner, int alpha) {
            super(context);
            this.target = target;
            this.corner = corner;
            paint.setColor(Color.argb(alpha, 0, 0, 0));
            setWillNotDraw(false);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            path.reset();
            path.setFillType(Path.FillType.EVEN_ODD);
            path.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CW);
            if (!target.isEmpty()) {
                path.addRoundRect(target, corner, corner, Path.Direction.CW);
            }
            canvas.drawPath(path, paint);
        }
    }
}
