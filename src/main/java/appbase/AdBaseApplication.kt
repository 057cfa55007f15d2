package appbase

import android.app.Application

/**
 * The application base the app class extends.
 */
open class AdBaseApplication : Application()
