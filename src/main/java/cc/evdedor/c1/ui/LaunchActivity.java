/*
 * Launch screen that either asks for consent to the terms and privacy policy or moves straight on.
 * When PromptHelper reports that a prompt is needed, a dialog shows the policy text with two
 * tappable, colored links. Agreeing initializes the app modules, clears the prompt flag and opens
 * MainActivity, while disagreeing kills the process. Otherwise MainActivity opens after a 1.5
 * second delay posted on handler.
 */
package cc.evdedor.c1.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import cc.evdedor.c1.App;
import cc.evdedor.c1.PromptHelper;
import cc.evdedor.c1.R;

import com.qmuiteam.qmui.widget.dialog.QMUIDialog;

// 启动页
public class LaunchActivity extends BaseActivity {

    /**
     * Created in onCreate before prompt(), so the no-prompt path has a handler to post its delayed
     * navigation to.
     */
    private Handler handler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_launch);
        handler = new Handler();
        prompt();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The toolbar's up button behaves like the back key.
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    private void disagreeLogic() {
        // Ends the whole app process, not just this activity, so no part of the app keeps running.
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    private void agreeLogic() {
        // Modules are initialized here only after consent; the no-prompt path calls toMainActivity
        // directly, without this step.
        sdkInit();
        toMainActivity();
    }

    private void sdkInit() {
        App.instance.initModules();
    }

    private void toMainActivity() {
        // Clearing the flag means the next launch skips the dialog and takes the delayed path.
        PromptHelper.saveNeedPrompt(this, false);
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }

    private void prompt() {
        if (PromptHelper.isNeedPrompt(this)) {
            showPromptDialog();
        } else {
            handler.postDelayed(() -> toMainActivity(), 1500);
        }
    }


    private void showPromptDialog() {
        // The back key can cancel the dialog but a touch outside cannot; cancelling runs neither
        // action, so the launch screen stays open without navigating.
        QMUIDialog.MessageDialogBuilder builder = new QMUIDialog.MessageDialogBuilder(this)
                .setTitle(R.string.warm_prompt)
                .setCancelable(true)
                .setCanceledOnTouchOutside(false)
                .setMessage(protocolAndPolicyInit())
                .addAction(R.string.disagree, (dialog, index) -> {
                    dialog.dismiss();
                    disagreeLogic();
                })
                .addAction(R.string.agree, (dialog, index) -> {
                    agreeLogic();
                    dialog.dismiss();
                });
        QMUIDialog dialog = builder.show();
        // Set after show() because the text view is only reachable once the dialog is built;
        // without LinkMovementMethod the spans would not react to taps. QMUI 2's builder has no
        // getTextView(), so the message is found in the shown dialog by its spanned text.
        setLinkMovement(dialog.getWindow().getDecorView());
    }

    /**
     * Walks the view tree depth first and gives every TextView holding Spanned text a
     * LinkMovementMethod.
     */
    private static void setLinkMovement(View view) {
        if (view instanceof TextView && ((TextView) view).getText() instanceof Spanned) {
            ((TextView) view).setMovementMethod(LinkMovementMethod.getInstance());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                setLinkMovement(((ViewGroup) view).getChildAt(i));
            }
        }
    }


    /**
     * 给协议与策略添加跳转与颜色
     */
    private CharSequence protocolAndPolicyInit() {
        final String termsStr = getString(R.string.prompt_terms);
        final String privacyPolicyStr = getString(R.string.prompt_policy);
        // The formatted text embeds both link labels; for example, a template "Read %1$s and %2$s"
        // with the labels "Terms" and "Policy" yields "Read Terms and Policy".
        final String contentStr = getString(R.string.prompt, termsStr, privacyPolicyStr);
        final SpannableStringBuilder sp = new SpannableStringBuilder(contentStr);

        ClickableSpan termsClick = new ClickableSpan() {

            // Left empty so the default link color and underline are not applied; the
            // ForegroundColorSpan set below supplies the color.
            @Override
            public void updateDrawState(TextPaint ds) {
            }

            @Override
            public void onClick(View v) {
                WebActivity.startActivity(LaunchActivity.this,
                        "https://cdn.app-vendor.example/agreement/UserAgreement.html", null);
            }

        };

        ClickableSpan privacyPolicyClick = new ClickableSpan() {

            @Override
            public void updateDrawState(TextPaint ds) {
            }

            @Override
            public void onClick(View v) {
                WebActivity.startActivity(LaunchActivity.this,
                        "https://cdn.app-vendor.example/agreement/PrivacyPolicy.html", null);
            }

        };

        // Separate span objects are needed because setting the same span instance again on the
        // same text only moves it.
        ForegroundColorSpan termsColor = new ForegroundColorSpan(ContextCompat.getColor(this, R.color.text_color_wathet));
        ForegroundColorSpan privacyPolicyColor = new ForegroundColorSpan(ContextCompat.getColor(this, R.color.text_color_wathet));

        // indexOf finds the first occurrence: in "Read Terms and Policy", "Terms" starts at 5, so
        // the span covers 5 to 10. A label missing from the text would give -1, and setSpan would
        // then throw.
        int termsStrIndex = contentStr.indexOf(termsStr);
        sp.setSpan(termsClick, termsStrIndex, termsStrIndex + termsStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        sp.setSpan(termsColor, termsStrIndex, termsStrIndex + termsStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        int privacyPolicyStrIndex = contentStr.indexOf(privacyPolicyStr);
        sp.setSpan(privacyPolicyClick, privacyPolicyStrIndex, privacyPolicyStrIndex + privacyPolicyStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        sp.setSpan(privacyPolicyColor, privacyPolicyStrIndex, privacyPolicyStrIndex + privacyPolicyStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return sp;
    }
}
