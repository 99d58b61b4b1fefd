/*
 * Shows friend requests in a RecyclerView and lets the user accept one. Each row's
 * SimpleContactsInfoBean status decides whether it shows the accept button, the added label or
 * neither. Accepting runs on a worker thread that calls the Hyphenate contact manager, marks the
 * bean agreed and writes the new status to the invite-message table. Back on the UI thread it
 * posts an HXEvent, closes the progress dialog and rebinds the list. mContext is cast to
 * BaseActionBarActivity, which the constructor requires.
 */
package com.brinelio.hotelmobile.adapter;

import android.content.ContentValues;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.hyphenate.chat.EMClient;
import com.hyphenate.exceptions.HyphenateException;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.brinelio.hotelmobile.R;
import com.brinelio.hotelmobile._activity.BaseActionBarActivity;
import com.brinelio.hotelmobile._event.HXEvent;
import com.brinelio.hotelmobile.bean.InviteMessage;
import com.brinelio.hotelmobile.bean.SimpleContactsInfoBean;
import com.brinelio.hotelmobile.db.InviteMessgeDao;

import org.greenrobot.eventbus.EventBus;

public class AddFriendApplyAdapter extends BaseRecyclerViewAdapter<SimpleContactsInfoBean, AddFriendApplyAdapter.AddFriendViewHolder> {

	public AddFriendApplyAdapter(BaseActionBarActivity context) {
		super(context);
	}

	@Override
	public AddFriendViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
		final View v = mInflater.inflate(R.layout.item_addfriend_apply, parent, false);
		return new AddFriendViewHolder(v);
	}

	@Override
	public void onBindViewHolder(final AddFriendViewHolder holder, final int position) {
		final SimpleContactsInfoBean contact = mDataList.get(position);
		ImageLoader.getInstance().displayImage(contact.getImage(), holder.avatorIv);
		holder.nameTv.setText(contact.getNickname());
		holder.reasonTv.setText("申请备注：");
		String reason = contact.getReason();
		if (!TextUtils.isEmpty(reason)) {
			// The reason is appended after the fixed label only when it is non-empty, so a request
			// without one shows the label alone.
			holder.reasonTv.append(reason);
		}
		InviteMessage.InviteMesageStatus messageStatus = contact.getStatus();
		// Every branch sets both views because holders are recycled; otherwise a row could keep
		// the button or label of a contact it showed before.
		if (messageStatus == InviteMessage.InviteMesageStatus.BEAGREED) {
			holder.hasAddTv.setVisibility(View.VISIBLE);
			holder.acceptTv.setVisibility(View.GONE);
		} else if (messageStatus == InviteMessage.InviteMesageStatus.BEINVITEED) {
			holder.hasAddTv.setVisibility(View.GONE);
			holder.acceptTv.setVisibility(View.VISIBLE);
			// A new listener is made on each bind so it holds this row's contact, not one from an
			// earlier bind of the same holder.
			holder.acceptTv.setOnClickListener(new OnAcceptListener(contact));
		} else {
			holder.hasAddTv.setVisibility(View.GONE);
			holder.acceptTv.setVisibility(View.GONE);
		}
	}

	static class AddFriendViewHolder extends RecyclerView.ViewHolder {

		private ImageView avatorIv;
		private TextView nameTv;
		private TextView reasonTv;
		private TextView hasAddTv;
		private TextView acceptTv;

		public AddFriendViewHolder(View itemView) {
			super(itemView);
			avatorIv = (ImageView) itemView.findViewById(R.id.apply_image_iv);
			nameTv = (TextView) itemView.findViewById(R.id.apply_name_tv);
			reasonTv = (TextView) itemView.findViewById(R.id.apply_reason_tv);
			hasAddTv = (TextView) itemView.findViewById(R.id.apply_hasadd_tv);
			acceptTv = (TextView) itemView.findViewById(R.id.apply_accept_tv);
		}

	}

	private class OnAcceptListener implements View.OnClickListener {

		private SimpleContactsInfoBean userInfo;

		public OnAcceptListener(SimpleContactsInfoBean contact) {
			userInfo = contact;
		}

		@Override
		public void onClick(View v) {
			final BaseActionBarActivity activity = (BaseActionBarActivity) mContext;
			activity.showProgressDialog("正在加载中");
			// acceptInvitation blocks and throws HyphenateException, so the whole sequence runs
			// off the UI thread.
			new Thread() {
				@Override
				public void run() {
					try {
						EMClient.getInstance().contactManager().acceptInvitation(userInfo.getUsername());
						// The bean is changed in place; notifyDataSetChanged later rebinds the
						// row, which then takes the BEAGREED branch and shows the added label.
						userInfo.setStatus(InviteMessage.InviteMesageStatus.BEAGREED);
						// 修改数据库中数据状态
						ContentValues values = new ContentValues();
						// The status is stored as its enum ordinal, so the database value depends
						// on the declaration order of InviteMesageStatus.
						values.put("status", InviteMessage.InviteMesageStatus.BEAGREED.ordinal());
						InviteMessgeDao messgeDao = new InviteMessgeDao(mContext);
						messgeDao.updateMessage(userInfo.getInviteMessageId(), values);
						if (activity != null && !activity.isFinishing()) {
							// UI work is posted back to the main thread, and skipped if the
							// activity is finishing, because views and dialogs can't be touched
							// from this thread.
							activity.runOnUiThread(new Runnable() {
								public void run() {
									EventBus.getDefault().post(new HXEvent(117, userInfo.getUsername()));
									Toast.makeText(mContext.getApplicationContext(), "同意好友添加请求", Toast.LENGTH_SHORT).show();
									activity.closeProgressDialog();
									notifyDataSetChanged();
								}
							});
						}
					} catch (final HyphenateException e) {
						if (activity != null && !activity.isFinishing()) {
							// On failure the bean and database keep their old status; only the
							// error message is shown and the dialog closed.
							activity.runOnUiThread(new Runnable() {
								public void run() {
									Toast.makeText(mContext.getApplicationContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
									activity.closeProgressDialog();
								}
							});
						}
						ThrowableExtension.printStackTrace(e);
					}
				}
			}.start();
		}

	}

}
