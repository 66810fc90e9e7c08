/*
 * Collects a feedback message, a contact phone and up to nine uploaded images, then posts them to
 * the feedback API. Tapping the picker's add tile asks for storage and camera permissions and
 * opens a one-item Matisse picker with request code 1. onActivityResult shrinks the pick into the
 * cache folder and uploads it, and a successful upload adds the returned URL as a new tile. The
 * submit button reads the tile URLs back from the picker view, strips home_url, joins them with
 * commas and sends them with the text and phone. The picker view is the state that upload and
 * submit share.
 */
package com.beltara.activity

import android.annotation.SuppressLint
import android.content.Intent
import android.content.pm.ActivityInfo
import android.graphics.Bitmap
import android.text.TextUtils
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView

import com.base.BaseActivity
import com.base.bean.CommonUploadBean
import com.google.gson.Gson
import com.hjq.permissions.OnPermission
import com.hjq.permissions.Permission
import com.hjq.permissions.XXPermissions
import com.http.HttpHelper
import com.http.HttpResult
import com.http.IBaseModel
import com.http.INetListenner
import com.http.MD5Helper
import com.jiameng.data.GlobalData
import com.ntsshop.taobaoke.R
import com.beltara.bean.FeedBackBean
import com.beltara.bean.ImagePickerBean
import com.beltara.utils.Loader
import com.utils.ConfigureHelper
import com.utils.DeviceHelper
import com.utils.FileUtils
import com.utils.GifSizeFilter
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

import imagepicker.ImageShowPickerBean
import imagepicker.ImageShowPickerListener
import imagepicker.ImageShowPickerView

import java.io.BufferedOutputStream
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.util.ArrayList
import java.util.HashMap
import java.util.Objects

import org.xutils.common.Callback
import org.xutils.http.RequestParams
import org.xutils.x

class FeedBackActivity : BaseActivity() {
    private var getShowBack = "show"
    private var getTitle: String = "意见反馈"
    /**
     * Rebuilt on each submit tap: each tile adds a leading comma, so two tiles give
     * ",a.jpg,b.jpg", and replaceFirst drops the first comma before sending.
     */
    private var getImages: String = ""
    /**
     * Cleared and refilled on each picker result, so index 0 is the newest pick.
     */
    private val mPaths: MutableList<String> = java.util.ArrayList()
    /**
     * Empty initial data handed to the picker view in initView.
     */
    private var imageDataList: MutableList<ImagePickerBean> = ArrayList()

    companion object {
        // Assigned in initView, so reading it before initView has run throws
        // UninitializedPropertyAccessException.
        @SuppressLint("StaticFieldLeak")
        lateinit var mActivity: FeedBackActivity
    }

    override fun getLayoutResource(): Int {
        return com.call.mengdou.R.layout.activity_feed_back
    }

    /**
     * Sets up the picker with three tiles per row, at most nine images, delete buttons and
     * animation. The listener is attached before show().
     */
    override fun initView() {
        mActivity = this
        findViewById<ImageShowPickerView>(R.id.imageShowPickerView)?.setImageLoaderInterface(
            Loader()
        )
        findViewById<ImageShowPickerView>(R.id.imageShowPickerView)?.setOneLineShowNum(3)
        findViewById<ImageShowPickerView>(R.id.imageShowPickerView)?.setMaxNum(9)
        findViewById<ImageShowPickerView>(R.id.imageShowPickerView)?.setShowDel(true)
        findViewById<ImageShowPickerView>(R.id.imageShowPickerView)?.setNewData(imageDataList)
        findViewById<ImageShowPickerView>(R.id.imageShowPickerView)?.setShowAnim(true)
        findViewById<ImageShowPickerView>(R.id.imageShowPickerView).setPickerListener(object :
            ImageShowPickerListener {
            override fun delOnClickListener(position: Int, remainNum: Int) {

            }

            // remainNum is not used; each tap adds at most one image, because chooseImage caps the
            // selection at one.
            override fun addOnClickListener(remainNum: Int) {
                // chooseImage repeats this permission request itself. Here only a full grant
                // (isAll) goes on to it, and a partial grant does nothing.
                XXPermissions.with(mBaseActivity()).constantRequest()
                    .permission(
                        Permission.READ_EXTERNAL_STORAGE,
                        Permission.WRITE_EXTERNAL_STORAGE,
                        Permission.CAMERA
                    ).request(object : OnPermission {
                        override fun hasPermission(granted: MutableList<String>, isAll: Boolean) {
                            if (isAll) {
                                try {
                                    chooseImage()
                                } catch (e: Exception) {
                                    // An exception while opening the picker is only printed, and
                                    // the screen stays as it is.
                                    e.printStackTrace()
                                }
                            }
                        }

                        // Any denial shows a toast and then opens this app's permission settings
                        // page.
                        override fun noPermission(denied: MutableList<String>, quick: Boolean) {
                            ToastHelper.shortToast(mBaseActivity(), "请打开权限后再使用")
                            XXPermissions.gotoPermissionSettings(mBaseActivity())
                        }
                    })

            }

            override fun picOnClickListener(
                list: List<ImageShowPickerBean>,
                position: Int,
                remainNum: Int
            ) {

            }
        })
        findViewById<ImageShowPickerView>(R.id.imageShowPickerView)?.show()
    }

