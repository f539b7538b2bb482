/*
 * Shows one issue's creation time, content, contact name and contact phone. startIssueInfo packs
 * these four values into string extras, and onCreate reads them back through setIssueInfo, so the
 * extra keys must match in both methods. The toolbar's up arrow goes back through onBackPressed.
 */
package cc.evdedor.c1.device.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import cc.evdedor.c1.R;
import cc.evdedor.c1.information.bean.net.IssueItem;
import cc.evdedor.c1.ui.BaseActivity;

public class IssueInfoActivity extends BaseActivity {
    TextView tv_created_time;
    TextView tv_content;
    TextView tv_contact_name;
    TextView tv_contact_phone;

    /**
     * Reads the item's fields directly, so item must be non-null; the time stored is the text
     * returned by getLocal_time.
     */
    public static void startIssueInfo(Context context, IssueItem item) {
        Intent intent = new Intent(context, IssueInfoActivity.class);
        intent.putExtra("created_time", item.getLocal_time());
        intent.putExtra("content", item.content);
        intent.putExtra("contact_name", item.contact_name);
        intent.putExtra("contact_phone", item.contact_phone);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_issue_info);
        Toolbar toolbar = findViewById(cc.evdedor.c1.youtu.R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        tv_created_time = findViewById(R.id.tv_created_time);
        tv_content = findViewById(R.id.tv_content);
        tv_contact_name = findViewById(R.id.tv_contact_name);
        tv_contact_phone = findViewById(R.id.tv_contact_phone);
        // Must run after the findViewById calls above, because it writes into those TextViews.
        setIssueInfo();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The toolbar up arrow arrives as android.R.id.home.
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void setIssueInfo() {
        Intent intent = getIntent();
        tv_created_time.setText(intent.getStringExtra("created_time"));
        tv_content.setText(intent.getStringExtra("content"));
        tv_contact_name.setText(intent.getStringExtra("contact_name"));
        tv_contact_phone.setText(intent.getStringExtra("contact_phone"));
    }
}
