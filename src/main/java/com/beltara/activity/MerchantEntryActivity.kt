/*
 * Runs a shop entry form: on start it asks the server for any shop already on record and fills the
 * form from it. The user then picks a category, a map location, opening hours and images. Each
 * image pick goes through a permission check, the Matisse picker, a shrink-and-save step and a
 * multipart upload, and the returned URL lands in the slot that addImageType named when the pick
 * began. The result handlers, the prefill and the pickers store their values in the activity's
 * properties. Submitting checks four text fields, joins the grid URLs and posts all of these
 * values, and the server's answer opens a success or failure dialog.
 */
package com.beltara.activity

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.graphics.Bitmap
import android.graphics.Color
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.base.BaseActivity
import com.base.bean.CommonUploadBean
import com.bigkoo.pickerview.builder.TimePickerBuilder
import com.bigkoo.pickerview.listener.OnTimeSelectListener
import com.bigkoo.pickerview.view.TimePickerView
import com.call.mengdou.R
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
import com.jiameng.lib.custom.CustomDialog
import com.draderia.activity.NearShopMapActivity
import com.draderia.bean.UserShopInfoBean
import com.beltara.bean.ImagePickerBean
import com.beltara.utils.Loader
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
import com.zhihu.matisse.filter.Filter
import com.zhihu.matisse.internal.entity.CaptureStrategy
import imagepicker.ImageShowPickerBean
import imagepicker.ImageShowPickerListener
import kotlinx.android.synthetic.main.activity_merchant_entry.*
import org.xutils.common.Callback
import org.xutils.http.RequestParams
import org.xutils.x
import java.io.BufferedOutputStream
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.HashMap

/**
 * 入驻商家
 */
class MerchantEntryActivity : BaseActivity() {

    /**
     * Points at the most recent instance, because initView assigns it; reading it before any
     * initView has run throws UninitializedPropertyAccessException, as lateinit requires.
     */
    companion object {
        lateinit var mActivity: MerchantEntryActivity
    }

    // 弹框
    private var commonImagePromptDialog: CustomDialog? = null

    //结束时间选择器
    private var endTimePickerView: TimePickerView? = null

    //开始时间选择器
    private var startTimePickerView: TimePickerView? = null

    //返回键显示
    private var getShowBack: String = "show"

    //标题
    private var getTitle: String = "商家入驻"

    //分类id
    private var getCid: String = ""

    // 省份
    private var getProvinceName: String = ""

    // 城市
    private var gettCityName: String = ""

    // 县区
    private var getAdName: String = ""

    // 选中的地址
    private var getAddress: String = ""

    // 经度
    private var getLng: String = ""

    // 纬度
    private var getLat: String = ""

    // 开始时间
    private var getStartTime: String = ""

    // 结束时间
    private var getEndTime: String = ""

    // 图片展示数据
    private var imageDataList: MutableList<ImagePickerBean> = mutableListOf()

    // 图片选择类型，单图，多图
    private var addImageType = ""

    //营业执照
    private var getBusinessLicense: String = ""

    //店铺Logo
    private var getMerchantLogo: String = ""

    //店铺详情
    private var getMerchantDetail: String = ""

    //多个图片
    private var getImages: String = ""

    /**
     * Gives the layout whose views the synthetic import below reaches by id, such as
     * imageShowPickerView and confirmBtn.
     */
    override fun getLayoutResource(): Int {
        return R.layout.activity_merchant_entry
    }

    /**
     * Sets the shared instance and configures the multi-image grid, starting from the empty
     * imageDataList; its add button starts the same pick-and-upload path as the three single-image
     * slots.
     */
    override fun initView() {

        mActivity = this

        //初始化多图选择
        imageShowPickerView?.setImageLoaderInterface(Loader())
        imageShowPickerView?.setOneLineShowNum(3)
        // The grid holds up to nine images, three per row. chooseImage allows one item per pick,
        // so each grid image takes its own pick and upload, and remainNum from the add callback is
        // not used.
        imageShowPickerView?.setMaxNum(9)
        imageShowPickerView?.setShowDel(true)
        imageShowPickerView?.setNewData(imageDataList)
        imageShowPickerView?.setShowAnim(true)
        imageShowPickerView.setPickerListener(object : ImageShowPickerListener {
            // 点击添加图片监听
            override fun addOnClickListener(remainNum: Int) {
                // "imageList" matches no branch of the upload result's when, so the uploaded URL
                // falls into the else branch, which appends it to this grid.
                addImageType = "imageList"
                chooseImage()
            }

            // 点击图片监听
            override fun picOnClickListener(list: MutableList<out ImageShowPickerBean>, position: Int, remainNum: Int) {

            }

            // 删除图片监听
            override fun delOnClickListener(position: Int, remainNum: Int) {

            }
        })
        imageShowPickerView?.show()
    }

