/*
 * Receives login outcomes: success with AccountInfo, cancel, logout, or failure.
 */
package com.selvinor.easy.login.listener

import com.selvinor.easy.login.info.AccountInfo

interface LoginEasyListener {

    fun onSuccess(info: AccountInfo)

    fun onCancel()

    fun onLogout()

    fun onFail()

}
