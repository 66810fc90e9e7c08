/*
 * Shows a personal-center screen as one RecyclerView whose rows use eleven layout types, with
 * pull-to-refresh and numeric badges. initData attaches the adapter and then asks the refresh
 * layout to auto-refresh. Each refresh clears dataList, redraws the empty list and posts the
 * layout request, whose response goes to LayoutPersonalListener. Three other requests store
 * unread-message and order-status counts as strings in activity fields and call
 * notifyDataSetChanged, and convert reads those fields again on the next bind. Rows also read the
 * stored user profile from PreferenceHelper when they bind, and the vertical marquee view is kept
 * in a field so onStart and onStop can start and stop its flipping.
 */
package com.beltara.activity

import android.annotation.SuppressLint
import android.content.Context
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.base.BaseActivity
import com.base.bean.ControlBean
import com.base.bean.DataSourceBean
import com.base.bean.LayoutBean
import com.call.mengdou.R
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.http.HttpHelper
import com.http.HttpResult
import com.http.IBaseModel
import com.http.INetListenner
import com.jiameng.activity.view.textview.MyTextView
import com.jiameng.data.GlobalData
import com.draderia.bean.NearStatusNumBean
import com.beltara.adapter.PersonalCenterBtnGridAdapter
import com.beltara.adapter.PersonalCenterBtnHorizontalAdapter
import com.beltara.bean.LayoutPersonalBean
import com.beltara.bean.NoReadMsgBean
import com.beltara.bean.PersonalCenterMultipleItem
import com.ralvevio.bean.PointStatusNumBean
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.stx.xmarqueeview.XMarqueeView
import com.stx.xmarqueeview.XMarqueeViewAdapter
import com.utils.GlideHelper
import com.utils.GlideImageLoader
import com.utils.PreferenceHelper
import com.utils.ToastHelper
import com.youth.banner.Banner
import com.youth.banner.BannerConfig

/**
 * Overrides initView, setListener, initData and getLayoutResource from BaseActivity. The list
 * data, the badge counts and the marquee reference are all fields of this instance, so the inner
 * adapter can read them directly while it binds rows.
 */
class PersonalCenterActivity : BaseActivity() {

    /**
     * Holds the last instance whose initView ran. Reading it before any initView has run throws
     * UninitializedPropertyAccessException, and nothing in this class ever clears it.
     */
    companion object{
        lateinit var mActivity : PersonalCenterActivity
    }

    /**
     * Created in initAdapter and null until then. Every use goes through ?., so a notify call made
     * before initData does nothing.
     */
    internal var mAdapter : PersonalCenterAdapter? = null

    /**
     * Assigned only when a TYPE_THREE row is bound in convert, and each later bind of such a row
     * replaces it. While no such row has been bound it stays null, and onStart and onStop skip it.
     */
    private var xMarqueeView: XMarqueeView? = null

    /**
     * The list the adapter is built from. The refresh listener clears it in place before notifying
     * the adapter.
     */
    internal var dataList: ArrayList<PersonalCenterMultipleItem> = arrayListOf()
    internal var layoutDataList: ArrayList<LayoutBean> = arrayListOf()

    /**
     * Counts arrive from the server as strings and are parsed with toInt each time a badge row
     * binds. Each one must hold a decimal integer, or toInt throws NumberFormatException. All of
     * them start at "0", which hides every badge until a request succeeds.
     */
    private var getMessageNumber = "0"  //获取消息数量
    /**
     * The four point-order counts are filled from status_0 through status_3 of the response, in
     * that order.
     */
    private var getPointNumber1 = "0"   //积分订单待付款数量
    private var getPointNumber2 = "0"   //积分订单待发货数量
    private var getPointNumber3 = "0"   //积分订单已发货数量
    private var getPointNumber4 = "0"   //积分订单已完成数量
    /**
     * The four nearby-order counts are filled from wait, plan, send and success of the response,
     * in that order.
     */
    private var getNearNumber1 = "0"  //附近订单待提货数量
    private var getNearNumber2 = "0"  //附近订单待备货数量
    private var getNearNumber3 = "0"  //附近订单已提货数量
    private var getNearNumber4 = "0"  //附近订单已完成数量

    /**
     * Shared across binds: each TYPE_NINE bind clears it and refills it from that row's control
     * list, so it only reflects the banner row bound last.
     */
    private val centerBannerDataList = arrayListOf<ControlBean>()


    /**
     * Publishes this instance through mActivity and gives the list a one-column GridLayoutManager,
     * which lays the rows out as a plain vertical list. The adapter is attached later, in
     * initData. If the layout has no view with this id, findViewById returns null and the run
     * block is skipped.
     */
    @SuppressLint("InflateParams")
    override fun initView() {
        mActivity = this
        findViewById<RecyclerView>(com.ntsshop.taobaoke.R.id.recyclerView)?.run {
            layoutManager = GridLayoutManager(mBaseActivity(), 1)
        }
    }

    /**
     * Left empty, because every click listener is attached per row inside convert.
     */
    override fun setListener() {

    }

    /**
     * The adapter is attached first, so the refresh requested in initRefresh clears and redraws a
     * list that already has an adapter.
     */
    override fun initData() {
        initAdapter()
        initRefresh()
    }

    /**
     * Builds the single adapter around dataList and stores it in mAdapter, which the three count
     * callbacks use to redraw.
     */
    private fun initAdapter(){
        mAdapter = PersonalCenterAdapter(dataList)
        findViewById<RecyclerView>(com.ntsshop.taobaoke.R.id.recyclerView)?.run {
            adapter = mAdapter
        }
    }

