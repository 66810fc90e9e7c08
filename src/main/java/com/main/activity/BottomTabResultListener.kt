/*
 * Fills the main screen's bottom tab bar from a server response. On success it walks the returned
 * layout list and sets up to five fixed tab slots on MainsActivity. For each slot it stores the
 * entry and its checked and unchecked icon URLs on the activity, sets the caption, loads the
 * unchecked icon and attaches that slot's click listener. Slots past the end of the list are
 * hidden, and the tab named by focus_index is then selected. A non-200 code only shows the server
 * message as a toast.
 */
package com.main.activity

import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.http.HttpResult
import com.http.IBaseModel
import com.http.INetListenner
import com.main.bean.BottomTabBean
import com.ntsshop.taobaoke.R
import com.utils.GlideHelper
import com.utils.ProgressDialogHelper
import com.utils.ToastHelper

 /**
  * Acts as a network callback and writes straight into the given activity's views and tab fields,
  * so it must be called while that activity's layout is inflated.
  */
 class BottomTabResultListener<T:IBaseModel>(val mainsActivity: MainsActivity) : INetListenner<IBaseModel> {
     override fun onResult(model: IBaseModel?) {
         // The response is treated as an HttpResult whose data is a BottomTabBean.
         val result = model as HttpResult<BottomTabBean?>
         // Dismissed before the errcode check, so the dialog closes on both the success and the
         // error path.
         ProgressDialogHelper.cancelProgressDialog()
         if (result.errcode == 200) {
             val data = result.data as BottomTabBean
             // An empty list returns here, so every slot keeps its current visibility and
             // setCurrentPosition is not called.
             if (data.layout.isEmpty()) return
             // Slot n is shown only when the list has at least n entries. For example, 3 entries
             // show slots one to three and hide four and five.
             if (data.layout.size >= 1) {
                 mainsActivity.findViewById<RelativeLayout>(R.id.bottomLayoutOne)?.visibility = View.VISIBLE
                 mainsActivity.bottomBeanOne = data.layout[0]
                 mainsActivity.bottomView(0, data.layout[0])
                 // Both icon URLs are kept on the activity, but only the unchecked one is loaded
                 // below, so each tab starts in its unselected look.
                 mainsActivity.oneImageUrlChecked = data.layout[0].type_arg.check_ico
                 mainsActivity.oneImageUrlNormal = data.layout[0].type_arg.unchecked
                 mainsActivity.findViewById<TextView>(R.id.bottomTitleOne)?.setText(data.layout[0].type_arg.caption)
                 GlideHelper.loadImage(mainsActivity.mBaseActivity(), mainsActivity.findViewById<ImageView>(R.id.bottomImageOne), mainsActivity.oneImageUrlNormal)
                 // The listener receives the whole BottomTabBean, not just this slot's entry.
                 mainsActivity.findViewById<RelativeLayout>(R.id.bottomLayoutOne)?.setOnClickListener(BottomTabClickListener1(mainsActivity, data))
             } else {
                 mainsActivity.findViewById<RelativeLayout>(R.id.bottomLayoutOne)?.visibility = View.GONE
             }
             if (data.layout.size >= 2) {
                 mainsActivity.findViewById<RelativeLayout>(R.id.bottomLayoutTwo)?.visibility = View.VISIBLE
                 mainsActivity.bottomBeanTwo = data.layout[1]
                 // This passes the field assigned on the line above, which is the same object as
                 // data.layout[1]; the later slots follow the same pattern.
                 mainsActivity.bottomView(1, mainsActivity.bottomBeanTwo)
                 mainsActivity.twoImageUrlChecked = data.layout[1].type_arg.check_ico
                 mainsActivity.twoImageUrlNormal = data.layout[1].type_arg.unchecked
                 mainsActivity.findViewById<TextView>(R.id.bottomTitleTwo)?.setText(data.layout[1].type_arg.caption)
                 GlideHelper.loadImage(mainsActivity.mBaseActivity(), mainsActivity.findViewById<ImageView>(R.id.bottomImageTwo), mainsActivity.twoImageUrlNormal)
                 mainsActivity.findViewById<RelativeLayout>(R.id.bottomLayoutTwo)?.setOnClickListener(BottomTabClickListener2(mainsActivity, data))
             } else {
                 mainsActivity.findViewById<RelativeLayout>(R.id.bottomLayoutTwo)?.visibility = View.GONE
             }
             if (data.layout.size >= 3) {
                 mainsActivity.findViewById<RelativeLayout>(R.id.bottomLayoutThree)?.visibility = View.VISIBLE
                 mainsActivity.bottomBeanThree = data.layout[2]
                 mainsActivity.bottomView(2, mainsActivity.bottomBeanThree)
                 mainsActivity.threeImageUrlChecked = data.layout[2].type_arg.check_ico
                 mainsActivity.threeImageUrlNormal = data.layout[2].type_arg.unchecked
                 mainsActivity.findViewById<TextView>(R.id.bottomTitleThree)?.setText(data.layout[2].type_arg.caption)
                 GlideHelper.loadImage(mainsActivity.mBaseActivity(), mainsActivity.findViewById<ImageView>(R.id.bottomImageThree), mainsActivity.threeImageUrlNormal)
                 mainsActivity.findViewById<RelativeLayout>(R.id.bottomLayoutThree)?.setOnClickListener(BottomTabClickListener3(mainsActivity, data))
             } else {
                 mainsActivity.findViewById<RelativeLayout>(R.id.bottomLayoutThree)?.visibility = View.GONE
             }
             if (data.layout.size >= 4) {
                 mainsActivity.findViewById<RelativeLayout>(R.id.bottomLayoutFour)?.visibility = View.VISIBLE
                 mainsActivity.bottomBeanFour = data.layout[3]
                 mainsActivity.bottomView(3, mainsActivity.bottomBeanFour)
                 mainsActivity.fourImageUrlChecked = data.layout[3].type_arg.check_ico
                 mainsActivity.fourImageUrlNormal = data.layout[3].type_arg.unchecked
                 mainsActivity.findViewById<TextView>(R.id.bottomTitleFour)?.setText(data.layout[3].type_arg.caption)
                 GlideHelper.loadImage(mainsActivity.mBaseActivity(), mainsActivity.findViewById<ImageView>(R.id.bottomImageFour), mainsActivity.fourImageUrlNormal)
                 mainsActivity.findViewById<RelativeLayout>(R.id.bottomLayoutFour)?.setOnClickListener(BottomTabClickListener4(mainsActivity, data))
             } else {
                 mainsActivity.findViewById<RelativeLayout>(R.id.bottomLayoutFour)?.visibility = View.GONE
             }
             if (data.layout.size >= 5) {
                 mainsActivity.findViewById<RelativeLayout>(R.id.bottomLayoutFive)?.visibility = View.VISIBLE
                 mainsActivity.bottomBeanFive = data.layout[4]
                 mainsActivity.bottomView(4, mainsActivity.bottomBeanFive)
                 mainsActivity.fiveImageUrlChecked = data.layout[4].type_arg.check_ico
                 mainsActivity.fiveImageUrlNormal = data.layout[4].type_arg.unchecked
                 mainsActivity.findViewById<TextView>(R.id.bottomTitleFive)?.setText(data.layout[4].type_arg.caption)
                 GlideHelper.loadImage(mainsActivity.mBaseActivity(), mainsActivity.findViewById<ImageView>(R.id.bottomImageFive), mainsActivity.fiveImageUrlNormal)
                 mainsActivity.findViewById<RelativeLayout>(R.id.bottomLayoutFive)?.setOnClickListener(BottomTabClickListener5(mainsActivity, data))
             } else {
                 mainsActivity.findViewById<RelativeLayout>(R.id.bottomLayoutFive)?.visibility = View.GONE
             }
             // Runs only after all slots are set up, so the activity already holds every slot's
             // bean and icon URLs when the focus is applied.
             mainsActivity.setCurrentPosition(data.focus_index.toInt())
         } else {
             // On the error path no slot visibility or activity field is changed.
             ToastHelper.shortToast(mainsActivity.mBaseActivity(), result.errmsg)
         }
     }

 }
