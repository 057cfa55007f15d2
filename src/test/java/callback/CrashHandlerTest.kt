/*
 * Checks that CrashHandler passes an uncaught exception on to the handler given to its
 * constructor, as the very same object. Here that handler is a lambda that records what it
 * receives.
 */
package callback

import android.app.Application
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class CrashHandlerTest {

    @Test
    fun crashGoesOnToThePreviousHandler() {
        var seen: Throwable? = null
        val handler = CrashHandler { _, e -> seen = e }
        val crash = IllegalStateException("boom")
        handler.uncaughtException(Thread.currentThread(), crash)
        assertSame(crash, seen)
    }
}
