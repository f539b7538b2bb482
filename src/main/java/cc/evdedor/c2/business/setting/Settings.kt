/*
 * Holds six nullable camera and video setting strings under capitalized property names.
 */
package cc.evdedor.c2.business.setting

data class Settings(
    val ImageRes: String?,
    val ImageQuality: String?,
    val BurstShot: String?,
    val VideoRes: String?,
    val VideoQuality: String?,
    val MicSensitivity: String?
)
