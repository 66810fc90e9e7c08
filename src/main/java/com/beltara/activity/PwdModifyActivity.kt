/*
 * Runs a password reset screen: the user enters a phone number, asks for an SMS code, types the
 * new password twice and submits. setListener wires each click. The code button and the confirm
 * button read the EditTexts again on every click, check them and pass the strings to requestSend
 * or requestChangePwd. Both of these show a progress dialog, post a form map to home_url plus an
 * api path, and close the dialog in the callback. Two booleans hold whether each password field
 * shows plain text, and initData applies both once after reading the optional showBack and title
 * extras.
 */
package com.beltara.activity

import android.text.TextUtils
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.base.BaseActivity
import com.base.bean.SendBean
import com.http.HttpHelper
import com.http.HttpResult
import com.http.IBaseModel
import com.http.INetListenner
import com.jiameng.util.CountDownTimerUtils
import com.ntsshop.taobaoke.R
import com.beltara.bean.ChangePwdBean
import com.utils.PreferenceHelper
import com.utils.ProgressDialogHelper
import com.utils.ToastHelper

import java.util.HashMap

class PwdModifyActivity : BaseActivity() {

    /**
     * Plain-text state for the password field. It starts false, so initData masks the field, and
     * each tap on showPwdLayout flips it and reapplies it through setShowPwdState.
     */
    private var getIsShow = false
    /**
     * Same role as getIsShow, but for the confirm field and showConfirmPwdLayout.
     */
    private var getIsShowConfirm = false
    /**
     * Stays "show" unless the intent carries a non-empty showBack extra. Only the exact value
     * "show" keeps the back button visible, so any other value, such as "hide", sets it to GONE.
     */
    private var getShowBack = "show"
    /**
     * Header text used when the intent has no non-empty title extra.
     */
    private var getTitle="重置密码"

    companion object {

        /**
         * Set to the current instance in initView. Reading it before any instance has run initView
         * throws UninitializedPropertyAccessException, and afterwards it points at the most recent
         * instance.
         */
        lateinit var mActivity: PwdModifyActivity
    }
    override fun getLayoutResource(): Int {
        return com.call.mengdou.R.layout.activity_pwd_modify
    }

    override fun initView() {

        mActivity = this



    }

