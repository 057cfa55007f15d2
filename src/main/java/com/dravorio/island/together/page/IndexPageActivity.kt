/*
 * Builds the start page: a selector is filled with level types made from a fixed table of size
 * pairs. The game and levels buttons each read the selector's current choice and start
 * GamePageActivity or LevelsPageActivity with its "type" extra. A settings view opens
 * TogetherSettingDialog, and on the first attach to the window that view is pushed down by the
 * status bar height.
 */
package com.dravorio.island.together.page

import android.content.Context
import android.content.Intent
import android.os.Bundle

import androidx.constraintlayout.widget.ConstraintLayout

import com.weltalia.page.PageActivity
import com.dravorio.island.together.R
import com.dravorio.island.together.databinding.LandIndexPageActivityBinding

import dialog.TogetherSettingDialog

import model.LevelTypeInfo

import util.ClickThrottle

/**
 * 首页
 *
 */
class IndexPageActivity(context: Context) : PageActivity(context) {

    /**
     * Bound lazily on first use, so nothing may touch it before setContentView in onCreate has
     * inflated the layout; onCreate keeps that order.
     */
    private val mViewBinding by lazy { LandIndexPageActivityBinding.bind(this) }
    /**
     * Each row becomes one selector entry named "<first>x<second>", so intArrayOf(6, 9) shows as
     * "6x9"; entries keep table order.
     */
    private val arrayType = arrayOf(
        intArrayOf(6, 9),
        intArrayOf(7, 10),
        intArrayOf(8, 12),
        intArrayOf(9, 13),
        intArrayOf(10, 15),
        intArrayOf(11, 16),
        intArrayOf(12, 18),
        intArrayOf(13, 19),
        intArrayOf(14, 21),
    )
    private val levelTypeList = ArrayList<LevelTypeInfo>()

    /**
     * Appends to levelTypeList and hands it to the selector; it runs once from onCreate, and a
     * second call would add every entry again.
     */
    private fun initLevelTypeData() {
        for (item in arrayType) {
            levelTypeList.add(LevelTypeInfo().apply {
                name = "${item[0]}x${item[1]}"
            })
        }
        mViewBinding.levelTypeSelector.setData(levelTypeList)
    }

    /**
     * onAttachedToWindow can fire again when the view is reattached, so this flag keeps the
     * status-bar margin from being reapplied.
     */
    private var isFirstStart = true
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        if (isFirstStart) {
            isFirstStart = false
            val params = mViewBinding.settingsView.layoutParams as ConstraintLayout.LayoutParams
            params.setMargins(0, ClickThrottle.statusBarHeight(), 0, 0)
            mViewBinding.settingsView.layoutParams = params
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.land_index_page_activity)
        mViewBinding.gameButton.setOnClickListener {
            val levelTypeInfo = mViewBinding.levelTypeSelector.getSelectInfo()
            val intent = Intent(context, GamePageActivity::class.java)
            // GamePageActivity reads "type" with getStringExtra(...)!!, so this must be a
            // non-null String.
            intent.putExtra("type", levelTypeInfo.type)
            startActivity(intent)
        }

        mViewBinding.levelsButton.setOnClickListener {
            val levelTypeInfo = mViewBinding.levelTypeSelector.getSelectInfo()
            val intent = Intent(context, LevelsPageActivity::class.java)
            intent.putExtra("type", levelTypeInfo.type)
            startActivity(intent)
        }
        mViewBinding.settingsView.setOnClickListener {
            TogetherSettingDialog(this).show()
        }
        initLevelTypeData()
    }
}
