/*
 * Shows a vertical list of experts built from the fragment's arguments. newInstance stores the
 * experts, banner image string and background URL in an argument bundle. onCreateView inflates the
 * layout and binds the RecyclerView. onActivityCreated then reads the same keys back and attaches
 * an ExpertTeamRecyclerViewAdapter, also passing whether the tablet boolean resource is set.
 * Because the values live in the arguments, they are still there when the system recreates the
 * fragment.
 */
package com.telrozo.core.ui.askexpert;

import android.os.Bundle;
import android.os.Parcelable;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.telrozo.core.ui.BaseFragment;
import com.telrozo.core.util.Utils;

import java.util.ArrayList;

import rugby.league.live.R;

public class ExpertTeamFragment extends BaseFragment {

    /* Views */
    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @return A new instance of fragment ExpertTeamFragment.
     */
    public static ExpertTeamFragment newInstance(
            ArrayList<Parcelable> experts,
            String imageBanner,
            String backgroundUrl) {

        // Keys written here must match the ones read in onActivityCreated.
        ExpertTeamFragment fragment = new ExpertTeamFragment();
        Bundle args = new Bundle();
        args.putParcelableArrayList("experts_list", experts);
        args.putString("image_banner", imageBanner);
        args.putString("background_url", backgroundUrl);
        // Arguments are used rather than constructor parameters because a recreated fragment is
        // built with its no-argument constructor and gets only the saved arguments back.
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_expert_team, container, false);
        // The binding must happen here, because onActivityCreated, which runs after this, uses
        // recyclerView.
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {

        super.onActivityCreated(savedInstanceState);

        // Assumes the fragment was built by newInstance; without arguments, getArguments returns
        // null and this line throws.
        ArrayList<Parcelable> experts = getArguments().getParcelableArrayList("experts_list");
        String imageBanner = getArguments().getString("image_banner");
        String backgroundUrl = getArguments().getString("background_url");

        // When Utils.isEmpty holds for the list, no layout manager or adapter is set and the
        // RecyclerView stays blank.
        if (!Utils.isEmpty(experts)) {

            // Setup the list.
            recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
            recyclerView.setItemAnimator(new DefaultItemAnimator());
            // The tablet flag comes from the R.bool.tablet resource, so it follows the resource
            // qualifiers of the current device configuration.
            recyclerView.setAdapter(
                    new ExpertTeamRecyclerViewAdapter(
                            experts,
                            imageBanner,
                            getResources().getBoolean(R.bool.tablet),
                            backgroundUrl));
        }
    }
}
