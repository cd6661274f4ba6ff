/*
 * Binds the expert team list. Position 0 is a header built from the banner and background URLs,
 * and every later position maps to the expert one index earlier. The tablet flag picks both the
 * header banner size and the headshot variant and size.
 */
package com.telrozo.core.ui.askexpert;

import android.content.Context;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;
import com.telrozo.core.R;
import com.telrozo.core.data.response.AskTheExpertResponse;
import com.telrozo.core.util.ImageUtils;

import java.util.ArrayList;

import timber.log.Timber;

/**
 * The meet-the-team list: a header with the banner over the background image, then one row per
 * expert with the headshot and name.
 */
public class ExpertTeamRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The header appears only at position 0; every other position is an expert row.
     */
    private static final int TYPE_HEADER = 0;
    private static final int TYPE_EXPERT = 1;

    /**
     * Must hold only AskTheExpertResponse.Expert objects, because binding casts each entry outside
     * the try block.
     */
    private final ArrayList<Parcelable> experts;
    private final String imageBanner;
    private final boolean isTablet;
    private final String backgroundUrl;

    public ExpertTeamRecyclerViewAdapter(ArrayList<Parcelable> experts, String imageBanner, boolean isTablet, String backgroundUrl) {
        this.experts = experts;
        this.imageBanner = imageBanner;
        this.isTablet = isTablet;
        this.backgroundUrl = backgroundUrl;
    }

    @Override
    public int getItemViewType(int position) {
        return position == 0 ? TYPE_HEADER : TYPE_EXPERT;
    }

    @Override
    public int getItemCount() {
        // One more than the experts for the header: 3 experts give 4 items, and an empty list
        // still shows the header.
        return experts.size() + 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (viewType == TYPE_HEADER) {
            return new HeaderViewHolder(inflater.inflate(R.layout.item_expert_team_header, parent, false));
        }
        return new ExpertViewHolder(inflater.inflate(R.layout.item_expert_team, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Context context = holder.itemView.getContext();
        if (holder instanceof HeaderViewHolder) {
            HeaderViewHolder header = (HeaderViewHolder) holder;
            // The banner size comes from the device class: "1242x480" on tablets, "360x168" on
            // phones.
            Picasso.get().load(ImageUtils.createVersionedImageUrl(context, imageBanner, isTablet ? "1242x480" : "360x168")).into(header.imgBanner);
            // The background is optional; with no URL the background view is left as it is.
            if (backgroundUrl != null) {
                Picasso.get().load(backgroundUrl).into(header.background);
            }
            return;
        }
        ExpertViewHolder row = (ExpertViewHolder) holder;
        // The header is subtracted here: position 1 reads experts.get(0), and position 3 reads
        // experts.get(2).
        AskTheExpertResponse.Expert expert = (AskTheExpertResponse.Expert) experts.get(position - 1);
        row.txtName.setText(expert.getName());
        try {
            // The expert's image field is parsed into named variants and the one for the device is
            // picked: "expert-headshot" with a 350x460 URL on tablets, or "expert-headshot-small"
            // with 120x120 on phones.
            ImageUtils.ImageMetaData headshot = ImageUtils.parseImageMetaDataList(expert.getImage())
                    .get(isTablet ? "expert-headshot" : "expert-headshot-small");
            Picasso.get().load(ImageUtils.createVersionedImageUrl(context, headshot, isTablet ? "350x460" : "120x120")).into(row.imgExpert);
        } catch (Exception e) {
            // Any failure in parsing or loading the headshot is logged and skipped, so the name
            // still shows.
            Timber.d(e, "Can't load expert image");
        }
    }

    static class HeaderViewHolder extends RecyclerView.ViewHolder {
        final ImageView imgBanner;
        final ImageView background;

        HeaderViewHolder(View view) {
            super(view);
            imgBanner = view.findViewById(R.id.img_banner);
            background = view.findViewById(R.id.background);
        }
    }

    static class ExpertViewHolder extends RecyclerView.ViewHolder {
        final ImageView imgExpert;
        final TextView txtName;

        ExpertViewHolder(View view) {
            super(view);
            imgExpert = view.findViewById(R.id.img_expert);
            txtName = view.findViewById(R.id.txt_expert_name);
        }
    }
}
