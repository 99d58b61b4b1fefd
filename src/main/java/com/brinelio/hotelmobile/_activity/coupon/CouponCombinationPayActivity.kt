/*
 * Shows the result page after paying for a coupon combination and lets the user move on from it.
 * Callers open it through the companion starter with an optional bundle. onCreate then reads the
 * group id from the extras and binds the two text buttons, whose clicks this activity handles in
 * onClick. The layout comes from getLayoutId and the title bar is set in initView, both overrides
 * of BaseActionBarActivity.
 */
package com.brinelio.hotelmobile._activity.coupon

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView

import com.brinelio.hotelmobile.R
import com.brinelio.hotelmobile._activity.BaseActionBarActivity
import com.brinelio.hotelmobile._activity.MainActivity

/**
 * 优惠券组合商品支付结果页面
 */
class CouponCombinationPayActivity : BaseActionBarActivity(), View.OnClickListener {

    private var mCheckCoupon: TextView? = null
    private var mGoIndex: TextView? = null
    private var mGroupId: String? = null


    companion object {
        /**
         * 跳往优惠券组合支付结果页面
         */
        fun startCouponCombinationPayActivity(context: Context, bundle: Bundle?) {
            val intent = Intent()
            intent.setClass(context, CouponCombinationPayActivity::class.java)
            // NEW_TASK lets callers start this page from a Context that is not an Activity. The
            // optional bundle is copied whole into the extras, so its "groupId" key reaches
            // initIntentData.
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            if (bundle != null) {
                intent.putExtras(bundle)
            }
            context.startActivity(intent)
        }
    }

    /**
     * 初始化view
     */
    override fun initView() {
        super.initView()
        initTitleBar()
    }

    /**
     * 初始化titlebar
     */
    private fun initTitleBar() {
        setActionbarTitle(resources.getString(R.string.coupon_combination_pay_title))
        setActionbarLeftDrawable(R.drawable.back)
        setActionbarRightClickable(false)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initIntentData()
        initUi()
    }

    /**
     * 初始化传递过来的参数
     */
    private fun initIntentData() {
        var intent = getIntent()
        if (intent != null) {
            var extras = intent.getExtras()
            if (extras != null) {
                // Stays null when the intent has no extras or the bundle lacks a "groupId" string.
                mGroupId = extras.getString("groupId")
            }
        }
    }

    /**
     * 初始化UI
     */
    private fun initUi() {
        mCheckCoupon = findViewById(R.id.coupon_combination_pay_check_coupon) as TextView?
        mGoIndex = findViewById(R.id.coupon_combination_pay_go_index) as TextView?
        mCheckCoupon!!.setOnClickListener(this)
        mGoIndex!!.setOnClickListener(this)
    }


    override fun onClick(view: View) {
        when (view.id) {
             R.id.coupon_combination_pay_check_coupon ->
                //查看优惠券
                 UserCouponActivity.startUserCouponActivity(context, null)
            R.id.coupon_combination_pay_go_index ->
                //去首页
                startActivity(Intent(this, MainActivity::class.java))
            else -> {
            }
        }
    }

    /**
     * 获取页面布局id
     */
    override fun getLayoutId(): Int {
        return R.layout.activity_coupon_combination_pay_result
    }
}
