/*
 * Shows a dialog that lists the device call log and lets the user dial a number. builder()
 * inflates the layout, wires the click and text listeners and loads the DTMF tones, so it must run
 * before show(), which asks for call-log permission and then loads entries. The all/missed tabs
 * set mLoadMissedCall, which readCallLog reads when it filters the list and pins the configured
 * hotel number first. Keypad taps edit the number at the cursor and play a tone. Calls from the
 * keypad or the list both go through onCallPhone, which asks for call permission and starts a call
 * intent.
 */
package com.brinelio.hotelmobile.triproaming.commons.views;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.SoundPool;
import android.net.Uri;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tbruyelle.rxpermissions2.RxPermissions;
import com.brinelio.hotelmobile.triproaming.R;
import com.brinelio.hotelmobile.triproaming.TriproamingApplication;
import com.brinelio.hotelmobile.triproaming.adapter.PhoneContactAdapter;
import com.brinelio.hotelmobile.triproaming.base.BaseActivity;
import com.brinelio.hotelmobile.triproaming.bean.CommonConfigBean;
import com.brinelio.hotelmobile.triproaming.bean.PhoneContact;
import com.brinelio.hotelmobile.triproaming.network.RxHelper;
import com.brinelio.hotelmobile.triproaming.utils.ContactUtil;
import com.brinelio.hotelmobile.triproaming.utils.DensityUtil;
import com.yanzhenjie.recyclerview.widget.DefaultItemDecoration;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One instance serves as the listener for view clicks, the delete key's long click, the adapter's
 * call requests and the number field's text changes.
 */
public class PhoneCallDialog implements View.OnClickListener, PhoneContactAdapter.PhoneContactListener, View.OnLongClickListener, TextWatcher {

    private Dialog mCallDialog;

    private TextView mAllCallTv;

    private View mAllCallBar;

    private TextView mMissCallTv;

    private View mMissCallBar;

    private RecyclerView mContactRecyclerView;

    private PhoneContactAdapter mContactAdapter;

    private View mDialKeyboardView;

    private EditText mCallNumEt;

    private ImageView mCallNumDeleteIv;

    /**
     * Once the field holds 17 characters, further key presses are ignored.
     */
    private final int MAX_CALL_NUM_LENGTH = 17;

    private ImageView mHideDialKeyboardIv;

    private ImageView mDialIv;

    private TextView mDialTv;

    private PhoneCallDialogListener phoneCallDialogListener;

    private BaseActivity mActivity;

    private final RxPermissions mRxPermissions;

    /**
     * False shows all calls with the hotel entry pinned first; true keeps only missed calls.
     * readCallLog reads it each time it builds the list.
     */
    private boolean mLoadMissedCall;

    /**
     * Up to 11 streams are allowed, so fast key taps can overlap.
     */
    private SoundPool spool;
    /**
     * Maps a key position to its SoundPool sample id: 0 to 9 for the digits, 11 and 12 for the two
     * symbol keys. Key 10 is never stored.
     */
    private Map<Integer, Integer> map = new HashMap<>();
    private AudioManager am = null;
    /**
     * Key view ids in the order play() uses as tone positions, so this order must line up with the
     * map keys.
     */
    private List<Integer> mResIdList = new ArrayList<>();

    public PhoneCallDialog(BaseActivity activity) {
        this.mActivity = activity;
        this.mRxPermissions = new RxPermissions(activity);
        this.mRxPermissions.setLogging(false);
    }