    /**
     * Looks up the same refresh layout three times. The first lookup requests an automatic
     * refresh, the second turns off load-more so only pull-down refresh remains, and the third
     * registers the listener. Within this call, the listener is registered after autoRefresh has
     * been requested.
     */
    private fun initRefresh(){
        findViewById<SmartRefreshLayout>(com.ntsshop.taobaoke.R.id.refreshLayout)?.run {
            autoRefresh()
        }
        findViewById<SmartRefreshLayout>(com.ntsshop.taobaoke.R.id.refreshLayout)?.run {
            setEnableLoadMore(false)
        }
        findViewById<SmartRefreshLayout>(com.ntsshop.taobaoke.R.id.refreshLayout)?.run {
            // Each refresh empties the list and redraws it blank before the layout request goes
            // out, so the rows from the previous load disappear while the new request is pending.
            setOnRefreshListener {
                dataList.clear()
                mAdapter?.notifyDataSetChanged()
                requestLayoutPersonal()
            }
        }
    }

    /**
     * Public way to start the same refresh as a pull-down. Any exception from the lookup or from
     * autoRefresh is printed and swallowed, so the caller gets no sign of failure.
     */
    fun refreshData(){
        try{
            findViewById<SmartRefreshLayout>(com.ntsshop.taobaoke.R.id.refreshLayout)?.run {
                autoRefresh()
            }
        }catch(e:Exception){
            e.printStackTrace()
        }
    }

    /**
     * Posts an empty parameter map to home_url plus the layout path and has HttpHelper parse the
     * body as LayoutPersonalBean. The result goes to a LayoutPersonalListener built with this
     * activity.
     */
    private fun requestLayoutPersonal(){
        val params: MutableMap<String, Any> = HashMap()
        HttpHelper.post(mBaseActivity(), getString(R.string.home_url)+"api/app/layoutpersonal", params, LayoutPersonalBean::class.java,LayoutPersonalListener<IBaseModel>(this))
    }

    /**
     * The marquee exists only after a TYPE_THREE row has been bound, so flipping resumes here only
     * in that case; onStop stops it under the same check.
     */
    override fun onStart() {
        super.onStart()
        if(null != xMarqueeView){
            xMarqueeView?.startFlipping()
        }
    }

    /**
     * Mirrors onStart, so the marquee stops flipping while the activity is stopped.
     */
    override fun onStop() {
        super.onStop()
        if(null != xMarqueeView){
            xMarqueeView?.stopFlipping()
        }
    }

    // 获取未读消息数量
    fun requestNoReadMsg(){
        // Same request shape as the others: an empty map, with the body parsed as NoReadMsgBean.
        // On success the unread count string is stored and every row is redrawn so the TYPE_ONE
        // badge picks it up. Any other code shows errmsg as a short toast and keeps the old count.
        val params: MutableMap<String, Any> = HashMap()
        HttpHelper.post(mBaseActivity(), getString(R.string.home_url)+"api/user/noreadmsg", params, NoReadMsgBean::class.java, object : INetListenner<IBaseModel> {
            override fun onResult(model: IBaseModel?) {
                // The callback model is cast directly to HttpResult. In all three count requests,
                // errcode 200 is the only value treated as success.
                val result = model as HttpResult<*>
                if(result.errcode == 200){
                    val data = result.data as NoReadMsgBean
                    getMessageNumber = data.noread
                    mAdapter?.notifyDataSetChanged()
                }else{
                    ToastHelper.shortToast(mBaseActivity(), result.errmsg)
                }
            }
        })
    }

    // 获取积分订单各状态数量
    fun requestPointStatusNum(){
        // Stores the four point-order counts. On success notifyDataSetChanged redraws every row,
        // so both the TYPE_SIX row and the first four labels of the TYPE_EIGHT row show the new
        // badges. On failure the previous counts stay.
        val params: MutableMap<String, Any> = HashMap()
        HttpHelper.post(mBaseActivity(), getString(R.string.home_url)+"api/ralvevio/statusnum", params, PointStatusNumBean::class.java, object : INetListenner<IBaseModel> {
            override fun onResult(model: IBaseModel?) {
                val result = model as HttpResult<*>
                if(result.errcode == 200){
                    val data = result.data as PointStatusNumBean
                    getPointNumber1 = data.status_0
                    getPointNumber2 = data.status_1
                    getPointNumber3 = data.status_2
                    getPointNumber4 = data.status_3
                    mAdapter?.notifyDataSetChanged()
                }else{
                    ToastHelper.shortToast(mBaseActivity(), result.errmsg)
                }
            }
        })
    }

    // 获取附近订单各状态数量
    fun requestNearStatusNum(){
        // Works like requestPointStatusNum but for the nearby-order counts, which the TYPE_SEVEN
        // row and labels five to eight of the TYPE_EIGHT row read.
        val params: MutableMap<String, Any> = HashMap()
        HttpHelper.post(mBaseActivity(), getString(R.string.home_url)+"api/aroundshop/statusnum", params, NearStatusNumBean::class.java, object : INetListenner<IBaseModel> {
            override fun onResult(model: IBaseModel?) {
                val result = model as HttpResult<*>
                if(result.errcode == 200){
                    val data = result.data as NearStatusNumBean
                    getNearNumber1 = data.wait
                    getNearNumber2 = data.plan
                    getNearNumber3 = data.send
                    getNearNumber4 = data.success
                    mAdapter?.notifyDataSetChanged()
                }else{
                    ToastHelper.shortToast(mBaseActivity(), result.errmsg)
                }
            }
        })
    }

    /**
     * The layout inflated for this screen. The recyclerView and refreshLayout lookups above depend
     * on it; if either id is missing, the lookup returns null and its ?.run block does nothing.
     */
    override fun getLayoutResource(): Int {
        return R.layout.activity_personal_center
    }


