/*
 * Shows whether a coupon order payment succeeded and, on success, the bought item with follow-up
 * actions. The starter passes a bundle, and initIntentData copies its extras into the product and
 * result fields. initUi then binds the views, and setData, which needs both earlier steps, fills
 * them according to the success flag. onClick sends the user either to coupon use for this product
 * id or to the nearby coupon list, and it closes this page only in the latter case. The title bar
 * is set in initView and the layout by getLayoutId.
 */
package com.brinelio.hotelmobile._activity.pay

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.brinelio.hotelmobile.R
import com.brinelio.hotelmobile._activity.BaseActionBarActivity
import com.brinelio.hotelmobile._activity.coupon.CouponNearbyListActivity
import com.brinelio.hotelmobile._activity.coupon.CouponUseActivity
import com.brinelio.hotelmobile._utils.ImageLoaderUtil

class CouponOrderPayResultActivity : BaseActionBarActivity(), View.OnClickListener {

    /** 查看优惠券  */
    private var mCheckCoupon: TextView? = null
    /** 去领券页面  */
    private var mGoCouponList: TextView? = null
    /** 支付的图片  */
    private var mOrderImg: ImageView? = null
    /** 支付 商品的名称  */
    private var mOrderName: TextView? = null
    /** 商品的数量  */
    private var mOrderCount: TextView? = null
    /** 支付结果的标示  */
    private var mResultImg: ImageView? = null
    /** 支付结果的描述  */
    private var mResultDesc: TextView? = null
    /** 支付失败的错误描述  */
    private var mResultError: TextView? = null
    /** 支付成功时显示的订单信息  */
    private var mOrderInfo: LinearLayout? = null
    /** 支付商品的id  */
    private var mProductId: String? = null
    /** 支付商品的名称  */
    private var mProductName: String? = null
    /** 支付的商品数量  */
    private var mProductCount: String? = null
    /** 支付商品的图片  */
    private var mProductImg: String? = null
    /** 支付失败的信息  */
    private var mErrorInfo: String? = null
    /** 判断支付包含是否成功  */
    private var isSuccess: Boolean? = null

    companion object {
        fun startCouponOrderPayResultActivity(context: Context, bundle: Bundle?) {
            val intent = Intent()
            intent.setClass(context, CouponOrderPayResultActivity::class.java)
            // NEW_TASK allows starting from a non-Activity Context; a null bundle leaves the
            // intent without extras, so every field stays null.
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            if (bundle != null) {
                intent.putExtras(bundle)
            }
            context.startActivity(intent)
        }
    }

    override fun initView() {
        super.initView()
        initTitleBar()
    }

    private fun initTitleBar() {
        setActionbarTitle(getString(R.string.order_pay_result_title))
        setActionbarLeftDrawable(R.drawable.back)
        setActionbarRightClickable(false)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initIntentData()
        // setData reads both the fields set by initIntentData and the views bound by initUi, so it
        // has to run after them.
        initUi()
        setData()
    }

    private fun initUi() {
        mCheckCoupon = findViewById(R.id.coupon_pay_check_coupon) as TextView?
        mGoCouponList = findViewById(R.id.coupon_pay_go_index) as TextView?
        mResultImg = findViewById(R.id.coupon_pay_result_img) as ImageView?
        mResultDesc = findViewById(R.id.coupon_pay_result_desc) as TextView?
        mResultError = findViewById(R.id.coupon_pay_error_desc) as TextView?
        mOrderInfo = findViewById(R.id.coupon_pay_order_info) as LinearLayout?
        mOrderImg = findViewById(R.id.coupon_pay_order_img) as ImageView?
        mOrderName = findViewById(R.id.coupon_pay_order_name) as TextView?
        mOrderCount = findViewById(R.id.coupon_pay_order_count) as TextView?
        mCheckCoupon!!.setOnClickListener(this)
        // The !! calls require every id above to exist in the layout; only the two buttons get
        // click listeners, handled in onClick.
        mGoCouponList!!.setOnClickListener(this)
    }

    private fun initIntentData() {
        val intent = getIntent()
        if (intent != null) {
            val extras = intent.extras
            if (extras != null) {
                mProductId = extras.getString("id")
                mProductName = extras.getString("name")
                mProductCount = extras.getString("count")
                mProductImg = extras.getString("img")
                // Each value is read with getString, so a caller that stored count or id as a
                // number gets null here.
                mErrorInfo = extras.getString("pay_error_info")
                // getBoolean yields false when "pay_result" is absent, so such a bundle shows the
                // failure state; isSuccess stays null only when there are no extras.
                isSuccess = extras.getBoolean("pay_result")
            }
        }
    }

    private fun setData() {
        // With isSuccess null neither branch runs, and the views keep what the layout defines.
        if (isSuccess == true) {
            mResultImg!!.setImageResource(R.drawable.coupon_pay_success_ic)
            mResultDesc!!.setText(R.string.order_pay_result_success)
            mOrderInfo!!.visibility = View.VISIBLE
            mCheckCoupon!!.visibility = View.VISIBLE
            mGoCouponList!!.visibility = View.VISIBLE
            ImageLoaderUtil.displayImg(mProductImg, mOrderImg)
            mOrderName!!.text = mProductName
            // The count gets an x prefix, e.g. "3" is shown as "x3".
            mOrderCount!!.text = "x" + mProductCount
        } else if (isSuccess == false) {
            mResultImg!!.setImageResource(R.drawable.common_error_icon)
            mResultDesc!!.setText(R.string.order_pay_result_fail)
            mResultError!!.text = mErrorInfo
            mResultError!!.visibility = View.VISIBLE
        }
    }

    override fun onClick(view: View) {
        when (view.id) {
        // 查看优惠券
            R.id.coupon_pay_check_coupon -> {
                val bundle = Bundle()
                // The product id is passed on under "isFromId"; it is null if the start bundle had
                // no "id".
                bundle.putString("isFromId", mProductId)
                CouponUseActivity.startCouponUseActivity(context, bundle)
            }
        // 去领券页面
            R.id.coupon_pay_go_index -> {
                CouponNearbyListActivity.startCouponNearbyListActivity(context,null)
                // finish removes this result page, so going back from the coupon list does not
                // return here, unlike the check-coupon action.
                finish()
            }
            else -> {
            }
        }
    }

    /**
     * 获取页面布局id
     */
    override fun getLayoutId(): Int {
        return R.layout.activity_coupon_order_pay_result
    }
}
