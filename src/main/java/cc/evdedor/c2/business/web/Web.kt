/*
 * Holds one top-level string constant used as an SN cache key name.
 */
package cc.evdedor.c2.business.web

const val sn_cache_key = "sn_cache_key"
