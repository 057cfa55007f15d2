/*
 * Checks how AppDialog shares the dialog layer: onBackPress closes only the dialog shown last and
 * reports whether it closed one, close and dismiss take a dialog out of that order, and
 * setupListeners runs once, before the dialog is first attached.
 */
package com.app.brain.num.match.dialog

import android.app.Application
import android.content.Context
import com.app.brain.num.match.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class AppDialogTest {

    @Test
    fun backGoesToTheOpenDialogOnly() {
        val (activity, layer) = dialogHost()
        // Nothing is open, so back is not taken by a dialog.
        assertFalse(AppDialog.onBackPress())

        val dialog = LoginDialog(activity)
        dialog.show()
        // show() adds the dialog to the layer set up in dialogHost.
        assertSame(layer, dialog.parent)
        assertTrue(AppDialog.onBackPress())
        assertNull(dialog.parent)
        assertFalse(AppDialog.onBackPress())

        dialog.show()
        // A dialog closed directly leaves nothing for back to close.
        dialog.close()
        assertFalse(AppDialog.onBackPress())
    }

    @Test
    fun backGoesToTheTopDialog() {
        val (activity, layer) = dialogHost()
        val lower = LoginDialog(activity)
        val upper = LoginDialog(activity)
        lower.show()
        upper.show()
        // Back closes the dialog shown last; the lower one stays.
        assertTrue(AppDialog.onBackPress())
        assertNull(upper.parent)
        assertSame(layer, lower.parent)
    }

    @Test
    fun listenersAreSetOnceBeforeTheDialogIsAttached() {
        val (activity, _) = dialogHost()
        val attachedAtSetup = ArrayList<Boolean>()
        val dialog = object : AppDialog(activity, R.layout.nm_dialog_login_layout) {
            override fun setupListeners(context: Context) {
                attachedAtSetup.add(isAttachedToWindow)
            }
        }
        dialog.show()
        dialog.dismiss()
        dialog.show()
        // A second show after dismiss doesn't run setup again, and the one run came before
        // attachment.
        assertEquals(listOf(false), attachedAtSetup)
        assertTrue(dialog.isAttachedToWindow)
    }
}