    /**
     * An inner class, so convert can read the activity's count fields, xMarqueeView,
     * centerBannerDataList and windowManager directly. BaseMultiItemQuickAdapter chooses each
     * row's layout from its item type, using the pairs registered in init.
     */
    inner class PersonalCenterAdapter(data: List<PersonalCenterMultipleItem>?) :
            BaseMultiItemQuickAdapter<PersonalCenterMultipleItem,BaseViewHolder>(data){

        /**
         * Gives anything holding this adapter access to the enclosing activity. Every click
         * listener created in convert receives the adapter.
         */
        val activity get() = this@PersonalCenterActivity

        /**
         * Registers eleven type-to-layout pairs, one for each branch in convert.
         */
        init {
            addItemType(PersonalCenterMultipleItem.TYPE_ONE,R.layout.layout_personal_center_top_layout)
            addItemType(PersonalCenterMultipleItem.TYPE_TWO,R.layout.layout_personal_center_balance_info)
            addItemType(PersonalCenterMultipleItem.TYPE_THREE,R.layout.layout_personal_center_led_vertical)
            addItemType(PersonalCenterMultipleItem.TYPE_FOUR,R.layout.layout_personal_center_led_horizontal)
            addItemType(PersonalCenterMultipleItem.TYPE_FIVE,R.layout.layout_personal_center_withdrawal_layout)
            addItemType(PersonalCenterMultipleItem.TYPE_SIX,R.layout.layout_personal_center_point_order_area)
            addItemType(PersonalCenterMultipleItem.TYPE_SEVEN,R.layout.layout_personal_center_shop_order_area)
            addItemType(PersonalCenterMultipleItem.TYPE_EIGHT,R.layout.layout_personal_center_point_shop_order)
            addItemType(PersonalCenterMultipleItem.TYPE_NINE,R.layout.layout_personal_center_center_banner)
            addItemType(PersonalCenterMultipleItem.TYPE_TEN,R.layout.layout_personal_center_btn_group_area_1)
            addItemType(PersonalCenterMultipleItem.TYPE_ELEVEN,R.layout.layout_personal_center_btn_group_area_2)
        }

        /**
         * Binds one row by branching on its view type. Each branch reads the current state again,
         * meaning the count strings, the stored profile and the item's type_arg, instead of
         * caching it. That is why a single notifyDataSetChanged after a count request is enough to
         * update the badges. Most branches set visibility both ways, because a recycled holder
         * keeps whatever the previous bind left.
         */
        @SuppressLint("SetTextI18n")
        override fun convert(helper: BaseViewHolder, item: PersonalCenterMultipleItem) {
            val viewType = helper?.itemViewType
            if(viewType == PersonalCenterMultipleItem.TYPE_ONE){
                //头部区域

                val messageLayout: FrameLayout? = helper?.getView(R.id.messageLayout)
                // Badge rule used for every count: above 99 shows "99+", 1 to 99 shows the number
                // itself, and 0 or below hides the badge. For example, "150" shows 99+, "7" shows
                // 7, and "0" is hidden.
                val messageNumberText: TextView? = helper?.getView(R.id.messageNumberText)

                //设置消息数量
                if(getMessageNumber.toInt() > 0){
                    if(getMessageNumber.toInt() > 99){
                        messageNumberText?.run {
                            text = "99+"
                        }
                    }else{
                        messageNumberText?.run {
                            text = getMessageNumber
                        }
                    }
                    messageNumberText?.run {
                        visibility = View.VISIBLE
                    }
                }else{
                    messageNumberText?.run {
                        visibility = View.GONE
                    }
                }
                // A new listener wrapping this adapter is created on every bind, replacing the one
                // set on the recycled view.
                messageLayout?.run {
                    setOnClickListener(MessageClickListener(this@PersonalCenterAdapter))
                }
                val setLayout: LinearLayout? = helper?.getView(R.id.setLayout)
                setLayout?.run {
                    setOnClickListener(SettingsClickListener(this@PersonalCenterAdapter))
                }
                val userInfoLayout: LinearLayout? = helper?.getView(R.id.userInfoLayout)
                userInfoLayout?.run {
                    setOnClickListener(UserInfoClickListener(this@PersonalCenterAdapter))
                }
                val headImageView: ImageView? = helper?.getView(R.id.headImageView)
                // show_header is compared with Int 1; any other value hides the avatar. When the
                // avatar is shown, the stored avatar URL is loaded as a round image, and the
                // default head image is used when there is no user info or the avatar is empty.
                if(1 == item.bean.type_arg.show_header){
                    if(PreferenceHelper.getInstance(mBaseActivity()).userInfo.userinfo != null){
                        if(!TextUtils.isEmpty(PreferenceHelper.getInstance(mBaseActivity()).userInfo.userinfo.avatar)){
                            GlideHelper.setRoundPicture(mBaseActivity(),headImageView,
                                    PreferenceHelper.getInstance(mBaseActivity()).userInfo.userinfo.avatar)
                        }else{
                            GlideHelper.setRoundPicture(mBaseActivity(),headImageView,R.mipmap.personal_center_default_head_image)
                        }
                    }else{
                        GlideHelper.setRoundPicture(mBaseActivity(),headImageView,R.mipmap.personal_center_default_head_image)
                    }
                    headImageView?.run {
                        visibility = View.VISIBLE
                    }
                }else{
                    headImageView?.run {
                        visibility = View.GONE
                    }
                }
                // The click listener is attached whether or not the avatar is shown.
                headImageView?.run {
                    setOnClickListener(HeadImageClickListener(this@PersonalCenterAdapter))
                }
                val userNameText: TextView? = helper?.getView(R.id.userNameText)
                // The nickname appears only when show_nickname is 1. Without stored user info the
                // text is blanked, but the view stays visible.
                if(1 == item.bean.type_arg.show_nickname){
                    if(PreferenceHelper.getInstance(mBaseActivity()).userInfo.userinfo != null){
                        userNameText?.run{
                            text = PreferenceHelper.getInstance(mBaseActivity()).userInfo.userinfo.nickname
                        }
                    }else{
                        userNameText?.run {
                            text = ""
                        }
                    }
                    userNameText?.run {
                        visibility = View.VISIBLE
                    }
                }else{
                    userNameText?.run {
                        visibility = View.GONE
                    }
                }
                // These three use the non-null getView form and are dereferenced directly, so the
                // top layout must contain all of them.
                val memberLayout = helper.getView<LinearLayout>(R.id.memberLayout)
                val memberImage = helper.getView<ImageView>(R.id.memberImage)
                val memberText = helper.getView<TextView>(R.id.memberText)
                // privilege_open equal to the string "1" selects the first image pair and 特权会员.
                // Any other value selects the second pair and 普通会员. With no user info, the second
                // pair is used with empty text. show_levelname then decides whether the whole
                // block is shown.
                if(PreferenceHelper.getInstance(mBaseActivity()).userInfo.userinfo != null){
                    if("1" == PreferenceHelper.getInstance(mBaseActivity()).userInfo.userinfo.privilege_open){
                        memberImage.setBackgroundResource(R.mipmap.personal_center_member_image_1)
                        memberLayout.setBackgroundResource(R.mipmap.personal_center_member_layout_bg_1)
                        memberText.text = "特权会员"
                    }else{
                        memberImage.setBackgroundResource(R.mipmap.personal_center_member_image_2)
                        memberLayout.setBackgroundResource(R.mipmap.personal_center_member_layout_bg_2)
                        memberText.text = "普通会员"
                    }
                }else{
                    memberImage.setBackgroundResource(R.mipmap.personal_center_member_image_2)
                    memberLayout.setBackgroundResource(R.mipmap.personal_center_member_layout_bg_2)
                    memberText.text = ""
                }
                if(1 == item.bean.type_arg.show_levelname){
                    memberLayout?.run {
                        visibility = View.VISIBLE
                    }
                }else{
                    memberLayout?.run {
                        visibility = View.GONE
                    }
                }
                val userPhoneNumber: TextView? = helper?.getView(R.id.userPhoneNumber)
                // The phone line shows the stored username field, or an empty string when there is
                // no profile.
                if(1 == item.bean.type_arg.show_phone){
                    if(PreferenceHelper.getInstance(mBaseActivity()).userInfo.userinfo != null){
                        userPhoneNumber?.run {
                            text = PreferenceHelper.getInstance(mBaseActivity()).userInfo.userinfo.username
                        }
                    } else userPhoneNumber?.text = ""
                    userPhoneNumber?.run {
                        visibility = View.VISIBLE
                    }
                }else{
                    userPhoneNumber?.run {
                        visibility = View.GONE
                    }
                }
                val inviteCodeView: TextView? = helper?.getView(R.id.inviteCodeView)
                // The copy listener is set only when user info exists. Without it, only the 邀请码：
                // prefix is shown.
                if(PreferenceHelper.getInstance(mBaseActivity()).userInfo.userinfo != null){
                    inviteCodeView?.run {
                        text = "邀请码：" + PreferenceHelper.getInstance(mBaseActivity()).userInfo.userinfo.invite_code
                    }
                    inviteCodeView?.run {
                        setOnClickListener(CopyInviteCodeClickListener(this@PersonalCenterAdapter))
                    }
                }else{
                    inviteCodeView?.run {
                        text = "邀请码："
                    }
                }
                val openMemberLayout : LinearLayout? = helper?.getView(R.id.openMemberLayout)
                // The open-privilege block is shown and gets its listener only when show_vip_open
                // is 1.
                if(1 == item.bean.type_arg.show_vip_open){
                    openMemberLayout?.run {
                        visibility = View.VISIBLE
                    }
                    openMemberLayout?.run {
                        setOnClickListener(OpenPrivilegeClickListener(this@PersonalCenterAdapter))
                    }
                }else{
                    openMemberLayout?.run {
                        visibility = View.GONE
                    }
                }
            }else if(viewType == PersonalCenterMultipleItem.TYPE_TWO){
                // 余额信息区域

                val balanceLayout: LinearLayout? = helper?.getView(R.id.balanceLayout)
                // The three balances come from the stored profile in the order exchange_balance,
                // score, money, and are blanked when there is no profile. Each text gets its own
                // click listener either way.
                val balanceTextOne: TextView? = helper?.getView(R.id.balanceTextOne)
                val balanceTextTwo: TextView? = helper?.getView(R.id.balanceTextTwo)
                val balanceTextThree: TextView? = helper?.getView(R.id.balanceTextThree)

                if(PreferenceHelper.getInstance(mBaseActivity()).userInfo.userinfo != null){
                    balanceTextOne?.run {
                        text = PreferenceHelper.getInstance(mBaseActivity()).userInfo.userinfo.exchange_balance
                    }
                    balanceTextTwo?.run {
                        text = PreferenceHelper.getInstance(mBaseActivity()).userInfo.userinfo.score
                    }
                    balanceTextThree?.run {
                        text = PreferenceHelper.getInstance(mBaseActivity()).userInfo.userinfo.money
                    }
                }else{
                    balanceTextOne?.run {
                        text = ""
                    }
                    balanceTextTwo?.run {
                        text = ""
                    }
                    balanceTextThree?.run {
                        text = ""
                    }
                }

                balanceTextOne?.run {
                    setOnClickListener(ExchangeBalanceClickListener(this@PersonalCenterAdapter))
                }
                balanceTextTwo?.run {
                    setOnClickListener(PointsClickListener(this@PersonalCenterAdapter))
                }
                balanceTextThree?.run {
                    setOnClickListener(MoneyClickListener(this@PersonalCenterAdapter))
                }
                // show_money is compared with the string "1", while the TYPE_ONE flags are
                // compared with Int 1. This flag decides whether the whole balance block is shown.
                if("1" == item.bean.type_arg.show_money){
                    balanceLayout?.run {
                        visibility = View.VISIBLE
                    }
                }else{
                    balanceLayout?.run {
                        visibility = View.GONE
                    }
                }

            }else if(viewType == PersonalCenterMultipleItem.TYPE_THREE){
                // 跑马灯垂直区域

                val imageView: ImageView? = helper?.getView(R.id.imageView)
                // Loads the left icon, then stores the marquee view in the activity field so
                // onStart and onStop can control it.
                GlideHelper.loadImage(mBaseActivity(),imageView,item.bean.type_arg.left_ico)
                xMarqueeView = helper?.getView(R.id.xMarqueeView)

                // A new LedAdapter is created from data_source on every bind. If creating or
                // setting it throws, the exception is printed and the row keeps whatever adapter
                // it had before.
                try {

                    val ledAdapter = LedAdapter(item.bean.type_arg.data_source,mBaseActivity())
                    xMarqueeView?.run{
                        setAdapter(ledAdapter)
                    }
                }catch(e:Exception){
                    e.printStackTrace()
                }
            }else if(viewType == PersonalCenterMultipleItem.TYPE_FOUR){
                // 跑马灯水平区域

                val imageView: ImageView? = helper?.getView(R.id.imageView)
                // Sets the title text first, then calls init with the activity's windowManager,
                // then calls startScroll. This sequence runs again each time the row binds.
                GlideHelper.loadImage(mBaseActivity(),imageView,item.bean.type_arg.left_ico)
                val ledTextView: MyTextView? = helper?.getView(R.id.ledTextView)
                ledTextView?.run {
                    text = item.bean.type_arg.title
                }
                ledTextView?.run {
                    init(windowManager)
                }
                ledTextView?.run {
                    startScroll()
                }

            }else if(viewType == PersonalCenterMultipleItem.TYPE_FIVE){
                // 提现金额显示区域

                val balanceTextOne: TextView? = helper?.getView(R.id.balanceTextOne)
                // The withdrawable amount shows the stored money value, or "0" when there is no
                // profile.
                if(PreferenceHelper.getInstance(mBaseActivity()).userInfo.userinfo != null){
                    balanceTextOne?.run {
                        text = PreferenceHelper.getInstance(mBaseActivity()).userInfo.userinfo.money
                    }
                }else{
                    balanceTextOne?.run {
                        text = "0"
                    }

                }
                val withdrawalBtn: TextView? = helper?.getView(R.id.withdrawalBtn)
                withdrawalBtn?.run {
                    setOnClickListener(OpenWithdrawalClickListener(this@PersonalCenterAdapter))
                }

                val lookLayout: LinearLayout? = helper?.getView(R.id.lookLayout)
                lookLayout?.run {
                    setOnClickListener(DistributionCenterClickListener(this@PersonalCenterAdapter))
                }

                // This figure and the next two come from month_ygsr, pre_month_jssr and
                // total_jssr, each prefixed with ¥. Without a profile each one shows ¥0.
                val balanceTextTwo: TextView? = helper?.getView(R.id.balanceTextTwo)
                if(PreferenceHelper.getInstance(mBaseActivity()).userInfo.userinfo != null){
                    balanceTextTwo?.run {
                        text = "¥"+PreferenceHelper.getInstance(mBaseActivity()).userInfo.userinfo.month_ygsr
                    }
                }else{
                    balanceTextTwo?.run {
                        text = "¥0"
                    }

                }

                val balanceTextThree: TextView? = helper?.getView(R.id.balanceTextThree)
                if(PreferenceHelper.getInstance(mBaseActivity()).userInfo.userinfo != null){
                    balanceTextThree?.run {
                        text = "¥"+PreferenceHelper.getInstance(mBaseActivity()).userInfo.userinfo.pre_month_jssr
                    }
                }else{
                    balanceTextThree?.run {
                        text = "¥0"
                    }

                }

                val balanceTextFour: TextView? = helper?.getView(R.id.balanceTextFour)
                if(PreferenceHelper.getInstance(mBaseActivity()).userInfo.userinfo != null){
                    balanceTextFour?.run {
                        text = "¥"+PreferenceHelper.getInstance(mBaseActivity()).userInfo.userinfo.total_jssr
                    }
                }else{
                    balanceTextFour?.run {
                        text = "¥0"
                    }

                }


            }else if(viewType == PersonalCenterMultipleItem.TYPE_SIX){
                // 积分订单区域

                val layoutOne: LinearLayout? = helper?.getView(R.id.layoutOne)
                // Four point-order cells. Labels one to four take getPointNumber1 to
                // getPointNumber4 under the badge rule from the top row, and each cell gets its
                // own listener.
                val layoutTwo: LinearLayout? = helper?.getView(R.id.layoutTwo)
                val layoutThree: LinearLayout? = helper?.getView(R.id.layoutThree)
                val layoutFour: LinearLayout? = helper?.getView(R.id.layoutFour)

                val lableTextOne: TextView? = helper?.getView(R.id.lableTextOne)
                if(getPointNumber1.toInt() > 0){
                    if(getPointNumber1.toInt() > 99){
                        lableTextOne?.text = "99+"
                    }else{
                        lableTextOne?.text = getPointNumber1
                    }
                    lableTextOne?.visibility = View.VISIBLE
                }else{
                    lableTextOne?.visibility = View.GONE
                }
                val lableTextTwo: TextView? = helper?.getView(R.id.lableTextTwo)
                if(getPointNumber2.toInt() > 0){
                    if(getPointNumber2.toInt() > 99){
                        lableTextTwo?.text = "99+"
                    }else{
                        lableTextTwo?.text = getPointNumber2
                    }
                    lableTextTwo?.visibility = View.VISIBLE
                }else{
                    lableTextTwo?.visibility = View.GONE
                }
                val lableTextThree: TextView? = helper?.getView(R.id.lableTextThree)
                if(getPointNumber3.toInt() > 0){
                    if(getPointNumber3.toInt() > 99){
                        lableTextThree?.text = "99+"
                    }else{
                        lableTextThree?.text = getPointNumber3
                    }
                    lableTextThree?.visibility = View.VISIBLE
                }else{
                    lableTextThree?.visibility = View.GONE
                }
                val lableTextFour: TextView? = helper?.getView(R.id.lableTextFour)
                if(getPointNumber4.toInt() > 0){
                    if(getPointNumber4.toInt() > 99){
                        lableTextFour?.text = "99+"
                    }else{
                        lableTextFour?.text = getPointNumber4
                    }
                    lableTextFour?.visibility = View.VISIBLE
                }else{
                    lableTextFour?.visibility = View.GONE
                }

                layoutOne?.run { //待付款
                    setOnClickListener(PointOrderToPayClickListener(this@PersonalCenterAdapter))
                }
                layoutTwo?.run {
                    setOnClickListener(PointOrderToShipClickListener(this@PersonalCenterAdapter))
                }
                layoutThree?.run { //已发货
                    setOnClickListener(PointOrderShippedClickListener(this@PersonalCenterAdapter))
                }
                layoutFour?.run {
                    setOnClickListener(PointOrderDoneClickListener(this@PersonalCenterAdapter))
                }

            }else if(viewType == PersonalCenterMultipleItem.TYPE_SEVEN){
                // 附近订单区域

                val layoutOne: LinearLayout? = helper?.getView(R.id.layoutOne)
                // Uses the same view ids as the point-order row but is driven by getNearNumber1 to
                // getNearNumber4 and by the nearby-order listeners.
                val layoutTwo: LinearLayout? = helper?.getView(R.id.layoutTwo)
                val layoutThree: LinearLayout? = helper?.getView(R.id.layoutThree)
                val layoutFour: LinearLayout? = helper?.getView(R.id.layoutFour)

                val lableTextOne: TextView? = helper?.getView(R.id.lableTextOne)
                if(getNearNumber1.toInt() > 0){
                    if(getNearNumber1.toInt() > 99){
                        lableTextOne?.text = "99+"
                    }else{
                        lableTextOne?.text = getNearNumber1
                    }
                    lableTextOne?.visibility = View.VISIBLE
                }else{
                    lableTextOne?.visibility = View.GONE
                }
                val lableTextTwo: TextView? = helper?.getView(R.id.lableTextTwo)
                if(getNearNumber2.toInt() > 0){
                    if(getNearNumber2.toInt() > 99){
                        lableTextTwo?.text = "99+"
                    }else{
                        lableTextTwo?.text = getNearNumber2
                    }
                    lableTextTwo?.visibility = View.VISIBLE
                }else{
                    lableTextTwo?.visibility = View.GONE
                }
                val lableTextThree: TextView? = helper?.getView(R.id.lableTextThree)
                if(getNearNumber3.toInt() > 0){
                    if(getNearNumber3.toInt() > 99){
                        lableTextThree?.text = "99+"
                    }else{
                        lableTextThree?.text = getNearNumber3
                    }
                    lableTextThree?.visibility = View.VISIBLE
                }else{
                    lableTextThree?.visibility = View.GONE
                }
                val lableTextFour: TextView? = helper?.getView(R.id.lableTextFour)
                if(getNearNumber4.toInt() > 0){
                    if(getNearNumber4.toInt() > 99){
                        lableTextFour?.text = "99+"
                    }else{
                        lableTextFour?.text = getNearNumber4
                    }
                    lableTextFour?.visibility = View.VISIBLE
                }else{
                    lableTextFour?.visibility = View.GONE
                }

                layoutOne?.run { //待提货
                    setOnClickListener(NearShopOrderToPickUpClickListener(this@PersonalCenterAdapter))
                }
                layoutTwo?.run { //待备货
                    setOnClickListener(NearShopOrderToPrepareClickListener(this@PersonalCenterAdapter))
                }
                layoutThree?.run { //已提货
                    setOnClickListener(NearShopOrderPickedUpClickListener(this@PersonalCenterAdapter))
                }
                layoutFour?.run { //已完成
                    setOnClickListener(NearShopOrderDoneClickListener(this@PersonalCenterAdapter))
                }
            }else if(viewType == PersonalCenterMultipleItem.TYPE_EIGHT){
                // 积分商城附近订单区域

                val orderRootLayout: LinearLayout? = helper?.getView(R.id.orderRootLayout)
                // Combined row: the root, both tab texts and both content layouts are passed to
                // each tab listener, so a click on either tab can act on every view in the pair.
                val pointOrderText: TextView? = helper?.getView(R.id.pointOrderText)
                val nearOrderText: TextView? = helper?.getView(R.id.nearOrderText)
                val pointOrderLayout: LinearLayout? = helper?.getView(R.id.pointOrderLayout)
                val nearOrderLayout: LinearLayout? = helper?.getView(R.id.nearOrderLayout)
                // The left background is applied again on every bind. A redraw after a count
                // request therefore resets the root's background to it, whichever tab was chosen
                // last.
                orderRootLayout?.run {
                    setBackgroundResource(R.mipmap.point_shop_order_left_bg)
                }

                pointOrderText?.run {
                    setOnClickListener(PointOrderTabClickListener(this@PersonalCenterAdapter,orderRootLayout,
                            pointOrderText,
                            nearOrderText,
                            pointOrderLayout,
                            nearOrderLayout))
                }
                nearOrderText?.run {
                    setOnClickListener(NearShopOrderTabClickListener(this@PersonalCenterAdapter,orderRootLayout,
                            pointOrderText,nearOrderText,pointOrderLayout,
                            nearOrderLayout))
                }

                val layoutOne: LinearLayout? = helper?.getView(R.id.layoutOne)
                val layoutTwo: LinearLayout? = helper?.getView(R.id.layoutTwo)
                val layoutThree: LinearLayout? = helper?.getView(R.id.layoutThree)
                val layoutFour: LinearLayout? = helper?.getView(R.id.layoutFour)
                val layoutFive: LinearLayout? = helper?.getView(R.id.layoutFive)
                val layoutSix: LinearLayout? = helper?.getView(R.id.layoutSix)
                val layoutSeven: LinearLayout? = helper?.getView(R.id.layoutSeven)
                val layoutEight: LinearLayout? = helper?.getView(R.id.layoutEight)

                // Labels one to four take the point-order counts and labels five to eight take the
                // nearby-order counts, all under the same 99+ badge rule.
                val lableTextOne: TextView? = helper?.getView(R.id.lableTextOne)
                if(getPointNumber1.toInt() > 0){
                    if(getPointNumber1.toInt() > 99){
                        lableTextOne?.text = "99+"
                    }else{
                        lableTextOne?.text = getPointNumber1
                    }
                    lableTextOne?.visibility = View.VISIBLE
                }else{
                    lableTextOne?.visibility = View.GONE
                }
                val lableTextTwo: TextView? = helper?.getView(R.id.lableTextTwo)
                if(getPointNumber2.toInt() > 0){
                    if(getPointNumber2.toInt() > 99){
                        lableTextTwo?.text = "99+"
                    }else{
                        lableTextTwo?.text = getPointNumber2
                    }
                    lableTextTwo?.visibility = View.VISIBLE
                }else{
                    lableTextTwo?.visibility = View.GONE
                }
                val lableTextThree: TextView? = helper?.getView(R.id.lableTextThree)
                if(getPointNumber3.toInt() > 0){
                    if(getPointNumber3.toInt() > 99){
                        lableTextThree?.text = "99+"
                    }else{
                        lableTextThree?.text = getPointNumber3
                    }
                    lableTextThree?.visibility = View.VISIBLE
                }else{
                    lableTextThree?.visibility = View.GONE
                }
                val lableTextFour: TextView? = helper?.getView(R.id.lableTextFour)
                if(getPointNumber4.toInt() > 0){
                    if(getPointNumber4.toInt() > 99){
                        lableTextFour?.text = "99+"
                    }else{
                        lableTextFour?.text = getPointNumber4
                    }
                    lableTextFour?.visibility = View.VISIBLE
                }else{
                    lableTextFour?.visibility = View.GONE
                }
                val lableTextFive: TextView? = helper?.getView(R.id.lableTextFive)
                if(getNearNumber1.toInt() > 0){
                    if(getNearNumber1.toInt() > 99){
                        lableTextFive?.text = "99+"
                    }else{
                        lableTextFive?.text = getNearNumber1
                    }
                    lableTextFive?.visibility = View.VISIBLE
                }else{
                    lableTextFive?.visibility = View.GONE
                }
                val lableTextSix: TextView? = helper?.getView(R.id.lableTextSix)
                if(getNearNumber2.toInt() > 0){
                    if(getNearNumber2.toInt() > 99){
                        lableTextSix?.text = "99+"
                    }else{
                        lableTextSix?.text = getNearNumber2
                    }
                    lableTextSix?.visibility = View.VISIBLE
                }else{
                    lableTextSix?.visibility = View.GONE
                }

                val lableTextSeven: TextView? = helper?.getView(R.id.lableTextSeven)
                if(getNearNumber3.toInt() > 0){
                    if(getNearNumber3.toInt() > 99){
                        lableTextSeven?.text = "99+"
                    }else{
                        lableTextSeven?.text = getNearNumber3
                    }
                    lableTextSeven?.visibility = View.VISIBLE
                }else{
                    lableTextSeven?.visibility = View.GONE
                }
                val lableTextEight: TextView? = helper?.getView(R.id.lableTextEight)
                if(getNearNumber4.toInt() > 0){
                    if(getNearNumber4.toInt() > 99){
                        lableTextEight?.text = "99+"
                    }else{
                        lableTextEight?.text = getNearNumber4
                    }
                    lableTextEight?.visibility = View.VISIBLE
                }else{
                    lableTextEight?.visibility = View.GONE
                }

                // These cells use the Tabbed listener variants, which are separate from the
                // listeners used by the TYPE_SIX and TYPE_SEVEN rows.
                layoutOne?.run { // 点击待付款
                    setOnClickListener(TabbedPointOrderToPayClickListener(this@PersonalCenterAdapter))
                }
                layoutTwo?.run { // 点击待发货
                    setOnClickListener(TabbedPointOrderToShipClickListener(this@PersonalCenterAdapter))
                }
                layoutThree?.run { // 点击已发货
                    setOnClickListener(TabbedPointOrderShippedClickListener(this@PersonalCenterAdapter))
                }
                layoutFour?.run { // 点击已完成
                    setOnClickListener(TabbedPointOrderDoneClickListener(this@PersonalCenterAdapter))
                }
                layoutFive?.run { // 点击待提货
                    setOnClickListener(TabbedNearShopOrderToPickUpClickListener(this@PersonalCenterAdapter))
                }
                layoutSix?.run { // 点击待备货
                    setOnClickListener(TabbedNearShopOrderToPrepareClickListener(this@PersonalCenterAdapter))
                }
                layoutSeven?.run { // 点击已提货
                    setOnClickListener(TabbedNearShopOrderPickedUpClickListener(this@PersonalCenterAdapter))
                }
                layoutEight?.run { // 点击已完成
                    setOnClickListener(TabbedNearShopOrderDoneClickListener(this@PersonalCenterAdapter))
                }

            }else if(viewType == PersonalCenterMultipleItem.TYPE_NINE){
                // 中部轮播图

                val centerBannerView: Banner? = helper?.getView(R.id.centerBannerView)
                // The banner is sized to the full screen width, with height = width * 17 / 50 in
                // integer math; a width of 1080 px gives 18360 / 50 = 367 px. The new params copy
                // the existing ones as LinearLayout params.
                val params = LinearLayout.LayoutParams(centerBannerView?.layoutParams)
                params.width = GlobalData.getInstance().screenData.screenWidth
                params.height = GlobalData.getInstance().screenData.screenWidth * 17 / 50
                centerBannerView?.layoutParams = params
                // The shared list is refilled from this row's control entries, and their ico
                // values become the image list in the same order.
                centerBannerDataList.clear()
                centerBannerDataList.addAll(item.bean.type_arg.control)

                val imageList: ArrayList<Any> = ArrayList()

                if(!centerBannerDataList.isEmpty()){
                    for(bean:ControlBean in centerBannerDataList){
                        imageList.add(bean.type_arg.ico)
                    }
                }

                // With no images, the banner is not configured or started. Otherwise it gets the
                // Glide loader and centered circle indicators, plus a listener that receives the
                // row item so a tapped position can be matched to its control.
                if(imageList.size > 0){
                    centerBannerView?.setImageLoader(GlideImageLoader())
                    centerBannerView?.setBannerStyle(BannerConfig.CIRCLE_INDICATOR)
                    centerBannerView?.setImages(imageList)
                    centerBannerView?.setIndicatorGravity(BannerConfig.CENTER)
                    centerBannerView?.setOnBannerListener(CenterBannerClickListener(this@PersonalCenterAdapter,item))
                    centerBannerView?.start()
                }

            }else if(viewType == PersonalCenterMultipleItem.TYPE_TEN){
                // 带排列显示样式的按钮区域

                val textView: TextView? = helper?.getView(R.id.textView)
                // let is called without ?., so its block also runs for a null label.
                item.bean.type_arg.label.let{
                    textView?.text = it
                }
                // The grid's column count is line_btn from the row data, and GridLayoutManager
                // rejects a count below 1 with IllegalArgumentException. With line_btn 4 and ten
                // controls, the buttons fill rows of 4, 4 and 2.
                val recyclerView: RecyclerView? = helper?.getView(R.id.recyclerView)
                recyclerView?.isFocusable = false
                recyclerView?.run{
                    layoutManager = GridLayoutManager(mBaseActivity(),item.bean.type_arg.line_btn)
                }
                // A new adapter is built from control on each bind, and its item click listener
                // receives the row item so it can look up the tapped control.
                val mBtnAdapter = PersonalCenterBtnGridAdapter(item.bean.type_arg.control)
                recyclerView?.run {
                    adapter = mBtnAdapter
                }
                mBtnAdapter.notifyDataSetChanged()
                mBtnAdapter.setOnItemClickListener(ButtonGridItemClickListener(this@PersonalCenterAdapter,item))

            }else if(viewType == PersonalCenterMultipleItem.TYPE_ELEVEN){
                // 带水平排列显示样式的按钮区域

                val textView: TextView? = helper?.getView(R.id.textView)
                item.bean.type_arg.label.let {
                    textView?.text = it
                }
                // Same as TYPE_TEN except the grid always has one column, so
                // PersonalCenterBtnHorizontalAdapter stacks the controls one per row.
                val recyclerView: RecyclerView? = helper?.getView(R.id.recyclerView)
                recyclerView?.isFocusable = false
                recyclerView?.run{
                    layoutManager = GridLayoutManager(mBaseActivity(),1)
                }
                val mBtnHorizontalAdapter = PersonalCenterBtnHorizontalAdapter(item.bean.type_arg.control)
                recyclerView?.run {
                    adapter = mBtnHorizontalAdapter
                }
                mBtnHorizontalAdapter.notifyDataSetChanged()
                mBtnHorizontalAdapter.setOnItemClickListener(ButtonRowItemClickListener(this@PersonalCenterAdapter,item))
            }
        }
    }


    /**
     * LED灯适配器
     */
    class LedAdapter(mDatas: List<DataSourceBean>?, private val mContext: Context) : XMarqueeViewAdapter<DataSourceBean>(mDatas) {

        /**
         * LedAdapter is a nested class rather than an inner one, so the only reference it keeps to
         * the screen is the context passed in. Each marquee item view is inflated from item_led
         * without a parent.
         */
        @SuppressLint("InflateParams")
        override fun onCreateView(parent: XMarqueeView): View {
            return LayoutInflater.from(parent.context).inflate(R.layout.item_led, null)
        }

        override fun onBindView(parent: View, view: View, position: Int) {

            val tv = view.findViewById<TextView>(R.id.ledText)
            // position indexes mDatas, and a null entry at that position fails the !! with
            // NullPointerException.
            tv.text = mDatas[position]!!.string
            // The one shared, do-nothing listener is set on each bind.
            view.setOnClickListener(LedItemClickListener)
        }
    }
}
