/*
 * Binds a list of odds match slips to list rows, pairing each slip with the Match at the same
 * position in a separately supplied match list. Each row shows home, draw and away odds buttons
 * tinted with the slip's colour that open their URL on tap, and odds titles that prefer the team's
 * two-line name from the teams map. It also shows an optional ad image in one of two slots, plus
 * the match time, venue with date, status and team images. The slip list alone sets the item
 * count. setMatchesData must be called with a list at least as long as the slip list before any
 * row is bound, because binding reads both lists by the same index.
 */
package com.telrozo.core.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.collection.ArrayMap;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.telrozo.core.R;
import com.telrozo.core.data.Match;
import com.telrozo.core.data.Team;
import com.telrozo.core.data.types.VisualStatStyles;
import com.telrozo.core.image.TeamImageManager2;
import com.telrozo.core.ui.BaseRecyclerAdapter;
import com.telrozo.core.util.ImageUtils;
import com.squareup.picasso.Picasso;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.List;

public class NewsArticlesOddsMatchSlipsRecyclerViewAdapter extends RecyclerView.Adapter implements
        BaseRecyclerAdapter
{
    /**
     * Match data, index-aligned with oddsMatchSlipList; it is set only through setMatchesData,
     * never by the constructor.
     */
    private List<Match> matchesDataList;
    private List<VisualStatStyles.OddsMatchSlip> oddsMatchSlipList;
    /**
     * Teams keyed by the team id written as a string; when the map is null or has no entry, titles
     * fall back to the slip's own title text.
     */
    private ArrayMap<String, Team> teams;
    private Context context;
    /**
     * Shared by the three odds buttons. The URL comes from the view tag at click time, so a
     * recycled holder opens the URL of the slip last bound to it. A button with no URL ignores taps
     * instead of firing an empty ACTION_VIEW intent.
     */
    private final View.OnClickListener openOddsUrl = v ->
    {
        String url = (String) v.getTag();

        if (TextUtils.isEmpty(url))
        {
            return;
        }

        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        this.context.startActivity(intent);
    };

    /**
     * Stores the slip list and teams map as passed; match data has to be supplied afterwards
     * through setMatchesData.
     */
    public NewsArticlesOddsMatchSlipsRecyclerViewAdapter(Context ctx, List<VisualStatStyles.OddsMatchSlip> oddsMatchSlipList,
                                                         ArrayMap<String, Team> teams)
    {
        this.context = ctx;
        this.oddsMatchSlipList = oddsMatchSlipList;
        this.teams = teams;
    }

    /**
     * Row holder; ButterKnife fills every annotated field from the inflated row when the holder is
     * constructed, so the fields are ready before the first bind.
     */
    public static class OddsMatchSlipViewHolder extends RecyclerView.ViewHolder
    {
        @BindView(R.id.news_article_home_odds)
        TextView homeOdds;

        @BindView(R.id.news_article_away_odds)
        TextView awayOdds;

        @BindView(R.id.news_article_draw_odds)
        TextView drawOdds;

        @BindView(R.id.news_article_home_odds_title)
        TextView homeOddsTitle;

        @BindView(R.id.news_article_away_odds_title)
        TextView awayOddsTitle;

        @BindView(R.id.news_article_draw_odds_title)
        TextView drawOddsTitle;

        @BindView(R.id.news_article_match_time)
        TextView title;

        @BindView(R.id.news_article_match_venue)
        TextView venue;

        @BindView(R.id.news_article_match_status)
        TextView status;

        @BindView(R.id.news_article_img_home_flag)
        ImageView imgLeftTeam;

        @BindView(R.id.news_article_img_away_flag)
        ImageView imgRightTeam;

        public OddsMatchSlipViewHolder(View v)
        {
            super(v);
            ButterKnife.bind(this, v);
        }
    }

    /**
     * Exposes the slip at a position for BaseRecyclerAdapter callers; it is the same object that
     * onBindViewHolder reads for that row.
     */
    @Override
    public VisualStatStyles.OddsMatchSlip getItem(int position)
    {
        return oddsMatchSlipList.get(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        // attachToRoot is false because RecyclerView attaches the row itself; passing the parent
        // still lets the row's layout params resolve against it.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.sm_news_article_feed_item_odds_match_slip, parent, false);

        return new OddsMatchSlipViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
    {
        // Both lists are read at the same position, so matchesDataList must be set and hold at
        // least position + 1 entries; a null slip stops binding after the match has been read.
        VisualStatStyles.OddsMatchSlip oddsMatchSlip = this.oddsMatchSlipList.get(position);
        Match matchData = this.matchesDataList.get(position);

        if (oddsMatchSlip == null)
        {
            return;
        }

        // Color.parseColor throws IllegalArgumentException for a string it cannot parse; the
        // colour is applied only to odds buttons that are shown.
        int color = Color.parseColor(oddsMatchSlip.getColor());

        // Home and away odds are hidden only when null. An empty string still shows an empty,
        // clickable button. A shown view is made visible again, as a recycled holder may have
        // hidden it for an earlier slip.
        if (oddsMatchSlip.getLeftOdds() != null)
        {
            ((OddsMatchSlipViewHolder) holder).homeOdds.setVisibility(View.VISIBLE);
            ((OddsMatchSlipViewHolder) holder).homeOdds.setText(oddsMatchSlip.getLeftOdds());
            ((OddsMatchSlipViewHolder) holder).homeOdds.setTag(oddsMatchSlip.getLeftOddsURL());
            ((OddsMatchSlipViewHolder) holder).homeOdds.setBackgroundColor(color);
            ((OddsMatchSlipViewHolder) holder).homeOdds.setOnClickListener(openOddsUrl);
        }
        else
        {
            ((OddsMatchSlipViewHolder) holder).homeOdds.setVisibility(View.INVISIBLE);
        }

        if (oddsMatchSlip.getRightOdds() != null)
        {
            ((OddsMatchSlipViewHolder) holder).awayOdds.setVisibility(View.VISIBLE);
            ((OddsMatchSlipViewHolder) holder).awayOdds.setText(oddsMatchSlip.getRightOdds());
            ((OddsMatchSlipViewHolder) holder).awayOdds.setTag(oddsMatchSlip.getRightOddsURL());
            ((OddsMatchSlipViewHolder) holder).awayOdds.setBackgroundColor(color);
            ((OddsMatchSlipViewHolder) holder).awayOdds.setOnClickListener(openOddsUrl);
        }
        else
        {
            ((OddsMatchSlipViewHolder) holder).awayOdds.setVisibility(View.INVISIBLE);
        }

        // Unlike home and away, draw odds are hidden for an empty string as well as null, because
        // TextUtils.isEmpty covers both.
        if (!TextUtils.isEmpty(oddsMatchSlip.getDrawOdds()))
        {
            ((OddsMatchSlipViewHolder) holder).drawOdds.setVisibility(View.VISIBLE);
            ((OddsMatchSlipViewHolder) holder).drawOdds.setText(oddsMatchSlip.getDrawOdds());
            ((OddsMatchSlipViewHolder) holder).drawOdds.setTag(oddsMatchSlip.getDrawOddsURL());
            ((OddsMatchSlipViewHolder) holder).drawOdds.setBackgroundColor(color);
            ((OddsMatchSlipViewHolder) holder).drawOdds.setOnClickListener(openOddsUrl);
        }
        else
        {
            ((OddsMatchSlipViewHolder) holder).drawOdds.setVisibility(View.INVISIBLE);
        }

        // Visibility depends on the slip's own title being non-null, but the text prefers the team
        // name; for example, home id 42 is looked up as teams.get("42").
        if (oddsMatchSlip.getLeftOddsTitle() != null)
        {
            ((OddsMatchSlipViewHolder) holder).homeOddsTitle.setVisibility(View.VISIBLE);
            Team matchTeam = null;
            if (teams != null)
            {
                matchTeam = teams.get(String.valueOf(matchData.getH()));
            }
            if (matchTeam != null)
            {
                // Names longer than 19 characters are drawn at 11 sp, so a 20-character two-line
                // name gets the smaller size and a 19-character one keeps the layout size.
                if (matchTeam.getTwoLineName().length() > 19)
                {
                    ((OddsMatchSlipViewHolder) holder).homeOddsTitle.setTextSize(11);
                }
                ((OddsMatchSlipViewHolder) holder).homeOddsTitle.setText(matchTeam.getTwoLineName());
            }
            else
            {
                ((OddsMatchSlipViewHolder) holder).homeOddsTitle.setText(oddsMatchSlip.getLeftOddsTitle());
            }
            ((OddsMatchSlipViewHolder) holder).homeOddsTitle.setTag(oddsMatchSlip.getLeftOddsURL());
        }
        else
        {
            ((OddsMatchSlipViewHolder) holder).homeOddsTitle.setVisibility(View.INVISIBLE);
        }

        // Same rule as the home title, but the away team is looked up with getA and the slip's
        // right title is the fallback.
        if (oddsMatchSlip.getRightOddsTitle() != null)
        {
            ((OddsMatchSlipViewHolder) holder).awayOddsTitle.setVisibility(View.VISIBLE);

            Team matchTeam = null;
            if (teams != null)
            {
                matchTeam = teams.get(String.valueOf(matchData.getA()));
            }

            if (matchTeam != null)
            {
                if (matchTeam.getTwoLineName().length() > 19)
                {
                    ((OddsMatchSlipViewHolder) holder).awayOddsTitle.setTextSize(11);
                }
                ((OddsMatchSlipViewHolder) holder).awayOddsTitle.setText(matchTeam.getTwoLineName());
            }
            else
            {
                ((OddsMatchSlipViewHolder) holder).awayOddsTitle.setText(oddsMatchSlip.getRightOddsTitle());
            }
            ((OddsMatchSlipViewHolder) holder).awayOddsTitle.setTag(oddsMatchSlip.getRightOddsURL());
        }
        else
        {
            ((OddsMatchSlipViewHolder) holder).awayOddsTitle.setVisibility(View.INVISIBLE);
        }

        // The draw title has no team lookup and is hidden when it is null or empty, matching the
        // draw odds rule.
        if (!TextUtils.isEmpty(oddsMatchSlip.getDrawOddsTitle()))
        {
            ((OddsMatchSlipViewHolder) holder).drawOddsTitle.setVisibility(View.VISIBLE);
            ((OddsMatchSlipViewHolder) holder).drawOddsTitle.setText(oddsMatchSlip.getDrawOddsTitle());
            ((OddsMatchSlipViewHolder) holder).drawOddsTitle.setTag(oddsMatchSlip.getDrawOddsURL());
        }
        else
        {
            ((OddsMatchSlipViewHolder) holder).drawOddsTitle.setVisibility(View.INVISIBLE);
        }

        if (oddsMatchSlip.getImage() != null)
        {
            // The first ad slot is the default; a slip with a non-empty draw title uses the second
            // slot instead.
            int adImageID = R.id.news_article_ad_image;
            if (!TextUtils.isEmpty(oddsMatchSlip.getDrawOddsTitle()))
            {
                adImageID = R.id.news_article_ad_image2;
            }
            // Both slots go back to their layout state first, as a recycled holder may have shown
            // an earlier slip's ad in the other one.
            holder.itemView.findViewById(R.id.news_article_ad_image).setVisibility(View.INVISIBLE);
            holder.itemView.findViewById(R.id.news_article_ad_image2).setVisibility(View.GONE);
            ImageView img = holder.itemView.findViewById(adImageID);
            img.setVisibility(View.VISIBLE);

            // Requests the 300x90 version of the slip's image, and Picasso loads it only when the
            // built URL is non-empty.
            String imageUrl = ImageUtils.createVersionedImageUrl(img.getContext(), oddsMatchSlip.getImage(), "300x90");
            if (!TextUtils.isEmpty(imageUrl))
            {
                Picasso.get().load(imageUrl).into(img);
            }

            img.setVisibility(View.VISIBLE);
            // The tag holds the click-through URL from getImageUrl, which is separate from the
            // image source; the listener reads it at tap time and ignores an empty value.
            img.setTag(oddsMatchSlip.getImageUrl());
            img.setOnClickListener(v ->
            {
                String url = (String) v.getTag();

                if (TextUtils.isEmpty(url))
                {
                    return;
                }

                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                this.context.startActivity(intent);
            });
        }
        else
        {
            // Without an image both ad slots are hidden.
            ImageView img = holder.itemView.findViewById(R.id.news_article_ad_image);
            img.setVisibility(View.INVISIBLE);
            holder.itemView.findViewById(R.id.news_article_ad_image2).setVisibility(View.GONE);
        }

        if (matchData.getDate() != null)
        {
            // Presence is checked with getDate, but the shown text is formatted from getDateTime
            // in the device locale's short time style.
            String timeStr = DateFormat.getTimeInstance(DateFormat.SHORT).format(matchData.getDateTime());
            ((OddsMatchSlipViewHolder) holder).title.setText(timeStr);
            ((OddsMatchSlipViewHolder) holder).title.setVisibility(View.VISIBLE);
        }
        else
        {
            ((OddsMatchSlipViewHolder) holder).title.setVisibility(View.INVISIBLE);
        }

        if (matchData.getVenue() != null)
        {
            // The pattern gives the full weekday name, the day number, the short month name and a
            // four-digit year in the default locale, and it is inserted after the venue name
            // through the string resource.
            SimpleDateFormat sdf = new SimpleDateFormat("EEEE d MMM yyyy");
            ((OddsMatchSlipViewHolder) holder).venue.setVisibility(View.VISIBLE);
            ((OddsMatchSlipViewHolder) holder).venue.setText(this.context.getResources().getString(R.string.match_slip_venue_date, matchData.getVenue().getName(),
                    sdf.format(matchData.getDateTime())));
        }
        else
        {
            ((OddsMatchSlipViewHolder) holder).venue.setVisibility(View.INVISIBLE);
        }

        // Status text comes from getCs; a cc of "green" in any case gives the live background and
        // white text, any other value gives the plain background and light text, and a null cc
        // leaves the styling as it was.
        if (matchData != null)
        {
            ((OddsMatchSlipViewHolder) holder).status.setText(matchData.getCs());
            if (matchData.getQs().cc != null)
            {
                ((OddsMatchSlipViewHolder) holder).status.setBackground(matchData.getQs().cc.equalsIgnoreCase("green") ? this.context.getResources().getDrawable(R.drawable.news_article_odds_live_match_bg) : this.context.getResources().getDrawable(R.drawable.news_article_odds_match_bg));
                ((OddsMatchSlipViewHolder) holder).status.setTextColor(matchData.getQs().cc.equalsIgnoreCase("green") ? this.context.getResources().getColor(R.color.white) : this.context.getResources().getColor(R.color.light_text));
            }
            // Team images are loaded by the same home and away ids that are used for the title
            // lookups.
            TeamImageManager2.getInstance().loadMedium(((OddsMatchSlipViewHolder) holder).imgLeftTeam, matchData.getH());
            TeamImageManager2.getInstance().loadMedium(((OddsMatchSlipViewHolder) holder).imgRightTeam, matchData.getA());
        }
        else
        {
            ((OddsMatchSlipViewHolder) holder).status.setVisibility(View.INVISIBLE);
            ((OddsMatchSlipViewHolder) holder).imgLeftTeam.setVisibility(View.INVISIBLE);
            ((OddsMatchSlipViewHolder) holder).imgRightTeam.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Only the slip list sets the count, which is why the match list must be at least this long.
     */
    @Override
    public int getItemCount()
    {
        return this.oddsMatchSlipList.size();
    }

    /**
     * Replaces the match list reference; every row bound afterwards reads its match from this list
     * at the row's position.
     */
    public void setMatchesData(List<Match> matchesData)
    {
        this.matchesDataList = matchesData;
    }
}