    /**
     * Wires the page's taps: two screens opened for a result, the chained time pickers, the three
     * single-image slots and the submit button.
     */
    override fun setListener() {

        // 返回
        backLayout?.setOnClickListener {
            finish()
        }

        // 选择店铺类型
        choiceShopType?.setOnClickListener {
            val intent = Intent(mBaseActivity(), BusinessCategoryActivity::class.java)
            // Request code 3 is read in onActivityResult, which takes cid, topName and name from
            // the returned intent.
            startActivityForResult(intent, 3)
        }

        // 选择店铺地址
        choiceShopAddress?.setOnClickListener {
            val intent = Intent(mBaseActivity(), NearShopMapActivity::class.java)
            // Request code 2 is read in onActivityResult, which takes the address, province, city,
            // area, lat and lng extras from the map screen.
            startActivityForResult(intent, 2)
        }

        // 选择营业时间
        choiceShopTime?.setOnClickListener {
            // Only the start picker opens here; its finish button opens the end picker, so the
            // hours are picked as a pair.
            startTimePickerView?.show()
        }

        // 营业执照
        businessLicenseImage?.setOnClickListener {
            // Each of the three single-image slots records which slot to fill before picking; the
            // upload callback reads this value only when the server answers.
            addImageType = "businessLicense"
            chooseImage()
        }

        // 店铺Logo
        merchantLogoImage?.setOnClickListener {
            addImageType = "merchantLogo"
            chooseImage()
        }

        // 详情图
        merchantDetailImage?.setOnClickListener {
            addImageType = "merchantDetail"
            chooseImage()
        }

        // 提交
        confirmBtn?.setOnClickListener {

            // 店铺名称不能为空
            if (TextUtils.isEmpty(inputShopName?.text)) {
                // The field's own hint is shown as the message, and checking stops at the first
                // empty field in the order name, phone, address, service. Category, location,
                // hours and images are not checked and are sent as they stand.
                ToastHelper.shortToast(mBaseActivity(), inputShopName?.hint)
                return@setOnClickListener
            }

            // 联系电话不能为空
            if (TextUtils.isEmpty(inputPhoneText?.text)) {
                ToastHelper.shortToast(mBaseActivity(), inputPhoneText?.hint)
                return@setOnClickListener
            }

            // 店铺地址不能为空
            if (TextUtils.isEmpty(inputShopAddress?.text)) {
                ToastHelper.shortToast(mBaseActivity(), inputShopAddress?.hint)
                return@setOnClickListener
            }

            // 经营服务不能为空
            if (TextUtils.isEmpty(inputShopService?.text)) {
                ToastHelper.shortToast(mBaseActivity(), inputShopService?.hint)
                return@setOnClickListener
            }

            // Cleared on each tap so a second submit does not append to the list built by the
            // first. Opening hours are sent as start + "-" + end, e.g. "09:00:00-18:00:00"; with
            // neither time picked this is just "-".
            getImages = ""

            for (index in 0 until imageShowPickerView?.getDataList<ImagePickerBean>()!!.size) {
                // Each picked URL has the home_url prefix cut off, and a comma is written before
                // every entry. With prefix H, the URLs H+"a.jpg" and H+"b.jpg" give
                // ",a.jpg,b.jpg", sent without its leading comma. An empty grid gives "".
                getImages = getImages + "," + imageShowPickerView?.getDataList<ImagePickerBean>()!![index].imageShowPickerUrl.toString().replace(getString(R.string.home_url), "")
            }

            // 店铺名称
            val shopName = inputShopName?.text.toString()

            // 经营服务
            val shopService = inputShopService?.text.toString()

            // 联系电话
            val phoneText = inputPhoneText?.text.toString()

            // 店铺地址
            val shopAddress = inputShopAddress?.text.toString()

            // 申请提交
            requestShopApply(shopName, getMerchantLogo, getMerchantDetail, getImages.replaceFirst(",", ""), shopService, phoneText, getBusinessLicense, getLng, getLat, getProvinceName, gettCityName, getAdName, shopAddress, getCid, getStartTime + "-" + getEndTime)

        }
    }

