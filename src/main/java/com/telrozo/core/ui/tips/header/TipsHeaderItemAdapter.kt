/*
 * Binds each TipsHeaderFlagData to a tips_header_item row. The team's flag is loaded by teamId
 * through TeamImageManager2, and a result icon is chosen from correctTip. The list is fixed at
 * construction, and getItemCount follows its size.
 */
package com.telrozo.core.ui.tips.header

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.telrozo.core.R
import com.telrozo.core.image.TeamImageManager2

/**
 * The tips header grid: the flag of each tipped team, marked green for a correct tip and red
 * for a wrong one.
 */
class TipsHeaderItemAdapter(private val items: List<TipsHeaderFlagData>) :
    RecyclerView.Adapter<TipsHeaderItemAdapter.FlagViewHolder>() {

    class FlagViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val flag: ImageView = view.findViewById(R.id.tips_header_flag)
        val result: ImageView = view.findViewById(R.id.tips_header_result)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FlagViewHolder {
        return FlagViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.tips_header_item, parent, false)
        )
    }

    override fun onBindViewHolder(holder: FlagViewHolder, position: Int) {
        val item = items[position]
        TeamImageManager2.getInstance().loadSmall(holder.flag, item.teamId)
        // Both branches set an icon, so a recycled holder never keeps the icon from its previous
        // item.
        holder.result.setImageResource(if (item.correctTip) R.drawable.tips_win else R.drawable.tips_lose)
    }

    override fun getItemCount(): Int = items.size
}