    override fun setListener() {

        //返回事件
        val backLayout = findViewById(R.id.backLayout) as LinearLayout?
        backLayout?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                finish()
            }

        })


        //获取验证码事件
        val getCodeBtn=findViewById(R.id.getCodeBtn) as TextView?
        getCodeBtn?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // An empty phone number stops here, and the field's own hint becomes the toast
                // text, so no request is sent.
                if (TextUtils.isEmpty((findViewById(R.id.inputPhoneNumber) as EditText?)?.text)){
                    ToastHelper.shortToast(mBaseActivity(),(findViewById(R.id.inputPhoneNumber) as EditText?)?.hint)
                    return
                }


                val phone=((findViewById(R.id.inputPhoneNumber)as EditText?)?.text).toString()

                requestSend(phone)

            }

        })

        //是否显示密码事件
        val showPwdLayout = findViewById(R.id.showPwdLayout) as LinearLayout?
        showPwdLayout?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                getIsShow = !getIsShow
                setShowPwdState(getIsShow)
            }

        })
        //是否显示确认密码事件
        val showConfirmPwdLayout = findViewById(R.id.showConfirmPwdLayout) as LinearLayout?
        showConfirmPwdLayout?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                getIsShowConfirm = !getIsShowConfirm
                setShowConfirmPwdState(getIsShowConfirm)
            }

        })


        //校验输入后提交重置密码
        val confirmBtn = findViewById(R.id.confirmBtn) as TextView?
        confirmBtn?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Checks run in on-screen order and stop at the first failure: phone, code,
                // password, then match. The confirm field has no empty check of its own, but with
                // a non-empty password an empty confirm field differs and fails the match check.
                if (TextUtils.isEmpty((findViewById(R.id.inputPhoneNumber) as EditText?)?.text)){
                    ToastHelper.shortToast(mBaseActivity(),(findViewById(R.id.inputPhoneNumber) as EditText?)?.hint)
                    return
                }
                if (TextUtils.isEmpty((findViewById(R.id.inputCodeView) as EditText?)?.text)){
                    ToastHelper.shortToast(mBaseActivity(),(findViewById(R.id.inputCodeView) as EditText?)?.hint)
                    return
                }
                if (TextUtils.isEmpty((findViewById(R.id.inputPwdView) as EditText?)?.text)){
                    ToastHelper.shortToast(mBaseActivity(),(findViewById(R.id.inputPwdView) as EditText?)?.hint)
                    return
                }
                if (((findViewById(R.id.inputPwdView) as EditText?)?.text).toString()!=((findViewById(R.id.inputConfirmPwdView) as EditText?)?.text).toString()){
                    ToastHelper.shortToast(mBaseActivity(),"两次输入密码不一致")
                    return
                }


                val captcha=((findViewById(R.id.inputCodeView) as EditText?)?.text).toString()
                val password=((findViewById(R.id.inputPwdView) as EditText?)?.text).toString()
                val refpassword=((findViewById(R.id.inputConfirmPwdView) as EditText?)?.text).toString()

                requestChangePwd(captcha,password,refpassword)
            }

        })

    }

    override fun initData() {


        if (!TextUtils.isEmpty(intent.getStringExtra("showBack"))) {
            getShowBack = intent.getStringExtra("showBack")
        }

        if ("show" == getShowBack) {
            (findViewById(R.id.backLayout) as LinearLayout? )?.visibility = View.VISIBLE
        } else {
            (findViewById(R.id.backLayout) as LinearLayout? )?.visibility = View.GONE
        }
        if (!TextUtils.isEmpty(intent.getStringExtra("title"))) {
            getTitle = intent.getStringExtra("title")
        }

        (findViewById(R.id.centerText) as TextView?)?.text=getTitle

        // Applies the starting masked state to both fields, since the flags are still false and no
        // click has changed them yet.
        setShowPwdState(getIsShow)
        setShowConfirmPwdState(getIsShowConfirm)
    }

    /**
     * Sets the eye icon and the transformation in the same branch, so the icon always matches
     * whether the field is masked.
     */
    private fun setShowPwdState(isShowPwd: Boolean) {

        if (isShowPwd) {
            (findViewById(R.id.showPwdImage) as ImageView? )?.setBackgroundResource(com.call.mengdou.R.mipmap.show_pwd_image)
            (findViewById(R.id.inputPwdView) as EditText? )?.transformationMethod=HideReturnsTransformationMethod.getInstance()
        } else {
            (findViewById(R.id.showPwdImage) as ImageView? )?.setBackgroundResource(com.call.mengdou.R.mipmap.close_pwd_image)
            (findViewById(R.id.inputPwdView) as EditText? )?.transformationMethod=PasswordTransformationMethod.getInstance()
        }


        // Moves the cursor to the end of the text after the transformation changes. The empty
        // check also means the !! on text is reached only when text is non-null.
        if (!TextUtils.isEmpty((findViewById(R.id.inputPwdView) as EditText?)?.text)) {

            ((findViewById(R.id.inputPwdView) as EditText? )?.setSelection((findViewById(R.id.inputPwdView) as EditText?)?.text!!.length))
        }



    }

    /**
     * Same steps as setShowPwdState, applied to the confirm field and its own image with the same
     * two icons.
     */
    private fun setShowConfirmPwdState(isShowPwd: Boolean) {
        if (isShowPwd) {
            (findViewById(R.id.showConfirmPwdImage) as ImageView? )?.setBackgroundResource(com.call.mengdou.R.mipmap.show_pwd_image)
            (findViewById(R.id.inputConfirmPwdView) as EditText? )?.transformationMethod=HideReturnsTransformationMethod.getInstance()
        } else {
            (findViewById(R.id.showConfirmPwdImage) as ImageView? )?.setBackgroundResource(com.call.mengdou.R.mipmap.close_pwd_image)
            (findViewById(R.id.inputConfirmPwdView) as EditText? )?.transformationMethod=PasswordTransformationMethod.getInstance()
        }


        if (!TextUtils.isEmpty((findViewById(R.id.inputConfirmPwdView) as EditText?)?.text)) {

            (findViewById(R.id.inputConfirmPwdView) as EditText? )?.setSelection((findViewById(R.id.inputConfirmPwdView) as EditText?)?.text!!.length)
        }

    }







    //发送手机验证码
    private fun requestSend(mobile :String){
        // The dialog opened here is closed only inside the result callback, before the toast is
        // shown.
        ProgressDialogHelper.showProgressDialog(mBaseActivity(), "")
        val map = HashMap<String, String>()
        map.put("mobile", mobile)
        map.put("event", "resetpwd")

        HttpHelper.post(mBaseActivity(),
                getString(com.call.mengdou.R.string.home_url) + "api/sms/send",
                map, SendBean::class.java, object : INetListenner<IBaseModel> {
            override fun onResult(t: IBaseModel?) {

                val result = t as HttpResult<*>
                ProgressDialogHelper.cancelProgressDialog()

                // The server message is shown whatever the outcome, and only errcode 200 starts
                // the countdown.
                ToastHelper.shortToast(mBaseActivity(),result.errmsg)
                if (result.errcode == 200) {

                    // The countdown gets getCodeBtn with 60000 and 1000, so a failed send leaves
                    // the button unchanged.
                    CountDownTimerUtils((findViewById(R.id.getCodeBtn) as TextView?) , 60000, 1000).start()


                }
            }
        })
    }

    //重置密码
    private fun requestChangePwd(captcha:String,password :String,refpassword:String){
        ProgressDialogHelper.showProgressDialog(mBaseActivity(), "")
        val map = HashMap<String, String>()
        map.put("captcha", captcha)
        map.put("password", password)
        // The repeated password goes under the form key refpassword, next to captcha and password.
        map.put("refpassword", refpassword)

        HttpHelper.post(mBaseActivity(),
                getString(com.call.mengdou.R.string.home_url) + "api/user/changepwd",
                map, ChangePwdBean::class.java, object : INetListenner<IBaseModel> {
            override fun onResult(t: IBaseModel?) {

                val result = t as HttpResult<*>
                ProgressDialogHelper.cancelProgressDialog()

                // On errcode 200, the typed password and the token from the returned ChangePwdBean
                // are saved through PreferenceHelper before the screen closes. Any other code only
                // shows errmsg and leaves the screen open for another try.
                if (result.errcode == 200) {

                    val userBean=result.data as ChangePwdBean
                    PreferenceHelper.getInstance(mBaseActivity()).setPassword(password)
                    PreferenceHelper.getInstance(mBaseActivity()).setToken(userBean.token)

                    ToastHelper.shortToast(mBaseActivity(),result.errmsg)
                    finish()

                } else {
                    ToastHelper.shortToast(mBaseActivity(),result.errmsg)
                }
            }
        })
    }




}
