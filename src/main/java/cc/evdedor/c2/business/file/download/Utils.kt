/*
 * Declares a class that has no members, so instances carry no state.
 */
package cc.evdedor.c2.business.file.download

class Utils {
}
