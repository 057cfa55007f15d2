/*
 * Same operations as HandlerImp, except isLogin and login take an integer account type while the
 * rest take none.
 */
package com.selvinor.easy.login.imp

import android.content.Intent

internal interface LoginEasyImp {

    fun isLogin(accountType: Int):Boolean

    fun checkAndLogin():Boolean

    fun login(accountType: Int)

    fun logout(callback: (success: Boolean) -> Unit)

    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?)

}
