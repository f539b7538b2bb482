/*
 * Activity that only inflates the activity_test_user layout when created; it keeps no state and
 * sends no requests.
 */
package cc.evdedor.c1.user.net;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import cc.evdedor.c1.R;

public class TestUserActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test_user);
    }
}
