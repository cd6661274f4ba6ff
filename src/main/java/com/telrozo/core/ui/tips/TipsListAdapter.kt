/*
 * Lists a round's matches in a RecyclerView so the user can tip home or away by tapping a team
 * flag, with an optional summary header row before them and a completion footer row after them.
 * setHeaderData inserts a blank Match at index 0 when every match is completed and a tip exists,
 * and showHeader records that, so getItemCount, getItemViewType and the header text all adjust by
 * one for it. A flag tap dims the other side, recomputes the correct-tip total and the count of
 * newly tipped matches from the selections stored by SettingsManager, and then reports to
 * OnItemClickListener. The footer row is added once footerCount reaches the number of real matches
 * while showFooter holds, and updateRounds resets all of this state for a new list.
 */
package com.telrozo.core.ui.tips

import android.annotation.SuppressLint
import android.content.Context
import android.media.MediaPlayer
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.collection.ArrayMap
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.telrozo.core.R
import com.telrozo.core.SMApplicationCore
import com.telrozo.core.data.Match
import com.telrozo.core.data.Team
import com.telrozo.core.image.TeamImageManager2
import com.telrozo.core.ui.tips.UserSelectionTip.UserSelection
import com.telrozo.core.ui.tips.header.TipsHeaderData
import com.telrozo.core.ui.tips.header.TipsHeaderFlagData
import com.telrozo.core.ui.tips.header.TipsHeaderItemAdapter
import com.telrozo.core.util.SettingsManager
import com.telrozo.core.util.UIUtils
import com.telrozo.core.util.Utils

/**
 * Holds per-round tipping state in its fields. matches is changed in place by setHeaderData and
 * resetHeaderVariables, so any holder of the same list object sees the inserted placeholder.
 */
