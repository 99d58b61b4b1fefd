/*
 * Hosts the message screen. The action bar's left button opens system messages, and its right
 * button opens a popup menu. Friend, contact and call child fragments sit in one container and are
 * shown one at a time. initFragmentList reuses any children the child FragmentManager restored,
 * keeping positions 0, 1 and 2 for friend, contact and call; every transaction shows the fragment
 * at the chosen index and hides the rest. Tab clicks pick index 0 or 1 from the tab's tag, and a
 * CallFragmentEvent with mType 2 or 1 shows index 2 or 1 with a slide animation. Popup entries
 * check login before starting their activities, and a scan returned under request code 66 is
 * forwarded to AddFriendActivity.
 */
package com.brinelio.hotelmobile._fragment.main;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.core.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.brinelio.hotelmobile.R;
import com.brinelio.hotelmobile._activity.HotelApplication;
import com.brinelio.hotelmobile._activity.message.AddFriendActivity;
import com.brinelio.hotelmobile._activity.message.FriendListActivity;
import com.brinelio.hotelmobile._activity.message.QRCodeActivity;
import com.brinelio.hotelmobile.triproaming.module.qrcode.CaptureActivity;
import com.brinelio.hotelmobile._activity.servicewindow.SystemMessageActivity;
import com.brinelio.hotelmobile._activity.user.LoginActivity;
import com.brinelio.hotelmobile._event.CallFragmentEvent;
import com.brinelio.hotelmobile._fragment.BaseFragment;
import com.brinelio.hotelmobile._fragment.message.MessageCallFragment;
import com.brinelio.hotelmobile._fragment.message.MessageContactFragment;
import com.brinelio.hotelmobile._fragment.message.MessageFriendFragment;
import com.brinelio.hotelmobile.utils.DisplayUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 消息主界面
 */
public class MessageFragment extends BaseFragment implements View.OnClickListener{

	// 创建fragment
	public static MessageFragment newInstance() {
		MessageFragment fragment = new MessageFragment();
		return fragment;
	}

