/*
 * Shows one row per LevelInfo in a RecyclerView, labelled with a two-digit level number and three
 * star images chosen from the entry's starNum. Row clicks go to one optional OnLevelClickListener,
 * which receives the clicked LevelInfo.
 */
package com.calrevex.pop

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import java.util.Locale

class LevelAdapter(private val infoList: List<LevelInfo>) :
    RecyclerView.Adapter<LevelAdapter.Holder>() {

    private var listener: OnLevelClickListener? = null

    fun setOnLevelClickListener(listener: OnLevelClickListener) {
        this.listener = listener
    }

    override fun getItemCount(): Int {
        return infoList.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.c, null)
        return Holder(view)
    }

    override fun onBindViewHolder(holder: Holder, position: Int) {
        // The label comes from the row position, not from LevelInfo: position 0 shows "01" and
        // position 11 shows "12".
        holder.levelText.text = String.format(Locale.getDefault(), "%02d", position + 1)
        val levelInfo = infoList[position]
        // Each star shows drawable w while it is within starNum and v after that, so a starNum of
        // 0, a negative one or one above 3 gives three v images.
        when (levelInfo.starNum) {
            3 -> Triple(R.drawable.w, R.drawable.w, R.drawable.w)
            2 -> Triple(R.drawable.w, R.drawable.w, R.drawable.v)
            1 -> Triple(R.drawable.w, R.drawable.v, R.drawable.v)
            else -> Triple(R.drawable.v, R.drawable.v, R.drawable.v)
        }.let {
            holder.star1.setImageResource(it.first)
            holder.star2.setImageResource(it.second)
            holder.star3.setImageResource(it.third)
        }
    }

    inner class Holder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val star1: ImageView = itemView.findViewById(R.id.i)
        val star2: ImageView = itemView.findViewById(R.id.j)
        val star3: ImageView = itemView.findViewById(R.id.k)
        val levelText: TextView = itemView.findViewById(R.id.u)

        init {
            // Set once when the holder is built, but the position is read at click time, so a
            // recycled holder reports the item it now shows; with no listener set, the click does
            // nothing.
            itemView.setOnClickListener {
                val index = adapterPosition
                listener?.onClick(infoList[index])
            }
        }
    }

    interface OnLevelClickListener {
        fun onClick(levelInfo: LevelInfo)
    }
}
