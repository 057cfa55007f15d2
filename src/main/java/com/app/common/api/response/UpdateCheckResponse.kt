/*
 * Any field may be missing. verCode then stays 0, which is never above an installed version code,
 * and content and url stay null.
 */
package com.app.common.api.response

/**
 * The answer of update/check: the newest version, as the first item of data.
 */
class UpdateCheckResponse : BaseResponse<UpdateCheckResponse.Info>() {

    class Info {
        var verCode: Int = 0
        var verName: String? = null
        /** What the new version brings. */
        var content: String? = null
        /** Where to get it; the store page when empty. */
        var url: String? = null
    }
}