    /**
     * Reads the optional showBack and title extras, builds both time pickers before any tap can
     * show them, then asks for the user's existing shop.
     */
    override fun initData() {

        // A missing or empty extra keeps the default "show". Any other value, such as "hide",
        // hides the back button.
        if (!TextUtils.isEmpty(intent.getStringExtra("showBack")))
            getShowBack = intent.getStringExtra("showBack")

        if (getShowBack == "show") {
            backLayout?.visibility = View.VISIBLE
        } else {
            backLayout?.visibility = View.GONE
        }

        if (!TextUtils.isEmpty(intent.getStringExtra("title")))
            getTitle = intent.getStringExtra("title")

        centerText?.text = getTitle

        // 开始时间选择
        initStartTimePickerView()

        // 结束时间选择
        initEndTimePickerView()

        // 请求用户已注册的店铺信息
        requestUserShopInfo()
    }

    // 时间选择控件设置
    @SuppressLint("SetTextI18n")
    private fun initStartTimePickerView() {
        // Calendar months count from zero, so the range runs from 1 October 2020 to 28 March 2127.
        // Only hour, minute and second columns are shown, so the range bounds just the hidden date
        // part.
        val startDate = Calendar.getInstance()
        // set(year, month, day) changes only the date fields, so the picker opens at the current
        // time of day.
        startDate.set(2020, 9, 1)
        val endDate = Calendar.getInstance()
        endDate.set(2127, 2, 28)
        //时间选择器 ，自定义布局
        startTimePickerView =
                TimePickerBuilder(this, OnTimeSelectListener { date, v ->
                    getStartTime = getTime(date)
                    // The label always shows the pair held so far; after only a start pick it
                    // reads like "09:00:00-".
                    choiceShopTime?.text = getStartTime + "-" + getEndTime
                })
                        .setDate(startDate)
                        .setRangDate(startDate, endDate)
                        .setLayoutRes(R.layout.pickerview_custom_time) { v ->
                            val finishTextView = v.findViewById<View>(R.id.finishText) as TextView
                            // The custom layout must contain finishText, timeTitleText and
                            // cancelText; a missing id makes these casts throw when the picker is
                            // built.
                            val timeTitleText = v.findViewById<View>(R.id.timeTitleText) as TextView
                            val cancelTextView = v.findViewById<View>(R.id.cancelText) as TextView

                            timeTitleText.text = "开始时间选择"

                            //完成
                            finishTextView.setOnClickListener {
                                // returnData fires the OnTimeSelectListener above, which stores
                                // the time and updates the label. Only after that is the picker
                                // closed and the end-time picker shown.
                                startTimePickerView!!.returnData()
                                startTimePickerView!!.dismiss()
                                endTimePickerView?.show()
                            }

                            //取消
                            cancelTextView.setOnClickListener {
                                // Cancelling skips returnData, so getStartTime keeps its previous
                                // value and the end picker is not opened.
                                startTimePickerView!!.dismiss()
                            }
                        }
                        .setContentTextSize(18)
                        .setType(booleanArrayOf(false, false, false, true, true, true))
                        .setLabel("年", "月", "日", "时", "分", "秒")
                        .setTextXOffset(0, 0, 0, 40, 0, -40)
                        .isCenterLabel(false)
                        .setLineSpacingMultiplier(1.6f)
                        .setDividerColor(Color.GRAY)
                        .build()
    }

