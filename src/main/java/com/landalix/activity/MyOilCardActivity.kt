/*
 * Lists the user's oil cards for one of two card types and returns the tapped card to the calling
 * screen as its result. initData reads the optional intent extras, then builds the adapter over
 * the shared dataList, selects the first tab and installs the refresh listener. Selecting a tab
 * stores its type and starts a refresh. Each refresh clears dataList and posts the current type to
 * the server, appending whatever list comes back. Tapping a card opens a confirmation dialog, and
 * confirming puts the card's id, number and type into an intent, sets RESULT_OK and finishes.
 */
package com.landalix.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.support.v7.widget.GridLayoutManager
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.widget.TextView

import com.base.BaseActivity
import com.call.mengdou.R
import com.http.HttpHelper
import com.http.HttpResult
import com.http.IBaseModel
import com.http.INetListenner
import com.jiameng.lib.custom.CustomDialog
import com.landalix.adapter.MyOilCardAdapter
import com.landalix.bean.OilCardListBean
import com.utils.ColorHelper
import com.utils.ToastHelper
import kotlinx.android.synthetic.main.activity_my_oil_card.*

import java.util.ArrayList
import java.util.HashMap

class MyOilCardActivity : BaseActivity() {
    /**
     * Only the exact value "show" keeps the back button visible; any other non-empty "showBack"
     * extra hides it, and a missing or empty extra keeps this default.
     */
    private var showBack = "show"   //是否显示返回按钮
    private var titleText = "我的油卡"   //标题文字
    companion object {
        /**
         * Set in initView, so it refers to the most recently created instance of this screen.
         */
        lateinit var mActivity:MyOilCardActivity
    }
    /**
     * The adapter receives this same list instance, so every clear or addAll here must be followed
     * by notifyDataSetChanged for the view to match.
     */
    private var dataList = ArrayList<OilCardListBean>()
    private var mAdapter:MyOilCardAdapter? = null
    override fun getLayoutResource(): Int {
        return R.layout.activity_my_oil_card
    }

    override fun initView() {
        mActivity = this
        rightText?.visibility = View.VISIBLE
        // A span count of 1 gives a single-column list.
        recyclerView?.layoutManager = GridLayoutManager(mBaseActivity(),1)
    }

    override fun setListener() {
        backLayout?.setOnClickListener {
            finish()
        }
        rightLayout?.setOnClickListener {
            startActivity(Intent(mBaseActivity(), AddOilCardActivity::class.java))
        }

        tabTextOne?.setOnClickListener {
            setTabStatus(0)
        }

        tabTextTwo?.setOnClickListener {
            setTabStatus(1)
        }
    }



    override fun initData() {
        //是否显示返回按钮
        if (!TextUtils.isEmpty(intent.getStringExtra("showBack"))){
            showBack = intent.getStringExtra("showBack")
        }

        if ("show" == showBack){
            backLayout?.visibility = View.VISIBLE
        }else{
            backLayout?.visibility = View.GONE
        }

        if (!TextUtils.isEmpty(intent.getStringExtra("title"))){
            titleText = intent.getStringExtra("title")
        }
        //设置标题文字
        centerText?.text = titleText

        rightText?.text = "新增油卡"
        // The adapter is built before setTabStatus(0), so the refresh it starts has an adapter to
        // notify.
        initAdapter()
        setTabStatus(0)
        initRefresh()
    }

    /**
     * 设置tab选中状态
     */
    private fun setTabStatus(position:Int){
        // Position 0 selects "sinopec" and every other value selects "cnpc", and the checked and
        // normal styles of the two tabs are swapped to match.
        if (position == 0){
            type = "sinopec"
            tabTextOne?.setTextColor(ColorHelper.getColor(mBaseActivity(),R.color.white))
            tabTextTwo?.setTextColor(ColorHelper.getColor(mBaseActivity(),com.jiameng.lib.R.color.main_color))
            tabTextOne?.setBackgroundResource(R.drawable.my_oil_car_tab_left_checked)
            tabTextTwo?.setBackgroundResource(R.drawable.my_oil_car_tab_right_normal)
        }else{
            type = "cnpc"
            tabTextOne?.setTextColor(ColorHelper.getColor(mBaseActivity(),com.jiameng.lib.R.color.main_color))
            tabTextTwo?.setTextColor(ColorHelper.getColor(mBaseActivity(),R.color.white))
            tabTextOne?.setBackgroundResource(R.drawable.my_oil_car_tab_left_normal)
            tabTextTwo?.setBackgroundResource(R.drawable.my_oil_car_tab_right_checked)
        }
        // Switching tabs always reloads, so the list never mixes cards of both types.
        refreshLayout?.autoRefresh()
    }