    override fun setListener() {
        findViewById<LinearLayout>(R.id.backLayout)?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                finish()
            }
        })
        // Checks the content first, then gathers the images, then checks the phone. An empty field
        // shows its own hint as the toast and stops the submit.
        findViewById<TextView>(R.id.confirmBtn)?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (TextUtils.isEmpty(findViewById<EditText>(R.id.inputContentView)?.text)) {
                    ToastHelper.shortToast(
                        mBaseActivity(),
                        findViewById<EditText>(R.id.inputContentView)?.hint
                    )
                    return
                }
                getImages = ""
                // Each tile URL has every occurrence of home_url removed, not only a leading one.
                // For example, "<home_url>up/a.jpg" becomes "up/a.jpg".
                for (i in findViewById<ImageShowPickerView>(R.id.imageShowPickerView)?.getDataList<ImagePickerBean>()!!.indices) {
                    getImages = getImages + "," + findViewById<ImageShowPickerView>(R.id.imageShowPickerView)?.getDataList<ImagePickerBean>()!![i].imageShowPickerUrl.toString().replace(
                        getString(com.call.mengdou.R.string.home_url).toString(), "")
                }
                if (TextUtils.isEmpty(findViewById<EditText>(R.id.inputUserPhone)?.text)) {
                    ToastHelper.shortToast(
                        mBaseActivity(),
                        findViewById<EditText>(R.id.inputUserPhone)?.hint
                    )
                    return
                }
                // With no tiles the image string is empty, and the feedback is still sent.
                requestFeedBack(
                    findViewById<EditText>(R.id.inputContentView)?.text.toString(),
                    getImages.replaceFirst(",", ""),
                    findViewById<EditText>(R.id.inputUserPhone)?.text.toString()
                )
            }
        })
    }

    override fun initData() {
        if (!TextUtils.isEmpty(intent.getStringExtra("showBack"))) {
            getShowBack = intent.getStringExtra("showBack")
        }
        if ("show" == getShowBack) {
            findViewById<LinearLayout>(R.id.backLayout)?.visibility = View.VISIBLE
        } else {
            findViewById<LinearLayout>(R.id.backLayout)?.visibility = View.GONE
        }
        if (!TextUtils.isEmpty(intent.getStringExtra("title"))) {
            getTitle = intent.getStringExtra("title")
        }
        findViewById<TextView>(R.id.centerText)?.text = getTitle
    }

    /**
     * The camera capture is stored through the provider authority packageName + ".fileprovider".
     * maxSelectable(1) limits each result to a single path. forResult(1) uses the request code
     * that onActivityResult checks.
     */
    internal fun chooseImage() {
        XXPermissions.with(mBaseActivity())
            .constantRequest()
            .permission(
                Permission.CAMERA,
                Permission.READ_EXTERNAL_STORAGE,
                Permission.WRITE_EXTERNAL_STORAGE
            )
            .request(object : OnPermission {
                override fun hasPermission(granted: MutableList<String>, isAll: Boolean) {
                    // Again only a full grant opens the picker; a partial grant does nothing.
                    if (isAll) {
                        Matisse.from(mBaseActivity())
                            .choose(MimeType.ofAll(), false)
                            .countable(true)
                            .capture(true)
                            .captureStrategy(
                                CaptureStrategy(
                                    true,
                                    GlobalData.getInstance().appInfoUtil.packageName + ".fileprovider"
                                )
                            )//存储到哪里
                            .maxSelectable(1)
                            .addFilter(GifSizeFilter(320, 320, 5 * 1024 * 1024))
                            .gridExpectedSize(resources.getDimensionPixelSize(com.call.mengdou.R.dimen.grid_expected_size))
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
     * Only the first selected path is used. A JPEG copy of at most about 200x200 at quality 70 is
     * written to the cache folder under the file's name and uploaded; the picked file is left as
     * it is. If writing fails, the picked file is uploaded. Any other exception, such as an empty
     * result list, is only logged and nothing is uploaded.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 1) {
            if (resultCode == RESULT_OK) {
                try {
                    mPaths.clear()
                    mPaths.addAll(Matisse.obtainPathResult(data))
                    var path: String = mPaths.get(0)
                    val receiptBitmap = FileUtils.getSmallBitmap(path, 200, 200)
                    // The copy keeps the picked file's name even though its content is JPEG.
                    // Picking a file with the same name again overwrites the earlier copy.
                    val file = File(cacheDir, File(path).name)
                    try {
                        // use closes the stream even when compress or flush throws. path switches
                        // to the copy only after both have returned.
                        BufferedOutputStream(FileOutputStream(file)).use { bos ->
                            receiptBitmap.compress(Bitmap.CompressFormat.JPEG, 70, bos)
                            bos.flush()
                        }
                        path = file.path
                    } catch (e: IOException) {
                        e.printStackTrace()
                    }
                    requestUploadFile(path)
                } catch (e: java.lang.Exception) {
                    e.printStackTrace()
                }
            }
        }
    }

    /**
     * Sends the file as a multipart POST to home_url + "api/common/upload". The same seven fields
     * go both into mapParams and into the body. sign is computed by MD5Helper.getSign from appKey
     * and mapParams, and appKey itself is not sent. A body field changed without the matching map
     * entry would no longer agree with the signature.
     */
    private fun requestUploadFile(
        filePaths: String
    ) {
        ProgressDialogHelper.showProgressDialog(mBaseActivity(), "")
        //自己服务器地址
        val params: RequestParams =
            RequestParams(getString(com.call.mengdou.R.string.home_url) + "api/common/upload")
        params.isMultipart = true //上传文件必须为true
        //添加签名
        val appId = ConfigureHelper.getAppId(mBaseActivity())
        val appKey = ConfigureHelper.getAppKey(mBaseActivity())
        // Epoch seconds as text, for example 1234567890123 ms gives "1234567890".
        val timeline =
            (System.currentTimeMillis() / 1000).toString()
        val mapParams: MutableMap<String, String> = HashMap()
        // Objects.requireNonNull throws NullPointerException for a null app id, device model or
        // network type. That happens before any request is sent, and onActivityResult catches it
        // and only logs it.
        mapParams["appid"] = Objects.requireNonNull(appId)!!
        mapParams["timeline"] = timeline
        mapParams["token"] =
            PreferenceHelper.getInstance(mBaseActivity()).getToken()
        mapParams["os"] = "0" //设备类型
        mapParams["device"] =
            Objects.requireNonNull(DeviceHelper.getModel())!! // 手机型号
        // Width and height joined by a comma, for example "1080,1920".
        mapParams["screen"] =
            PhoneScreenHelper.getScreenWidth(mBaseActivity()).toString() + "," +
                    PhoneScreenHelper.getScreenHeight(mBaseActivity())
        mapParams["network"] =
            Objects.requireNonNull(NetWorkHelper.getNetworkType(mBaseActivity()))!!

        params.addBodyParameter("appid", Objects.requireNonNull(appId))
        params.addBodyParameter("timeline", timeline) //秒
        params.addBodyParameter(
            "token",
            PreferenceHelper.getInstance(mBaseActivity()).getToken()
        )
        params.addBodyParameter("os", "0") //设备类型
        params.addBodyParameter(
            "device",
            Objects.requireNonNull(DeviceHelper.getModel())
        ) // 手机型号
        params.addBodyParameter(
            "screen",
            PhoneScreenHelper.getScreenWidth(mBaseActivity()).toString() + "," +
                    PhoneScreenHelper.getScreenHeight(mBaseActivity())
        )
        params.addBodyParameter(
            "network",
            Objects.requireNonNull(NetWorkHelper.getNetworkType(mBaseActivity()))
        )
        // Computed from mapParams alone, so the file part added next is not covered by the
        // signature.
        params.addBodyParameter("sign", MD5Helper.getSign(appKey, mapParams))

        params.addBodyParameter("file", File(filePaths))
        ProgressDialogHelper.cancelProgressDialog()
        // The callback runs asynchronously after post returns.
        x.http().post(params, object : Callback.CommonCallback<String> {
            override fun onSuccess(result: String) {
                LogHelper.i("data===", "onSuccess===" + result)
                try {
                    val gson = Gson()
                    // Gson returns null for an empty response body, which the null check below
                    // skips silently. Malformed JSON throws and is caught below.
                    val dataBean = gson.fromJson(result, CommonUploadBean::class.java)
                    if (null != dataBean) {
                        // Only errcode 200 adds the image. Its full URL is stored, and the submit
                        // handler strips home_url from it.
                        if (200 == dataBean.errcode) {
                            LogHelper.i(
                                "data===",
                                "getUrl===" + dataBean.data.img_url
                            )
                            // A fresh one-element list for each upload, so each success adds
                            // exactly one tile.
                            val imageShowPickerBean = arrayListOf<ImagePickerBean>()
                            imageShowPickerBean.clear()
                            imageShowPickerBean.add(
                                ImagePickerBean(
                                    dataBean.data.img_url
                                )
                            )
                            // addData appends to the tiles already shown, and the submit handler
                            // later reads them back through getDataList.
                            findViewById<ImageShowPickerView>(R.id.imageShowPickerView).addData(
                                imageShowPickerBean
                            )
                        } else {
                            // Any other errcode shows the server's errmsg and adds no tile.
                            ToastHelper.shortToast(mBaseActivity(), dataBean.errmsg)
                        }
                    }
                } catch (e: java.lang.Exception) {
                    e.printStackTrace()
                }
            }

            // Network failures are only logged, with no message to the user. The picked image is
            // then not added.
            override fun onError(
                ex: Throwable,
                isOnCallback: Boolean
            ) {
                LogHelper.i("data===", "onError===$ex")
            }

            override fun onCancelled(cex: Callback.CancelledException) {
                LogHelper.i("data===", "onCancelled===$cex")
            }

            override fun onFinished() {
                LogHelper.i("data===", "onFinished===")
            }
        })
    }

    /**
     * Posts msg, image and phone to home_url + "api/app/feedback". HttpHelper parses the response
     * with FeedBackBean, and this code reads it as an HttpResult.
     */
    private fun requestFeedBack(content: String, images: String, phone: String) {
        ProgressDialogHelper.showProgressDialog(mBaseActivity(), "")
        val map: MutableMap<String, String> = HashMap()
        map["msg"] = content
        map["image"] = images
        map["phone"] = phone
        HttpHelper.post(
            mBaseActivity(),
            getString(com.call.mengdou.R.string.home_url) + "api/app/feedback",
            map,
            FeedBackBean::class.java,
            object : INetListenner<IBaseModel?> {
                override fun onResult(result: IBaseModel?) {
                    val resultModel: HttpResult<*> =
                        result as HttpResult<*>
                    // The dialog is closed and the server's errmsg is shown whatever the errcode.
                    ProgressDialogHelper.cancelProgressDialog()
                    ToastHelper.shortToast(mBaseActivity(), resultModel.errmsg)
                    // Only errcode 200 closes the screen. Any other code leaves the form filled so
                    // it can be sent again.
                    if (resultModel.errcode == 200) {
                        finish()
                    }
                }
            })
    }
}
