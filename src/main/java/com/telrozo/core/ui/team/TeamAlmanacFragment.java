/*
 * Renders one year's almanac records as rows in a LinearLayout. newInstance puts the record list
 * and the team colour in the arguments, and onCreateView reads them back. It inflates one
 * title-and-value row per record, colouring the title when a colour is given.
 */
package com.telrozo.core.ui.team;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telrozo.core.R;
import com.telrozo.core.data.Almanac;
import com.telrozo.core.ui.BaseFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * One year of a team's almanac: its records, each a title and a value, titles in the team colour.
 */
public class TeamAlmanacFragment extends BaseFragment {

    public static TeamAlmanacFragment newInstance(ArrayList<Almanac.TableItem> tableItems, String teamColor) {
        TeamAlmanacFragment fragment = new TeamAlmanacFragment();
        Bundle args = new Bundle();
        // Kept in the arguments, so the list is read back when the fragment is recreated.
        args.putSerializable("table_items", tableItems);
        args.putString("team_color", teamColor);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_team_almanac, container, false);
        LinearLayout list = view.findViewById(R.id.almanac_list);
        String teamColor = getArguments().getString("team_color");

        List<Almanac.TableItem> items = (List<Almanac.TableItem>) getArguments().getSerializable("table_items");
        // A missing list leaves the page empty.
        if (items != null) {
            for (Almanac.TableItem item : items) {
                View row = inflater.inflate(R.layout.almanac_item, list, false);
                TextView title = row.findViewById(R.id.almanac_item_title);
                title.setText(item.getTitle());
                // A null or empty colour keeps the layout's title colour; a given one must be a
                // form Color.parseColor accepts, such as "#RRGGBB".
                if (!TextUtils.isEmpty(teamColor)) {
                    title.setTextColor(Color.parseColor(teamColor));
                }
                ((TextView) row.findViewById(R.id.almanac_item_value)).setText(item.getValue());
                list.addView(row);
            }
        }
        return view;
    }
}
