/*
 * Empty JCommonService subclass; adds nothing to the SDK's base service.
 */
package cc.evdedor.push

import cn.jpush.android.service.JCommonService

class PushService : JCommonService() {
}
