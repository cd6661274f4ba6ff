/*
 * Shows a competition's matches one round at a time in a horizontal list where the user tips a
 * home or away winner, and reports how many tips are made and how many proved correct. On create
 * it reads the competition id, a zero-based round index, the competitions and the rounds from the
 * intent, then starts loader 0 with a query for every match of the competition. When that query
 * finishes, the correct tips across the whole competition go to the total label, and loader 0 is
 * restarted with a per-round query whose results feed setupTipsView; the round arrows restart that
 * same loader for the next or previous round. Selections stored through SettingsManager are the
 * shared state: they mark matches as clicked, drive the header and footer counts, and decide the
 * status text.
 */
package com.telrozo.core.ui.tips

import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.loader.app.LoaderManager
import androidx.loader.content.Loader
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.getbase.android.db.loaders.CursorLoaderBuilder
import com.telrozo.core.R
import com.telrozo.core.data.Competition
import com.telrozo.core.data.Match
import com.telrozo.core.data.Round
import com.telrozo.core.event.FixtureLoadedEvent
import com.telrozo.core.ui.tips.header.TipsHeaderData
import com.telrozo.core.ui.tips.header.TipsHeaderFlagData
import com.telrozo.core.util.SettingsManager
import com.telrozo.core.util.Utils
import org.greenrobot.eventbus.EventBus

class TipsActivity: AppCompatActivity() {

