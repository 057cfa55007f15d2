package com.selvinor.rate

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.net.Uri

@Suppress("MemberVisibilityCanBePrivate", "PrivatePropertyName")
class RateAll(private val context: Context) {

    companion object{
        private const val Google = "Google"
        private const val QQ = "QQ"
        private const val P360 = "360"
        private const val TapTap = "TapTap"
        private const val Hykb = "Hykb"
        private const val PP = "PP"
        private const val BaiDu = "BaiDu"
        private const val WanDouJia = "WanDouJia"
    }

    fun google(){
        rate(Google)
    }

    fun qq(){
        rate(QQ)
    }

    fun p360(){
        rate(P360)
    }

    fun tapTap(){
        rate(TapTap)
    }

    fun hykb(){
        rate(Hykb)
    }

    fun pp(){
        rate(PP)
    }

    fun baiDu(){
        rate(BaiDu)
    }

    fun wanDouJia(){
        rate(WanDouJia)
    }

    private fun rate(marketName: String) {
        if (marketName == Google) {
            // The Google path has no NEW_TASK flag and no try, so any startActivity error reaches
            // the caller.
            val intent = Intent(Intent.ACTION_VIEW)
            intent.data = Uri.parse("https://play.google.com/store/apps/details?id=${context.packageName}")
            context.startActivity(intent)
        } else {
            // Each key maps to a package/activity pair; a string unflattenFromString cannot parse
            // gives null and so the untargeted fallback.
            val componentName: ComponentName? = when(marketName) {
                QQ -> ComponentName.unflattenFromString("com.tencent.android.qqdownloader/com.tencent.pangu.link.SplashActivity")
                P360 -> ComponentName.unflattenFromString("com.qihoo.appstore/com.qihoo.appstore.home.LauncherActivity")
                TapTap -> ComponentName.unflattenFromString("com.taptap/com.play.taptap.ui.PushInvokerAct")
                Hykb -> ComponentName.unflattenFromString("com.xmcy.hykb/com.xmcy.hykb.app.ui.main.MainActivity")
                PP -> ComponentName.unflattenFromString("com.pp.assistant/com.pp.assistant.activity.MainActivity")
                BaiDu -> ComponentName.unflattenFromString("com.baidu.appsearch/com.baidu.appsearch.UrlHandlerActivity")
                WanDouJia -> ComponentName.unflattenFromString("com.wandoujia.phoenix2/com.pp.assistant.activity.PPMainActivity")
                else -> null
            }
            val marketIntent: Intent
            if (componentName == null) {
                val uri = Uri.parse("market://details?id=${context.packageName}")
                marketIntent = Intent(Intent.ACTION_VIEW, uri)
            } else {
                // Launching a store that is not installed throws, typically
                // ActivityNotFoundException, which is caught below.
                try {
                    val uri = Uri.parse("market://details?id=${context.packageName}")
                    val intent = Intent(Intent.ACTION_VIEW, uri)
                    intent.setComponent(componentName)
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    context.startActivity(intent)
                    return
                } catch (e: Exception) {
                    e.printStackTrace()
                    val uri = Uri.parse("market://details?id=${context.packageName}")
                    marketIntent = Intent(Intent.ACTION_VIEW, uri)
                }
            }
            // NEW_TASK lets startActivity work from a non-Activity context; this launch is not
            // caught, so a device with no market handler throws here.
            marketIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(marketIntent)
        }
    }

}
