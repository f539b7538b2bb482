/*
 * Carries the serial-number lookup reply; every field is nullable.
 */
package cc.evdedor.c2.business.version

data class GetSnResp(
    val msg: String? = null,
    val license_sn: String? = null,
    val sn: String? = null,
    val model: String? = null
)
