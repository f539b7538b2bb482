/*
 * Turns numeric error codes into user-facing messages taken from string resources. The two
 * functions cover two families of codes, device codes and network/account codes. Both follow the
 * same rule: a recognised code replaces any message the caller passed in, and an unrecognised code
 * keeps that message. When there is still no message, both fall back to the generic "failed,
 * retry" string. Both always append ", code = N" so the raw code stays visible.
 */
package cc.evdedor.c1.deviceNew

import android.content.Context
import cc.evdedor.c1.R

class ErrorCodeHelper {
    companion object {
        /**
         * For example, errCode 401 with errMessage "timeout" yields the connect_device_retry text
         * plus ", code = 401", because a known code overrides the message. errCode 123 with a null
         * message yields the get_data_failed_retry text plus ", code = 123".
         */
        fun tipOfC1ErrorCode(context: Context, errCode: Int, errMessage: String? = null): String {
            var tip: String? = errMessage
            when (errCode) {
                401 -> tip = context.getString(R.string.connect_device_retry)
                50002 -> tip = context.getString(R.string.screen_error_tip)//设备特定的错误码
                50003 -> tip = context.getString(R.string.screen_error_tip)//设备特定的错误码
                50010 -> tip = context.getString(R.string.upgrading_retry_later)//调用此借口时，正在升级设备
            }
            return (tip ?: context.getString(R.string.get_data_failed_retry) )+", code = ${errCode}"
        }

        /**
         * Same shape as the device variant but matches verification-code and login codes in the
         * 40031 to 40036 range. Any other code keeps errMessage or falls back to the generic retry
         * string.
         */
        fun tipOfNetErrorCode(context: Context, errCode: Int, errMessage: String? = null) : String{
            var tip: String? = errMessage
            when (errCode) {
                40031 -> tip = context.getString(R.string.error_user_or_pwd)//用户或密码错误
                40032 -> tip = context.getString(R.string.code_error_reenter)//验证码错误，请重新输入
                40033 -> tip = context.getString(R.string.code_expired_reenter)//验证码过期，请重新输入
                40034 -> tip = context.getString(R.string.code_re_apply)//验证码错误次数达上限，请重新获取
                40035 -> tip = context.getString(R.string.code_frequent_retry_later)//验证码请求过于频繁，请稍后重试
                40036 -> tip = context.getString(R.string.code_upper_limit)//重试次数已达上限
            }
            return (tip ?: context.getString(R.string.get_data_failed_retry) )+", code = ${errCode}"

        }
    }

}