class TipsListAdapter(
    val context: Context,
    private var compId: String,
    count: Int,
    var matches: MutableList<Match>,
    val listener: OnItemClickListener
) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Correct-tip total most recently computed by getCount. It is reloaded from SettingsManager on
     * each call, so it keeps no running sum between taps.
     */
    private var count = 0
    /**
     * Row of the last flag tap. Together with isHomeClickable and isAwayClickable it ignores a
     * repeat tap on the side already chosen in that row. The two flags are adapter-wide, so a tap
     * in another row always goes through because positionClicked differs.
     */
    private var positionClicked = RecyclerView.NO_POSITION
    private var isHomeClickable = true
    private var isAwayClickable = true
    /**
     * Number of matches tipped so far. getItemCount adds the footer row when this equals the real
     * match count, placeholder excluded, while showFooter is true.
     */
    private var footerCount = 0
    /**
     * Last value from getCount, passed to the listener with each tap.
     */
    private var correctCount = 0
    private var showFooter = true
    /**
     * Makes the footer sound play once per round; resetFooterVariables clears it.
     */
    private var footerSoundPlayed = false
    /**
     * True only while setHeaderData's placeholder Match sits at index 0; every count of real
     * matches subtracts one for it.
     */
    private var showHeader = false
    /**
     * Set only by setHeaderData. The header row reads it, and that row is bound only when
     * showHeader is true, which also comes only from setHeaderData.
     */
    private lateinit var tipsHeaderData: TipsHeaderData
    /**
     * Flag entries for the header grid, taken from tipsHeaderData.teamList or emptied by
     * resetHeaderVariables.
     */
    private lateinit var headerDataFromSelectionMap: MutableList<TipsHeaderFlagData>
    /**
     * Whether the header's completed count equalled the list size at setHeaderData, measured
     * before the placeholder was added. It is passed to the listener on each tap.
     */
    private var isCompleteCountEqual = false


    /**
     * Replaces the list for a new round. Both sides become tappable again while positionClicked is
     * kept, which blocks nothing because the block needs a flag set to false. resetHeaderVariables
     * runs after the swap, so it inspects the new list.
     */
    fun updateRounds(data: MutableList<Match>) {
        this.matches = data
        resetFooterVariables()
        resetHeaderVariables()
        isHomeClickable = true
        isAwayClickable = true
        notifyDataSetChanged()
    }

    /**
     * Seeds footerCount with a count worked out by the caller. If every entry is already counted,
     * the footer is turned off for the round, so the footer and its sound only follow taps that
     * finish the round here. For example, with 10 matches a value of 10 hides it, while 9 leaves
     * one new tip to bring it up.
     */
    fun setFooterCountFromView(footerCount: Int) {
        this.footerCount = footerCount
        if (footerCount == matches.size) {
            showFooter = false
        }
    }

    /**
     * Called by updateRounds so the footer can appear and sound again for the new list.
     */
    private fun resetFooterVariables() {
        footerCount = 0
        showFooter = true
        footerSoundPlayed = false
    }

    /**
     * Must follow updateRounds or construction and run once per list, since nothing stops a second
     * call from inserting another placeholder. The header appears only when the completed count
     * equals the list size and a tip exists. For example, 8 completed of 8 matches with one tip
     * gives 9 entries, with the blank Match at index 0.
     */
    fun setHeaderData(tipsHeaderData: TipsHeaderData) {
        this.tipsHeaderData = tipsHeaderData
        headerDataFromSelectionMap = tipsHeaderData.teamList
        isCompleteCountEqual = this.tipsHeaderData.tipsHeaderCompletedCount == matches.size
        if (isCompleteCountEqual && tipsHeaderData.isAtleastOneTipSelected) {
            matches.add(0, Match())
            showHeader = true
        }
    }

    /**
     * Clears the header grid data. It removes the first entry only when a header was shown and
     * that entry's h is 0, which is the test used to tell the placeholder from a real match.
     */
    private fun resetHeaderVariables() {
        headerDataFromSelectionMap = arrayListOf()
        if (showHeader && matches.isNotEmpty() && matches[0].h == 0) {
            matches.removeAt(0)
        }
        showHeader = false
    }


    /**
     * Receives each flag tap. item is the tapped match and isHome the chosen side. count is the
     * total from getCount, and position is the adapter position, which counts the header row when
     * one is shown. The two header flags are passed as they stood at the tap.
     */
    interface OnItemClickListener {
        fun onItemClick(
            item: Match?,
            isHome: Boolean,
            count: Int,
            position: Int,
            showHeader: Boolean,
            isCompleteCountEqual: Boolean
        )
    }

    /**
     * getItemViewType picks these types and onCreateViewHolder inflates a layout for each; any
     * other value is treated as a match row.
     */
    companion object {
        private const val TYPE_HEADER = 0
        private const val TYPE_ITEMS = 1
        private const val TYPE_FOOTER = 2
    }

    /**
     * Binds one match row: team names, flags, scores when completed, and a four-row tipping
     * comparison otherwise. The choice badges and dimming are set by the adapter, not here.
     */
    class TipsViewHolder(val view: View) : RecyclerView.ViewHolder(view) {

        /**
         * Replaced by the application's team map at every bind; the empty map only lasts until the
         * first bind.
         */
        private var teams: ArrayMap<String, Team>? = ArrayMap()
        private val tipsPreview: LinearLayout = view.findViewById(R.id.tips_preview_container)
        val homeName: TextView = view.findViewById(R.id.home_name)
        val homeNick: TextView = view.findViewById(R.id.home_nick)
        val homeFlag: ImageView = view.findViewById(R.id.home_flag)
        val homeScore: TextView = view.findViewById(R.id.home_score)
        val teamHomeWin: ImageView = view.findViewById(R.id.team_home_win)
        val teamHomeLose: ImageView = view.findViewById(R.id.team_home_lose)
        val teamAwayWin: ImageView = view.findViewById(R.id.team_away_win)
        val teamAwayLose: ImageView = view.findViewById(R.id.team_away_lose)
        val awayNick: TextView = view.findViewById(R.id.away_nick)
        val awayName: TextView = view.findViewById(R.id.away_name)
        val awayFlag: ImageView = view.findViewById(R.id.away_flag)
        val awayScore: TextView = view.findViewById(R.id.away_score)
        /**
         * Each tipping row fills the left column with the home value, the center with the row
         * title and the right with the away value.
         */
        val leftPos: TextView = view.findViewById(R.id.leftPos)
        private val centerPos: TextView = view.findViewById(R.id.centerPos)
        val rightPos: TextView = view.findViewById(R.id.rightPos)
        val leftStreak: TextView = view.findViewById(R.id.leftStreak)
        private val centerStreak: TextView = view.findViewById(R.id.centerStreak)
        val rightStreak: TextView = view.findViewById(R.id.rightStreak)
        val leftWinLoss: TextView = view.findViewById(R.id.leftWinLoss)
        private val centerWinLoss: TextView = view.findViewById(R.id.centerWinLoss)
        val rightWinLoss: TextView = view.findViewById(R.id.rightWinLoss)
        val leftPerc: TextView = view.findViewById(R.id.leftPerc)
        private val centerPerc: TextView = view.findViewById(R.id.centerPerc)
        val rightPerc: TextView = view.findViewById(R.id.rightPerc)

        /**
         * Fills name and nick through UIUtils, then sizes both at 12, or at 11 when either text
         * has 14 or more characters. The size is converted by UIUtils.getPixelsForDip and applied
         * in pixels. txtTeamNick is dereferenced with !! in the size test, so a null nick cannot
         * be passed despite the nullable type.
         */
        private fun setupTwoLineTeamName(
            team: Team?,
            txtTeamName: TextView,
            txtTeamNick: TextView?
        ) {
            val context = txtTeamName.context
            UIUtils.setupTwoLineTeamName(team, txtTeamName, txtTeamNick)
            val sizeSp = 12
            val textSize = UIUtils.getPixelsForDip(
                context,
                (sizeSp - (if (txtTeamName.text.length < 14 && txtTeamNick!!.text.length < 14) 0 else 1)).toFloat()
            )
            txtTeamName.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize.toFloat())
            txtTeamNick?.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize.toFloat())
        }

        @SuppressLint("SetTextI18n")
        fun bindItems(match: Match) {

            teams = SMApplicationCore.getInstance().teams
            // Teams are keyed by their id as a string. A team missing from the map leaves its name
            // views untouched, while both flags are loaded from the ids either way.
            val home = if (teams != null) teams!![match.h.toString()] else null
            val away = if (teams != null) teams!![match.a.toString()] else null
            home?.let { setupTwoLineTeamName(it, homeName, homeNick) }
            away?.let {
                setupTwoLineTeamName(it, awayName, awayNick)
            }

            TeamImageManager2.getInstance().loadLarge(homeFlag, match.h)
            TeamImageManager2.getInstance().loadLarge(awayFlag, match.a)

            // Completed matches show scores and hide the preview with INVISIBLE, which keeps its
            // space in the layout. Open matches remove the score views entirely with GONE.
            if (match.isCompleted) {
                tipsPreview.visibility = View.INVISIBLE
                homeScore.visibility = View.VISIBLE
                awayScore.visibility = View.VISIBLE
                homeScore.text = match.hs
                awayScore.text = match.`as`

            } else {

                homeScore.visibility = View.GONE
                awayScore.visibility = View.GONE
                // With no tipping data, the preview is hidden as for a completed match.
                tipsPreview.visibility = View.INVISIBLE
                if (!Utils.isEmpty(match.tipping)) {
                    // Tipping rows: 0 = position, 1 = streak, 2 = win/loss, 3 = percentage
                    tipsPreview.visibility = View.VISIBLE
                    leftPos.text = match.tipping[0].home
                    centerPos.text = match.tipping[0].title
                    rightPos.text = match.tipping[0].away
                    leftStreak.text = match.tipping[1].home
                    // The streak colour comes from the first character, ignoring case: W is won
                    // and L is loss. An empty string or any other character uses deuce.
                    if (match.tipping[1].home.firstOrNull()
                            ?.equals('W', ignoreCase = true) == true
                    ) {
                        leftStreak.setBackgroundResource(R.color.tips_streak_won)
                    } else if (match.tipping[1].home.firstOrNull()
                            ?.equals('L', ignoreCase = true) == true
                    ) {
                        leftStreak.setBackgroundResource(R.color.tips_streak_loss)
                    } else {
                        leftStreak.setBackgroundResource(R.color.deuce)
                    }
                    centerStreak.text = match.tipping[1].title
                    rightStreak.text = match.tipping[1].away
                    // Same colour rule for the away streak.
                    if (match.tipping[1].away.firstOrNull()
                            ?.equals('W', ignoreCase = true) == true
                        ) {
                        rightStreak.setBackgroundResource(R.color.tips_streak_won)
                    } else if (match.tipping[1].away.firstOrNull()
                            ?.equals('L', ignoreCase = true) == true
                    ) {
                        rightStreak.setBackgroundResource(R.color.tips_streak_loss)
                    } else {
                        rightStreak.setBackgroundResource(R.color.deuce)
                    }
                    leftWinLoss.text = match.tipping[2].home
                    centerWinLoss.text = match.tipping[2].title
                    rightWinLoss.text = match.tipping[2].away
                    leftPerc.text = match.tipping[3].home
                    centerPerc.text = match.tipping[3].title
                    rightPerc.text = match.tipping[3].away
                }
            }
        }

    }

    /**
     * Footer row: one container, made visible at bind.
     */
    class TipsFooterViewHolder(val view: View) : RecyclerView.ViewHolder(view) {
        val tipsCompletedContainer: ConstraintLayout =
            view.findViewById(R.id.tips_completed_container)
    }

    /**
     * Header row: a grid of flag items and the correct-count text.
     */
    class TipsHeaderViewHolder(val view: View) : RecyclerView.ViewHolder(view) {
        val tipsHeader: RecyclerView = view.findViewById(R.id.tips_header_rv)
        val tipsHeaderCount: TextView = view.findViewById(R.id.tips_correct_count)

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            TYPE_HEADER -> {
                TipsHeaderViewHolder(
                    LayoutInflater.from(context)
                        .inflate(R.layout.tips_view_header, parent, false)
                )
            }

            TYPE_FOOTER -> {
                TipsFooterViewHolder(
                    LayoutInflater.from(context)
                        .inflate(R.layout.tips_view_footer, parent, false)
                )
            }
            else -> TipsViewHolder(
                LayoutInflater.from(context).inflate(R.layout.tips_view, parent, false)
            )
        }

    }

    /**
     * Adds one footer row when the tip count reaches the real match count. For example, with a
     * header, 11 entries and footerCount 10 give 12 rows, while footerCount 9 gives 11.
     */
    override fun getItemCount(): Int {
        return if (footerCount == (if (showHeader) matches.size - 1 else matches.size) && showFooter) {
            matches.size + 1;
        } else {
            matches.size;
        }
    }

    /**
     * Returns the raw entry, so index 0 is the blank placeholder while a header is shown.
     */
    fun getItem(position: Int): Match {
        return matches[position]
    }

    /**
     * The footer test comes first. Position matches.size lies one past the last entry and exists
     * only when getItemCount has added the footer.
     */
    override fun getItemViewType(position: Int): Int {
        return when {
            (position == matches.size) -> TYPE_FOOTER
            (position == 0 && showHeader) -> TYPE_HEADER
            else -> TYPE_ITEMS
        }
    }

    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {

        when (holder) {
            is TipsViewHolder -> {
                // The listeners below capture this position and this match, so a tap acts on the
                // row as it was at this bind.
                val position = holder.bindingAdapterPosition  // Get the correct position
                val match = matches[position]
                holder.bindItems(match)

                // The scores are the text within parentheses parsed as Int. Equal scores give
                // false; a draw is a correct tip for neither side (see isAwayWinning). A null ms
                // short-circuits to false before any parsing.
                val isHomeWinning = match.ms != null && match.isCompleted &&
                        Utils.getStringWithinParentheses(match.hs).toInt() > Utils.getStringWithinParentheses(
                    match.`as`
                ).toInt()

                // Resets first and then applies the stored selection, so a recycled holder loses
                // badges and dimming left over from another match.
                updateTipsNonSelectionView(holder, match, isHomeWinning)
                setUpSelectionView(match, holder, isHomeWinning)

                // A repeat tap on home in the same row is ignored while home is the chosen side.
                // Otherwise the home side takes full alpha, the away side is dimmed, and away
                // becomes tappable again.
                holder.homeFlag.setOnClickListener {
                    if (positionClicked == position && !isHomeClickable) {
                        return@setOnClickListener
                    }
                    positionClicked = position
                    isAwayClickable = true
                    isHomeClickable = false
                    setupImageAlphaOnCLicked(holder, true)
                    match.isClicked = true
                    // getCount and getFooterCount read the stored selection as it stands before
                    // the listener hears of this tap, so a match absent from it counts as a first
                    // tip. hideFooter runs after getFooterCount so that it sees the raised count.
                    correctCount = getCount(match, isHomeWinning, true)
                    getFooterCount(match, isHomeWinning, true)
                    hideFooter(position)
                    listener.onItemClick(
                        match,
                        true,
                        correctCount,
                        position,
                        showHeader,
                        isCompleteCountEqual
                    )
                }

                // Mirror of the home tap for the away side.
                holder.awayFlag.setOnClickListener {
                    if (positionClicked == position && !isAwayClickable) {
                        return@setOnClickListener
                    }
                    positionClicked = position
                    isAwayClickable = false
                    isHomeClickable = true
                    setupImageAlphaOnCLicked(holder, false)
                    match.isClicked = true
                    correctCount = getCount(match, isHomeWinning, false)
                    getFooterCount(match, isHomeWinning, false)
                    hideFooter(position)
                    listener.onItemClick(
                        match,
                        false,
                        correctCount,
                        position,
                        showHeader,
                        isCompleteCountEqual
                    )
                }
            }

            is TipsFooterViewHolder -> {
                holder.tipsCompletedContainer.visibility = View.VISIBLE

                // The sound plays once each time a round's footer appears, not at every bind, and its
                // player is released when the sound ends.
                if (!footerSoundPlayed) {
                    footerSoundPlayed = true
                    // MediaPlayer.create loads the raw sound, and a new player is made each time
                    // the sound plays.
                    val mediaPlayer: MediaPlayer = MediaPlayer.create(context, R.raw.tipsfooter)
                    mediaPlayer.setOnCompletionListener { it.release() }
                    mediaPlayer.start()
                }
            }

            is TipsHeaderViewHolder -> {
                // Binds only when flag data exists. The text gets the stored correct count and the
                // real match count without the placeholder, for example 6 and 8 when the list
                // holds 9 entries. A new grid layout manager and item adapter are set at each
                // bind.
                if (headerDataFromSelectionMap.isNotEmpty()) {
                    val spanCount = getSpanCount(headerDataFromSelectionMap.size)
                    holder.tipsHeaderCount.text = context.getString(
                        R.string.tips_header_correct,
                        tipsHeaderData.tipsHeaderCorrectCount,
                        if (showHeader) matches.size - 1 else matches.size,
                    )
                    holder.tipsHeader.layoutManager = GridLayoutManager(context, spanCount)
                    holder.tipsHeader.adapter = TipsHeaderItemAdapter(headerDataFromSelectionMap)
                }
            }
        }
    }

    /**
     * Here the parameter shadows the field and means home was chosen. true gives the home views
     * full alpha and the away views 0.5, and false does the reverse.
     */
    private fun setupImageAlphaOnCLicked(holder: TipsViewHolder, isHomeClickable: Boolean) {
        holder.homeName.alpha = if (isHomeClickable) 1.0f else 0.5f
        holder.homeNick.alpha = if (isHomeClickable) 1.0f else 0.5f
        holder.homeFlag.alpha = if (isHomeClickable) 1.0f else 0.5f
        holder.homeScore.alpha = if (isHomeClickable) 1.0f else 0.5f
        holder.leftPos.alpha = if (isHomeClickable) 1.0f else 0.5f
        holder.leftStreak.alpha = if (isHomeClickable) 1.0f else 0.5f
        holder.leftWinLoss.alpha = if (isHomeClickable) 1.0f else 0.5f
        holder.leftPerc.alpha = if (isHomeClickable) 1.0f else 0.5f

        holder.awayName.alpha = if (isHomeClickable) 0.5f else 1.0f
        holder.awayNick.alpha = if (isHomeClickable) 0.5f else 1.0f
        holder.awayFlag.alpha = if (isHomeClickable) 0.5f else 1.0f
        holder.awayScore.alpha = if (isHomeClickable) 0.5f else 1.0f
        holder.rightPos.alpha = if (isHomeClickable) 0.5f else 1.0f
        holder.rightStreak.alpha = if (isHomeClickable) 0.5f else 1.0f
        holder.rightWinLoss.alpha = if (isHomeClickable) 0.5f else 1.0f
        holder.rightPerc.alpha = if (isHomeClickable) 0.5f else 1.0f
    }

    /**
     * Turns the footer off for the round when the tapped row is the last row and the tip count is
     * still short of the list size. For example, with 10 matches and no header, a tap on position
     * 9 that leaves footerCount at 8 hides it. A tap that brings it to 10 makes itemCount 11, so
     * position 9 is no longer last and the footer stays.
     */
    private fun hideFooter(position: Int) {
        if (position == itemCount - 1 && footerCount < matches.size) {
            showFooter = false
        }
    }

    /**
     * Counts the tap as a new tip when no selection is stored yet or this match's id is absent
     * from it. A match already in the stored selection leaves footerCount unchanged.
     */
    private fun getFooterCount(match: Match, isHomeWinning: Boolean, isHomeClicked: Boolean) {
        val userTipSelection = SettingsManager.getUserTipSelection(context)
        if (userTipSelection != null) {
            if (!userTipSelection.containsKey(match.id)) {
                footerCount++
            }
        } else {
            footerCount++
        }
    }

    /**
     * Returns the correct-tip total for compId after this tap. It starts from the stored total,
     * which must be an Int entry for compId, and only a completed match can change it. A first tip
     * on the winning side adds one. Switching from the other stored side adds one if the new side
     * won, subtracts one if the other side won, and leaves a draw alone. Re-tapping the stored
     * side changes nothing.
     */
    private fun getCount(match: Match, isHomeWinning: Boolean, isHomeClicked: Boolean): Int {

        count = SettingsManager.getUserTipCount(context)[compId] as Int

        if (match.isCompleted) {

            val userTipSelection = SettingsManager.getUserTipSelection(context)
            if (userTipSelection != null) {

                if (isHomeClicked) {
                    if (isHomeWinning && !userTipSelection.containsKey(match.id)) {
                        count++
                    } else if (userTipSelection[match.id] == UserSelection.Away) {
                        // Only a switch from the other side changes the count. count++.plus(1)
                        // gives the old value plus one, and count--.minus(1) the old value minus
                        // one. For example, 3 becomes 4 or 2; a draw leaves it.
                        count = if (isHomeWinning) count++.plus(1) else if (isAwayWinning(match)) count--.minus(1) else count
                    }
                } else {
                    if (isAwayWinning(match) && !userTipSelection.containsKey(match.id)) {
                        count++
                    } else if (userTipSelection[match.id] == UserSelection.Home) {
                        // Away mirror: from a stored home pick, an away win adds one and a home
                        // win subtracts one.
                        count = if (isAwayWinning(match)) count++.plus(1) else if (isHomeWinning) count--.minus(1) else count
                    }
                }
            } else {
                // With no stored selection at all, only a tap on the side that won adds one.
                if (match.isCompleted && ((isHomeClicked && isHomeWinning) || (!isHomeClicked && isAwayWinning(match)))) {
                    count++
                }
            }
        }

        return count;
    }

    /**
     * Compares the parenthesised scores in the reverse order from isHomeWinning, with the same
     * strict test and the same null check on ms.
     */
    private fun isAwayWinning(match: Match): Boolean {
        return match.ms != null && match.isCompleted &&
                Utils.getStringWithinParentheses(match.`as`).toInt() > Utils.getStringWithinParentheses(match.hs).toInt()
    }

    /**
     * Clears the badges and restores full alpha before setUpSelectionView runs, except for a
     * completed match that was already tapped. isClicked is stored on the Match, so that exception
     * lasts across rebinds.
     */
    private fun updateTipsNonSelectionView(
        holder: TipsViewHolder,
        match: Match,
        isHomeWinning: Boolean
    ) {
        if (match.isCompleted && match.isClicked) {
            return
        } else {
            setupViews(holder)
            setupImageAlpha(holder, UserSelection.Undefined)
        }
    }

    /**
     * Hides all four result badges.
     */
    private fun setupViews(holder: TipsViewHolder) {
        holder.teamHomeWin.visibility = View.GONE
        holder.teamHomeLose.visibility = View.GONE
        holder.teamAwayWin.visibility = View.GONE
        holder.teamAwayLose.visibility = View.GONE
    }

    /**
     * Home and Away dim the other side to 0.5. Undefined, null or any other value shows every view
     * at full alpha.
     */
    private fun setupImageAlpha(holder: TipsViewHolder, userSelection: UserSelection?) {
        when (userSelection) {
            UserSelection.Home -> {
                holder.homeName.alpha = 1.0f
                holder.homeNick.alpha = 1.0f
                holder.homeFlag.alpha = 1.0f
                holder.homeScore.alpha = 1.0f
                holder.leftPos.alpha = 1.0f
                holder.leftStreak.alpha = 1.0f
                holder.leftWinLoss.alpha = 1.0f
                holder.leftPerc.alpha = 1.0f
                holder.awayName.alpha = 0.5f
                holder.awayNick.alpha = 0.5f
                holder.awayFlag.alpha = 0.5f
                holder.awayScore.alpha = 0.5f
                holder.rightPos.alpha = 0.5f
                holder.rightStreak.alpha = 0.5f
                holder.rightWinLoss.alpha = 0.5f
                holder.rightPerc.alpha = 0.5f
            }

            UserSelection.Away -> {
                holder.homeFlag.alpha = 0.5f
                holder.homeName.alpha = 0.5f
                holder.homeNick.alpha = 0.5f
                holder.homeScore.alpha = 0.5f
                holder.leftPos.alpha = 0.5f
                holder.leftStreak.alpha = 0.5f
                holder.leftWinLoss.alpha = 0.5f
                holder.leftPerc.alpha = 0.5f
                holder.awayFlag.alpha = 1.0f
                holder.awayName.alpha = 1.0f
                holder.awayNick.alpha = 1.0f
                holder.awayScore.alpha = 1.0f
                holder.rightPos.alpha = 1.0f
                holder.rightStreak.alpha = 1.0f
                holder.rightWinLoss.alpha = 1.0f
                holder.rightPerc.alpha = 1.0f
            }

            else -> {
                holder.homeName.alpha = 1.0f
                holder.homeNick.alpha = 1.0f
                holder.homeFlag.alpha = 1.0f
                holder.homeScore.alpha = 1.0f
                holder.awayFlag.alpha = 1.0f
                holder.awayName.alpha = 1.0f
                holder.awayNick.alpha = 1.0f
                holder.awayScore.alpha = 1.0f
                holder.leftPos.alpha = 1.0f
                holder.leftStreak.alpha = 1.0f
                holder.leftWinLoss.alpha = 1.0f
                holder.leftPerc.alpha = 1.0f
                holder.rightPos.alpha = 1.0f
                holder.rightStreak.alpha = 1.0f
                holder.rightWinLoss.alpha = 1.0f
                holder.rightPerc.alpha = 1.0f
            }

        }
    }

    /**
     * Finds this match in the stored selections by scanning the keys. Result badges appear only
     * for completed matches, while the dimming follows any stored entry, completed or not. With no
     * entry, the holder keeps what updateTipsNonSelectionView set.
     */
    private fun setUpSelectionView(
        match: Match,
        holder: TipsViewHolder,
        isHomeWinning: Boolean
    ) {
        val userTipSelection = SettingsManager.getUserTipSelection(context)
        if (userTipSelection != null) {
            for (k: String in userTipSelection.keys) {
                if (k == match.id) {
                    val value = userTipSelection[k]
                    if (match.isCompleted && value != null) {
                        when (value) {
                            UserSelection.Home -> {
                                // A home pick on a draw also shows the lose badge, since
                                // isHomeWinning is false then.
                                if (isHomeWinning) {
                                    holder.teamHomeWin.visibility = View.VISIBLE
                                } else {
                                    holder.teamHomeLose.visibility = View.VISIBLE
                                }
                                holder.teamAwayWin.visibility = View.GONE
                                holder.teamAwayLose.visibility = View.GONE
                            }

                            UserSelection.Away -> {
                                // For an away pick, a draw shows the lose badge too.
                                if (isAwayWinning(match)) {
                                    holder.teamAwayWin.visibility = View.VISIBLE
                                } else {
                                    holder.teamAwayLose.visibility = View.VISIBLE
                                }
                                holder.teamHomeWin.visibility = View.GONE
                                holder.teamHomeLose.visibility = View.GONE
                            }

                            else -> {
                                holder.teamHomeWin.visibility = View.GONE
                                holder.teamHomeLose.visibility = View.GONE
                                holder.teamAwayWin.visibility = View.GONE
                                holder.teamAwayLose.visibility = View.GONE
                            }
                        }
                    }
                    setupImageAlpha(holder, value)
                }
            }
        }

    }

    /**
     * Columns for the header grid: one per flag, up to five. So 3 flags give 3 columns, and 7 give
     * 5 columns across two rows.
     */
    private fun getSpanCount(teamSize: Int): Int {
        return if (teamSize < 5) teamSize else 5
    }

}
