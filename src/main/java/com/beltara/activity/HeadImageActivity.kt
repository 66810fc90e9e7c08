/*
 * Lets the signed-in user change their avatar and nickname. initData reads the title and
 * back-button extras and fills the avatar and nickname from the stored user info. Tapping the
 * avatar asks for permissions, and chooseImage then opens a Matisse picker under request code 1.
 * onActivityResult writes a compressed copy of the picked image and passes it to
 * requestUploadFile, which stores the returned image URL in getAvatar. The confirm button sends
 * the nickname together with getAvatar, which is still empty unless an upload succeeded on this
 * screen, and the screen closes when the server answers 200.
 */
package com.beltara.activity

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.ActivityInfo
import android.graphics.Bitmap
import android.text.TextUtils
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.base.BaseActivity
import com.base.bean.CommonUploadBean
import com.google.gson.Gson
import com.hjq.permissions.OnPermission
import com.hjq.permissions.XXPermissions
import com.http.HttpHelper
import com.http.HttpResult
import com.http.IBaseModel
import com.http.INetListenner
import com.http.MD5Helper
import com.jiameng.data.GlobalData
import com.ntsshop.taobaoke.R
import com.beltara.bean.ChangeInfoBean
import com.utils.ConfigureHelper
import com.utils.DeviceHelper
import com.utils.FileUtils
import com.utils.GifSizeFilter
import com.utils.GlideHelper
import com.utils.LogHelper
import com.utils.MyGlideEngine
import com.utils.NetWorkHelper
import com.utils.PhoneScreenHelper
import com.utils.PreferenceHelper
import com.utils.ProgressDialogHelper
import com.utils.ToastHelper
import com.zhihu.matisse.Matisse
import com.zhihu.matisse.MimeType
import com.zhihu.matisse.internal.entity.CaptureStrategy
import java.io.BufferedOutputStream
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.util.ArrayList
import java.util.HashMap
import java.util.Objects
import org.xutils.common.Callback
import org.xutils.common.Callback.CommonCallback
import org.xutils.http.RequestParams
import org.xutils.x

/**
 * 修改头像以及昵称
 */
class HeadImageActivity : BaseActivity() {
    //参数传递
    private var getTitle = "头像昵称"

    /**
     * Only the exact value "show" keeps the back layout visible. A missing or empty extra leaves
     * this default, and any other non-empty value hides the layout.
     */
    private var getShowBack = "show"

    override fun getLayoutResource(): Int {
        return com.call.mengdou.R.layout.activity_head_image

    }

    override fun initView() {
    }

