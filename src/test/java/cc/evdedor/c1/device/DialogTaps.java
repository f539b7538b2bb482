package cc.evdedor.c1.device;

import android.app.Dialog;
import android.view.View;

import java.util.ArrayList;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** Test helper: taps the view that shows a text (or its nearest clickable parent). */
public class DialogTaps {
    /** In the latest shown dialog. */
    public static void tap(String text) {
        ShadowLooper.idleMainLooper();
        Dialog dialog = ShadowDialog.getLatestDialog();
        tapIn(dialog.getWindow().getDecorView(), text);
    }

    public static void tapIn(View root, String text) {
        ShadowLooper.idleMainLooper();
        ArrayList<View> found = new ArrayList<>();
        root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        if (found.isEmpty()) {
            throw new AssertionError("no \"" + text + "\" shown");
        }
        View view = found.get(0);
        while (!view.hasOnClickListeners() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        view.performClick();
        ShadowLooper.idleMainLooper();
    }
}
