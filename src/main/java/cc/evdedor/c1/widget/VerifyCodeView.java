package cc.evdedor.c1.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

import cc.evdedor.c1.widget.wrapper.UnderLineWrapper;
import cc.evdedor.c1.widget.wrapper.VerifyCodeWrapper;

/**
 * Input box for a fixed number of code characters: each character is drawn centred in its own
 * cell, with the cell's decoration (a {@link VerifyCodeWrapper}) around it. Typing past the count
 * is cut off; every change is reported to the OnTextChangedListener.
 */
public class VerifyCodeView extends AppCompatEditText {

    /**
     * Reports the whole text after each change.
     */
    public interface OnTextChangedListener {
        void onTextChanged(String text);
    }

    /**
     * The count is read once by the LengthFilter in the constructor and again by each draw.
     */
    private int vcTextCount = 4;
    private VerifyCodeWrapper vcWrapper = new UnderLineWrapper();
    private final Paint wrapperPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnTextChangedListener onTextChangedListener;

    public VerifyCodeView(Context context) {
        this(context, null);
    }

    public VerifyCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setInputType(InputType.TYPE_CLASS_NUMBER);
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(vcTextCount)});
        // No cursor, long-press selection or background: the cells drawn in onDraw are the only
        // visual.
        setCursorVisible(false);
        setLongClickable(false);
        setBackground(null);
        wrapperPaint.setStyle(Paint.Style.STROKE);
        // The stroke is 2dp: on a screen of density 3 it is 6 pixels wide.
        wrapperPaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (onTextChangedListener != null) {
                    onTextChangedListener.onTextChanged(s.toString());
                }
            }
        });
    }

    public void setOnTextChangedListener(OnTextChangedListener listener) {
        this.onTextChangedListener = listener;
    }

    /**
     * The number of characters a complete code has.
     */
    public int getVcTextCount() {
        return vcTextCount;
    }

    public String getVcText() {
        return getText() == null ? "" : getText().toString();
    }

    public void clearVcText() {
        setText("");
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The text is drawn cell by cell here instead of by EditText.
        String text = getVcText();
        Paint textPaint = getPaint();
        textPaint.setColor(getCurrentTextColor());
        wrapperPaint.setColor(getCurrentTextColor());
        float left = getPaddingLeft();
        float top = getPaddingTop();
        // Width is split evenly: 400 px wide with 20 px padding each side and 4 cells gives 90 px
        // per cell.
        float cellWidth = (getWidth() - getPaddingLeft() - getPaddingRight()) / (float) vcTextCount;
        float cellHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        float charWidth = textPaint.measureText("0");
        for (int i = 0; i < vcTextCount; i++) {
            RectF src = new RectF(left + i * cellWidth, top, left + (i + 1) * cellWidth, top + cellHeight);
            // dst is one digit wide and, since ascent is negative, -ascent tall around the cell
            // centre; it goes to the wrapper with the cell.
            RectF dst = new RectF(src.centerX() - charWidth / 2, src.centerY() + fm.ascent / 2,
                    src.centerX() + charWidth / 2, src.centerY() - fm.ascent / 2);
            // A wrapper that is not covered is drawn before the character, so the character lies
            // over it; a covered one is drawn after, over the character.
            if (!vcWrapper.isCovered()) {
                vcWrapper.drawWrapper(canvas, wrapperPaint, src, dst);
            }
            if (i < text.length()) {
                String c = String.valueOf(text.charAt(i));
                // Puts the middle of the glyph box at the cell centre: with ascent -40 and descent
                // 10 the baseline is 15 below centre.
                float baseline = src.centerY() - (fm.ascent + fm.descent) / 2;
                canvas.drawText(c, src.centerX() - textPaint.measureText(c) / 2, baseline, textPaint);
            }
            if (vcWrapper.isCovered()) {
                vcWrapper.drawWrapper(canvas, wrapperPaint, src, dst);
            }
        }
    }
}
