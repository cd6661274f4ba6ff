package com.telrozo.core.ui.tips.header

/**
 * One tipped team of a completed match in the tips header, and whether the tip was correct.
 */
class TipsHeaderFlagData {
    var teamId = 0
    var correctTip = false
}