    // 时间选择控件设置
    @SuppressLint("SetTextI18n")
    private fun initEndTimePickerView() {
        // Same range and style as the start picker; it is a separate instance so each keeps its
        // own wheel position between openings.
        val startDate = Calendar.getInstance()
        startDate.set(2020, 9, 1)
        val endDate = Calendar.getInstance()
        endDate.set(2127, 2, 28)
        //时间选择器 ，自定义布局
        endTimePickerView = TimePickerBuilder(this, OnTimeSelectListener { date, v ->
            getEndTime = getTime(date)
            choiceShopTime?.text = getStartTime + "-" + getEndTime
        })
                .setDate(startDate)
                .setRangDate(startDate, endDate)
                .setLayoutRes(R.layout.pickerview_custom_time) { v ->
                    val finishTextView = v.findViewById<View>(R.id.finishText) as TextView
                    val timeTitleText = v.findViewById<View>(R.id.timeTitleText) as TextView
                    val cancelTextView = v.findViewById<View>(R.id.cancelText) as TextView

                    timeTitleText.text = "结束时间选择"

                    //完成
                    finishTextView.setOnClickListener {
                        // returnData runs the listener above, which stores getEndTime and rewrites
                        // the label; dismissing then ends the chain started from choiceShopTime.
                        endTimePickerView!!.returnData()
                        endTimePickerView!!.dismiss()
                    }

                    //取消
                    cancelTextView.setOnClickListener {
                        // Cancelling leaves getEndTime at its previous value.
                        endTimePickerView!!.dismiss()
                    }
                }
                .setContentTextSize(18)
                .setType(booleanArrayOf(false, false, false, true, true, true))
                .setLabel("年", "月", "日", "时", "分", "秒")
                .setTextXOffset(0, 0, 0, 40, 0, -40)
                .isCenterLabel(false)
                .setLineSpacingMultiplier(1.6f)
                .setDividerColor(Color.GRAY)
                .build()
    }

    // 时间选择
    @SuppressLint("SimpleDateFormat")
    private fun getTime(date: Date): String {
        // 24-hour time with seconds, e.g. 2:05 PM gives "14:05:00", in the device's default time
        // zone; only the time part of the date is kept.
        val format = SimpleDateFormat("HH:mm:ss")
        return format.format(date)
    }

    // 选择图片
    private fun chooseImage() {

        // Asks for camera and both storage permissions before opening the picker; whatever is
        // picked comes back through onActivityResult with request code 1.
        XXPermissions.with(mBaseActivity())
                .constantRequest()
                .permission(Permission.CAMERA, Permission.READ_EXTERNAL_STORAGE, Permission.WRITE_EXTERNAL_STORAGE)
                .request(object : OnPermission {

                    override fun hasPermission(granted: MutableList<String>, isAll: Boolean) {

                        // The picker opens only when every requested permission is granted; a
                        // partial grant does nothing here.
                        if (isAll) {
                            // Any media type, one item, with camera capture saved through a
                            // FileProvider whose authority is the package name plus
                            // ".fileprovider"; that authority must match the provider declared for
                            // the app, or capture fails.
                            Matisse.from(mBaseActivity())
                                    .choose(MimeType.ofAll(), false)
                                    .countable(true)
                                    .capture(true)
                                    .captureStrategy(CaptureStrategy(true, GlobalData.getInstance().appInfoUtil.packageName + ".fileprovider"))
                                    .maxSelectable(1)
                                    .addFilter(GifSizeFilter(320, 320, 5 * Filter.K * Filter.K))
                                    .gridExpectedSize(resources.getDimensionPixelSize(R.dimen.grid_expected_size))
                                    .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
                                    .thumbnailScale(0.85f)
                                    .imageEngine(MyGlideEngine())
                                    .forResult(1)
                        }

                    }

                    // On refusal the picker is not opened; after granting in settings, the user
                    // must tap the slot again.
                    override fun noPermission(denied: MutableList<String>, quick: Boolean) {

                        // 权限被拒绝
                        ToastHelper.shortToast(mBaseActivity(), "请打开权限后再使用")

                        // 跳转到权限设置页面
                        XXPermissions.gotoPermissionSettings(mBaseActivity())
                    }
                })

    }

    /**
     * Holds the paths from the latest picker result only; it is cleared on every result, and only
     * the first entry is used.
     */
    private val mPaths: MutableList<String> = mutableListOf()

