package cc.evdedor.c1.device.adas.settings;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Vertical index bar of first characters A-Z beside the car brand list. A touch selects the
 * character under the finger and tells the listener; the list's scrolling selects one through
 * setSelectText.
 */
public class CharacterGuideView extends View {

    public interface OnItemSelectListener {
        void onItemSelect(String character, int position);
    }

    private static final String[] CHARACTERS = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M",
            "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z"};

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * -1 means nothing is highlighted, and onDraw then paints every letter gray.
     */
    private int selectedPosition = -1;
    private OnItemSelectListener itemSelectListener;

    public CharacterGuideView(Context context) {
        this(context, null);
    }

    public CharacterGuideView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
    }

    public void setItemSelectListener(OnItemSelectListener itemSelectListener) {
        this.itemSelectListener = itemSelectListener;
    }

    /**
     * Highlights the given character; one that is not in the bar clears the highlight.
     */
    public void setSelectText(String character) {
        // A null or unknown character never matches, so position stays -1 and the highlight is
        // cleared.
        int position = -1;
        for (int i = 0; i < CHARACTERS.length; i++) {
            if (CHARACTERS[i].equals(character)) {
                position = i;
                break;
            }
        }
        // Redraws only on a change. The listener is not told here, so the list scrolling the bar
        // does not feed back into the list.
        if (position != selectedPosition) {
            selectedPosition = position;
            invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float itemHeight = (float) getHeight() / CHARACTERS.length;
        for (int i = 0; i < CHARACTERS.length; i++) {
            paint.setColor(i == selectedPosition ? Color.RED : Color.GRAY);
            // Centres each letter in its slot. Ascent is negative, so (h - ascent - descent) / 2
            // puts the text's middle at the slot's middle. For example, slot 40, ascent -11 and
            // descent 3 give a baseline of 40 * i + 24.
            float baseline = itemHeight * i + (itemHeight - paint.ascent() - paint.descent()) / 2;
            canvas.drawText(CHARACTERS[i], getWidth() / 2f, baseline, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                // Before layout the height is 0. Returning here avoids dividing by it and still
                // consumes the gesture.
                if (getHeight() <= 0) {
                    return true;
                }
                // Maps y to a slot. With a height of 520, y 130 gives 130 * 26 / 520 = 6.5,
                // truncated to 6, which is "G".
                int position = (int) (event.getY() * CHARACTERS.length / getHeight());
                // A finger dragged above or below the bar reports the first or last letter instead
                // of going out of bounds.
                position = Math.max(0, Math.min(CHARACTERS.length - 1, position));
                // The listener hears only slot changes, not every move event.
                if (position != selectedPosition) {
                    selectedPosition = position;
                    invalidate();
                    if (itemSelectListener != null) {
                        itemSelectListener.onItemSelect(CHARACTERS[position], position);
                    }
                }
                // Consuming ACTION_DOWN is what lets the view receive the following ACTION_MOVE
                // events.
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
