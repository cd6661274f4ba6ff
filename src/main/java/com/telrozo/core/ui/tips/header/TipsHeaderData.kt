package com.telrozo.core.ui.tips.header

/**
 * What the tips header shows for a round: the teams tipped in its completed matches (teamList),
 * how many of those tips were correct, and the counts of tipped and completed matches.
 */
class TipsHeaderData {
    var tipsTotalSelectedCount = 0
    var tipsHeaderCompletedCount = 0
    var tipsHeaderCorrectCount = 0
    var isAtleastOneTipSelected = false
    var teamList: MutableList<TipsHeaderFlagData> = arrayListOf()
}
