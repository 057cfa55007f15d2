@file:JvmName("CardTexts")

package com.ew.nativead.card.adapter

import com.ew.nativead.card.info.ConfigInfo

// ConfigInfo has both a map property and a translated text under the names title and button;
// Java cannot tell the two getters apart, so CardPagerAdapter reads the texts through these.

/** The ad's title in the device's language. */
fun cardTitle(info: ConfigInfo.AdInfo): String? = info.getTitle()

/** The config's button text in the device's language. */
fun cardButton(config: ConfigInfo): String? = config.getButton()
