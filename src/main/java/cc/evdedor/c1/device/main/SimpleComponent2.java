/*
 * Supplies one guideview Component overlay with changeable text. The constructor stores the text,
 * getView inflates the ADAS layer layout and puts the text into its text view, and setText changes
 * it afterwards. It is placed with anchor 4, fit position 16 and offsets of 20 and 10.
 */
package cc.evdedor.c1.device.main;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import cc.evdedor.c1.R;

import com.blog.www.guideview.Component;

public class SimpleComponent2 implements Component {

    private String text;
    public TextView tv_text;

    public SimpleComponent2(String text) {
        this.text = text;
    }

    @Override
    public View getView(LayoutInflater inflater) {
        @SuppressLint("InflateParams") View view = inflater.inflate(R.layout.layer_adas, null);
        // The stored text is applied at each inflation, so a new view shows the constructor's text
        // rather than any later setText value.
        tv_text = view.findViewById(R.id.tv_text);
        tv_text.setText(text);
        return view;
    }

    /**
     * tv_text is only set by getView, so calling this earlier throws.
     */
    public void setText(String text) {
        tv_text.setText(text);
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
        return 20;
    }

    @Override
    public int getYOffset() {
        return 10;
    }
}
