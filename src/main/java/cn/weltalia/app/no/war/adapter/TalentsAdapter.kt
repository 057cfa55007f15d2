/*
 * Binds each TalentsInfo to a list row: icon, title, subtitle, level label, progress bar, coin
 * cost, and the background of the upgrade button. Holder finds the row's views once, when it is
 * created. onBindViewHolder then sets every visibility and background in both branches, because
 * holders are reused and a state left over from an earlier row would otherwise remain. The button
 * background reads CoinManager.coinCount() at bind time, so it changes only when the row is bound
 * again.
 */
package cn.weltalia.app.no.war.adapter

import android.graphics.Color
import android.util.TypedValue
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.constraintlayout.widget.ConstraintLayout
import cn.weltalia.app.no.war.R
import cn.weltalia.app.no.war.info.TalentsInfo
import cn.weltalia.app.no.war.ui.LevelProgressView
import com.tjbaobao.framework.base.BaseRecyclerAdapter
import com.tjbaobao.framework.ui.BaseRecyclerView
import com.tjbaobao.framework.utils.Tools
import coin.CoinManager

class TalentsAdapter(
    infoList: MutableList<TalentsInfo>
) : BaseRecyclerAdapter<TalentsAdapter.Holder, TalentsInfo>(infoList, R.layout.x) {

    override fun onBindViewHolder(holder: Holder, info: TalentsInfo, postion: Int) {
        holder.icon.setImageResource(info.iconId)
        holder.subTitleText.setText(info.subTitleId)
        holder.titleText.setText(info.titleId)
        // Titles longer than seven characters are shrunk to 16sp.
        if (holder.titleText.text.length > 7) {
            holder.titleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
        }
        // lineCount is only meaningful after the TextView has been laid out, so the check is
        // posted to the view's queue instead of running at once.
        holder.subTitleText.post {
            if (holder.subTitleText.lineCount > 2) {
                holder.subTitleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11f)
            }
        }
        // For example, level 3 of 5 shows "Lv3", and level 5 of 5 shows "LvMAX".
        holder.levelText.text = if (info.level >= info.maxLevel) "LvMAX" else "Lv${info.level}"
        // A talent at level 0 leaves its row container disabled.
        holder.container.isEnabled = info.level > 0
        // Single-level talents hide the progress bar (INVISIBLE keeps its space) and the level
        // label (GONE), and use string i0 instead of j0.
        if (info.maxLevel == 1) {
            holder.levelProgress.visibility = View.INVISIBLE
            holder.actionText.setText(R.string.i0)
            holder.levelText.visibility = View.GONE
        } else {
            holder.levelProgress.visibility = View.VISIBLE
            holder.actionText.setText(R.string.j0)
            holder.levelText.visibility = View.VISIBLE
        }

        // At max level the upgrade controls are hidden and the max label takes their place.
        if (info.maxLevel == info.level) {
            holder.upgradeLayout.visibility = View.INVISIBLE
            holder.maxLabel.visibility = View.VISIBLE
        } else {
            holder.upgradeLayout.visibility = View.VISIBLE
            holder.maxLabel.visibility = View.INVISIBLE
        }
        // Converting to float first avoids integer division; for example, 3 / 5 gives 0.6 rather
        // than 0.
        holder.levelProgress.progress = info.level.toFloat() / info.maxLevel
        holder.coinText.text = CoinManager.formatCoin(info.coin)
        // There are three button states. Affordable and not maxed uses I1, maxed is transparent,
        // and not affordable uses J1.
        if (CoinManager.coinCount() >= info.coin && info.level < info.maxLevel) {
            holder.clickLayout.setBackgroundResource(R.drawable.I1)
        } else {
            if (info.maxLevel == info.level) {
                holder.clickLayout.setBackgroundColor(Color.TRANSPARENT)
            } else {
                holder.clickLayout.setBackgroundResource(R.drawable.J1)
            }
        }
    }

    override fun onGetHolder(v: View, type: Int): Holder = Holder(v)
    inner class Holder(itemView: View) : BaseRecyclerView.BaseViewHolder(itemView) {
        val icon = itemView.findViewById<AppCompatImageView>(R.id.U)
        val levelProgress = itemView.findViewById<LevelProgressView>(R.id.i1)
        val levelText = itemView.findViewById<TextView>(R.id.S1)
        val coinText = itemView.findViewById<TextView>(R.id.F1)
        val actionText = itemView.findViewById<TextView>(R.id.d2)
        val subTitleText = itemView.findViewById<TextView>(R.id.X1)
        val titleText = itemView.findViewById<TextView>(R.id.a2)
        val container = itemView.findViewById<ConstraintLayout>(R.id.f)
        val clickLayout = itemView.findViewById<RelativeLayout>(R.id.e1)
        val maxLabel = itemView.findViewById<TextView>(R.id.P1)
        val upgradeLayout = itemView.findViewById<LinearLayoutCompat>(R.id.E0)

        init {
            // Runs once per holder, when it is created, not on each bind.
            Tools.setOnclickBackground(clickLayout, false)
        }

        override fun onInitView(itemView: View?) {
        }

    }
}
