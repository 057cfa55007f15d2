/*
 * Drives several animation groups from one linear 0-to-1 ValueAnimator, starting each group a
 * delay fraction of a group's length after the previous one. On every frame it converts the
 * overall fraction into each group's own 0-to-1 progress, writes that progress to the group's
 * items and reports each item to the listener. It then reports the whole frame. Start and end of
 * the run are forwarded as onAnimShow and onAnimEnd.
 */
package com.selvinor.cas

import android.animation.Animator
import android.animation.ValueAnimator
import android.view.animation.LinearInterpolator
import anim.AnimGroup
import anim.AnimItem

class CasGroupAnimator(private val groupList: List<AnimGroup>, private val delay: Float) : ValueAnimator() {

    interface Listener {

        fun onUpdateAnim(animator: ValueAnimator)

        fun onUpdateItem(animItem: AnimItem)

        fun onAnimShow() {

        }

        fun onAnimEnd() {

        }
    }

    var listener: Listener? = null

    init {
        // With a linear interpolator over 0..1, animatedFraction is proportional to elapsed time,
        // and the group windows below are laid out on that scale.
        setFloatValues(0f, 1f)
        interpolator = LinearInterpolator()
        addUpdateListener {

            val progress: Float = it.animatedFraction
            //一个组里面的时间组
            val size = groupList.size
            groupList.forEachIndexed { index, animGroup ->
                //获取每个组的时间 一共有1个组时间+最多delay个组间间隔
                val groupDuration = 1f / (delay * (size - 1) + 1f)
                val minProgress = delay * (index * groupDuration)
                // The lower bound is strict, so at fraction 0 no group is in its window and no
                // item is touched.
                if (progress > minProgress && progress <= minProgress + groupDuration) {
                    val groupProgress = (progress - minProgress) / groupDuration
                    animGroup.items.forEach { item ->
                        item.progress = groupProgress
                        listener?.onUpdateItem(item)
                    }
                } else if (progress > minProgress + groupDuration) {
                    animGroup.items.forEach { item ->
                        if (item.progress < 1) {
                            item.progress = 1f
                            listener?.onUpdateItem(item)
                        }
                    }
                }
            }

            // Sent after every item for this frame has been updated.
            listener?.onUpdateAnim(it)
        }
        addListener(object : AnimatorListener {
            override fun onAnimationStart(animation: Animator?) {
                listener?.onAnimShow()
            }

            override fun onAnimationEnd(animation: Animator?) {
                listener?.onAnimEnd()
            }

            override fun onAnimationCancel(animation: Animator?) {

            }

            override fun onAnimationRepeat(animation: Animator?) {

            }

        })
    }
}
