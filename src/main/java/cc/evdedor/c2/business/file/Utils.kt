/*
 * Formats a byte count as a kilobyte or megabyte string, using 1024 as the step.
 */
package cc.evdedor.c2.business.file

class Utils private constructor() {
    companion object {
        fun bytes2kBsOrMBs(byteSize: Long, isExact: Boolean): String {
            // Example: 1536 bytes gives 1.5, shown as "1.5K" when exact and "1.50K" otherwise.
            // 2097152 bytes gives 2048, which is not below 1024, so it is shown as "2.0M" or
            // "2.00M".
            val klevel = byteSize / 1024.toDouble()
            return if (klevel < 1024) {
                if (isExact) klevel.toString() + "K" else String.format("%.2fK", klevel)
            } else if (isExact) {
                (klevel / 1024).toString() + "M"
            } else {
                String.format("%.2fM", klevel / 1024)
            }
        }
    }
}
