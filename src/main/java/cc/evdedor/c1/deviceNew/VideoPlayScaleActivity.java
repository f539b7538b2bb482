/*
 * A test screen that wires several timeline and tab widgets to sample data and buttons. onCreate
 * inflates the layout and then sets up each widget in turn: a ruler given fixed values; a video
 * timer view fed fixed video and adas segment lists, with a listener that logs selections; and a
 * text field and button that push a typed time into that timer. It also builds a Material
 * TabLayout with three tabs, a plain HorizontalScrollView whose row gets spacer views on both
 * sides, and a HorizontalScrollTab whose selection listener recolors its labels. Numbers typed by
 * the user are parsed on click; parse failures are logged and the click does nothing more.
 */
package cc.evdedor.c1.deviceNew;

import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import cc.evdedor.base.util.ContainerUtil;
import cc.evdedor.base.util.DisplayUtil;
import cc.evdedor.base.util.Logger;
import cc.evdedor.c1.R;

import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

public class VideoPlayScaleActivity extends AppCompatActivity {

    private static final String TAG ="VideoPlayScaleActivity";
    RulerView rulerView;
    DeviceVideoTimerView deviceVideoTimerView;
    EditText et_selected_time;
    Button btn_set_time;
    TabLayout tabLayout;
    Button btn_set_tab;
    HorizontalScrollView horizontalScrollView;
    LinearLayout ll_tab;
    Button btn_set_scroll;
    HorizontalScrollTab horizontalScrollTab;
    EditText et_scrollIndex;
    Button btn_tab_scroll;
    private int tabIndex = 0;
    private int tabIndex2 = 0;
    private int tabIndex3 = 2;
    ScrollerTabLayout scrollerTabLayout;
    VideoPlayScaleView videoPlayScaleView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_play_scale);

        rulerView = (RulerView) findViewById(R.id.rulerView);
        rulerView.setValue(165.0F,80.0F,250.0F,1.0F);

        deviceVideoTimerView = (DeviceVideoTimerView) findViewById(R.id.deviceVideoTimerView);
        // Each Segment takes two long values, and each list is built in ascending order of its
        // first value. Every adas pair lies inside one video pair's range; for example, 200–400
        // falls within 0–500 and 1500–1800 falls within 1000–2000.
        List<DeviceVideoTimerView.Segment> videoSegments = new ArrayList<>();
        videoSegments.add(new DeviceVideoTimerView.Segment(0L,500L));
        videoSegments.add(new DeviceVideoTimerView.Segment(1000L,2000L));
        videoSegments.add(new DeviceVideoTimerView.Segment(5000L,7000L));
        deviceVideoTimerView.setVideoSegments(videoSegments);

        List<DeviceVideoTimerView.Segment> adasSegments = new ArrayList<>();
        adasSegments.add(new DeviceVideoTimerView.Segment(200L,400L));
        adasSegments.add(new DeviceVideoTimerView.Segment(1100L,1300L));
        adasSegments.add(new DeviceVideoTimerView.Segment(1500L,1800L));
        adasSegments.add(new DeviceVideoTimerView.Segment(5000L,5300L));
        deviceVideoTimerView.setAdasSegments(adasSegments);
        // The listener receives six arguments but logs only four; fromOnCreate and
        // byPositionSetter are ignored here.
        deviceVideoTimerView.setOnSelectedListener((selectedValue, selectedValueTime, isScrolling, fromUser, fromOnCreate, byPositionSetter) -> {
            Logger.i(TAG,"onSelectedValue-selectedValue : "+selectedValue+",selectedValueTime : "+selectedValueTime+",isScrolling : "+isScrolling +",fromUser : "+fromUser);
        });
        et_selected_time = (EditText) findViewById(R.id.et_selected_time);
        btn_set_time = (Button) findViewById(R.id.btn_set_time);
        btn_set_time.setOnClickListener(v -> {
            // Long.valueOf throws NumberFormatException on empty or non-numeric text. The catch
            // also covers anything setSelectedTime throws, and it logs only the message, so a bad
            // entry leaves the timer unchanged.
            try {
                //设置选中时间
                long selectedTime = Long.valueOf(et_selected_time.getText().toString().trim());
                deviceVideoTimerView.setSelectedTime(selectedTime);
            } catch (Exception e) {
                Logger.e(TAG,"btn_set_time-e : "+e.getMessage());
            }
        });
        // This id comes from the cc.evdedor.c1.youtu R class, not from the R imported for the rest
        // of the layout.
        tabLayout = (TabLayout) findViewById(cc.evdedor.c1.youtu.R.id.tabLayout);
        // Tabs get positions 0, 1 and 2 in the order they are added, and those positions are what
        // onTabSelected logs.
        TabLayout.Tab laterVideo = tabLayout.newTab();
        laterVideo.setText("更早");
        TabLayout.Tab todayVideo = tabLayout.newTab();
        todayVideo.setText("今天");
        TabLayout.Tab realTimeVideo = tabLayout.newTab();
        realTimeVideo.setText("实时");
        tabLayout.addTab(laterVideo);
        tabLayout.addTab(todayVideo);
        tabLayout.addTab(realTimeVideo);
        // The listener is registered after the tabs are added, so TabLayout's automatic selection
        // of the first added tab happens before it exists and is not logged.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                Logger.i(TAG,"onTabSelected : "+tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        btn_set_tab = (Button) findViewById(R.id.btn_set_tab);
        btn_set_tab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        horizontalScrollView = (HorizontalScrollView) findViewById(R.id.horizontalScrollView);
        ll_tab = (LinearLayout) findViewById(R.id.ll_tab);
        int screenWidth = DisplayUtil.screenWidth(this);
        int tabWidth = DisplayUtil.dip2px(VideoPlayScaleActivity.this,180);
        // This is half the width left over when a 180dp tab sits in the screen width. For example,
        // a 1080 px screen with a 540 px tab width gives 270; integer division drops any odd
        // pixel.
        int padding = (screenWidth - tabWidth)/2;
        int scale = DisplayUtil.dip2px(VideoPlayScaleActivity.this,60);
        Logger.i(TAG,"left = right = "+padding);
        View viewLeft = new View(VideoPlayScaleActivity.this);
        View viewRight = new View(VideoPlayScaleActivity.this);
        // The two spacers are 1 px tall and padding+scale wide. Inserting one at index 0 and
        // appending the other keeps the row's existing children between them; with padding 270 and
        // scale 180, each spacer is 450 px wide.
        ll_tab.addView(viewLeft,0,new LinearLayout.LayoutParams(padding+scale,1));
        ll_tab.addView(viewRight,new LinearLayout.LayoutParams(padding+scale,1));
        btn_set_scroll = (Button) findViewById(R.id.btn_set_scroll);
        btn_set_scroll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // tabIndex2 starts at 0, so successive clicks give 1, 2, 0, 1 and so on. Value 1
                // scrolls to 30dp, 0 scrolls back to the start, and 2 leaves the position as it
                // is.
                tabIndex2++;
                if (tabIndex2 == 3){
                    tabIndex2 = 0;
                }
                if (tabIndex2 == 0){
                    // The y argument is the row's own scroll offset, not the scroll view's.
                    horizontalScrollView.scrollTo(0,ll_tab.getScrollY());
                }else if (tabIndex2 == 1){
                    horizontalScrollView.scrollTo(DisplayUtil.dip2px(VideoPlayScaleActivity.this,30),ll_tab.getScrollY());
                }else {

                }
            }
        });
        horizontalScrollTab = (HorizontalScrollTab) findViewById(R.id.horizontalScrollTab);
        TextView textView1 = new TextView(VideoPlayScaleActivity.this);
        textView1.setText("更早");
        textView1.setGravity(Gravity.CENTER);
        textView1.setBackgroundColor(Color.RED);
        // LayoutParams sizes are raw pixels, so each label is 200 px wide whatever the screen
        // density.
        LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(200,ViewGroup.LayoutParams.MATCH_PARENT);
        TextView textView2 = new TextView(VideoPlayScaleActivity.this);
        textView2.setText("今天");
        textView2.setGravity(Gravity.CENTER);
        textView2.setBackgroundColor(Color.GREEN);
        LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(200,ViewGroup.LayoutParams.MATCH_PARENT);
        TextView textView3 = new TextView(VideoPlayScaleActivity.this);
        textView3.setText("实时");
        textView3.setGravity(Gravity.CENTER);
        textView3.setBackgroundColor(Color.BLUE);
        LinearLayout.LayoutParams params3 = new LinearLayout.LayoutParams(200,ViewGroup.LayoutParams.MATCH_PARENT);
        // The views and params lists are built in the same order, so index i in each describes the
        // same tab when they are passed to setTabs.
        List<View> tabViews = new ArrayList<>();
        tabViews.add(textView1);
        tabViews.add(textView2);
        tabViews.add(textView3);
        List<LinearLayout.LayoutParams> layoutParams = new ArrayList<>();
        layoutParams.add(params1);
        layoutParams.add(params2);
        layoutParams.add(params3);
        horizontalScrollTab.setTabs(tabViews,layoutParams);
        horizontalScrollTab.setOnTabSelectedListener((tabViews1, selectedIndex, fromUser) -> {
            // When ContainerUtil.isEmpty reports the list empty, no label is recolored.
            if (ContainerUtil.isEmpty(tabViews1)){
                return;
            }
            // The selected label turns white and all others black. Views that are not TextViews
            // are skipped, so their look is left alone.
            for (int i=0;i<tabViews1.size();i++){
                View view = tabViews1.get(i);
                if (i == selectedIndex){
                    if (view instanceof TextView){
                        ((TextView) view).setTextColor(Color.WHITE);
                    }
                }else {
                    if (view instanceof TextView){
                        ((TextView) view).setTextColor(Color.BLACK);
                    }
                }
            }
        });
        // selectTab is called after the listener is set, so any callback it makes reaches the
        // recoloring code above.
        horizontalScrollTab.selectTab(2);
        et_scrollIndex = (EditText) findViewById(R.id.et_scrollIndex);
        btn_tab_scroll = (Button) findViewById(R.id.btn_tab_scroll);
        btn_tab_scroll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int scrollIndex;
                try {
                    // Integer.valueOf rejects empty or non-numeric text; the error is logged and
                    // no tab is selected. A number that parses is passed on without a range check,
                    // so an entry such as 5 with three tabs goes straight to selectTab.
                    scrollIndex = Integer.valueOf(et_scrollIndex.getText().toString().trim());
                } catch (NumberFormatException e) {
                    Logger.e(TAG,"btn_tab_scroll-e : "+e.getMessage());
                    return;
                }
                horizontalScrollTab.selectTab(scrollIndex);
            }
        });
    }
}
