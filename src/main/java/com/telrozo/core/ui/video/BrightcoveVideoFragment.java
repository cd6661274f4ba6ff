package com.telrozo.core.ui.video;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brightcove.player.view.BaseVideoView;
import com.telrozo.core.R;
import com.telrozo.core.SMApplicationCore;
import com.telrozo.core.data.NewsItem;
import com.telrozo.core.data.response.SettingsResponse;
import com.telrozo.core.data.types.NewsItemBody;
import com.telrozo.core.event.BrightcoveVideoCompleteEvent;
import com.telrozo.core.event.PlayVideoEvent;
import com.telrozo.core.ui.BaseFragmentV4;
import com.telrozo.core.ui.news.NewsArticleActivity;
import com.telrozo.core.util.Utils;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * A page of the video screen: the video's picture, play button and headline. BrightcoveVideoUtil
 * serves one player at a time: the page the pager selects (PlayVideoEvent), or the page the screen
 * opens on, hands it its views and video, with the first "video" ad of the settings as preroll;
 * the play button then plays it. The end of the video posts BrightcoveVideoCompleteEvent.
 */
public class BrightcoveVideoFragment extends BaseFragmentV4 {

    private NewsItem item;
    private int position;
    private View view;
    private BaseVideoView videoView;

    public static BrightcoveVideoFragment newInstance(NewsItem item, int position, boolean current) {
        Bundle args = new Bundle();
        args.putParcelable("item", item);
        args.putInt("position", position);
        args.putBoolean("current", current);
        BrightcoveVideoFragment fragment = new BrightcoveVideoFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        item = requireArguments().getParcelable("item");
        position = requireArguments().getInt("position");
        view = inflater.inflate(R.layout.fragment_brightcove_video, container, false);
        ((TextView) view.findViewById(R.id.txt_headline)).setText(item.getHeadline());
        if (requireArguments().getBoolean("current")) {
            setupVideo();
        } else {
            showVideo();
        }
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPlayVideoEvent(PlayVideoEvent event) {
        if (event.getPosition() == position && view != null) {
            setupVideo();
        }
    }

    /**
     * Puts a new player view, showing the video's picture, into the page: the player's events are
     * bound to the view they are set up on, so each set-up starts from a new one.
     */
    private void showVideo() {
        if (videoView != null) {
            videoView.clear();
        }
        ViewGroup container = view.findViewById(R.id.video_container);
        container.removeAllViews();
        LayoutInflater.from(getContext()).inflate(R.layout.sm_feed_item_brightcove_video, container);
        NewsArticleActivity.loadImage(getContext(), container.findViewById(R.id.img_video_thumb), item, R.drawable.news_article_placeholder_bak);
        videoView = container.findViewById(R.id.base_video_view);
        videoView.getEventEmitter().on("completed", event -> EventBus.getDefault().post(new BrightcoveVideoCompleteEvent()));
    }

    private void setupVideo() {
        showVideo();
        BrightcoveVideoUtil.initViews(getContext(), view.findViewById(R.id.btn_volume),
                view.findViewById(R.id.img_video_thumb), view.findViewById(R.id.video_progress),
                view.findViewById(R.id.btn_video_play));
        List<SettingsResponse.Banner> banners = SMApplicationCore.getInstance().getVideoBanners("video");
        BrightcoveVideoUtil.setupVideoView(requireContext(), view, videoView,
                new NewsItemBody.BrightcoveVideo(item.getBrightcoveId()), Utils.isEmpty(banners) ? null : banners.get(0));
    }

    /** Stops this page's video and shows its picture again. */
    public void releaseResources() {
        if (view != null) {
            showVideo();
        }
    }
}
