/*
 * Immutable holder of a start color, an end color and a Long weight.
 */
package cc.evdedor.c1.device.settings

class Entry(val colorStart: Int, val colorEnd: Int, val weight: Long)
