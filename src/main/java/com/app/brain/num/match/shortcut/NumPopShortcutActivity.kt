/*
 * Routes a launcher shortcut to the number-pop game. With no tracked activity it cold-starts
 * through SplashActivity with mode "num_pop". Otherwise it opens NumPopGameActivity unless that is
 * already current, then always finishes itself.
 */
package com.app.brain.num.match.shortcut

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.app.brain.num.match.SplashActivity
import com.calrevex.pop.NumPopGameActivity
import tracking.ActivityTracker

class NumPopShortcutActivity : AppCompatActivity() {
    var activityName = ""
    /**
     * Read in the constructor, before this activity's onCreate runs.
     */
    init {
        ActivityTracker.currentActivity()?.let {
            activityName = it.javaClass.simpleName
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // No activity running: cold start through the splash screen with the requested mode
        if(activityName.isEmpty()){
            val intent = Intent(this, SplashActivity::class.java)
            intent.putExtra("mode","num_pop")
            startActivity(intent)
        }
        else if(activityName != "NumPopGameActivity"){
            val intent = Intent(this, NumPopGameActivity::class.java)
            startActivity(intent)
        }
        finish()
    }


}