    /**
     * Rounds from the intent; each Round's id is compared as text with roundId, and the right
     * arrow allows roundId up to rounds.size.
     */
    private var rounds: ArrayList<Round>? = ArrayList()
    private var competitions: ArrayList<Competition>? = ArrayList()
    private lateinit var adapter: TipsListAdapter
    private lateinit var compName: String
    private lateinit var competitionId: String
    /**
     * One-based round number: the intent's index plus one, so index 0 becomes round 1 and a
     * missing extra becomes 0. Each arrow press moves it by one.
     */
    var roundId = 0
    /**
     * Passed to the adapter when it is created; nothing here changes it from 0.
     */
    private var count = 0
    private var selectionMap:  HashMap<String, UserSelectionTip.UserSelection>? = null
    /**
     * Header summary last built in setupTipsView; the status text is chosen from it right after it
     * is built.
     */
    private lateinit var headerData: TipsHeaderData
    private lateinit var layoutManager: LinearLayoutManager
    private lateinit var tips_recycler_view: RecyclerView
    private lateinit var tips_status: TextView
    /**
     * Holds the loader returned by initLoader; loaders from restartLoader are not stored here.
     */
    private lateinit var loader: Loader<List<Match>>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_tips)
        tips_recycler_view = findViewById(R.id.tips_recycler_view)
        tips_status = findViewById(R.id.tips_status)

        val clearButton = findViewById<ImageButton>(R.id.tips_clear_button)

        // Until the introduction is dismissed, the list, round label, arrows and status are hidden
        // and the introduction is shown. The loaders below still start, so data is ready when the
        // user continues.
        if (!SettingsManager.isFirstTipsDone(this@TipsActivity)) {
            val introContainer = findViewById<LinearLayout>(R.id.tips_introduction_container)
            introContainer.visibility = View.VISIBLE

            val recycler_view = findViewById<RecyclerView>(R.id.tips_recycler_view)
            recycler_view.visibility = View.GONE

            val tips_round_value = findViewById<TextView>(R.id.tips_round_value)
            tips_round_value.visibility = View.INVISIBLE

            val tips_round_left_button = findViewById<ImageButton>(R.id.tips_round_left_button)
            tips_round_left_button.visibility = View.GONE

            val tips_round_right_button = findViewById<ImageButton>(R.id.tips_round_right_button)
            tips_round_right_button.visibility = View.GONE

            val tips_status = findViewById<TextView>(R.id.tips_status)
            tips_status.visibility = View.INVISIBLE

            val tvIntroductionView = findViewById<TextView>(R.id.tips_introduction_view)
            tvIntroductionView.text = getString(
                R.string.tips_introduction_label,
                getString(R.string.app_name),
                getString(R.string.tips_sports_label)
            )
        }

        // Dismissing the introduction stores the flag so later launches skip it, then reverses
        // each visibility change made above.
        val button = findViewById<Button>(R.id.tips_introduction_button)
        button.setOnClickListener(View.OnClickListener {
            SettingsManager.setFirstTipsDone(this@TipsActivity)
            val recycler_view = findViewById<RecyclerView>(R.id.tips_recycler_view)
            recycler_view.visibility = View.VISIBLE
            val tips_round_value = findViewById<TextView>(R.id.tips_round_value)
            tips_round_value.visibility = View.VISIBLE
            val tips_round_left_button = findViewById<ImageButton>(R.id.tips_round_left_button)
            tips_round_left_button.visibility = View.VISIBLE
            val tips_round_right_button = findViewById<ImageButton>(R.id.tips_round_right_button)
            tips_round_right_button.visibility = View.VISIBLE
            val tips_status = findViewById<TextView>(R.id.tips_status)
            tips_status.visibility = View.VISIBLE

            val introContainer = findViewById<LinearLayout>(R.id.tips_introduction_container)
            introContainer.visibility = View.GONE
        })

        clearButton.setOnClickListener {
            finish()
        }

        val tips_round_left_button = findViewById<ImageButton>(R.id.tips_round_left_button)
        // Moves back one round unless already at round 1, relabels it, and replaces loader 0 with
        // a per-round query for the new roundId; restartLoader discards the previous loader.
        tips_round_left_button.setOnClickListener {
            if(roundId != 1) {
                roundId = roundId - 1
                updateRoundLabel(roundId)
                LoaderManager.getInstance(this@TipsActivity)
                    .restartLoader(
                        0, null,
                        MatchCursorLoaderCallback()
                    )
            }
        }

        val tips_round_right_button = findViewById<ImageButton>(R.id.tips_round_right_button)

        // Stops at rounds.size: with 5 rounds, roundId 5 stays 5 and nothing reloads.
        tips_round_right_button.setOnClickListener {
            if(roundId < rounds!!.size) {
                roundId = roundId + 1
                updateRoundLabel(roundId)
                LoaderManager.getInstance(this@TipsActivity)
                    .restartLoader(
                        0, null,
                        MatchCursorLoaderCallback()
                    )
            }
        }

        // Runs before the intent is read, since it only needs the views found above.
        setupRecyclerView()

        // The non-null assertion throws if the compId extra is absent.
        competitionId = intent.getStringExtra("compId")!!
        roundId = intent.getIntExtra("roundId", -1) + 1
        // API 33 and up use the typed getParcelableExtra and cast the result to the element type;
        // older releases use getParcelableArrayListExtra.
        competitions = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
          intent.getParcelableExtra("comps", ArrayList::class.java) as ArrayList<Competition>?
        else
         intent.getParcelableArrayListExtra("comps")

        rounds = if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
            intent.getParcelableExtra("rounds", ArrayList::class.java) as ArrayList<Round>?
        else
            intent.getParcelableArrayListExtra("rounds")


        // Loader id 0 first loads every match of the competition. setupCompetitionTipsView later
        // reuses id 0 for the per-round query, so only one of the two queries is active at a time.
        loader = LoaderManager.getInstance(this@TipsActivity).initLoader(
            0, null,
            CompetitionMatchesCursorLoaderCallback()
        )

        // Both calls read competitions or rounds, so they must follow the assignments above.
        setupViews(competitions)
        updateRoundLabel(roundId)
    }

    /**
     * Whole-competition query, used at start to count correct tips across every round.
     */
    inner class CompetitionMatchesCursorLoaderCallback :
        LoaderManager.LoaderCallbacks<List<Match>> {
        override fun onCreateLoader(id: Int, args: Bundle?): Loader<List<Match>> {
            // Selects rows with this competitionId, orders them by the s column, and turns each
            // cursor row into a Match with Match.TRANSFORM_CURSOR.
            return CursorLoaderBuilder.forUri(Match.Db.CONTENT_URI)
                .projection(*Match.PROJECTION_FIXTURE)
                .where("competitionId=?", competitionId)
                .orderBy("s")
                .transformRow(Match.TRANSFORM_CURSOR).build(this@TipsActivity)
        }

        override fun onLoaderReset(loader: Loader<List<Match>>) {

        }

        override fun onLoadFinished(loader: Loader<List<Match>>, data: List<Match>) {
            setupCompetitionTipsView(data = data)
        }

    }

    inner class MatchCursorLoaderCallback : LoaderManager.LoaderCallbacks<List<Match>> {
        override fun onCreateLoader(id: Int, args: Bundle?): Loader<List<Match>> {
            // roundId is read when the loader is created, so it must be updated before
            // restartLoader is called, as the arrow handlers do.
            return createByRoundLoader(competitionId, roundId.toString())
        }

        private fun createByRoundLoader(
            competitionId: String,
            roundId: String
        ): Loader<List<Match>> {
            return CursorLoaderBuilder.forUri(Match.Db.CONTENT_URI)
                .projection(*Match.PROJECTION_FIXTURE)
                .where(
                    "competitionId=? AND roundId=?",
                    competitionId,
                    roundId
                )
                .orderBy("s")
                .transformRow(Match.TRANSFORM_CURSOR)
                .build(this@TipsActivity)
        }

        override fun onLoadFinished(loader: Loader<List<Match>>, data: List<Match>) {
            // Filtering a copy lets the loop iterate data while removing. Both lists share the
            // same Match objects, so isClicked set below also shows in shownMatches.
            val shownMatches = data.toMutableList()
            var userTipSelection: HashMap<String, UserSelectionTip.UserSelection>? = SettingsManager.getUserTipSelection(this@TipsActivity.applicationContext)
            for (match in data) {
                // Matches with h or a equal to -1 are left out of the shown list.
                if (match.h == -1 || match.a == -1) {
                    shownMatches.remove(match)
                }
                // A match with a stored selection is marked clicked, so
                // getHeaderDataFromSelectionMap counts it as selected and itemAutoScroll treats it
                // as tipped.
                if(userTipSelection?.containsKey(match.id) ?: false) {
                    match.isClicked = true
                }
            }

            setupTipsView(shownMatches)
            // Posted only after the adapter holds the new round's matches.
            EventBus.getDefault()
                .post(FixtureLoadedEvent())
        }

        override fun onLoaderReset(loader: Loader<List<Match>>) {

        }

    }

    /**
     * When the list is non-null it must contain competitionId, because compName is lateinit and is
     * read for the label; with duplicate ids the last one wins.
     */
    private fun setupViews(competitions: ArrayList<Competition>?) {
        competitions?.let {
            for (competition in it) {
                val id = competition.id
                if (id == competitionId) {
                    compName = competition.name
                }
            }

            val tips_total_label = findViewById<TextView>(R.id.tips_total_label)
            tips_total_label.text = getString(R.string.tips_competition_label, compName)
        }
    }

    /**
     * Shows the name of the round whose id equals the number as text; if none matches, the label
     * keeps its old text.
     */
    private fun updateRoundLabel(round: Int) {
        for (rd in rounds!!) {
            if(rd.id == round.toString()) {
                val tips_round_value = findViewById<TextView>(R.id.tips_round_value)
                tips_round_value.text = rd.name
            }
        }
    }

    /**
     * Lays the matches out side by side, turns nested scrolling off, and lets the list size change
     * with its content.
     */
    private fun setupRecyclerView() {
        layoutManager = LinearLayoutManager(this)
        layoutManager.orientation = LinearLayoutManager.HORIZONTAL

        tips_recycler_view.setLayoutManager(layoutManager)
        tips_recycler_view.setNestedScrollingEnabled(false)
        tips_recycler_view.setHasFixedSize(false)

    }

    /**
     * The first call builds the adapter and its click listener. Later calls, after a round change,
     * reuse the adapter with the new matches and scroll back to the start. Both paths recompute
     * the footer count and header data from stored selections.
     */
    private fun setupTipsView(tips: MutableList<Match>) {
        if(tips_recycler_view.getAdapter() == null) {
            val listener = object : TipsListAdapter.OnItemClickListener {
                override fun onItemClick(
                    item: Match?,
                    isHome: Boolean,
                    count: Int,
                    position: Int,
                    showHeader: Boolean,
                    isCompleteCountEqual : Boolean
                ) {
                    // The selection is stored first, so the containsKey check below sees the tap
                    // that was just made.
                    UserSelectionTip.manageTips(baseContext, item, isHome, count)
                    dispatchInformation(count)
                    itemAutoScroll(adapter, position, showHeader, isCompleteCountEqual)
                    // Header data is rebuilt from adapter.matches only when the tapped match now
                    // has a stored selection.
                    if (SettingsManager.getUserTipSelection(baseContext).containsKey(item?.id)) {
                        adapter.setHeaderData(getHeaderDataFromSelectionMap(adapter.matches))
                        adapter.notifyDataSetChanged()
                    }
                }
            }

            adapter = TipsListAdapter(this@TipsActivity, competitionId, this.count, tips, listener)
            adapter.setFooterCountFromView(getFooterCountFromSelectionMap(tips))
            headerData = getHeaderDataFromSelectionMap(tips)
            adapter.setHeaderData(headerData)
            tips_recycler_view.adapter = adapter
        } else {
            tips_recycler_view.scrollToPosition(0)
            adapter.updateRounds(tips)
            adapter.setFooterCountFromView(getFooterCountFromSelectionMap(tips))
            headerData = getHeaderDataFromSelectionMap(tips)
            adapter.setHeaderData(headerData)
            adapter.notifyDataSetChanged()
        }
        // The expected number of tips is tips.size, or one less when the first item's h is 0.
        // Example: 8 items with tips[0].h == 0 need 7. With 7 selected and at least one completed
        // tipped match, the status shows the correct count out of 7; with 7 selected and none, it
        // shows Complete; with fewer, it shows Incomplete.
        if (!Utils.isEmpty(tips)) {
            if (headerData.isAtleastOneTipSelected && headerData.tipsTotalSelectedCount == if (tips[0].h == 0) tips.size - 1 else tips.size) {
                tips_status.text = getString(
                    R.string.tips_status_complete,
                    headerData.tipsHeaderCorrectCount,
                    if (tips[0].h == 0) tips.size - 1 else tips.size
                )
            } else if (headerData.tipsTotalSelectedCount == if (tips[0].h == 0) tips.size - 1 else tips.size) {
                tips_status.text = getString(R.string.tips_status, "Complete")
            } else {
                tips_status.text = getString(R.string.tips_status, "Incomplete")
            }
        }
    }

    /**
     * Chooses where to scroll after a tap at position. Example: tapping 3 when item 4 is an
     * untipped match scrolls to 4 if a header is shown or the counts differ, and otherwise to 5.
     * An item 4 of view type 2 is scrolled to directly. An already tipped item 4 causes no scroll
     * unless the adapter holds one match and no header. getItem is only reached when the view type
     * is not 2, because && stops early.
     */
    private fun itemAutoScroll(adapter: TipsListAdapter, position: Int, showHeader:Boolean, isCompleteCountEqual: Boolean ) {
        val nextItemIndex: Int = position + 1
        val nextItemType = adapter.getItemViewType(nextItemIndex)
        if (nextItemType != 2 && !adapter.getItem(nextItemIndex).isClicked) {
            if(showHeader || !isCompleteCountEqual) {
                layoutManager.smoothScrollToPosition(tips_recycler_view, null, nextItemIndex)
            } else if(isCompleteCountEqual) {
                layoutManager.smoothScrollToPosition(
                    tips_recycler_view,
                    null,
                    position + 2
                ) //scroll to bottom if remaining games are complete
            }
        } else if(adapter.matches.size == 1 && !showHeader) { //scroll to bottom if there is only one match
            layoutManager.smoothScrollToPosition(tips_recycler_view, null, position + 2)
        } else if(adapter.getItemViewType(nextItemIndex) == 2) {
            layoutManager.smoothScrollToPosition(tips_recycler_view, null, nextItemIndex)
        }
    }

    /**
     * Counts the matches in list that have a stored selection, whether or not they are completed;
     * a null store gives 0.
     */
    private fun getFooterCountFromSelectionMap(list: List<Match>): Int {
        var count = 0
        val userTipSelection: HashMap<String, UserSelectionTip.UserSelection>? =
            SettingsManager.getUserTipSelection(this@TipsActivity)
        for (match in list) {
            if (userTipSelection != null && userTipSelection.containsKey(match.id)) {
                count++
            }
        }
        return count
    }

    /**
     * Builds header data in one pass. Every completed match is counted, and a completed match with
     * a stored selection also adds a flag holding the picked team's id and whether the pick won.
     * Every match flagged isClicked counts as selected, completed or not. Example: 4 matches, 2 of
     * them completed and both tipped Home, with scores 2-1 and 0-0, give 2 flags, 1 correct and 2
     * completed.
     */
    private fun getHeaderDataFromSelectionMap(list: List<Match>): TipsHeaderData {
        var atleastOneSelected = false
        val teamDataList: ArrayList<TipsHeaderFlagData> = ArrayList<TipsHeaderFlagData>()
        var correctSelectionCount = 0
        var matchSelected = 0
        var matchCompleted = 0
        val userTipSelection: HashMap<String, UserSelectionTip.UserSelection>? =
            SettingsManager.getUserTipSelection(this@TipsActivity)
        for (match in list) {
            if (match.isCompleted) {
                if (userTipSelection != null && userTipSelection.containsKey(match.id)) {
                    val isHomeWinning = isHomeWinning(match)
                    val tipsHeaderData = TipsHeaderFlagData()
                    val selection= userTipSelection[match.id]
                    // The flag takes h for a Home pick and a for any other pick.
                    tipsHeaderData.teamId = if (selection == UserSelectionTip.UserSelection.Home) match.h else match.a
                    tipsHeaderData.correctTip =
                        (selection == UserSelectionTip.UserSelection.Home && isHomeWinning) || (selection == UserSelectionTip.UserSelection.Away && isAwayWinning(match))
                    // correctSelectionCount equals the number of correctTip entries.
                    if (tipsHeaderData.correctTip) {
                        correctSelectionCount = correctSelectionCount + 1
                    }
                    teamDataList.add(tipsHeaderData)
                    atleastOneSelected = true
                }
                matchCompleted = matchCompleted + 1
            }
            if (match.isClicked) {
                matchSelected = matchSelected + 1
            }
        }
        val headerData = TipsHeaderData()
        headerData.tipsTotalSelectedCount = matchSelected
        headerData.tipsHeaderCompletedCount = matchCompleted
        headerData.teamList = teamDataList
        headerData.isAtleastOneTipSelected = atleastOneSelected
        headerData.tipsHeaderCorrectCount = correctSelectionCount
        return headerData
    }

    /**
     * Compares the Int values of what Utils.getStringWithinParentheses returns for hs and as.
     * toInt throws NumberFormatException unless both are whole numbers, and both callers pass only
     * completed matches.
     */
    private fun isHomeWinning(match: Match): Boolean {
        val hs = Utils.getStringWithinParentheses(match.hs).toInt()
        val `as` = Utils.getStringWithinParentheses(match.`as`).toInt()
        return hs > `as`
    }

    /**
     * Mirror of isHomeWinning; when the scores are equal, both return false.
     */
    private fun isAwayWinning(match: Match): Boolean {
        return Utils.getStringWithinParentheses(match.`as`).toInt() > Utils.getStringWithinParentheses(match.hs).toInt()
    }

    /**
     * Sets the total label to the competition label followed by the number, and stores the number
     * for this competition through UserSelectionTip.manageTipsCount. compName must already be set.
     */
    internal fun dispatchInformation(totalCount: Int) {
        val tips_total_label = findViewById<TextView>(R.id.tips_total_label)
        tips_total_label.text = getString(R.string.tips_competition_label, compName) + " " + totalCount
        UserSelectionTip.manageTipsCount(baseContext, competitionId, totalCount)
    }

    /**
     * Given the whole-competition result, switches loader 0 to the per-round query, then counts
     * correct tips over every completed match. Example: a Home pick on a 2-1 match, an Away pick
     * on a 1-1 match and a pick on an unplayed match give 1.
     */
    private fun setupCompetitionTipsView(data: List<Match>) {
        if(!data.isNullOrEmpty()) {
            LoaderManager.getInstance(this@TipsActivity).restartLoader(0, null, MatchCursorLoaderCallback())

            var totalTipsSelectedCount = 0
            val userTipSelection: HashMap<String, UserSelectionTip.UserSelection>? = SettingsManager.getUserTipSelection(this)
            if (userTipSelection != null) {
                val iter: Iterator<Map.Entry<String, UserSelectionTip.UserSelection>> = userTipSelection.entries.iterator()
                // Each stored entry is checked against every match, so the work grows with entries
                // times matches.
                while (iter.hasNext()) {
                    val entry: Map.Entry<String, UserSelectionTip.UserSelection> = iter.next()
                    for (item in data) {
                        if(item.isCompleted && entry.key == item.id) {
                            // A draw is a correct tip for neither side.
                            if ((isHomeWinning(item) && userTipSelection[entry.key]!! == UserSelectionTip.UserSelection.Home) ||
                                isAwayWinning(item) && userTipSelection[entry.key]!! == UserSelectionTip.UserSelection.Away)
                                totalTipsSelectedCount = totalTipsSelectedCount + 1
                        }
                    }
                }

                dispatchInformation(totalTipsSelectedCount)
            } else {
                // With no stored selections, the label shows 0 and 0 is stored.
                dispatchInformation(0)
            }
        } else {
            // An empty competition result falls back to initLoader with the per-round callback
            // under the same id 0.
            loader = LoaderManager.getInstance(this@TipsActivity).initLoader(
                0, null,
                MatchCursorLoaderCallback()
            )
        }
    }

}
