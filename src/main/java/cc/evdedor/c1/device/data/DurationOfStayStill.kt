/*
 * Holds one mutable Int duration for the stay-still monitoring setting.
 */
package cc.evdedor.c1.device.data

data class DurationOfStayStill(
    var duration: Int
)
