// Stand-in for Component of GuideView (com.blog.www.guideview), not served: a view shown beside
// the highlighted target of a guide.
package com.blog.www.guideview;

import android.view.LayoutInflater;
import android.view.View;

public interface Component {

    /** Anchors: the side of the target the view is put on. */
    int ANCHOR_LEFT = 1;
    int ANCHOR_TOP = 2;
    int ANCHOR_RIGHT = 3;
    int ANCHOR_BOTTOM = 4;
    int ANCHOR_OVER = 5;

    /** Fits: how the view lines up with the target along that side. */
    int FIT_START = 32;
    int FIT_END = 48;
    int FIT_CENTER = 16;

    View getView(LayoutInflater inflater);

    int getAnchor();

    int getFitPosition();

    /** Offset in dp along x. */
    int getXOffset();

    /** Offset in dp along y. */
    int getYOffset();
}