    /**
     * show() and dismiss() do nothing until this has run, since both check mCallDialog for null;
     * returns this so calls can be chained.
     */
    @SuppressLint("InflateParams")
    public PhoneCallDialog builder() {
        View contentView = LayoutInflater.from(mActivity).inflate(R.layout
                .dialog_phone_call, null);

        contentView.findViewById(R.id.dialog_call_close_iv).setOnClickListener(this);
        contentView.findViewById(R.id.dialog_all_calllog_linear).setOnClickListener(this);
        mAllCallTv = (TextView) contentView.findViewById(R.id.dialog_all_calllog_tv);
        mAllCallBar = contentView.findViewById(R.id.dialog_all_calllog_bar);
        contentView.findViewById(R.id.dialog_miss_calllog_linear).setOnClickListener(this);
        mMissCallTv = (TextView) contentView.findViewById(R.id.dialog_miss_calllog_tv);
        mMissCallBar = contentView.findViewById(R.id.dialog_miss_calllog_bar);

        mContactRecyclerView = (RecyclerView) contentView.findViewById(R.id
                .dialog_phone_contact_rv);
        mContactRecyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
        int dividerColor = mActivity.getResources()
                .getColor(R.color.common_gray_e2);
        int dividerHeight = DensityUtil.dip2px(mActivity, 0.7f);
        mContactRecyclerView.addItemDecoration(
                new DefaultItemDecoration(dividerColor, dividerHeight, dividerHeight));

        mContactAdapter = new PhoneContactAdapter(mActivity, this);
        mContactRecyclerView.setAdapter(mContactAdapter);

        contentView.findViewById(R.id.dialog_phone_dial_linear).setOnClickListener(this);
        initDialKeyBoardView(contentView);
        mDialIv = (ImageView) contentView.findViewById(R.id.dialog_dial_iv);
        mDialTv = (TextView) contentView.findViewById(R.id.dialog_dial_tv);
        contentView.findViewById(R.id.dialog_view_phone_num_tv).setOnClickListener(this);
        mHideDialKeyboardIv = (ImageView) contentView.findViewById(R.id.dialog_dial_keyboard_hide_iv);
        mHideDialKeyboardIv.setOnClickListener(this);

        mCallDialog = new Dialog(mActivity, R.style.AlertDialogStyle);
        mCallDialog.setContentView(contentView);

        // The content is sized to 89% of screen width and 87% of screen height, e.g. a 1080x1920
        // screen gives 961x1670.
        int width = (int) (0.89 * DensityUtil.getWidthPx(mActivity));
        int height = (int) (0.87 * DensityUtil.getHeightPx(mActivity));
        contentView.setLayoutParams(new FrameLayout.LayoutParams(width, height));

        return this;
    }

    private void initDialKeyBoardView(View parentView) {
        am = (AudioManager) mActivity.getSystemService(Context.AUDIO_SERVICE);
        spool = new SoundPool(11, AudioManager.STREAM_SYSTEM, 5);
        // SoundPool loads samples asynchronously, so a key pressed before its sample is ready may
        // stay silent.
        map.put(0, spool.load(mActivity, R.raw.dtmf0, 0));
        map.put(1, spool.load(mActivity, R.raw.dtmf1, 0));
        map.put(2, spool.load(mActivity, R.raw.dtmf2, 0));
        map.put(3, spool.load(mActivity, R.raw.dtmf3, 0));
        map.put(4, spool.load(mActivity, R.raw.dtmf4, 0));
        map.put(5, spool.load(mActivity, R.raw.dtmf5, 0));
        map.put(6, spool.load(mActivity, R.raw.dtmf6, 0));
        map.put(7, spool.load(mActivity, R.raw.dtmf7, 0));
        map.put(8, spool.load(mActivity, R.raw.dtmf8, 0));
        map.put(9, spool.load(mActivity, R.raw.dtmf9, 0));
        map.put(11, spool.load(mActivity, R.raw.dtmf11, 0));
        map.put(12, spool.load(mActivity, R.raw.dtmf12, 0));

        mDialKeyboardView = parentView.findViewById(R.id.dialog_dial_keyboard_view);
        mCallNumEt = (EditText) mDialKeyboardView.findViewById(R.id.phone_num_et);
        // With no input type the soft keyboard is not used, so only the on-screen keypad and
        // delete key change the text.
        mCallNumEt.setInputType(InputType.TYPE_NULL);
        mCallNumEt.addTextChangedListener(this);
        mCallNumDeleteIv = (ImageView) mDialKeyboardView.findViewById(R.id.phone_call_delete_iv);
        mCallNumDeleteIv.setOnClickListener(this);
        mCallNumDeleteIv.setOnLongClickListener(this);

        mResIdList.add(R.id.dialNum0);
        mResIdList.add(R.id.dialNum1);
        mResIdList.add(R.id.dialNum2);
        mResIdList.add(R.id.dialNum3);
        mResIdList.add(R.id.dialNum4);
        mResIdList.add(R.id.dialNum5);
        mResIdList.add(R.id.dialNum6);
        mResIdList.add(R.id.dialNum7);
        mResIdList.add(R.id.dialNum8);
        mResIdList.add(R.id.dialNum9);
        mResIdList.add(R.id.dialx);
        mResIdList.add(R.id.dialj);

        // Each key gets its own listener, which reads the tapped key's tag for the text to insert.
        for (int resId : mResIdList) {
            mDialKeyboardView.findViewById(resId).setOnClickListener(
                    new DialKeyboardListener());
        }
    }

    /**
     * The list is reloaded only when the dialog is hidden, so calling show() again while it is
     * open does nothing. Permission is requested again on each opening.
     */
    public void show() {
        if (mCallDialog != null && !mCallDialog.isShowing()) {
            loadContactList();
            mCallDialog.show();
        }
    }

