/*
 * Builds a launcher shortcut that opens the given activity class with ACTION_VIEW, then publishes
 * it as a dynamic shortcut.
 */
package app.ads

import android.content.Context
import android.content.Intent
import androidx.core.content.pm.ShortcutInfoCompat
import androidx.core.content.pm.ShortcutManagerCompat
import androidx.core.graphics.drawable.IconCompat

object ShortcutHelper {

    // 添加动态快捷方式
    fun createDynamicShortcut(
        context: Context,
        clazzTarget: Class<*>,
        iconResId: Int,
        name: String,
        pkg: String
    ) {
        // pkg becomes the shortcut id, so pushing again with the same pkg updates that shortcut
        // instead of adding one.
        val shortcut = ShortcutInfoCompat.Builder(context, pkg)
            .setShortLabel(name)
            .setLongLabel(name)
            .setIcon(IconCompat.createWithResource(context, iconResId))
            .setIntent(Intent(context, clazzTarget).setAction(Intent.ACTION_VIEW)).build()
        ShortcutManagerCompat.pushDynamicShortcut(context, shortcut)
    }
}