    /**
     * Each view is looked up and null-checked, so a layout without one of these ids just gets no
     * listener for it.
     */
    override fun setListener() {
        var backLayout = findViewById<LinearLayout>(R.id.backLayout)
        if (backLayout != null) {
            backLayout.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    finish()
                }
            })
        }

        var headImageView = findViewById<ImageView>(R.id.headImageView)
        if (headImageView != null) {
            headImageView.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    // The avatar tap asks for storage and camera permissions here, and chooseImage
                    // asks for the same three again before it opens the picker.
                    XXPermissions.with(
                        mBaseActivity()
                    )
                        .constantRequest()
                        .permission(
                            Manifest.permission.READ_EXTERNAL_STORAGE,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.CAMERA
                        )
                        .request(object : OnPermission {
                            override fun hasPermission(
                                granted: MutableList<String>,
                                isAll: Boolean
                            ) {
                                // The picker opens only when all three permissions are granted, so
                                // a partial grant does nothing. Any exception thrown while opening
                                // it is printed and swallowed.
                                if (isAll) {
                                    try {
                                        chooseImage()
                                    } catch (e: Exception) {
                                        e.printStackTrace()
                                    }
                                }
                            }

                            // On denial a toast asks the user to enable the permissions, and the
                            // app's permission settings page is opened.
                            override fun noPermission(
                                denied: MutableList<String>,
                                quick: Boolean
                            ) {
                                ToastHelper.shortToast(
                                    mBaseActivity(),
                                    "请打开权限后再使用"
                                )
                                XXPermissions.gotoPermissionSettings(mBaseActivity())
                            }
                        })
                }
            })
        }

        var confirmBtn = findViewById<TextView>(R.id.confirmBtn)
        if (confirmBtn != null) {
            confirmBtn.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    val inputNiceName = findViewById<EditText>(R.id.inputNiceName)
                    // If the field is empty, or missing so that its text is null, the field's hint
                    // text is shown as the toast instead of sending a request.
                    if (TextUtils.isEmpty(inputNiceName?.getText())) {
                        ToastHelper.shortToast(
                            mBaseActivity(),inputNiceName?.getHint()
                        )
                        return
                    }

                    // The avatar sent is whatever getAvatar holds now: the URL from the last
                    // successful upload, or "" if none happened.
                    requestChangeInfo(inputNiceName?.getText().toString(),getAvatar);
                }
            })
        }
    }

    /**
     * Runs the extras first, then the avatar, then the nickname. The title falls back to the
     * default when the "title" extra is missing or empty.
     */
    override fun initData() {
        //参数传递
        if (!TextUtils.isEmpty(intent.getStringExtra("showBack"))) {
            getShowBack = intent.getStringExtra("showBack")
        }
        if ("show" == getShowBack) {
            val backLayout = findViewById<LinearLayout>(R.id.backLayout)
            backLayout?.setVisibility(View.VISIBLE)
        } else {
            val backLayout = findViewById<LinearLayout>(R.id.backLayout)
            backLayout?.setVisibility(View.GONE)
        }
        if (!TextUtils.isEmpty(intent.getStringExtra("title"))) {
            getTitle = intent.getStringExtra("title")
        }
        val centerText = findViewById<TextView>(R.id.centerText)
        centerText?.setText(getTitle)

        val instance = PreferenceHelper.getInstance(
            mBaseActivity()
        )
        // A stored avatar URL is shown rounded. An empty one falls back to the default head image
        // from mipmap.
        if (!TextUtils.isEmpty(instance.getUserInfo().userinfo.avatar)) {
            GlideHelper.setRoundPicture(
                mBaseActivity(),
                findViewById<ImageView>(R.id.headImageView),
                PreferenceHelper.getInstance(mBaseActivity())
                    .getUserInfo().userinfo.avatar)
        } else {
            GlideHelper.setRoundPicture(
                mBaseActivity(),
                findViewById<ImageView>(R.id.headImageView),
                com.call.mengdou.R.mipmap.personal_center_default_head_image)
        }

        val inputNiceName = findViewById<EditText>(R.id.inputNiceName)
        if (inputNiceName != null) {
            inputNiceName.setText(
                PreferenceHelper.getInstance(mBaseActivity())
                    .getUserInfo().userinfo.nickname)
        }
        val input_niceName = findViewById<EditText>(R.id.inputNiceName)
        if (input_niceName != null) {
            // Puts the cursor after the prefilled nickname; for "abc" the selection index is 3.
            input_niceName.setSelection(inputNiceName?.getText()!!.length)
        }
    }

    //调用相机处理
    fun chooseImage() {
        XXPermissions.with(mBaseActivity())
            .constantRequest()
            .permission(
                Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            )
            .request(object : OnPermission {
                override fun hasPermission(granted: MutableList<String>, isAll: Boolean) {
                    if (isAll) {
                        // Allows every MimeType with mediaTypeExclusive set to false, and
                        // capture(true) adds a camera entry to the grid.
                        val selector = Matisse.from(
                            mBaseActivity()
                        )
                            .choose(MimeType.ofAll(), false)
                            .countable(true)
                            .capture(true)

                        // The capture authority is the package name plus ".fileprovider", so
                        // camera shots go through a FileProvider with that authority. The GIF
                        // filter gets 320, 320 and 5 * (1 shl 20) = 5,242,880 bytes.
                        // maxSelectable(1) keeps the result to a single path, and forResult(1)
                        // matches the request code checked in onActivityResult.
                        selector.captureStrategy(CaptureStrategy(true,
                            GlobalData.getInstance()
                                .appInfoUtil.getPackageName() + ".fileprovider"))
                            .maxSelectable(1)
                            .addFilter(
                                GifSizeFilter(
                                    320, 320, 5 * (
                                            1 shl 20)))
                            .gridExpectedSize(
                                resources.getDimensionPixelSize(
                                    com.call.mengdou.R.dimen.grid_expected_size))
                            .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
                            .thumbnailScale(0.85f)
                            .imageEngine(MyGlideEngine())
                            .forResult(1)
                    }
                }

                override fun noPermission(denied: MutableList<String>, quick: Boolean) {
                    ToastHelper.shortToast(mBaseActivity(), "请打开权限后再使用")
                    XXPermissions.gotoPermissionSettings(mBaseActivity())

                }
            })
    }

    /**
     * Cleared on every result, so index 0 is always the latest pick.
     */
    private val mPaths: MutableList<String> = ArrayList()
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled picker, or any other request code, is ignored.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            try {
                mPaths.clear()
                mPaths.addAll(Matisse.obtainPathResult(data))
                // An empty result list makes this index throw, and the outer catch prints the
                // error and skips the upload.
                var path = mPaths[0]
                // Decodes the picked file through FileUtils.getSmallBitmap with 200 and 200 as its
                // size arguments, before the JPEG copy is written.
                val bmp = FileUtils.getSmallBitmap(path, 200, 200)
                // The copy keeps the picked file's name, so picking a file with the same name
                // again overwrites the earlier copy in the cache directory.
                val file = File(cacheDir, File(mPaths[0]).name)

                // 压缩后存入缓存目录再上传，原图不动
                try {
                    BufferedOutputStream(
                        FileOutputStream(file)
                    ).use { bos ->
                        // Re-encodes as JPEG quality 70 into a copy under the cache folder, so the
                        // upload below reads the compressed bytes and the picked file stays as is.
                        bmp.compress(Bitmap.CompressFormat.JPEG, 70, bos)
                        bos.flush()
                    }
                    // path is switched to the copy only after the write has finished without an
                    // IOException.
                    path = file.path
                } catch (e: IOException) {
                    // A write failure is only logged; the upload then runs with the picked file.
                    e.printStackTrace()
                }
                // Uploads the compressed copy, or the picked file if writing it failed.
                requestUploadFile(path)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Written only by the upload's success callback and read by the confirm button, so it links
     * the two requests.
     */
    private var getAvatar = ""
    /**
     * Sends the image as a multipart POST to api/common/upload, with seven client fields, a
     * signature and the file.
     */
    private fun requestUploadFile(filePaths: String) {
        ProgressDialogHelper.showProgressDialog(
            mBaseActivity(), "")
        val params = RequestParams(getString(com.call.mengdou.R.string.home_url)+"api/common/upload")
        params.isMultipart = true
        val appId = ConfigureHelper.getAppId(
            mBaseActivity()
        )
        val appKey = ConfigureHelper.getAppKey(
            mBaseActivity()
        )
        // 参与签名的参数
        val map: MutableMap<String, String> = HashMap()
        // Uses seconds, not milliseconds: 12345678 ms becomes "12345".
        val timeStamp: String =
            (System.currentTimeMillis() / 1000).toString()
        // requireNonNull throws NullPointerException when appId is null, so a missing value stops
        // this method before the request is sent.
        map["appid"] = Objects.requireNonNull(appId)!!
        map["timeline"] = timeStamp
        map["token"] =PreferenceHelper.getInstance(
            mBaseActivity()
        ).getToken()
        map["os"] = "0"
        map["device"] = Objects.requireNonNull(DeviceHelper.getModel())!!
        // The value is width and height joined by a comma, for example "1080,2340". The same
        // string is rebuilt for the body below.
        map["screen"] = (PhoneScreenHelper.getScreenWidth(
            mBaseActivity()
        ).toString() + "," + PhoneScreenHelper.getScreenHeight(
            mBaseActivity()
        ))
        map["network"] = Objects.requireNonNull(
            NetWorkHelper.getNetworkType(
                mBaseActivity())
        )!!
        // The body repeats the map's seven values, so the server receives the same values that
        // went into the signature.
        params.addBodyParameter("appid", Objects.requireNonNull(appId))
        params.addBodyParameter("timeline", timeStamp)
        params.addBodyParameter(
            "token", PreferenceHelper.getInstance(
                mBaseActivity()
            ).getToken())
        params.addBodyParameter("os", "0")
        params.addBodyParameter("device", Objects.requireNonNull(DeviceHelper.getModel()))
        params.addBodyParameter("screen", (PhoneScreenHelper.getScreenWidth(
            mBaseActivity()
        ).toString() + "," + PhoneScreenHelper.getScreenHeight(
            mBaseActivity()
        )))
        params.addBodyParameter("network", Objects.requireNonNull(
            NetWorkHelper.getNetworkType(
                mBaseActivity()
            )
        ))
        // The sign is computed from appKey and the map alone, so the file part added next is not
        // part of it.
        params.addBodyParameter("sign", MD5Helper.getSign(appKey, map))
        params.addBodyParameter("file",File(filePaths))
        x.http().post(params, object : CommonCallback<String?> {
            // Only errcode 200 updates getAvatar and the displayed image. Other codes toast
            // errmsg, and a null parse result or missing data ends in the catch.
            override fun onSuccess(result: String?) {
                LogHelper.i("data===", "onSuccess===$result")
                try {
                    val dataBean =
                        Gson().fromJson(
                            result,
                            CommonUploadBean::class.java
                        )
                    if (dataBean != null) {
                        if (200 == dataBean.errcode) {
                            LogHelper.i("data===", "getUrl===" + dataBean.getData()!!.img_url)
                            // After this line, the confirm button sends this URL as the new
                            // avatar.
                            getAvatar = dataBean.getData()!!.img_url
                            GlideHelper.setRoundPicture(
                                mBaseActivity(),
                                findViewById<ImageView>(R.id.headImageView),
                                getAvatar)

                        } else {
                            ToastHelper.shortToast(
                                mBaseActivity(),
                                dataBean.errmsg)
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            // Network errors and cancellations are only logged, so the user sees no message and
            // getAvatar keeps its old value.
            override fun onError(ex: Throwable, isOnCallback: Boolean) {
                LogHelper.i("data===", "onError===$ex")
            }

            override fun onCancelled(cex: Callback.CancelledException) {
                LogHelper.i("data===", "onCancelled===$cex")
            }

            // Runs after success, error or cancel alike, so the progress dialog is dismissed on
            // every outcome.
            override fun onFinished() {
                LogHelper.i("data===", "onFinished===")
                ProgressDialogHelper.cancelProgressDialog()
            }
        })
    }



    /**
     * 请求数据
     */
    private fun requestChangeInfo(nickName: String,avatar:String) {

        // Posts only the nickname and avatar fields through HttpHelper, with ChangeInfoBean as the
        // model type passed to it.
        ProgressDialogHelper.showProgressDialog(
            mBaseActivity(), "")

        val map: MutableMap<String, String> = HashMap()
        map["nickname"] = nickName
        // An empty avatar is sent as "" when no upload has succeeded.
        map["avatar"] = avatar

        HttpHelper.post(mBaseActivity(),getString(com.call.mengdou.R.string.home_url)+"api/user/changeinfo", map,
            ChangeInfoBean::class.java,object: INetListenner<IBaseModel?> {

                override fun onResult(model: IBaseModel?) {
                    // For any result the dialog is closed and the server's errmsg is shown. Only
                    // errcode 200 finishes the screen; other codes leave it open so the user can
                    // retry.
                    val result = model as HttpResult<*>
                    ProgressDialogHelper.cancelProgressDialog()
                    ToastHelper.shortToast(
                        mBaseActivity(), result.errmsg
                    )
                    if (result.errcode == 200) {
                        finish()
                    }
                }
            })

    }


}
