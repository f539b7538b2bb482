/*
 * Receives JPush SDK callbacks: most are only logged, while alias and tag operation results are
 * forwarded to the shared PushManager so it can log them and schedule retries. Clicks on
 * notification buttons are told apart by the action extra string they carry.
 */
package cc.evdedor.push

import android.content.Context
import android.content.Intent
import android.util.Log
import cn.jpush.android.api.JPushMessage
import cn.jpush.android.api.NotificationMessage
import cn.jpush.android.service.JPushMessageReceiver

class PushReceiver : JPushMessageReceiver() {
    private val TAG = "PushMessageReceiver"

    override fun onNotifyMessageArrived(context: Context?, message: NotificationMessage) {
        Log.e(TAG,"[onNotifyMessageArrived] $message")
    }

    override fun onNotifyMessageDismiss(context: Context?, message: NotificationMessage) {
        Log.e(TAG,"[onNotifyMessageDismiss] $message")
    }

    override fun onRegister(context: Context?, registrationId: String) {
        Log.e(TAG,"[onRegister] $registrationId")
    }

    override fun onMultiActionClicked(context: Context?, intent: Intent) {
        Log.e(TAG,"[onMultiActionClicked] 用户点击了通知栏按钮")
        val bundle = intent.extras
        // The extra is read under the SDK key as spelled here; a missing value ends handling after
        // a debug log.
        val nActionExtra = bundle!!.getString("cn.jpush.android.NOTIFIACATION_ACTION_EXTRA")
        //开发者根据不同 Action 携带的 extra 字段来分配不同的动作。
        if (nActionExtra == null) {
            Log.d(TAG, "ACTION_NOTIFICATION_CLICK_ACTION nActionExtra is null")
            return
        }
        // Only the three literal extras get their own log line; any other value falls to the
        // undefined branch.
        when (nActionExtra) {
            "my_extra1" -> Log.e(TAG,"[onMultiActionClicked] 用户点击通知栏按钮一")
            "my_extra2" -> Log.e(TAG,"[onMultiActionClicked] 用户点击通知栏按钮二")
            "my_extra3" -> Log.e(TAG,"[onMultiActionClicked] 用户点击通知栏按钮三")
            else -> Log.e(TAG,"[onMultiActionClicked] 用户点击通知栏按钮未定义")
        }
    }

    override fun onTagOperatorResult(context: Context?, jPushMessage: JPushMessage?) {

        // Results are dropped when either argument is null; the base implementation is still
        // called afterwards in both cases.
        if (context != null && jPushMessage != null) {
            PushManager.getInstance(context).onTagOperatorResult(context, jPushMessage)
        }

        super.onTagOperatorResult(context, jPushMessage)
    }

    override fun onAliasOperatorResult(context: Context?, jPushMessage: JPushMessage?) {
        if (context != null && jPushMessage != null) {
            // Mirrors the tag path, creating the singleton with this receiver's context if none
            // exists yet.
            PushManager.getInstance(context).onAliasOperatorResult(context, jPushMessage)
        }

        super.onAliasOperatorResult(context, jPushMessage)
    }

    override fun onNotificationSettingsCheck(context: Context?, isOn: Boolean, source: Int) {
        super.onNotificationSettingsCheck(context, isOn, source)
        Log.e(TAG,"[onNotificationSettingsCheck] isOn:$isOn,source:$source")
    }

}
