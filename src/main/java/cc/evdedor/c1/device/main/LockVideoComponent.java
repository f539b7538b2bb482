/*
 * Supplies one overlay view for the guideview Component interface. It inflates the lock-video
 * layer layout and returns fixed anchor, fit-position and offset values: 4, 48, no horizontal
 * offset and a vertical offset of 10.
 */
package cc.evdedor.c1.device.main;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;

import cc.evdedor.c1.R;

import com.blog.www.guideview.Component;

public class LockVideoComponent implements Component {

    @Override
    public View getView(LayoutInflater inflater) {
        // With no root passed, the view is returned unattached and its root layout parameters are
        // not resolved against a parent; the lint warning for that is silenced.
        @SuppressLint("InflateParams") View view = inflater.inflate(R.layout.layer_lock_video, null);
        return view;
    }

    @Override
    public int getAnchor() {
        return 4;
    }

    @Override
    public int getFitPosition() {
        return 48;
    }

    @Override
    public int getXOffset() {
        return 0;
    }

    @Override
    public int getYOffset() {
        return 10;
    }
}
