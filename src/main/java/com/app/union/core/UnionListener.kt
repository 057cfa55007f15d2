/*
 * Union SDK init and login callbacks; empty defaults let implementers override only some.
 */
package com.app.union.core

interface UnionListener {

    fun onInitSuccess(obj: Any?) {}

    fun onInitFail(msg: String?) {}

    fun onLoginSuccess(info: LoginInfo) {

    }


    fun onLoginFail() {

    }

    fun onLoginCancel() {

    }

}
