/*
 * Supplies one guideview Component overlay: it inflates the playback layer layout and places it
 * with anchor 4, fit position 16, no horizontal offset and a vertical offset of 10.
 */
package cc.evdedor.c1.device.main;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;

import cc.evdedor.c1.R;

import com.blog.www.guideview.Component;

public class SimpleComponent1 implements Component {

    @Override
    public View getView(LayoutInflater inflater) {
        // With no root passed, the view comes back unattached and its root layout parameters are
        // not resolved; the lint warning for that is silenced.
        @SuppressLint("InflateParams") View view = inflater.inflate(R.layout.layer_playback, null);
        return view;
    }

    @Override
    public int getAnchor() {
        return 4;
    }

    @Override
    public int getFitPosition() {
        return 16;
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