    /**
     * 初始化Adapter
     */
    private fun initAdapter(){
        mAdapter = MyOilCardAdapter(dataList)
        recyclerView?.adapter = mAdapter
        // The position indexes dataList directly, which is valid because it is the list the
        // adapter shows.
        mAdapter?.setOnItemClickListener { _, _, position ->
            promptCommonDialog(mBaseActivity(),dataList[position])
        }
    }

    /**
     * 初始化刷新
     */
    private fun initRefresh(){
        refreshLayout?.setEnableLoadMore(false)
        refreshLayout?.setOnRefreshListener {
            // The list is emptied and redrawn before the request, so the new response replaces the
            // old cards instead of being appended to them.
            dataList.clear()
            mAdapter?.notifyDataSetChanged()
            // The type field is read when the refresh fires, so it uses whichever tab was selected
            // last.
            requestOilCardList(type)
        }
    }

    override fun onRestart() {
        super.onRestart()
        // Reloads when the screen comes back into view, such as after returning from
        // AddOilCardActivity.
        refreshLayout?.autoRefresh()
    }

    private var type = "sinopec"   //(石化填写sinopec，石油填写cnpc)
    /**
     * 获取油卡列表
     */
    private fun requestOilCardList(type:String){
        val params = HashMap<String,String>()
        params["type"] = type
        HttpHelper.post(mBaseActivity(),getString(R.string.home_url)+"api/oilcard/oilcardlist",params,OilCardListBean::class.java,object : INetListenner<IBaseModel>{
            override fun onResult(model: IBaseModel?) {
                val result = model as HttpResult<*>
                // The refresh indicator is stopped before the error code is checked, so it ends on
                // failures as well.
                refreshLayout?.finishRefresh()
                if (result.errcode == 200){
                    val data = result.data as ArrayList<OilCardListBean>
                    // A null or empty list adds nothing, and the view is still notified, so it
                    // shows no cards.
                    if (!data.isNullOrEmpty()){
                        dataList.addAll(data)
                    }
                    mAdapter?.notifyDataSetChanged()
                }else{
                    ToastHelper.shortToast(mBaseActivity(),result.errmsg)
                }
            }

        })
    }

    private var promptCommonDialog:CustomDialog? = null
    /**
     * 操作提示弹框
     */
    private fun promptCommonDialog(context:Context,bean: OilCardListBean){
        // A new dialog is created on every tap and replaces the previous one held in the field.
        promptCommonDialog = CustomDialog(context,R.layout.dialog_prompt_common)
        promptCommonDialog?.setGravity(Gravity.CENTER)
        promptCommonDialog?.show()
        (promptCommonDialog?.getView(R.id.confirmBtn) as TextView).text = "确定"
        promptCommonDialog?.setText(R.id.contentText,"是否选择为油卡编码：${bean.oilcard}的卡充值？")
        promptCommonDialog?.setOnItemClickListener(R.id.cancelBtn, View.OnClickListener { promptCommonDialog?.dismiss() })
        promptCommonDialog?.setOnItemClickListener(R.id.confirmBtn, View.OnClickListener {
            promptCommonDialog?.dismiss()
            val intent = Intent()
            // These extras are what the caller reads from the RESULT_OK intent.
            intent.putExtra("cardId",bean.id)
            intent.putExtra("cardNumber",bean.oilcard)
            intent.putExtra("cardType",bean.type)
            setResult(Activity.RESULT_OK,intent)
            finish()
        })
    }
}
