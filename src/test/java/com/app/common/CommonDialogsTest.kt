package com.app.common

import android.app.Activity
import android.app.AlertDialog
import android.app.Application
import android.os.Looper
import android.widget.EditText
import app.config.AppDebugConfig
import com.app.common.api.AppService
import com.sun.net.httpserver.HttpServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowAlertDialog
import java.net.InetSocketAddress
import java.net.ServerSocket

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class CommonDialogsTest {
    private var server: HttpServer? = null
    private val home = AppService.API_SERVICE_HOME

    @Before
    fun setUp() {
        AppDebugConfig.init(RuntimeEnvironment.getApplication())
    }

    @After
    fun tearDown() {
        server?.stop(0)
        AppService.API_SERVICE_HOME = home
    }

    /** The app's server on this machine, answering update/check with the given version. */
    private fun serveUpdate(verCode: Int) {
        server = HttpServer.create(InetSocketAddress("localhost", 0), 0).apply {
            createContext("/AppService/api/update/check") { exchange ->
                val body = """{"result":1,"data":[{"verCode":$verCode,"verName":"2.0","content":"new levels","url":""}]}"""
                    .toByteArray()
                exchange.sendResponseHeaders(200, body.size.toLong())
                exchange.responseBody.use { it.write(body) }
            }
            start()
        }
        AppService.API_SERVICE_HOME = "http://localhost:${server!!.address.port}/AppService/api/"
    }

    private fun waitForDialog(ms: Long): AlertDialog? {
        val end = System.currentTimeMillis() + ms
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            ShadowAlertDialog.getLatestAlertDialog()?.let { return it }
            Thread.sleep(20)
        }
        return null
    }

    @Test
    fun newerVersionOnTheServerIsOffered() {
        serveUpdate(AppDebugConfig.getAppInfo().getVersionCode() + 1)
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        UpdateDialog.checkAndShow(activity)
        val dialog = waitForDialog(5000)
        assertNotNull(dialog)
        assertTrue(dialog!!.isShowing)
    }

    @Test
    fun noUpdateIsOfferedWhenTheServerCannotBeReachedOrHasNothingNewer() {
        val closedPort = ServerSocket(0).use { it.localPort }
        AppService.API_SERVICE_HOME = "http://localhost:$closedPort/AppService/api/"
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        UpdateDialog.checkAndShow(activity)
        assertNull(waitForDialog(800))

        serveUpdate(AppDebugConfig.getAppInfo().getVersionCode())
        UpdateDialog.checkAndShow(activity)
        assertNull(waitForDialog(800))
    }

    @Test
    fun realNameFormFailsWhenEmptyAndVerifiesWhenFilled() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val fails = ArrayList<String>()
        var verified: Boolean? = null
        assertFalse(RealnameDialog.isRealName())
        RealnameDialog(activity, object : RealnameDialog.Callback {
            override fun onFail(msg: String) {
                fails.add(msg)
            }

            override fun onSuccess(isRealName: Boolean) {
                verified = isRealName
            }
        }).show()
        shadowOf(Looper.getMainLooper()).idle()
        val dialog = ShadowAlertDialog.getLatestAlertDialog()
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        assertEquals(1, fails.size)
        assertTrue(dialog.isShowing)

        val fields = ArrayList<EditText>()
        fun collect(v: android.view.View) {
            if (v is EditText) fields.add(v) else if (v is android.view.ViewGroup) for (i in 0 until v.childCount) collect(v.getChildAt(i))
        }
        collect(dialog.window!!.decorView)
        fields[0].setText("张三")
        fields[1].setText("110101199001011234")
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        assertEquals(true, verified)
        assertFalse(dialog.isShowing)
        assertTrue(RealnameDialog.isRealName())
        var adult: Boolean? = null
        RealnameDialog.check(activity) { adult = it }
        assertEquals(true, adult)
    }
}
