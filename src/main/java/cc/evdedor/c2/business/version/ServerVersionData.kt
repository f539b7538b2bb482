/*
 * Holds the payload of latestVersion; the version may be null.
 */
package cc.evdedor.c2.business.version

data class ServerVersionData(
    val version: String?
)