    /**
     * Dispatches by request code: 1 is a picked image to shrink and upload, 2 is the map address,
     * 3 is the category. Results for 2 and 3 are ignored when the result was not OK or no intent
     * came back.
     */
    @SuppressLint("SetTextI18n")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // 单图上传
        if (requestCode == 1 && resultCode == RESULT_OK) {

            // An empty result makes mPaths[0] throw; this outer catch swallows it, so nothing is
            // uploaded and no message is shown.
            try {
                mPaths.clear()
                val list = Matisse.obtainPathResult(data)
                mPaths.addAll(list)

                var picturePath = mPaths[0]

                // A 200x200-bounded JPEG at quality 70 is written to the cache folder under the
                // picked file's name and uploaded; the picked file is left as it is. If writing
                // fails, the file as picked is uploaded.
                val bitMap = FileUtils.getSmallBitmap(picturePath, 200, 200)
                // The cached copy takes the picked file's name, so two picks whose files share a
                // name write to the same cache file.
                val file = File(cacheDir, File(picturePath).name)
                try {
                    // use closes the buffered stream, which also closes the file stream beneath
                    // it.
                    val fileOutputStream = FileOutputStream(file)
                    BufferedOutputStream(fileOutputStream).use { bufferOutputStream ->
                        bitMap.compress(Bitmap.CompressFormat.JPEG, 70, bufferOutputStream)
                        bufferOutputStream.flush()
                    }
                    // The path is switched to the cached copy only after the compressed bytes are
                    // written; a failure before this keeps the original path.
                    picturePath = file.path
                } catch (e: IOException) {
                    e.printStackTrace() // 图片压缩出错,用原图.
                }

                // addImageType still holds the slot set by the tap that opened the picker.
                requestUploadFile(picturePath)

            } catch (e: Exception) {
                e.printStackTrace()
            }

        }

        // 选择店铺地址
        if (requestCode == 2 && data != null && resultCode == RESULT_OK) {

            //选中的地址
            if (!TextUtils.isEmpty(data.getStringExtra("address"))) {
                // The address is only shown on choiceShopAddress; the submitted address is read
                // from inputShopAddress, not from getAddress.
                getAddress = data.getStringExtra("address")
                choiceShopAddress?.text = getAddress
            }

            // 省
            if (!TextUtils.isEmpty(data.getStringExtra("provinceName")))
                // Each place field is replaced only by a non-empty extra, so a missing value keeps
                // the one from the server prefill or an earlier pick.
                getProvinceName = data.getStringExtra("provinceName")

            //市
            if (!TextUtils.isEmpty(data.getStringExtra("cityName")))
                gettCityName = data.getStringExtra("cityName")

            // 区
            if (!TextUtils.isEmpty(data.getStringExtra("adName")))
                getAdName = data.getStringExtra("adName")

            // 纬度
            if (!TextUtils.isEmpty(data.getStringExtra("lat")))
                // Latitude and longitude stay strings and are sent unchanged with the application.
                getLat = data.getStringExtra("lat")

            // 经度
            if (!TextUtils.isEmpty(data.getStringExtra("lng")))
                getLng = data.getStringExtra("lng")

        }

