/*
 * Built only through Builder, since the constructor is private. Each setter returns the builder
 * for chaining, and a field never set stays null.
 */
package com.app.event.info

/**
 * One ad event for analytics: its name, the ad type and the flags.
 */
class AdEventInfo private constructor(val name: String, val adType: String?, val flags: String?) {

    class Builder(private val name: String) {
        private var adType: String? = null
        private var flags: String? = null

        fun setAdType(adType: String) = apply { this.adType = adType }
        fun setFlags(flags: String) = apply { this.flags = flags }
        fun build() = AdEventInfo(name, adType, flags)
    }
}
