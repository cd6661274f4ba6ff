/*
 * Shows statistics in a ViewPager whose pages come from a PlayerStatsPagerAdapter built from three
 * serialized lists passed in the fragment arguments. newInstance stores the lists, onCreateView
 * inflates the layout and binds the pager, and onActivityCreated then calls setupViewPager, which
 * reads the arguments, attaches an adapter if the pager has none and links the activity's tab
 * strip. When the tablet boolean resource is true, the tabs are hidden and the pager gets vertical
 * padding and a tablet background colour.
 */
package com.telrozo.core.ui.stats;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.material.tabs.TabLayout;
import com.telrozo.core.R;
import com.telrozo.core.data.StatData;
import com.telrozo.core.data.StatItem;
import com.telrozo.core.ui.BaseFragmentV4;
import com.telrozo.core.ui.team.PlayerStatsPagerAdapter;
import com.telrozo.core.util.UIUtils;

import java.io.Serializable;
import java.util.List;

public class StatsPagerFragment extends BaseFragmentV4 {

    private List<StatData> statDataList;
    private List<StatItem> playerItems;
    private List<StatItem> teamItems;

    /**
     * Re-read from the tablet boolean resource on every setup, so it follows the current
     * configuration.
     */
    private boolean isTablet = false;

    @BindView(R.id.pager)
    ViewPager pager;

    public StatsPagerFragment() {
        // Required empty public constructor
    }

    /**
     * These keys must match the ones read in setupViewPager.
     */
    public static StatsPagerFragment newInstance(Serializable statDataList, Serializable playerItems, Serializable teamItems) {
        StatsPagerFragment frag = new StatsPagerFragment();
        Bundle args = new Bundle();
        args.putSerializable("stats", statDataList);
        args.putSerializable("stat_items", playerItems);
        args.putSerializable("stat_items_team", teamItems);
        frag.setArguments(args);
        return frag;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_view_pager_with_loading, container, false);
        // The pager must be bound here, before onActivityCreated runs setupViewPager and touches
        // it.
        ButterKnife.bind(this, view);
        return view;
    }

    @Override public void onActivityCreated(Bundle savedInstanceState){
        super.onActivityCreated(savedInstanceState);
        // Runs after the activity is created because the tab strip is looked up in the activity's
        // own layout, not in this fragment's view.
        setupViewPager();
    }

    private void setupViewPager() {

        // The arguments are read only on the first setup of this instance; after that it reuses
        // its fields. They stay in the bundle for the instance recreated from it.
        if (statDataList==null) {
            statDataList = (List<StatData>)getArguments().getSerializable("stats");
            playerItems = (List<StatItem>)getArguments().getSerializable("stat_items");
            teamItems = (List<StatItem>)getArguments().getSerializable("stat_items_team");
        }

        isTablet = getActivity().getResources().getBoolean(R.bool.tablet);

        // An adapter is made only when the pager has none, so a pager that already holds one keeps
        // its pages.
        if (pager.getAdapter() == null) {
            PlayerStatsPagerAdapter adapter = new PlayerStatsPagerAdapter(
                    getFragmentManager(), statDataList, playerItems, teamItems, isTablet, "ranking");
            pager.setAdapter(adapter);
        }

        TabLayout tabLayout = getActivity().findViewById(R.id.tabs);
        // The activity's layout must contain R.id.tabs; setupWithViewPager builds the tabs from
        // the adapter's pages and follows page changes.
        tabLayout.setupWithViewPager(pager);

        if (isTablet) {
            tabLayout.setVisibility(View.GONE);
            // Eight density-independent pixels converted to pixels by UIUtils and applied to the
            // top and bottom only.
            int padding = UIUtils.getPixelsForDip(getActivity(), 8.0F);
            pager.setPadding(0, padding, 0, padding);
            pager.setBackgroundColor(getResources().getColor(R.color.main_tablet_background));
        }
    }

}
