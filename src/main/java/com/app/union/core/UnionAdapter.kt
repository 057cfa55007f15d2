/*
 * Base for union SDK adapters: subclasses implement init, activity create and exit-dialog hooks,
 * while pause, resume and the leisure-subject jump default to no-ops. Listener calls go through an
 * inner wrapper that forwards each one to the app's listener if set, and also posts init results
 * as sys.sdk events.
 */
package com.app.union.core

import android.app.Activity
import android.app.Application
import app.event.EventKeys
import app.event.EventParams
import app.event.EventSender

abstract class UnionAdapter {

    /**
     * 退出对话框
     */
    abstract fun onCallExitDialog(activity: Activity, callback: (needCommonHandle: Boolean) -> Unit): Boolean

    abstract fun onCreate(activity: Activity)

    abstract fun onInit(application: Application)

    open fun onJumpLeisureSubject(activity: Activity) {}
    open fun onPause() {}
    open fun onResume() {}

    private var mListener: UnionListener? = null

    var isAutoLogin = true

    /**
     * Reading returns the inner wrapper, not the stored listener, so reports reach both the app
     * listener and the event sender; writing replaces the app listener.
     */
    var unionListener: UnionListener
        get() = mInnerListener
        set(value) {
            mListener = value
        }

    private val mInnerListener = InnerUnionListener()

    inner class InnerUnionListener : UnionListener {
        // The app listener is called first; with none set, only the event is sent.
        override fun onInitSuccess(obj: Any?) {
            mListener?.onInitSuccess(obj)
            EventSender.sendWithListener(
                "sys.sdk",
                "onInitSuccess",
                EventParams.Builder()
                    .put(EventKeys.SdkKeys.SDK_KEY, EventKeys.SdkKeys.SdkModuleKeys.UNION)
                    .put("obj", obj).params
            )
        }

        override fun onInitFail(msg: String?) {
            mListener?.onInitFail(msg)
            EventSender.sendWithListener(
                "sys.sdk",
                "onInitFail",
                EventParams.Builder()
                    .put(EventKeys.SdkKeys.SDK_KEY, EventKeys.SdkKeys.SdkModuleKeys.UNION)
                    .put("msg", msg).params
            )
        }

        // Login results are only forwarded and send no event.
        override fun onLoginSuccess(info: LoginInfo) {
            mListener?.onLoginSuccess(info)
        }

        override fun onLoginFail() {
            mListener?.onLoginFail()
        }

        override fun onLoginCancel() {
            mListener?.onLoginCancel()
        }
    }

}
