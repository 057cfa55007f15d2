package com.app.brain.num.match

import android.app.Application
import app.config.AppDebugConfig
import com.app.brain.num.match.api.response.RankingTeamRankResponse
import com.app.brain.num.match.api.response.RankingTeamSelfResponse
import com.app.common.api.AppService
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

/**
 * The team ranking API (jobs 26, 45) against a local server. RankTeamApi is reached by name: it
 * compiles only with the other areas' classes.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class RankTeamApiTest {
    private lateinit var api: Any

    @Before
    fun setUp() {
        HomeTestSupport.init()
        api = HomeTestSupport.loadClass("com.app.brain.num.match.api.RankTeamApi").getField("INSTANCE").get(null)!!
    }

    /** Calls a RankTeamApi request and waits for its callback; null when none came. */
    private fun <T : Any> call(name: String, vararg args: Any, waitMs: Long = 5000): T? {
        val latch = CountDownLatch(1)
        var result: T? = null
        val cb = AppService.ResultCallback<com.app.common.api.response.BaseResponse<*>> {
            @Suppress("UNCHECKED_CAST")
            result = it as T
            latch.countDown()
        }
        val method = api.javaClass.methods.first { it.name == name }
        method.invoke(api, *args, cb)
        latch.await(waitMs, TimeUnit.MILLISECONDS)
        return result
    }

    @Test
    fun rankAndSelfAreReadFromSuccessfulAnswers() {
        HomeTestSupport.RankServer(
            mapOf(
                "rank" to """{"result":1,"data":[{"name":"Red","value":30},{"name":"Blue","value":12}]}""",
                "self" to """{"result":1,"data":[{"team":"Blue","score":5}]}"""
            )
        ).use { server ->
            val rank = call<RankingTeamRankResponse>("getRank")!!
            assertEquals(listOf("Red" to 30, "Blue" to 12), rank.data.map { it.name to it.value })

            val self = call<RankingTeamSelfResponse>("getSelf")!!
            assertEquals("Blue" to 5, self.data.first().let { it.team to it.score })
            assertTrue(server.requests.last(), server.requests.last() == "GET self userCode=${AppDebugConfig.getAppInfo().uuid}")
        }
    }

    @Test
    fun failedBrokenOrMissingAnswersGiveNoCallback() {
        HomeTestSupport.RankServer(
            mapOf(
                "rank" to """{"result":-1,"msg":"no","data":[]}""",
                "teams" to """{"result":1,"data":[""",
            )
        ).use { server ->
            assertEquals(null, call<Any>("getRank", waitMs = 800))
            assertEquals(null, call<Any>("getTeams", waitMs = 800))
            assertEquals(null, call<Any>("getSelf", waitMs = 800))
            assertEquals(3, server.requests.size)
        }
        // No server at all
        assertEquals(null, call<Any>("getRank", waitMs = 800))
    }

    @Test
    fun chooseTeamPostsTheUserAndTeam() {
        HomeTestSupport.RankServer(mapOf("choose/team" to """{"result":1,"data":[]}""")).use { server ->
            assertTrue(call<Any>("chooseTeam", "t2") != null)
            assertEquals("POST choose/team  userCode=${AppDebugConfig.getAppInfo().uuid}&teamCode=t2", server.requests.single())
        }
    }
}