    /**
     * If READ_CALL_LOG is refused, only a toast appears and the adapter keeps whatever it held
     * before.
     */
    private void loadContactList() {
        mRxPermissions.request(Manifest.permission.READ_CALL_LOG)
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean grant) throws Exception {
                        if (grant) {
                            readCallLog();
                        } else {
                            Toast.makeText(mActivity, R.string.str_open_call_log_permission,
                                    Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    /**
     * The list is built inside the emitter and handed to the adapter in the subscriber.
     * mLoadMissedCall is read when the emitter runs, not when it is created.
     */
    private void readCallLog() {
        Observable.create(new ObservableOnSubscribe<List<PhoneContact>>() {
            @Override
            public void subscribe(ObservableEmitter<List<PhoneContact>> emitter) throws Exception {
                List<PhoneContact> list = ContactUtil.getCallHistoryList(mActivity);
                CommonConfigBean configBean = TriproamingApplication.getInstance().getCommonConfig();
                // Hotel handling applies only when a non-empty hotel phone is configured. A null
                // call log then becomes an empty list, so the hotel entry can still be shown.
                if (configBean != null && !TextUtils.isEmpty(configBean.getHotel_phone())) {
                    if (list == null) {
                        list = new ArrayList<>();
                    }
                    String hotelMobile = configBean.getHotel_phone();
                    for (PhoneContact contact : list) {
                        // Matching is exact apart from letter case, so a log entry formatted
                        // differently from the configured number keeps its own name.
                        if (hotelMobile.equalsIgnoreCase(contact.mobile)) {
                            contact.name = mActivity.getString(R.string.str_hotel_mobile);
                        }
                    }
                    // In the all-calls tab the hotel number is always inserted at the top, even if
                    // it also appears lower down in the log.
                    if (!mLoadMissedCall) {
                        PhoneContact contact = new PhoneContact();
                        contact.name = mActivity.getString(R.string.str_hotel_mobile);
                        contact.mobile = hotelMobile;
                        list.add(0, contact);
                    }
                }
                // Missed mode keeps only entries whose type is 3, collected into a new list rather
                // than removed in place.
                if (mLoadMissedCall && list != null) {
                    List<PhoneContact> listFilter = new ArrayList<>();
                    for (PhoneContact contact : list) {
                        // 3 is the missed call type
                        if (3 == contact.type) {
                            listFilter.add(contact);
                        }
                    }
                    list = listFilter;
                }
                emitter.onNext(list);
                emitter.onComplete();
            }
        }).compose(RxHelper.observableIO2Main((Context) mActivity)).subscribe(new Consumer<List<PhoneContact>>() {
            @Override
            public void accept(List<PhoneContact> list) throws Exception {
                mContactAdapter.changeDataSource(list);
                // Scrolls back to the first entry so a tab switch starts at the top; skipped when
                // the list is empty.
                if (mContactAdapter.getItemCount() > 0) {
                    mContactRecyclerView.scrollToPosition(0);
                }
            }
        });
    }

    public void dismiss() {
        if (mCallDialog != null && mCallDialog.isShowing()) {
            mCallDialog.dismiss();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.dialog_call_close_iv:
                dismiss();
                break;
            case R.id.dialog_all_calllog_linear:
                mAllCallTv.setTextColor(mActivity.getResources().getColor(R.color.common_blue));
                mAllCallBar.setVisibility(View.VISIBLE);
                mMissCallTv.setTextColor(mActivity.getResources().getColor(R.color.common_black_22));
                mMissCallBar.setVisibility(View.GONE);
                // The flag is set before readCallLog because the emitter reads it.
                mLoadMissedCall = false;
                readCallLog();
                break;
            case R.id.dialog_miss_calllog_linear:
                mMissCallTv.setTextColor(mActivity.getResources().getColor(R.color.common_blue));
                mMissCallBar.setVisibility(View.VISIBLE);
                mAllCallTv.setTextColor(mActivity.getResources().getColor(R.color.common_black_22));
                mAllCallBar.setVisibility(View.GONE);
                mLoadMissedCall = true;
                readCallLog();
                break;
            case R.id.dialog_phone_dial_linear:
                toggleDialKeyBoard();
                break;
            case R.id.dialog_dial_keyboard_hide_iv:
                // The dial button's keypad icon and label are restored only when the keypad is
                // actually showing.
                if (mDialKeyboardView.getVisibility() == View.VISIBLE) {
                    mDialIv.setImageResource(R.mipmap.dial_icon_number);
                    mDialTv.setText(R.string.str_dial_keyboard);
                    mDialKeyboardView.setVisibility(View.GONE);
                    mHideDialKeyboardIv.setVisibility(View.GONE);
                }
                break;
            case R.id.dialog_view_phone_num_tv:
                if (phoneCallDialogListener != null) {
                    phoneCallDialogListener.onViewPhoneNum(this);
                }
                break;
            case R.id.phone_call_delete_iv:
                deleteCallNum();
                break;
        }
    }

    /**
     * Removes the character just before the cursor and moves the cursor back one; at position 0
     * nothing changes. For "1234" with the cursor at 2, the text becomes "134" with the cursor at
     * 1.
     */
    private void deleteCallNum() {
        int selectionStart = mCallNumEt.getSelectionStart();
        if (selectionStart > 0) {
            String phone = mCallNumEt.getText().toString();
            mCallNumEt.setText(phone.substring(0, selectionStart - 1)
                    + phone.substring(mCallNumEt.getSelectionStart(), phone.length()));
            selectionStart--;
            mCallNumEt.setSelection(selectionStart, selectionStart);
        }
    }

    /**
     * The first press only reveals the keypad and turns the button into a dial button. Later
     * presses dial the typed number, and do nothing if it is empty.
     */
    private void toggleDialKeyBoard() {
        if (mDialKeyboardView.getVisibility() == View.GONE) {
            mDialIv.setImageResource(R.mipmap.dial_icon_call);
            mDialTv.setText(R.string.str_dial);
            mDialKeyboardView.setVisibility(View.VISIBLE);
            mHideDialKeyboardIv.setVisibility(View.VISIBLE);
        } else {
            String mobile = mCallNumEt.getText().toString();
            if (!TextUtils.isEmpty(mobile)) {
                onCallPhone(mobile);
            }
        }
    }

    /**
     * The same path serves list taps from the adapter and keypad dialing. A refused CALL_PHONE
     * permission shows a toast and places no call.
     */
    @Override
    public void onCallPhone(final String mobile) {
        mRxPermissions.request(Manifest.permission.CALL_PHONE)
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean grant) throws Exception {
                        if (grant) {
                            Uri uri = Uri.parse("tel:" + mobile);
                            Intent intentCall = new Intent(Intent.ACTION_CALL, uri);
                            mActivity.startActivity(intentCall);
                        } else {
                            Toast.makeText(mActivity, R.string.str_call_phone_permission,
                                    Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    /**
     * Clears the whole number, after which afterTextChanged hides the delete icon.
     */
    @Override
    public boolean onLongClick(View v) {
        mCallNumEt.setText(null);
        return false;
    }

    @Override
    public void afterTextChanged(Editable s) {
        // The delete icon is visible only while the field holds at least one character.
        mCallNumDeleteIv.setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);
    }

    public PhoneCallDialogListener getPhoneCallDialogListener() {
        return phoneCallDialogListener;
    }

    public void setPhoneCallDialogListener(PhoneCallDialogListener phoneCallDialogListener) {
        this.phoneCallDialogListener = phoneCallDialogListener;
    }

    public interface PhoneCallDialogListener {
        void onViewPhoneNum(PhoneCallDialog dialog);
    }

    private class DialKeyboardListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // Keys without a tag are ignored. The position of the key's id in mResIdList selects
            // the tone.
            if (v.getTag() != null) {
                play(mResIdList.indexOf(v.getId()));
                input(v.getTag().toString());
            }
        }

        /**
         * Inserts at the cursor and moves the cursor past the new text. For "134" with the cursor
         * at 1 and input "2", the result is "1234" with the cursor at 2.
         */
        private void input(String input) {
            if (mCallNumEt.getText().length() >= MAX_CALL_NUM_LENGTH) {
                return;
            }
            int index = mCallNumEt.getSelectionStart();
            String originStr = mCallNumEt.getText().toString();
            mCallNumEt.setText(originStr.substring(0, index) + input +
                    originStr.substring(mCallNumEt.getSelectionStart(), originStr.length()));
            mCallNumEt.setSelection(index + 1, index + 1);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        // DO NOT handle this callback
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // DO NOT handle this callback
    }

    /**
     * Plays at 70% of the current media-volume ratio, e.g. volume 10 of 15 gives 0.467. Positions
     * 10 and 11 are shifted to map keys 11 and 12.
     */
    private void play(final int index) {
        float audioMaxVolume = am.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        float audioCurrentVolume = am.getStreamVolume(AudioManager.STREAM_MUSIC);
        float volumeRatio = audioCurrentVolume / audioMaxVolume * 0.7f;
        int ret = spool.play(map.get(index >= 10 ? index + 1 : index), volumeRatio, volumeRatio, 0, 0, 1);
        spool.setVolume(ret, volumeRatio, volumeRatio);
    }

}