	private ImageView ivActionbarRight;
	/**
	 * Built on the first menu open and reused afterwards.
	 */
	private PopupWindow mPopWindowLy;
	/**
	 * The tab now selected and disabled; it is enabled again when another tab is chosen.
	 */
	private View mSelectedTab;

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_message, container, false);
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Order matters: initTabbar finds the views the click handler uses, and initFragmentList
		// must run before the click, or showFragment returns early because mFragmentList is still
		// null.
		initView(view);
		initTabbar(view);
		initFragmentList();
		// A simulated click selects the friend tab, which shows index 0 and sets the tab icons and
		// colours.
		view.findViewById(R.id.message_tab_friend_ll).performClick();

		// onViewCreated can run again for the same instance when its view is recreated, and
		// EventBus throws if an object registers twice.
		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}
	}

	@Override
	protected void initView(View rootView) {
		super.initView(rootView);
		((ImageView)rootView.findViewById(R.id.iv_actionbar_left)).setOnClickListener(this);
		ivActionbarRight = (ImageView)rootView.findViewById(R.id.iv_actionbar_right);
		ivActionbarRight.setOnClickListener(this);
	}

	private void initFragmentList() {
		mFragmentList = new ArrayList<>();
		// The child manager may already hold these fragments after a restore; reusing them keeps a
		// second copy from being added to the container.
		Fragment restored = findRestoredFragment(MessageFriendFragment.class);
		mFragmentList.add(restored != null ? restored : new MessageFriendFragment());
		restored = findRestoredFragment(MessageContactFragment.class);
		mFragmentList.add(restored != null ? restored : new MessageContactFragment());
		restored = findRestoredFragment(MessageCallFragment.class);
		mFragmentList.add(restored != null ? restored : new MessageCallFragment());
	}

	private Fragment findRestoredFragment(Class<?> cls) {
		// Returns the first child that is an instance of the class, or null when none was
		// restored.
		for (Fragment f : getChildFragmentManager().getFragments()) {
			if (cls.isInstance(f)) {
				return f;
			}
		}
		return null;
	}

	// 底部菜单管理
	private List<View> mColorBarList;
	/**
	 * Positions match the index given to showFragment: 0 friend, 1 contact, 2 call.
	 */
	private List<Fragment> mFragmentList;
	private TextView mFriendTabTv;
	private ImageView mFriendTabIv;
	private TextView mCallTabTv;
	private ImageView mCallTabIv;

	private void initTabbar(View rootView) {
		// Both bars are hidden, but their listeners are still wired, so performClick on a tab
		// still drives the fragment switch.
		rootView.findViewById(R.id.message_tab_linear).setVisibility(View.GONE);
		rootView.findViewById(R.id.message_colorbar_linear).setVisibility(View.GONE);
		OnTabClickListener tabClickListener = new OnTabClickListener();
		// 初始化tab
		View tabLy = rootView.findViewById(R.id.message_tab_friend_ll);
		// The tag is the index used for both the colour bar and the fragment; it is stored as a
		// String and parsed back in the click handler.
		tabLy.setTag("0");
		mFriendTabIv = (ImageView) tabLy.findViewById(R.id.message_tab_friend_iv);
		mFriendTabTv = (TextView) tabLy.findViewById(R.id.message_tab_friend_tv);
		tabLy.setOnClickListener(tabClickListener);
		tabLy = rootView.findViewById(R.id.message_tab_call_ll);
		tabLy.setTag("1");
		mCallTabIv = (ImageView) tabLy.findViewById(R.id.message_tab_call_iv);
		mCallTabTv = (TextView) tabLy.findViewById(R.id.message_tab_call_tv);
		tabLy.setOnClickListener(tabClickListener);
		// 初始化色条
		mColorBarList = new ArrayList<>();
		mColorBarList.add(rootView.findViewById(R.id.message_friend_colorbar));
		// Added in tag order, so colour bar i belongs to the tab tagged i.
		mColorBarList.add(rootView.findViewById(R.id.message_call_colorbar));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.iv_actionbar_left:
				startActivity(new Intent(getActivity(), SystemMessageActivity.class));
				break;
			case R.id.iv_actionbar_right:
				addClickedEvent("more_massage");
				showMessageMorePop();
				break;
		}

	}

	private class OnTabClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			changeTabEnable(v);
			// Either "0" or "1", as set in initTabbar.
			int type = Integer.valueOf((String) v.getTag());
			switch (v.getId()) {
				case R.id.message_tab_friend_ll:
					addClickedEvent("friend_massage");
					mFriendTabIv.setImageResource(R.drawable.friend_select);
					mFriendTabTv.setTextColor(getResources().getColor(R.color.common_theme_green));
					mCallTabIv.setImageResource(R.drawable.call_unselect);
					mCallTabTv.setTextColor(getResources().getColor(R.color.common_color_gray_text_a6));
					break;
				case R.id.message_tab_call_ll:
					addClickedEvent("phonecall_massage");
					mFriendTabIv.setImageResource(R.drawable.friend_unselect);
					mFriendTabTv.setTextColor(getResources().getColor(R.color.common_color_gray_text_a6));
					mCallTabIv.setImageResource(R.drawable.call_select);
					mCallTabTv.setTextColor(getResources().getColor(R.color.common_theme_green));
					break;
			}
			showColorBar(type);
			if(type == 1 && isMessageCallShow){
				showFragment(1);
			}else{
				showFragment(type);
			}

		}

		private void showColorBar(int type) {
			// Only the bar at the index is visible; the others are INVISIBLE, so they keep their
			// space in the layout.
			for (int i = 0; i < mColorBarList.size(); i++) {
				if (i == type) {
					mColorBarList.get(i).setVisibility(View.VISIBLE);
				} else {
					mColorBarList.get(i).setVisibility(View.INVISIBLE);
				}
			}
		}

		/**
		 * A disabled view gets no touch clicks, so tapping the current tab again does nothing
		 * until another tab is picked.
		 */
		private void changeTabEnable(View view) {
			if (mSelectedTab != null) {
				mSelectedTab.setEnabled(true);
			}
			view.setEnabled(false);
			mSelectedTab = view;
		}
	}

	/**
	 * Set true by showCallFragment and false by hideCallFragment.
	 */
	private boolean isMessageCallShow = false;
	/**
	 * Builds one transaction that shows the fragment at the index and hides every other one.
	 * commitAllowingStateLoss lets it commit even after state has been saved, though the change
	 * can then be lost on restore.
	 */
	private void showFragment(int message_call) {
		if (mFragmentList == null) {
			return;
		}
		FragmentManager fragmentManager = getChildFragmentManager();
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		for (int i = 0; i < mFragmentList.size(); i++) {
			Fragment fragment = mFragmentList.get(i);
			if (i == message_call) {
				addOrShowFragment(transaction, fragment);
			} else {
				hideFragment(transaction, fragment);
			}
		}
		transaction.commitAllowingStateLoss();
	}
	private void addOrShowFragment(FragmentTransaction transaction, Fragment fragment) {
		if (fragment == null) {
			return;
		}
		// An added, visible fragment is left as it is; a fragment not yet added is added into the
		// container, which also shows it.
		if (fragment.isAdded() && fragment.isHidden()) {
			transaction.show(fragment);
		} else if (!fragment.isAdded()) {
			transaction.add(R.id.message_container_fl, fragment);
		}
	}
	private void hideFragment(FragmentTransaction transaction, Fragment fragment) {
		if (fragment == null) {
			return;
		}
		// Only fragments that are added and visible need hiding.
		if (fragment.isAdded() && !fragment.isHidden()) {
			transaction.hide(fragment);
		}
	}

	// 拨号盘处理
	private void showCallFragment(int message_call) {
		addClickedEvent("dailboard_massage");
		if (mFragmentList == null) {
			return;
		}
		isMessageCallShow = true;
		FragmentManager fragmentManager = getChildFragmentManager();
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		// Only an enter animation is set, so the fragment being shown slides in from the bottom.
		transaction.setCustomAnimations(R.anim.pop_bottom_in, 0);
		for (int i = 0; i < mFragmentList.size(); i++) {
			Fragment fragment = mFragmentList.get(i);
			if (i == message_call) {
				addOrShowFragment(transaction, fragment);
			} else {
				hideFragment(transaction, fragment);
			}
		}
		transaction.commitAllowingStateLoss();
	}

	private void hideCallFragment(int message_call) {
		if (mFragmentList == null) {
			return;
		}
		isMessageCallShow = false;
		FragmentManager fragmentManager = getChildFragmentManager();
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		// Only an exit animation is set, so the fragment being hidden slides out.
		transaction.setCustomAnimations(0, R.anim.pop_bottom_out);
		for (int i = 0; i < mFragmentList.size(); i++) {
			Fragment fragment = mFragmentList.get(i);
			if (i == message_call) {
				addOrShowFragment(transaction, fragment);
			} else {
				hideFragment(transaction, fragment);
			}
		}
		transaction.commitAllowingStateLoss();
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEvent(CallFragmentEvent event){
		// mType doubles as the list index: 2 shows index 2 and 1 shows index 1. Any other value is
		// ignored.
		if(event.mType == 2){
			showCallFragment(event.mType);
		}else if(event.mType == 1){
			hideCallFragment(event.mType);
		}

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Unregistered here in onDestroy rather than when the view is destroyed.
		EventBus.getDefault().unregister(this);
	}

	// 处理 + 弹出菜单
	private void showMessageMorePop() {
		if (mPopWindowLy == null) {
			LinearLayout mPopViewLy = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.popview_message_more, null);
			OnMessageMoreListener messageMoreListener = new OnMessageMoreListener();
			mPopViewLy.findViewById(R.id.pop_message_add_ll).setOnClickListener(messageMoreListener);
			mPopViewLy.findViewById(R.id.pop_message_creategroup_ll).setOnClickListener(messageMoreListener);
			mPopViewLy.findViewById(R.id.pop_message_qrcode_ll).setOnClickListener(messageMoreListener);
			mPopViewLy.findViewById(R.id.pop_message_scan_ll).setOnClickListener(messageMoreListener);
			// 创建popwindow
			mPopWindowLy = new PopupWindow(mPopViewLy, LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT, true);
			mPopWindowLy.setAnimationStyle(R.style.CommonPopupWindowTopAnim);
		    // The transparent background, together with the outside-touchable flag, lets taps
		    // outside the popup close it.
		    mPopWindowLy.setBackgroundDrawable(new ColorDrawable(0x00000000));
			mPopWindowLy.setFocusable(true);
			mPopWindowLy.setOutsideTouchable(true);
		}
		// Skips showing the popup when it is already open; the dimming below still runs.
		if (!mPopWindowLy.isShowing()) {
			// Shifts the popup left of the icon and a little down. At density 2 with a 48 px wide
			// icon, xOffset is 240 - 48 = 192, applied as -192. With a 60 px high icon, yOffset is
			// (100 - 60) / 2 + 4 = 24.
			int xOffset = DisplayUtil.dip2px(getActivity(), 120f) - ivActionbarRight.getWidth();
			int yOffset = (DisplayUtil.dip2px(getActivity(), 50f) - ivActionbarRight.getHeight())/2
					+ DisplayUtil.dip2px(getActivity(), 2f);
			mPopWindowLy.showAsDropDown(ivActionbarRight, 0 - xOffset, yOffset);
		}

		// Set again on each call; on dismissal it restores full window opacity.
		mPopWindowLy.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				WindowManager.LayoutParams params = getActivity().getWindow().getAttributes();
				params.alpha = 1.0f;
				getActivity().getWindow().setAttributes(params);
			}
		});

		// Dims the whole activity window to 0.7 opacity while the popup is open.
		WindowManager.LayoutParams params = getActivity().getWindow().getAttributes();
		params.alpha = 0.7f; //0.0-1.0
		getActivity().getWindow().setAttributes(params);
	}

	private class OnMessageMoreListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// The menu is closed first, so it does not stay over the screen that is started next.
			if (mPopWindowLy != null && mPopWindowLy.isShowing()) {
				mPopWindowLy.dismiss();
			}
			switch (v.getId()) {
				case R.id.pop_message_add_ll:
					addClickedEvent("addnewfriend_massage");
					startAddFriendActivity();
					break;
				case R.id.pop_message_creategroup_ll:
					addClickedEvent("makegroup_massage");
					startSelectedFriendActivity();
					break;
				case R.id.pop_message_qrcode_ll:
					addClickedEvent("myqrcode_massage");
					startMyQRCodeActivity();
					break;
				case R.id.pop_message_scan_ll:
					addClickedEvent("scan_massage");
					startCaptureActivity();
					break;
			}
		}
	}

	private void startSelectedFriendActivity() {
		// A logged-out user is sent to login with request code 0 and a tag that names the
		// requested action.
		if (HotelApplication.getInstance().isLogin()) {
			Intent intent = new Intent(getActivity(), FriendListActivity.class);
			intent.putExtra("type", 7);
			startActivity(intent);
		} else {
			LoginActivity.startLoginActivityForResult(getActivity(), 0, "create_group");
		}
	}

	private void startAddFriendActivity() {
		if (HotelApplication.getInstance().isLogin()) {
			// Clears the static flag on MessageFriendFragment that marks a pending add-friend
			// notice.
			MessageFriendFragment.hasApplyAddFriendNotify = false;
			startActivity(new Intent(getActivity(), AddFriendActivity.class));
		} else {
			LoginActivity.startLoginActivityForResult(getActivity(), 0, "add_friend");
		}
	}

	private void startMyQRCodeActivity() {
		if (HotelApplication.getInstance().isLogin()) {
			Intent intent = new Intent(getActivity(), QRCodeActivity.class);
			intent.putExtra("type", QRCodeActivity.TYPE_PERSONAL_QR);
			// The signed-in user's username is passed as the QR data.
			intent.putExtra("data", HotelApplication.getInstance().getUserInfo().getUsername());
			startActivity(intent);
		} else {
			LoginActivity.startLoginActivityForResult(getActivity(), 0, "my_qrcode");
		}
	}

	/**
	 * 进入二维码扫描界面
	 */
	private void startCaptureActivity() {
		// Both camera and storage permission are needed; if either is missing, both are requested
		// with code 77 and the scanner is not started on this tap.
		if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA)
				!= PackageManager.PERMISSION_GRANTED ||
				ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)
						!= PackageManager.PERMISSION_GRANTED) {
			ActivityCompat.requestPermissions(getActivity(), new String[] {
					Manifest.permission.CAMERA,
					Manifest.permission.WRITE_EXTERNAL_STORAGE }, 77);
		} else {
			// Request code 66 is the one onActivityResult checks for.
			startActivityForResult(new Intent(getActivity(), CaptureActivity.class),
					66);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 扫描得到的二维码交给添加朋友页面查找
		if (requestCode == 66 && resultCode == Activity.RESULT_OK && data != null) {
			// The scanned string from the "data" extra is passed to AddFriendActivity under
			// "code".
			startActivity(new Intent(getActivity(), AddFriendActivity.class).putExtra("code", data.getStringExtra("data")));
		}
	}
}
