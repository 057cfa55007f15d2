/*
 * Declares the Activity-like members a page host must provide: finishing, resources and strings,
 * system services, window access, result handling and navigation. The members mirror familiar
 * Activity calls. It also adds startActivity overloads that take a PageActivity class instead of
 * an Intent. docker exposes the PageDocker behind the page.
 */
package app.page

import android.app.Application
import android.app.LoaderManager
import android.content.Intent
import android.content.res.Resources
import android.view.View
import android.view.Window
import android.view.WindowManager
import androidx.annotation.AnimRes
import androidx.annotation.ColorRes
import androidx.annotation.LayoutRes
import androidx.annotation.StringRes
import androidx.appcompat.app.AppCompatActivity
import com.weltalia.page.PageActivity
import com.weltalia.page.PageDocker

interface PageHost {
    fun finish()

    val activity : AppCompatActivity
    val application : Application

    val docker: PageDocker

    /**
     * intent is a var, so an implementation must also accept a replacement Intent, not only return
     * one.
     */
    var intent: Intent

    @Deprecated("Use androidx.fragment.app.FragmentActivity.getSupportLoaderManager()")
    val loaderManager : LoaderManager

    fun getColor(@ColorRes id: Int): Int

    val currentFocus : View?

    val resources : Resources

    fun getString(@StringRes id: Int): String
    fun getString(@StringRes id: Int, vararg args : Any) : String

    fun getSystemService(name : String): Any?

    val window: Window
    val windowManager: WindowManager

    val isFinishing: Boolean

    @Deprecated("see onPreEnterStartAnim、onPreEnterResumeAnim、onPreExitFinishAnim、onPreExitPauseAnim")
    fun overridePendingTransition(@AnimRes enterAnim: Int, @AnimRes exitAnim: Int)

    /**
     * 下次启动页面设置
     */
    fun setRequestCode(requestCode : Int)

    /**
     * 设置结果
     * 跟 startActivityForResult 配合,
     */
    fun setResult(resultCode: Int, data: Intent? = null)

    /**
     * 在UI线程执行
     */
    fun runOnUiThread(runnable: Runnable)

    /**
     * The two setContentView overloads take either a ready view or a layout resource id.
     */
    fun setContentView(view: View)

    fun setContentView(@LayoutRes id: Int)

    fun startActivity(intent: Intent)
    fun startActivity(clazz: Class<out PageActivity>)
    fun startActivityForResult(intent: Intent, requestCode: Int)
    fun startActivityForResult(clazz: Class<out PageActivity>, requestCode: Int)
}
