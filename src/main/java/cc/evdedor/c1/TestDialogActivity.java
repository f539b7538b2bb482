/*
 * Opens a test screen whose button shows a QMUI custom dialog with a green window background, a
 * close icon added to the bottom of the window decor, title and hint texts, and a looping-free
 * VideoView playing a bundled raw video. Playback starts when the dialog is shown and stops when
 * it is dismissed.
 */
package cc.evdedor.c1;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;

import com.qmuiteam.qmui.widget.dialog.QMUIDialog;

public class TestDialogActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test_dialog);
        findViewById(R.id.btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialog();
            }
        });
    }

    private void showDialog(){
        // Cancelable, so back or an outside tap can also close it; the style resource controls the
        // window look.
        Dialog dialog1 = new QMUIDialog.CustomDialogBuilder(this)
                .setLayout(R.layout.dialog_test)
                .setCancelable(true)
                .create(R.style.sim_card_mana_style);

        ImageView iconImageView = new ImageView(this);
        iconImageView.setImageResource(R.drawable.ic_close_dialog);
        FrameLayout.LayoutParams mLayoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        mLayoutParams.gravity = Gravity.BOTTOM;

        Window window = dialog1.getWindow();
        window.getDecorView().setBackgroundColor(Color.parseColor("#00ff00"));

        LinearLayout container = new LinearLayout(this);
        container.setOrientation(LinearLayout.VERTICAL);
        container.addView(iconImageView,new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,200));

        // The decor view is cast to FrameLayout so the extra container can be placed with bottom
        // gravity over the dialog's own layout; the icon row is 200 pixels tall.
        FrameLayout root = (FrameLayout) window.getDecorView();
        root.addView(container,mLayoutParams);

        // The views below are looked up after show(), once the dialog's layout is in place.
        dialog1.show();
        VideoView videoView = dialog1.findViewById(R.id.videoView);
        TextView tvTitle = dialog1.findViewById(R.id.tv_title);
        TextView tvContent = dialog1.findViewById(R.id.tv_content);
        ImageView ivClose = dialog1.findViewById(R.id.iv_close);

        tvTitle.setText(R.string.fcw);
        tvContent.setText(R.string.fcw_hint);

        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog1.dismiss();
            }
        });
        // Stopping in the dismiss listener covers every way the dialog closes, not only the close
        // icon.
        dialog1.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                videoView.stopPlayback();
            }
        });
        // The android.resource URI combines the package name and the raw resource id so the
        // VideoView can read the bundled video.
        videoView.setVideoURI(Uri.parse("android.resource://" + getPackageName()+"/" + R.raw.fcw));
        videoView.start();
    }
}
