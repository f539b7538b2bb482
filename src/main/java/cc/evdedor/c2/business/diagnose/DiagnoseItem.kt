/*
 * One diagnostic row: an identifier, its text and whether that check passed.
 */
package cc.evdedor.c2.business.diagnose

data class DiagnoseItem(var id: String, var content: String, var isSuccessful: Boolean)
