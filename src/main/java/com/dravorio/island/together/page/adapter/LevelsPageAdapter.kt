/*
 * Binds a list of LevelInfo entries to RecyclerView rows and passes row taps to one optional
 * listener registered through setOnLevelClickListener. Each row shows either an icon or a
 * zero-padded level number. The list is fixed at construction, and the adapter only reads it.
 */
package com.dravorio.island.together.page.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dravorio.island.together.R
import model.LevelInfo
import java.util.Locale

class LevelsPageAdapter(private val infoList: List<LevelInfo>) : RecyclerView.Adapter<LevelsPageAdapter.Holder>() {

    /**
     * Holds at most one listener. A later setOnLevelClickListener call replaces it, and taps are
     * dropped while it is null.
     */
    private var listener: OnLevelClickListener? = null

    inner class Holder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val levelText: TextView = itemView.findViewById(R.id.G)
        val iconView: ImageView = itemView.findViewById(R.id.p)
    }

    interface OnLevelClickListener {
        fun onLevelClick(position: Int, levelInfo: LevelInfo)
    }

    fun setOnLevelClickListener(listener: OnLevelClickListener) {
        this.listener = listener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.g, parent, false)
        return Holder(view)
    }

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val item = infoList[position]

        if (item.showIcon) {
            // 显示图标，隐藏编号
            holder.iconView.visibility = View.VISIBLE
            holder.levelText.visibility = View.GONE
        } else {
            // 显示编号，隐藏图标
            holder.iconView.visibility = View.GONE
            holder.levelText.visibility = View.VISIBLE
            // index is zero-based, so index 0 shows as 001 and index 41 as 042. Numbers above 999
            // print with more than three digits.
            holder.levelText.text = String.format(Locale.getDefault(), "%03d", item.index+1)
        }

        // The lambda captures the position and item of this bind but reads listener at tap time,
        // so a listener set after binding still gets taps.
        holder.itemView.setOnClickListener {
            listener?.onLevelClick(position, item)
        }
    }

    override fun getItemCount(): Int = infoList.size
}
