/*
 * adult defaults to false, so an item without it reads as not adult.
 */
package com.app.common.api.response

/**
 * The answer of realname: whether the verified player is an adult, as the first item of data; a
 * refusal carries its reason in msg.
 */
class RealNameResponse : BaseResponse<RealNameResponse.Info>() {
    class Info(var adult: Boolean = false)
}
