/*
 * Lists the selection states of an album item, each paired with the drawable that shows it.
 */
package cc.evdedor.c2.business.file

import androidx.annotation.DrawableRes
import cc.evdedor.c1.R

enum class SelectionStatus(@DrawableRes val resId: Int) {
    Normal(R.drawable.icon_equ_album_choose_normal),
    Selected(R.drawable.icon_equ_album_choose_pressed),
    Unselected(R.drawable.icon_equ_album_choose);
}
