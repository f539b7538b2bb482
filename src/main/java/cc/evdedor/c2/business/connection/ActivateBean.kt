/*
 * Holds the three values of an activation request. Gson serializes the private fields by their
 * names, so those names become the JSON keys.
 */
package cc.evdedor.c2.business.connection

class ActivateBean {

    private val uuid: String
    private var mpk_version: String
    private var actived_time: String

    constructor(uuid: String, mpk_version: String, actived_time: String) {
        this.uuid = uuid
        this.mpk_version = mpk_version
        this.actived_time = actived_time
    }

    override fun toString(): String {
        return "ActivateBean(uuid='$uuid', mpk_version='$mpk_version', actived_time='$actived_time')"
    }
}
