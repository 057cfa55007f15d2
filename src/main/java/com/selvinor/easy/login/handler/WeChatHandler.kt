/*
 * Starts WeChat authorization through the WeChat SDK and keeps the returned code in shared
 * preferences under SHARED_KEY_CODE. login only sends the request; the reply does not come back
 * here, so handleCode is public and must be called with the errCode and code from the SDK's
 * response. A successful code is saved, checkAndLogin and isLogin read it later, and logout clears
 * the key and unregisters the app.
 */
package com.selvinor.easy.login.handler

import android.app.Activity
import android.content.Intent
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.selvinor.easy.login.LoginEasy
import com.selvinor.easy.login.info.AccountInfo
import com.selvinor.easy.login.listener.LoginEasyListener
import com.selvinor.easy.login.utils.Tools

class WeChatHandler(activity: Activity, private val listener: LoginEasyListener):BaseHandler(activity,listener) {


    /**
     * Built with the configured app id and registered once in init, before login can send any
     * request.
     */
    private val api: IWXAPI = WXAPIFactory.createWXAPI(activity, LoginEasy.weChatAppId, false)
    private val tools: Tools = Tools(activity)


    init {
        api.registerApp(LoginEasy.weChatAppId)
    }

    override fun checkAndLogin(): Boolean {
        // A saved non-empty code is reported straight away under the "openId" key; a missing or
        // empty value returns false.
        val code = tools.getSharedPreferencesValue<String>(SHARED_KEY_CODE,null)
        if(!code.isNullOrEmpty()){
            val info = AccountInfo(AccountInfo.TYPE_WECHAT).put("openId",code)
            listener.onSuccess(info)
            return true
        }
        return false
    }

    fun handleCode(errCode:Int,code:String?){
        // ERR_OK saves the code and then reports success, user cancel maps to onCancel, and denial
        // or any other code maps to onFail.
        when(errCode){
            BaseResp.ErrCode.ERR_OK ->{
                //登录成功
                tools.setSharedPreferencesValue(SHARED_KEY_CODE,code)
                val info = AccountInfo(AccountInfo.TYPE_WECHAT).put("openId",code)
                listener.onSuccess(info)
            }
            BaseResp.ErrCode.ERR_USER_CANCEL ->{
                listener.onCancel()
            }
            BaseResp.ErrCode.ERR_AUTH_DENIED ->{
                listener.onFail()
            }
            else ->{
                listener.onFail()
            }
        }
    }


    override fun isLogin(): Boolean {
        // True whenever any value is saved under SHARED_KEY_CODE.
        val code = tools.getSharedPreferencesValue(SHARED_KEY_CODE,null)
        return code!=null
    }

    override fun login() {

        // The scope asks for user-info access; the state string is sent with the request and
        // returned in the response.
        val req = SendAuth.Req()
        req.scope = "snsapi_userinfo"
        req.state = "wechat_sdk_demo_test"
        api.sendReq(req)

    }

    override fun logout(callback: (Boolean) -> Unit) {
        tools.setSharedPreferencesValue(SHARED_KEY_CODE,null)
        api.unregisterApp()
        // The callback always receives true after the key is reset and the app is unregistered.
        callback.invoke(true)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
    }

    companion object{
        private const val SHARED_KEY_CODE = "wechat_code"
    }

}
