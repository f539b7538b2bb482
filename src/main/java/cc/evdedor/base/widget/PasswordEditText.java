/*
 * Compound view holding an EditText and an eye icon, where each click on the icon flips the input
 * between visible and masked password. init(Context) inflates the layout and wires the click.
 * init(Context, AttributeSet) also applies hint, text, hint color, text size, an optional length
 * limit and the two icon resources from XML. canSee holds the current mode and starts as false,
 * which means masked.
 */
package cc.evdedor.base.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cc.evdedor.base.R;

/**
 * 密码输入框，自带隐藏或显示明文
 */

public class PasswordEditText extends RelativeLayout implements View.OnClickListener{
    private ImageView iv;
    private EditText et;
    private boolean canSee = false;
    /**
     * These icon ids are set only when XML attributes are present, so a view built with just a
     * Context keeps both at 0.
     */
    private int showPwdDrawableId;
    private int hidePwdDrawableId;

    public PasswordEditText(Context context) {
        super(context);
        init(context);
    }

    public PasswordEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public PasswordEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context) {
        // attachToRoot true adds the inflated children directly under this RelativeLayout.
        LayoutInflater.from(context).inflate(R.layout.password_edit_text, this, true);
        iv = (ImageView) findViewById(R.id.iv);
        et = (EditText) findViewById(R.id.et);

        iv.setOnClickListener(this);
    }

    private void init(Context context, AttributeSet attrs) {
        init(context);

        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.PasswordEditText);

            String hint = typedArray.getString(R.styleable.PasswordEditText_edit_text_hint);
            String text = typedArray.getString(R.styleable.PasswordEditText_edit_text_text);
            // An absent attribute falls back to this library's own color and dimen resources.
            int hintColor = typedArray.getColor(R.styleable.PasswordEditText_edit_text_hint_color,
                    getResources().getColor(R.color.fourth_color));
            // getDimension returns pixels and the cast truncates them; the size is later set in
            // px, so it is not scaled a second time.
            int textSize = (int) typedArray.getDimension(R.styleable.PasswordEditText_edit_text_size,
                    getResources().getDimension(R.dimen.tabView_tv_size));
            // -1 marks an absent maxLength, and only a given value installs a LengthFilter, which
            // replaces any filters set by the layout.
            int maxLength = typedArray.getInt(R.styleable.PasswordEditText_edit_text_maxLength, -1);
            showPwdDrawableId = typedArray.getResourceId(R.styleable.PasswordEditText_show_pwd_src, R.drawable.ic_open_eye);
            hidePwdDrawableId = typedArray.getResourceId(R.styleable.PasswordEditText_hide_pwd_src, R.drawable.ic_close_eye);
            typedArray.recycle();

            et.setHint(hint);
            et.setHintTextColor(hintColor);
            et.setText(text);
            et.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            if (maxLength != -1) {
                et.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
            }
            // Starts on the hide icon, matching canSee being false.
            iv.setImageResource(hidePwdDrawableId);
        }
    }

    public EditText getEditText() {
        return et;
    }

    public Editable getText() {
        return et.getText();
    }

    @Override
    public void onClick(View v) {
        canSee = !canSee;

        if (canSee) {//明文
            iv.setImageResource(showPwdDrawableId);
            // Each variation is combined with TYPE_CLASS_TEXT, because a variation on its own has
            // no input class.
            et.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD | InputType.TYPE_CLASS_TEXT);
        } else {//密文
            iv.setImageResource(hidePwdDrawableId);
            et.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
        }

        // Once the input type has changed, the cursor is placed after the last character so typing
        // continues at the end.
        et.setSelection(et.getText().length());
    }
}
