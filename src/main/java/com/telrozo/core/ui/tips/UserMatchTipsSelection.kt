/*
 * Records, per match id, whether the user picked the home or away side, overwriting any earlier
 * pick for the same match.
 */
package com.telrozo.core.ui.tips

import android.content.Context
import com.telrozo.core.data.Match

object UserMatchTipsSelection {

    enum class UserSelection {
        Undefined,
        Home, Away
    }

    var selectionMap: HashMap<String, UserSelection> = HashMap<String, UserSelection>()

    fun manageTips(ctx: Context?, match: Match, isHome: Boolean) {
        selectionMap[match.id] = if (isHome)UserSelection.Home else UserSelection.Away
    }

}
