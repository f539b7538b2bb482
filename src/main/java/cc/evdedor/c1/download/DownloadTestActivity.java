/*
 * Five fixed downloads are driven from one screen, each row pairing a status TextView with start,
 * pause and stop buttons. A start click hands that row's url to DownloadManager, which saves it in
 * the external cache directory. Progress comes back as broadcasts with the actions
 * "download_start", "download_progress", "download_error" and "download_finish". The receiver
 * matches each broadcast's "url" extra against the five url constants to pick the row whose text
 * it rewrites. The receiver is registered in onCreate after the views are bound and unregistered
 * in onDestroy.
 */
package cc.evdedor.c1.download;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import cc.evdedor.base.util.Logger;
import cc.evdedor.c1.R;

public class DownloadTestActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Tag for every Logger call made by the receiver.
     */
    private final static String TAG = "DownloadTestActivity";
    /**
     * Rows are numbered 1 to 5, and each row's number matches the url constant of the same number,
     * which is how clicks and broadcasts reach the same row.
     */
    TextView tv_download_per_1;
    Button btn_start_1, btn_pause_1, btn_stop_1;
    TextView tv_download_per_2;
    Button btn_start_2, btn_pause_2, btn_stop_2;
    TextView tv_download_per_3;
    Button btn_start_3, btn_pause_3, btn_stop_3;
    TextView tv_download_per_4;
    Button btn_start_4, btn_pause_4, btn_stop_4;
    TextView tv_download_per_5;
    Button btn_start_5, btn_pause_5, btn_stop_5;

    /**
     * Each url does two jobs: a start button passes it to download, and the receiver compares it
     * with the broadcast "url" extra to choose a row, so a broadcast whose url is not equal to one
     * of these five strings updates no row.
     */
    public final static String url_1 = "http://cdn.llsapp.com/android/LLS-v4.0-595-20160908-143200.apk";
    public final static String url_2 = "https://cdn.llscdn.com/yy/files/xs8qmxn8-lls-LLS-5.8-800-20171207-111607.apk";
    public final static String url_3 = "http://dldir1.qq.com/weixin/android/seixin6516android1120.apk";
    public final static String url_4 = "https://cdn.llscdn.com/yy/files/tkzpx40x-lls-LLS-5.7-785-20171108-111118.apk";
    public final static String url_5 = "http://7xjww9.com1.z0.glb.clouddn.com/Hopetoun_falls.jpg";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be inflated before viewInit, or every findViewById there returns null
        // and the setOnClickListener calls fail.
        setContentView(R.layout.activity_download_test);
        viewInit();
        // Registering after viewInit means a broadcast can never reach the receiver before the
        // TextViews it writes to are assigned.
        registerDownloadReceiver();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // This pairs with the registration in onCreate; unregisterReceiver throws
        // IllegalArgumentException for a receiver that was never registered, so the two calls must
        // stay together.
        unregisterReceiver(receiver);
    }

    /**
     * Binds the five rows in the same order and makes this activity the click listener for all
     * fifteen buttons, so onClick tells them apart by comparing the view reference.
     */
    private void viewInit(){
        tv_download_per_1 = (TextView) findViewById(R.id.tv_download_per_1);
        btn_start_1 = findViewById(R.id.btn_start_1);
        btn_start_1.setOnClickListener(this);
        btn_pause_1 = findViewById(R.id.btn_pause_1);
        btn_pause_1.setOnClickListener(this);
        btn_stop_1 = findViewById(R.id.btn_stop_1);
        btn_stop_1.setOnClickListener(this);

        tv_download_per_2 = (TextView) findViewById(R.id.tv_download_per_2);
        btn_start_2 = findViewById(R.id.btn_start_2);
        btn_start_2.setOnClickListener(this);
        btn_pause_2 = findViewById(R.id.btn_pause_2);
        btn_pause_2.setOnClickListener(this);
        btn_stop_2 = findViewById(R.id.btn_stop_2);
        btn_stop_2.setOnClickListener(this);

        tv_download_per_3 = (TextView) findViewById(R.id.tv_download_per_3);
        btn_start_3 = findViewById(R.id.btn_start_3);
        btn_start_3.setOnClickListener(this);
        btn_pause_3 = findViewById(R.id.btn_pause_3);
        btn_pause_3.setOnClickListener(this);
        btn_stop_3 = findViewById(R.id.btn_stop_3);
        btn_stop_3.setOnClickListener(this);

        tv_download_per_4 = (TextView) findViewById(R.id.tv_download_per_4);
        btn_start_4 = findViewById(R.id.btn_start_4);
        btn_start_4.setOnClickListener(this);
        btn_pause_4 = findViewById(R.id.btn_pause_4);
        btn_pause_4.setOnClickListener(this);
        btn_stop_4 = findViewById(R.id.btn_stop_4);
        btn_stop_4.setOnClickListener(this);

        tv_download_per_5 = (TextView) findViewById(R.id.tv_download_per_5);
        btn_start_5 = findViewById(R.id.btn_start_5);
        btn_start_5.setOnClickListener(this);
        btn_pause_5 = findViewById(R.id.btn_pause_5);
        btn_pause_5.setOnClickListener(this);
        btn_stop_5 = findViewById(R.id.btn_stop_5);
        btn_stop_5.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Each row is checked with its own if, not chained across rows, and since a view equals at
        // most one button at most one branch runs; for example, a click on btn_start_3 reaches
        // startDownload(url_3) and nothing else.
        if(v == btn_start_1){
            startDownload(url_1);
        }else if(v == btn_pause_1){

        }

        if(v == btn_start_2){
            startDownload(url_2);
        }else if(v == btn_pause_2){

        }

        if(v == btn_start_3){
            startDownload(url_3);
        }else if(v == btn_pause_3){

        }

        if(v == btn_start_4){
            startDownload(url_4);
        }else if(v == btn_pause_4){

        }

        if(v == btn_start_5){
            startDownload(url_5);
        }else if(v == btn_pause_5){

        }
    }

    /**
     * Saves into the external cache directory under the file name DownloadManager takes from the
     * url, with the type "device_pkg". The three trailing nulls are passed unchanged to it.
     */
    private void startDownload(String url){
        DownloadManager.getInstance(DownloadTestActivity.this).download(
            url,
            "device_pkg",
            getExternalCacheDir().getAbsolutePath(),
            null,
            null,
            null
        );

    }

    /**
     * Created when the activity is constructed, so the field already holds it when onCreate
     * registers it and onDestroy unregisters the same object.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Actions outside these four branches fall through every test and leave the screen
            // unchanged.
            if("download_start".equals(action)){
                String url = intent.getStringExtra("url");
                Logger.i(TAG, "action:" + action + ",url:" + url);
                // equals is called on the constant, so a broadcast with no "url" extra gives null
                // here, matches no row and causes no NullPointerException.
                if(url_1.equals(url)){
                    tv_download_per_1.setText("开始下载");
                }else if(url_2.equals(url)){
                    tv_download_per_2.setText("开始下载");
                }else if(url_3.equals(url)){
                    tv_download_per_3.setText("开始下载");
                }else if(url_4.equals(url)){
                    tv_download_per_4.setText("开始下载");
                }else if(url_5.equals(url)){
                    tv_download_per_5.setText("开始下载");
                }
            }else if("download_progress".equals(action)){
                // Progress and speed are read as strings and shown as received; if either extra is
                // absent, string concatenation prints it as "null".
                String url = intent.getStringExtra("url");
                String progress = intent.getStringExtra("progress");
                String speed = intent.getStringExtra("speed");
                Logger.i(TAG, "action:" + action + ",url:" + url + ",progress:" + progress);
                if(url_1.equals(url)){
                    tv_download_per_1.setText("已下载:" + progress + ",速度：" + speed);
                }else if(url_2.equals(url)){
                    tv_download_per_2.setText("已下载:" + progress + ",速度：" + speed);
                }else if(url_3.equals(url)){
                    tv_download_per_3.setText("已下载:" + progress + ",速度：" + speed);
                }else if(url_4.equals(url)){
                    tv_download_per_4.setText("已下载:" + progress + ",速度：" + speed);
                }else if(url_5.equals(url)){
                    tv_download_per_5.setText("已下载:" + progress + ",速度：" + speed);
                }
            }else if("download_error".equals(action)){
                // The error text comes from the "exception" extra; this branch logs the error but
                // not the url.
                String url = intent.getStringExtra("url");
                String err = intent.getStringExtra("exception");
                Logger.i(TAG, "action:" + action + ",err:" + err);
                if(url_1.equals(url)){
                    tv_download_per_1.setText("err:" + err);
                }else if(url_2.equals(url)){
                    tv_download_per_2.setText("err:" + err);
                }else if(url_3.equals(url)){
                    tv_download_per_3.setText("err:" + err);
                }else if(url_4.equals(url)){
                    tv_download_per_4.setText("err:" + err);
                }else if(url_5.equals(url)){
                    tv_download_per_5.setText("err:" + err);
                }
            }else if("download_finish".equals(action)){
                // Unlike the other branches, a finish broadcast is not logged.
                String url = intent.getStringExtra("url");
                if(url_1.equals(url)){
                    tv_download_per_1.setText("下载完成");
                }else if(url_2.equals(url)){
                    tv_download_per_2.setText("下载完成");
                }else if(url_3.equals(url)){
                    tv_download_per_3.setText("下载完成");
                }else if(url_4.equals(url)){
                    tv_download_per_4.setText("下载完成");
                }else if(url_5.equals(url)){
                    tv_download_per_5.setText("下载完成");
                }
            }
        }
    };

    /**
     * 注册下载广播
     */
    private void registerDownloadReceiver() {
        // The four actions here must be the same strings the receiver tests; an action left out of
        // the filter never reaches onReceive.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("download_start");
        intentFilter.addAction("download_progress");
        intentFilter.addAction("download_error");
        intentFilter.addAction("download_finish");
        registerReceiver(receiver, intentFilter);
    }
}