        // 选择店铺类型
        if (requestCode == 3 && data != null && resultCode == RESULT_OK) {

            // The label joins the top category and the sub category with "/", e.g. "A/B" for
            // topName "A" and name "B".
            getCid = data.getStringExtra("cid")

            choiceShopType?.text = data.getStringExtra("topName") + "/" + data.getStringExtra("name")

        }
    }

    // 上传图片
    private fun requestUploadFile(filePaths: String) {

        // This dialog is closed at the cancel call below, before the post starts, so it covers
        // only the building of the request.
        ProgressDialogHelper.showProgressDialog(mBaseActivity(), "")

        // home_url is joined straight to the path, so it must end with a slash for the endpoint to
        // form correctly.
        val params: RequestParams = RequestParams(getString(R.string.home_url) + "api/common/upload")
        // 设为multipart上传文件:
        params.isMultipart = true

        // Both values come from app configuration; appId is forced non-null below, so a missing id
        // throws before anything is sent.
        val appId = ConfigureHelper.getAppId(mBaseActivity())
        val appKey = ConfigureHelper.getAppKey(mBaseActivity())

        val signParams = HashMap<String, String>()
        // Seconds since the epoch: 1700000000123 ms gives "1700000000".
        val timelineStr = (System.currentTimeMillis() / 1000).toString()
        signParams["appid"] = appId!!
        signParams["timeline"] = timelineStr
        signParams["token"] = PreferenceHelper.getInstance(mBaseActivity()).token
        signParams["os"] = "0"
        signParams["device"] = DeviceHelper.getModel()!!
        // Width and height joined by a comma, e.g. "1080,2340"; the body field below builds the
        // same text with a template.
        signParams["screen"] = PhoneScreenHelper.getScreenWidth(mBaseActivity()).toString() + "," + PhoneScreenHelper.getScreenHeight(mBaseActivity()).toString()
        signParams["network"] = NetWorkHelper.getNetworkType(mBaseActivity())!!

        params.addBodyParameter("appid", appId)
        params.addBodyParameter("timeline", timelineStr)
        params.addBodyParameter("token", PreferenceHelper.getInstance(mBaseActivity()).token)
        params.addBodyParameter("os", "0")
        params.addBodyParameter("device", DeviceHelper.getModel()!!)
        params.addBodyParameter("screen", "${PhoneScreenHelper.getScreenWidth(mBaseActivity())},${PhoneScreenHelper.getScreenHeight(mBaseActivity())}")
        params.addBodyParameter("network", NetWorkHelper.getNetworkType(mBaseActivity())!!)
        // The sign is built from signParams, not from the body. So signParams must hold the same keys
        // and values as the body fields above, leaving out "sign" and "file". Change one without
        // the other and the two no longer match.
        val signStr = MD5Helper.getSign(appKey, signParams)
        params.addBodyParameter("sign", signStr)
        params.addBodyParameter("file", File(filePaths))

        ProgressDialogHelper.cancelProgressDialog()

        // xUtils sends the request asynchronously; the outcome arrives in the callbacks below,
        // which also decide what the page shows.
        x.http().post(params, object : Callback.CommonCallback<String> {

            // Only errcode 200 is taken as success; any other code shows the server's errmsg, and
            // a parse error is only printed.
            override fun onSuccess(result: String) {
                // 加载成功, result为后台返回的字符串, 仅http支持
                LogHelper.i("data===", "onSuccess===$result")
                try {
                    val commonUploadBean = Gson().fromJson<CommonUploadBean>(result, CommonUploadBean::class.java)
                    if (commonUploadBean != null) {
                        if (200 == commonUploadBean.getErrcode()) {

                            LogHelper.i("data===", "getUrl===" + commonUploadBean.getData().getImg_url())

                            val getImageUrl = commonUploadBean.getData().getImg_url()

                            // Routes the URL by the slot recorded before the pick: the three named
                            // slots show and store it, and anything else is added to the grid.
                            when (addImageType) {
                                "businessLicense" -> {
                                    GlideHelper.loadImage(mBaseActivity(), businessLicenseImage, getImageUrl)

                                    // The full returned URL is stored and later sent unchanged as
                                    // the license field, unlike the grid URLs, which lose their
                                    // home_url prefix at submit.
                                    getBusinessLicense = getImageUrl
                                }
                                "merchantLogo" -> {
                                    GlideHelper.loadImage(mBaseActivity(), merchantLogoImage, getImageUrl)

                                    getMerchantLogo = getImageUrl
                                }
                                "merchantDetail" -> {
                                    GlideHelper.loadImage(mBaseActivity(), merchantDetailImage, getImageUrl)

                                    getMerchantDetail = getImageUrl
                                }
                                else -> {

                                    // A one-element list is appended, so the grid grows by one per
                                    // upload until the nine-image limit set in initView.
                                    val imagePickerBean: MutableList<ImagePickerBean> = mutableListOf()
                                    imagePickerBean.clear()
                                    imagePickerBean.add(ImagePickerBean(getImageUrl))
                                    imageShowPickerView.addData(imagePickerBean)

                                }
                            }

                        } else {
                            // 上传失败
                            ToastHelper.shortToast(mBaseActivity(), commonUploadBean.getErrmsg())
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            // Failures are only logged; the user sees no message and the slot keeps its previous
            // image.
            override fun onError(ex: Throwable, isOnCallback: Boolean) {
                // 加载失败的错误回调
                LogHelper.i("data===", "onError===$ex")
            }

            override fun onCancelled(cex: Callback.CancelledException) {
                // 主动调用取消请求的回调
                LogHelper.i("data===", "onCancelled===$cex")
            }

            // Runs after success, error or cancel alike, and only logs.
            override fun onFinished() {
                // 加载完成关闭一些等待操作
                LogHelper.i("data===", "onFinished===")
            }

        })

    }

    // 请求用户已注册的商家信息
    @SuppressLint("SetTextI18n")
    private fun requestUserShopInfo() {

        // Posts an empty parameter map; any user identity has to come from HttpHelper itself.
        ProgressDialogHelper.showProgressDialog(mBaseActivity(), "")

        HttpHelper.post(mBaseActivity(), getString(R.string.home_url) + "api/aroundshop/usershopinfo", HashMap<String, String>(), UserShopInfoBean::class.java, object : INetListenner<IBaseModel> {
            override fun onResult(iBaseModel: IBaseModel?) {

                val resultResponse = iBaseModel as HttpResult<*>

                // The dialog closes before the result is read, so it closes for both outcomes.
                ProgressDialogHelper.cancelProgressDialog()

                // Code 200 means a shop is on record and prefills every field; any other code
                // leaves the form empty with placeholder images and the first-time button text.
                if (resultResponse.errcode == 200) {

                    val data = resultResponse.data as UserShopInfoBean

                    // 店铺名称
                    inputShopName?.setText(data.name)
                    if (!TextUtils.isEmpty(data.name))
                        // Moves the cursor after the filled text; it is skipped for empty text,
                        // where the length would be zero anyway.
                        inputShopName?.setSelection(inputShopName?.text?.length!!)

                    // 店铺类型
                    choiceShopType?.text = data.top_class + "/" + data.className

                    // The stored cid, hours, images and place fields are resent as they are unless
                    // the user changes them, so a resubmit keeps what the server already had.
                    getCid = data.cid

                    // 营业时间
                    choiceShopTime?.text = data.business

                    // The stored hours are split at "-": "09:00:00-18:00:00" gives start
                    // "09:00:00" and end "18:00:00". Without a "-" the label shows the raw text,
                    // but both times stay empty.
                    if (data.business.toString().contains("-")) {
                        getStartTime = data.business.toString().split("-")[0]
                        getEndTime = data.business.toString().split("-")[1]
                    }

                    // 联系方式
                    inputPhoneText?.setText(data.tel)
                    if (!TextUtils.isEmpty(data.tel))
                        inputPhoneText?.setSelection(inputPhoneText?.text?.length!!)

                    // 店铺地址
                    inputShopAddress?.setText(data.address)
                    if (!TextUtils.isEmpty(data.address))
                        inputShopAddress?.setSelection(inputShopAddress?.text?.length!!)

                    // 经营服务
                    inputShopService?.setText(data.service)
                    if (!TextUtils.isEmpty(data.service))
                        inputShopService?.setSelection(inputShopService?.text?.length!!)

                    // 营业执照
                    if (!TextUtils.isEmpty(data.license)) {
                        // Stored so an unchanged license image is sent again on resubmit; an empty
                        // value keeps the placeholder and leaves the field empty.
                        getBusinessLicense = data.license

                        GlideHelper.loadImage(mBaseActivity(), businessLicenseImage, getBusinessLicense)
                    } else {
                        GlideHelper.loadImage(mBaseActivity(), businessLicenseImage, R.mipmap.add_image_default)
                    }

                    // 商家Logo
                    if (!TextUtils.isEmpty(data.ico)) {
                        getMerchantLogo = data.ico

                        GlideHelper.loadImage(mBaseActivity(), merchantLogoImage, getMerchantLogo)
                    } else {
                        GlideHelper.loadImage(mBaseActivity(), merchantLogoImage, R.mipmap.add_image_default)
                    }

                    // 详情图
                    if (!TextUtils.isEmpty(data.background)) {
                        getMerchantDetail = data.background

                        GlideHelper.loadImage(mBaseActivity(), merchantDetailImage, getMerchantDetail)
                    } else {
                        GlideHelper.loadImage(mBaseActivity(), merchantDetailImage, R.mipmap.add_image_default)
                    }

                    // 省市区
                    getProvinceName = data.province
                    gettCityName = data.city
                    getAdName = data.area
                    getLng = data.lng
                    getLat = data.lat
                    // The server list holds relative paths split by commas; empty pieces are
                    // dropped and home_url is prefixed, so "a.jpg,,b.jpg" gives two items.
                    // Submitting strips the prefix again, so the paths go back as they came.
                    imageShowPickerView?.setNewData(data.imgs.split(",").filter { it.isNotEmpty() }.map { ImagePickerBean(getString(R.string.home_url) + it) })

                    // The button now reads as a resubmission, since a shop is already on record.
                    confirmBtn?.text = "重新提交"

                } else {

                    // No shop on record, so each single-image slot shows the add placeholder and
                    // the button reads as a first submission.
                    GlideHelper.loadImage(mBaseActivity(), businessLicenseImage, R.mipmap.add_image_default)
                    GlideHelper.loadImage(mBaseActivity(), merchantLogoImage, R.mipmap.add_image_default)
                    GlideHelper.loadImage(mBaseActivity(), merchantDetailImage, R.mipmap.add_image_default)

                    confirmBtn?.text = "提交审核"
                }
            }
        })


    }

    // 申请提交
    private fun requestShopApply(name: String, ico: String, background: String, imgs: String, service: String, tel: String, license: String, lng: String, lat: String, province: String, city: String, area: String, address: String, cid: String, business: String) {

        // Packs all fields under the server's key names; empty strings are sent as they are rather
        // than left out.
        ProgressDialogHelper.showProgressDialog(mBaseActivity(), "")

        val map: MutableMap<String, String> = HashMap()
        map["name"] = name
        map["ico"] = ico
        map["background"] = background
        map["imgs"] = imgs
        map["service"] = service
        map["tel"] = tel
        map["license"] = license
        map["lng"] = lng
        map["lat"] = lat
        map["province"] = province
        map["city"] = city
        map["area"] = area
        map["address"] = address
        map["cid"] = cid
        map["business"] = business

        HttpHelper.post(mBaseActivity(), getString(R.string.home_url) + "api/aroundshop/shopapply", map, UserShopInfoBean::class.java, object : INetListenner<IBaseModel> {
            override fun onResult(iBaseModel: IBaseModel?) {

                val resultResponse = iBaseModel as HttpResult<*>

                ProgressDialogHelper.cancelProgressDialog()

                // Only errcode 200 opens the success dialog; every other code, whatever its
                // message, opens the same failure dialog.
                if (resultResponse.errcode == 200) {

                    commonImagePromptDialog(mBaseActivity(), "success", "恭喜您，审核成功！")

                } else {

                    commonImagePromptDialog(mBaseActivity(), "fail", "审核失败，请修改内容重新提交！")

                }
            }
        })
    }

    /**
     * Builds a new dialog on each call and keeps it in the field; "success" picks the success
     * image and button text, and any other type is treated as failure.
     */
    private fun commonImagePromptDialog(context: Context, type: String, content: String) {

        commonImagePromptDialog = CustomDialog(context, R.layout.dialog_common_image_prompt)
        commonImagePromptDialog?.setGravity(Gravity.CENTER)
        commonImagePromptDialog?.show()

        // The dialog layout must contain topImageView, contentText and confirmBtn; a missing id
        // makes these casts throw.
        val topImageView = commonImagePromptDialog?.getView(R.id.topImageView) as ImageView
        val contentText = commonImagePromptDialog?.getView(R.id.contentText) as TextView
        val confirmBtn = commonImagePromptDialog?.getView(R.id.confirmBtn) as TextView

        if (type == "success") {
            GlideHelper.loadImage(context, topImageView, R.mipmap.merchant_entry_apply_success)
            contentText.text = content
            confirmBtn.text = "确定"
        } else {
            GlideHelper.loadImage(context, topImageView, R.mipmap.merchant_entry_apply_fail)
            contentText.text = content
            confirmBtn.text = "重新提交"
        }

        // 点击按钮
        commonImagePromptDialog?.setOnItemClickListener(R.id.confirmBtn, View.OnClickListener {

            commonImagePromptDialog?.dismiss()

            // The confirm button closes the page after a success; after a failure the form stays
            // open for resubmitting. The close icon below only dismisses the dialog.
            if (type == "success") finish()
        })

        // 关闭按钮
        commonImagePromptDialog?.setOnItemClickListener(R.id.cancelImageBtn, View.OnClickListener {

            // The close icon dismisses the dialog for either outcome and leaves the page open.
            commonImagePromptDialog?.dismiss()
        })
    }
}
