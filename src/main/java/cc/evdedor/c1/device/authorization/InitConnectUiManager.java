/*
 * Keeps one shared, ordered list of the Activity classes that form the first-connection flow,
 * along with the Activity instances already opened during it. init() must run first. The flow is
 * then registered with addNeedStartActivity, and each screen calls startNextStepActivity with its
 * own class. The manager opens the following class in the list. Once the list is exhausted, it
 * opens the given end screen and finishes every Activity recorded through addStartedActivity.
 * Screens register and unregister themselves so that this final step knows what to close.
 */
package cc.evdedor.c1.device.authorization;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import cc.evdedor.base.util.ContainerUtil;
import cc.evdedor.base.util.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * 负责管理初次连接的UI界面
 */
public class InitConnectUiManager {
    private static final String TAG = "InitConnectUiManager";
    /**
     * List position defines step order, and lookups compare classes by reference.
     */
    private List<Class<? extends Activity>> needStartActivities;
    private List<Activity> startedActivities;

    /**
     * Created lazily in getInstance; volatile so that the assigned reference is visible to other
     * threads.
     */
    private static volatile InitConnectUiManager mInstance = null;

    public static InitConnectUiManager getInstance() {
        synchronized (InitConnectUiManager.class) {
            if (mInstance == null) {
                synchronized (InitConnectUiManager.class) {
                    if (mInstance == null) {
                        mInstance = new InitConnectUiManager();
                    }
                }
            }
        }
        return mInstance;
    }

    private InitConnectUiManager() {
    }

    /**
     * Both lists start null, so adding or stepping before init throws a NullPointerException. A
     * second call replaces both lists and drops any recorded Activities without finishing them.
     */
    public synchronized void init() {
        needStartActivities = new ArrayList<>();
        startedActivities = new ArrayList<>();
    }

    /**
     * Appends in argument order and keeps duplicates. For example, addNeedStartActivity(A, B)
     * followed by addNeedStartActivity(C) gives the flow A, B, C.
     */
    public void addNeedStartActivity(Class<? extends Activity> ...cls) {
        if (ContainerUtil.isEmpty(cls)) return;
        for (Class<? extends Activity> aCls : cls) {
            needStartActivities.add(aCls);
        }
    }

    /**
     * 根据当前的Activity,获取下一个需要跳转的Activity
     * @param nowClass 当前的Activity,当为空时,获取第一个Activity
     * @return 下一个需要跳转的Activity，为null时无下一个Activity
     */
    private  Class<? extends Activity> getNextStepActivity(Class<? extends Activity> nowClass) {
        if (ContainerUtil.isEmpty(needStartActivities)) return null;
        if (nowClass == null) return needStartActivities.get(0);

        // Linear search by reference. With the flow [A, B, C], now B finds index 1 and returns C,
        // while now C hits the last-index check and returns null. A class listed twice matches
        // only its first position.
        int nowIndex = -1;
        for (int i = 0; i < needStartActivities.size(); i++) {
            if (needStartActivities.get(i) == nowClass) {
                nowIndex = i;
                break;
            }
        }
        if (nowIndex == -1) return null;//当前Activity不在需跳转的Activities列表中
        if (nowIndex == needStartActivities.size() - 1) return null;//当前Activity为最后一个Activity

        return needStartActivities.get(nowIndex + 1);
    }


    /**
     * A null now starts the flow at its first class. Intermediate steps get the initStart extra
     * set to true; the end screen is opened without it, and only afterwards are the recorded
     * Activities finished.
     */
    public void startNextStepActivity(Context context, Class<? extends Activity> now, Class<? extends Activity> end) {
        Class<? extends Activity> nextStepActivity = getNextStepActivity(now);
        if (nextStepActivity == null) {//无下一个Activity,则使用end参数作为下一个Activity,并清空之前的所有Activity
            Intent intent = new Intent(context, end);
            context.startActivity(intent);
            finishStartedActivities();
        } else {//有下一个Activity,则使用nextStepActivity作为下一个Activity
            Intent intent = new Intent(context, nextStepActivity);
            intent.putExtra("initStart", true);
            context.startActivity(intent);
        }
    }

    public void addStartedActivity(Activity activity) {
        startedActivities.add(activity);
    }

    /**
     * Exceptions from remove are caught and only logged, so a call made before init is reported to
     * the log instead of thrown.
     */
    public void removeStartedActivity(Activity activity) {
        try {
            startedActivities.remove(activity);
        } catch (Exception e) {
            Logger.e(TAG, "removeStartedActivity-e:" + e.getMessage());
        }
    }

    /**
     * 清除所有已经启动的Activity
     */
    private void finishStartedActivities() {
        if (ContainerUtil.isEmpty(startedActivities)) return;

        // Walks from the last index down, so each remove(i) takes the tail and earlier indices
        // stay valid. The list ends empty, and the Activities are finished in reverse order of
        // registration.
        for (int i = startedActivities.size() - 1; i >= 0; i--) {
            Activity activity = startedActivities.remove(i);
            activity.finish();
        }
    }


}
