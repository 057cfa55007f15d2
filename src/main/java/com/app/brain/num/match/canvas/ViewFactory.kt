package com.app.brain.num.match.canvas

import misc.GestureCanvasUtil as k_2

internal class ViewFactory(
    private val view: GameView
) : () -> k_2 {
    /**
     * Creates a new k_2 from the view's context on each call.
     */
    override fun invoke(): k_2 {
        return k_2(view.context)
    }
}
