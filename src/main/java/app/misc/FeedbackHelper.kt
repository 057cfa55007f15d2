/*
 * Holds small UI helpers: it opens an email app with a prefilled feedback message, throttles
 * repeated actions by time, and shows one shared Toast whose text is replaced on each call.
 * isThrottled and isThrottledFor share lastPassTime, so all their callers share one window. The
 * Toast is built once, from AppDebugConfig's context, when the object is first used.
 */
package app.misc

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.widget.Toast
import app.config.AppDebugConfig

object FeedbackHelper {

    @SuppressLint("StaticFieldLeak")
    private var toast: Toast = Toast(AppDebugConfig.getContext())

    /** 最后一次通过节流检查的时间戳 */
    private var lastPassTime = 0L

    /** 节流间隔（毫秒） */
    var throttleIntervalMs = 550L

    /**
     * 发送邮件反馈
     *
     * @param context 上下文
     * @param email 收件人邮箱（例如 support@example.com）
     * @param subject 邮件标题
     * @param content 邮件内容
     */
    fun sendFeedbackEmail(context: Context, email: String, subject: String, content: String?): Boolean {
        val intent = Intent(Intent.ACTION_SENDTO).apply {
            data = Uri.parse("mailto:$email?subject=$subject&body=$content")
        }
        val packageManager = context.packageManager
        // When no app can handle the mailto intent, nothing is started and false is returned.
        val emailClient = intent.resolveActivity(packageManager)
        if (emailClient != null) {
            context.startActivity(intent)
            return true
        }
        return false
    }

    fun isThrottled(): Boolean {
        return isThrottledFor(throttleIntervalMs)
    }

    /** 距上次通过检查不足 time 毫秒时返回 true，否则记录当前时间并返回 false */
    fun isThrottledFor(time:Long) : Boolean{
        val nowMs = System.currentTimeMillis()
        val elapsed = nowMs - lastPassTime
        // With time 550, an elapsed time of 300 is throttled. An elapsed time of 0 or 600 passes
        // and resets the clock. The first call passes because lastPassTime starts at 0.
        if (elapsed !in 1 until time) {
            lastPassTime = nowMs
        } else {
            return true
        }
        return  false
    }

    fun showToast(msg:String){
        toast.setText(msg)
        toast.show()
    }
}
