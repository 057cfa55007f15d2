/*
 * Wraps an API reply as a result code, an optional message and a list payload, and turns it into
 * JSON through GsonCache. The companion factories build replies with an empty payload, each preset
 * with a success or failure code and message.
 */
package com.app.common.api.response

import com.app.core.tools.GsonCache

open class BaseResponse<T> {

    /**
     * 返回信息
     */
    var msg: String? = null

    /**
     * 返回码  1 成功，-1 失败
     */
    var result: Int = CODE_SUCCESS

    /**
     * The payload is always a list, so a single item is kept as a one-element list.
     */
    var data = mutableListOf<T>()

    fun addInfo(info: T) {
        data.add(info)
    }

    /**
     * Returns null on an empty list instead of throwing, otherwise the item at index 0.
     */
    val infoFirst: T?
        get() {
            if (data.isEmpty()) return null
            return data.first()
        }

    /**
     * Only code 1 counts as success; -1, -2 and -3 all read as false.
     */
    val isSuccess: Boolean
        get() = result == CODE_SUCCESS

    fun setInfo(info: T) {
        data.clear()
        data.add(info)
    }

    /**
     * Gson writes the backing fields msg, result and data; infoFirst and isSuccess have no fields
     * and are left out.
     */
    fun toJson(): String {
        return GsonCache.getGson().toJson(this)
    }

    companion object {

        const val CODE_SUCCESS = 1
        const val CODE_FAIL = -1
        const val CODE_USER_ERROR = -2
        const val CODE_EMPTY = -3

        /**
         * Each factory returns a new instance, so callers can add items without sharing a list.
         */
        fun toSuccess(): BaseResponse<*> {
            return BaseResponse<Any>().apply {
                result = CODE_SUCCESS
            }
        }

        fun toMessageError(message: String): BaseResponse<*> {
            return BaseResponse<Any>().apply {
                result = CODE_FAIL
                msg = message
            }
        }

        fun toPermissionError(): BaseResponse<*> {
            return BaseResponse<Any>().apply {
                result = CODE_FAIL
                msg = "无操作权限"
            }
        }

        fun toReqDataError(): BaseResponse<*> {
            return BaseResponse<Any>().apply {
                result = CODE_FAIL
                msg = "invalid data"
            }
        }

        fun toUnKnowError(): BaseResponse<*> {
            return BaseResponse<Any>().apply {
                result = CODE_FAIL
                msg = "unknown error"
            }
        }


        fun toUserError(): BaseResponse<*> {
            return BaseResponse<Any>().apply {
                result = CODE_USER_ERROR
                msg = "登录失效，请重新登录"
            }
        }


        fun toEmptyWaring(): BaseResponse<*> {
            return BaseResponse<Any>().apply {
                result = CODE_EMPTY
                msg = "空的数据"
            }
        }

    }
}
