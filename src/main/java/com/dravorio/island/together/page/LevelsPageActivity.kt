/*
 * Shows every level of one type as a grid. onCreate takes the required "type" extra and fills
 * mInfoList with GameStore.LEVEL_COUNT entries from GameStore.loadLevel. It then wires the grid,
 * its spacing decoration and the adapter. reloadData refills that same list after a reset, or when
 * a game started from a cell returns. Tapping a cell starts GamePageActivity for a result with the
 * type and level index, and an idle-scroll listener fades the back-to-top button.
 */
package com.dravorio.island.together.page

import android.content.Context
import android.content.Intent
import android.graphics.Rect
import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.weltalia.page.PageActivity
import com.dravorio.island.together.R
import com.dravorio.island.together.databinding.LandLevelsPageActivityBinding
import com.dravorio.island.together.page.adapter.LevelsPageAdapter

import dialog.ResetDialog

import model.LevelInfo

import util.ClickThrottle

import core.GameStore

import java.util.Locale

/**
 * 所有关卡页面
 *
 */
class LevelsPageActivity(context: Context) : PageActivity(context) {

    private val mViewBinding by lazy { LandLevelsPageActivityBinding.bind(this) }
    private val mInfoList = ArrayList<LevelInfo>()
    /**
     * reloadData clears and refills this list in place and then calls notifyDataSetChanged, so the
     * adapter keeps working on the list object it was built with.
     */
    private val mInfoAdapter = LevelsPageAdapter(mInfoList)
    private var spanCount = if (ClickThrottle.isPad()) 8 else 5
    private var type = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        enableAnim(true)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.land_levels_page_activity)
        mViewBinding.backButton.setOnClickListener {
            finish()
        }
        // The !! throws if the extra is missing, so every caller must put a "type" String.
        type = intent.getStringExtra("type")!!

        for (i in 0..<GameStore.LEVEL_COUNT) {
            val levelInfo = LevelInfo(i)
            levelInfo.data = GameStore.loadLevel(type, i)
            mInfoList.add(levelInfo)
        }

        mViewBinding.resetButton.setOnClickListener {
            if (ClickThrottle.isRapidClick()) return@setOnClickListener
            val resetDialog = ResetDialog(this)
            // Confirming wipes stored progress for this type only, then rebuilds the list from
            // GameStore so the grid shows the cleared state.
            resetDialog.onConfirm {
                GameStore.reset(type)
                reloadData()
                resetDialog.dismiss()
            }.show()
        }
        // Underscores in the type become "x", so a type of "6_9" gives the title 关卡列表(6x9).
        mViewBinding.titleText.text = String.format(Locale.getDefault(), "关卡列表(%s)", type.replace("_", "x"))
        mViewBinding.recyclerView.apply {
            layoutManager = GridLayoutManager(this@LevelsPageActivity.context, spanCount)
            // The decoration computes its last-row start from mInfoList.size when it is built, so
            // it must be created after the list is filled above.
            addItemDecoration(LevelsSpacingDecoration())
            adapter = mInfoAdapter
        }
        mInfoAdapter.setOnLevelClickListener(object : LevelsPageAdapter.OnLevelClickListener {
            override fun onLevelClick(position: Int, levelInfo: LevelInfo) {
                val intent = Intent(context, GamePageActivity::class.java)
                intent.putExtra("type", type)
                intent.putExtra("level", levelInfo.level)
                startActivityForResult(intent, 1001)
            }
        })

        mViewBinding.recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // Only checked once scrolling stops: where the list can't scroll further down the
                // button fades out, anywhere else it fades back in.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    if (!recyclerView.canScrollVertically(1)) {
                        //下
                        mViewBinding.backToTopButton.animate().alpha(0f)
                    } else {
                        mViewBinding.backToTopButton.animate().alpha(1f)
                    }
                }
            }
        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The match is on resultCode, not requestCode, so the list reloads only when the game page
        // finishes with result code 1001.
        if (resultCode == 1001) {
            reloadData()
        }
    }


    private fun reloadData() {
        mInfoList.clear()
        for (i in 0..<GameStore.LEVEL_COUNT) {
            val levelInfo = LevelInfo(i)
            levelInfo.data = GameStore.loadLevel(type, i)
            mInfoList.add(levelInfo)
        }
        mInfoAdapter.notifyDataSetChanged()
    }

    private var isFirstStart = true
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        if (isFirstStart) {
            isFirstStart = false
            mViewBinding.topBar.setPadding(0, ClickThrottle.statusBarHeight(), 0, 0)
        }
    }

    inner class LevelsSpacingDecoration : RecyclerView.ItemDecoration() {

        private val spacing = ClickThrottle.dp(8)
        /**
         * Index of the first cell in the bottom row: with 23 levels and 5 columns, 23 % 5 = 3
         * gives 20; with 20 levels the row is full and it gives 15.
         */
        private val lastRowStartIndex = if (mInfoList.size % spanCount == 0) {
            mInfoList.size - spanCount
        } else {
            mInfoList.size - (mInfoList.size % spanCount)
        }

        override fun getItemOffsets(
            outRect: Rect,
            view: View,
            parent: RecyclerView,
            state: RecyclerView.State
        ) {
            val position = parent.getChildAdapterPosition(view)
            // Left and right are always one spacing; the first row gets double top spacing and the
            // last row five times the bottom spacing, so with spacing s the last row's bottom gap
            // is 5s.
            val isFirstRow = position < spanCount
            val isLastRow = position >= lastRowStartIndex
            val isFirstColumn = (position % spanCount) == 0
            val isLastColumn = (position % spanCount) == (spanCount - 1)
            val top = if (isFirstRow) spacing * 2 else spacing
            val bottom = if (isLastRow) spacing * 5 else spacing
            val left = spacing
            val right = spacing
            outRect.set(left, top, right, bottom)
        }
    }

    override fun startActivity(intent: Intent) {
        super.startActivity(intent)
    }
}
