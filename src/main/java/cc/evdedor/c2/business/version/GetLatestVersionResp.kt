/*
 * Holds a nullable version string from a latest-version reply.
 */
package cc.evdedor.c2.business.version

data class GetLatestVersionResp(
    val version: String? = null
)
