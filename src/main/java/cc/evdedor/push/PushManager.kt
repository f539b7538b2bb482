/*
 * Wraps the JPush SDK: configPush starts it, and alias and tag requests are stored on the instance
 * and posted as messages to a Handler whose handleMessage calls JPushInterface with fixed sequence
 * numbers. The SDK's results come back through PushReceiver into onAliasOperatorResult and
 * onTagOperatorResult, which log the outcome and, for two error codes, post the stored alias or
 * tags again after one minute. One shared instance comes from getInstance, and notification-open
 * intents go to the listener registered last.
 */
package cc.evdedor.push

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.Message
import android.util.Log
import cn.jpush.android.api.JPushInterface
import cn.jpush.android.api.JPushMessage

open class PushManager(context: Context) {
    var context: Context
    /**
     * Holds at most one listener; a later registration replaces the earlier one.
     */
    private var mPushOpenNotificationListener: IPushOpenNotificationListener? = null
    /**
     * Last alias given to setAlias; the retry path in onAliasOperatorResult re-sends this stored
     * value.
     */
    private var alias: String? = null
    private var tags: Set<String>? = null

    init {
        this.context = context
    }

    open fun configPush() {
        JPushInterface.setDebugMode(true)
        JPushInterface.init(context)
        JPushInterface.setBadgeNumber(context, 0)
    }

    open fun goToAppNotificationSettings(context: Activity) {
        // JPush reports the state as an Int, and any value other than 1 counts as not enabled, so
        // the settings screen opens only then.
        val isNotification = JPushInterface.isNotificationEnabled(context.applicationContext)
        if (isNotification != 1) {
            JPushInterface.goToAppNotificationSettings(context.applicationContext)
        }
    }

    open fun goToAppNotificationSettingsAlways(context: Activity) {
        JPushInterface.goToAppNotificationSettings(context.applicationContext)
    }

    open fun isNotificationEnabled(context: Activity): Int {
        return JPushInterface.isNotificationEnabled(context.applicationContext)
    }


    open fun setAlias(alias: String) {
        this.alias = alias
        // Dropping pending MSG_SET_ALIAS messages first means only the newest alias is sent, and
        // it also cancels a retry still waiting out its one-minute delay.
        mHandler.removeMessages(MSG_SET_ALIAS)
        mHandler.sendMessage(mHandler.obtainMessage(MSG_SET_ALIAS, alias))
    }

    open fun setTags(tags: Set<String>) {
        this.tags = tags
        // As in setAlias, queued or delayed tag messages, retries included, are discarded before
        // the new set is posted.
        mHandler.removeMessages(MSG_SET_TAGS)
        mHandler.sendMessage(mHandler.obtainMessage(MSG_SET_TAGS, tags))
    }

    /**
     * Passes the intent on unchanged, null included; with no listener registered the call does
     * nothing.
     */
    fun handleNotification(intent: Intent?) {
        mPushOpenNotificationListener?.onOpenNotification(intent)
    }

    open fun setOnOpenNotificationListener(listener: IPushOpenNotificationListener) {
        this.mPushOpenNotificationListener = listener;
    }


    // Uses the context passed to the constructor, not the mutable property
    private val mHandler: Handler = object : Handler() {
        // Runs on the looper of the thread that built this PushManager; msg.obj is cast to String
        // or Set<String> by what, matching what setAlias, setTags and retryActionIfNeeded put in.
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            when (msg.what) {
                MSG_SET_ALIAS -> {
                    Log.d(TAG, "Set alias in handler.")
                    // Every alias call uses the same fixed sequence number.
                    JPushInterface.setAlias(context.applicationContext, MSG_SET_ALIAS_SEQ, msg.obj as String)
                }
                MSG_SET_TAGS -> {
                    JPushInterface.setTags(context.applicationContext, MSG_SET_TAGS_SEQ, msg.obj as Set<String>)
                }
                else -> Log.i(TAG, "Unhandled msg - ${msg.what}")
            }
        }
    }

    open fun onAliasOperatorResult(context: Context?, jPushMessage: JPushMessage) {
        val errorCode: Int = jPushMessage.errorCode
        if (errorCode == 0) {
            Log.i(TAG, "set alias success")
        } else {
            val errorCode2 = "Failed to set alias, errorCode:${jPushMessage.errorCode}"
            Log.e(TAG, errorCode2)
            // Only 6022 triggers resumePush here; every non-zero code still reaches the retry
            // check.
            if (errorCode == 6022) {
                JPushInterface.resumePush(context)
            }
            // Skipped while alias is still null, so no retry is posted.
            alias?.run {
                this@PushManager.retryActionIfNeeded(jPushMessage.errorCode, MSG_SET_ALIAS, this)
            }
        }
    }

    open fun onTagOperatorResult(context: Context?, jPushMessage: JPushMessage) {
        // Despite its name, sequence holds the error code.
        val sequence: Int = jPushMessage.errorCode

        if (sequence == 0) {
            Log.i(TAG, "action - modify tag Success");
        } else {
            var logs = "Failed to set tags"
            if (sequence == 6018) {
                logs += ", tags is exceed limit need to clean";
            }
            // Tags resume push on 6021, whereas aliases do so on 6022.
            if (sequence == 6021) {
                JPushInterface.resumePush(context)
            }
            logs += ", errorCode:" + jPushMessage.errorCode
            Log.i(TAG, logs)
            tags?.let {
                retryActionIfNeeded(jPushMessage.errorCode, MSG_SET_TAGS, it)
            }
        }

    }

    // Re-sends the operation after a minute for retryable error codes
    private fun retryActionIfNeeded(errorCode: Int, msgType: Int, obj: Any?): Boolean {
        // Only 6002 and 6014 are retried. Example: setTags({"a"}) fails with 6014, so a
        // MSG_SET_TAGS message carrying {"a"} is delivered 60000 ms later and
        // JPushInterface.setTags runs again; another 6014 schedules the next attempt a minute
        // after that.
        if (errorCode == 6002 || errorCode == 6014) {
            Log.d(TAG, "need retry")
            val msg = Message()
            msg.what = msgType;
            msg.obj = obj
            mHandler.sendMessageDelayed(msg, (1000 * 60).toLong())
            return true
        }
        return false
    }

    companion object {
        var TAG = "PUSH_LOG"
        private var pushManager: PushManager? = null
        private const val MSG_SET_ALIAS = 1001
        private const val MSG_SET_TAGS = 1002
        /**
         * Sequence sent with every tag request.
         */
        private const val MSG_SET_TAGS_SEQ = 2002

        /**
         * Sequence sent with every alias request.
         */
        private const val MSG_SET_ALIAS_SEQ = 2001


        /**
         * Keeps the Context of the first call; contexts passed later are ignored once the instance
         * exists.
         */
        fun getInstance(context: Context): PushManager {
            if (pushManager == null) {
                pushManager = PushManager(context)
            }
            return pushManager!!
        }


        /**
         * 交互数据
         */
        val EXTRA_EXTRA = "cn.jpush.android.EXTRA"
    }
}
