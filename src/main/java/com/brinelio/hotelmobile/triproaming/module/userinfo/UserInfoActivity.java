/*
 * Shows the signed-in user's profile and lets each field be edited, with every change sent to the
 * server before it is applied on the device. Row taps go through onClick to a text dialog, an
 * option dialog, or BindInfoActivity. Option picks come back through onItemClick, keyed by the
 * EDIT_* constants, and go to submitEditInfo. Its success handler calls changeUserInfo, which
 * updates both the view and the cached UserInfoBean. For the avatar, onItemClick opens the album
 * or camera, onActivityResult receives a File, compressImage shrinks it, and uploadFile sends it
 * as Base64; the returned url is then submitted as the avatar field.
 */
package com.brinelio.hotelmobile.triproaming.module.userinfo;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.brinelio.hotelmobile.triproaming.R;
import com.brinelio.hotelmobile.triproaming.base.BaseActivity;
import com.brinelio.hotelmobile.triproaming.bean.UserInfoBean;
import com.brinelio.hotelmobile.triproaming.commons.views.ActionDialog;
import com.brinelio.hotelmobile.triproaming.commons.widget.bottomselectdialog.CommonBottomTextSelectDialog;
import com.brinelio.hotelmobile.triproaming.commons.widget.bottomselectdialog.SelectTagBean;
import com.brinelio.hotelmobile.triproaming.model.CommonModel;
import com.brinelio.hotelmobile.triproaming.model.UserManager;
import com.brinelio.hotelmobile.triproaming.model.UserModel;
import com.brinelio.hotelmobile.triproaming.module.bindinfo.BindInfoActivity;
import com.brinelio.hotelmobile.triproaming.network.MyObserver;
import com.brinelio.hotelmobile.triproaming.utils.Base64Utils;
import com.brinelio.hotelmobile.triproaming.utils.LubanUtils;
import com.brinelio.hotelmobile.triproaming.utils.MD5Utils;
import com.brinelio.hotelmobile.triproaming.utils.MobClickUtilsOld;
import com.brinelio.hotelmobile.triproaming.utils.SelectPhotoUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import top.zibin.luban.OnCompressListener;

public class UserInfoActivity extends BaseActivity
        implements View.OnClickListener, CommonBottomTextSelectDialog.OnItemClickListener {

    private ImageView mAvatarIv;
    private TextView mNickNameTv, mAgeTv,mTripTv, mGenderTv,mPhoneTv, mEmailTv;

    /**
     * These constants serve as both the dialog key handed to showOptionsDialog and the editType
     * passed to submitEditInfo, so the same number picks the onItemClick branch and the
     * changeUserInfo branch. They must stay distinct from each other.
     */
    public static final int EDIT_NICKNAME = 20, EDIT_AVATAR = 21,
            EDIT_GENDER = 22, EDIT_AGE = 23, EDIT_TRIPFOR = 24;

    /**
     * Filled in initData. Each bean is built from a title only, so onItemClick sends bean.title as
     * the value for age and trip, and converts it into a code for gender.
     */
    private List<SelectTagBean> optionsSexual = new ArrayList<>();
    private List<SelectTagBean> optionsAge = new ArrayList<>();
    private List<SelectTagBean> optionsTrip = new ArrayList<>();

    private SelectPhotoUtils mSelectPhotoUtils;
    public static final int
            REQUESTCODE_ALBUM = 0x06,
            REQUESTCODE_CAMERA = 0x07;
    /**
     * These ids are given to the two avatar-source beans in showSelectedPhotoDialog. onItemClick
     * compares them against bean.id, because those beans are matched by id rather than by title.
     */
    public static final int
            TYPE_SELECT_FROM_ALBUM = 0x01,
            TYPE_SELECT_FROM_CAMERA = 0x02;

    @Override
    protected int getLayoutRid() {
        return R.layout.activity_userinfo;
    }

    @Override
    protected void deattachPresenter() {

    }

    @Override
    protected void initView() {
        initActionBar(getString(R.string.str_user_info));

        findViewById(R.id.userinfo_avatar_linear).setOnClickListener(this);
        findViewById(R.id.userinfo_nickname_linear).setOnClickListener(this);
        findViewById(R.id.userinfo_age_linear).setOnClickListener(this);
        findViewById(R.id.userinfo_tripfor_linear).setOnClickListener(this);
        findViewById(R.id.userinfo_gender_linear).setOnClickListener(this);
        findViewById(R.id.userinfo_phone_linear).setOnClickListener(this);
        findViewById(R.id.userinfo_email_linear).setOnClickListener(this);
        findViewById(R.id.userinfo_changepwd_linear).setOnClickListener(this);
        findViewById(R.id.userinfo_logout_tv).setOnClickListener(this);

        mAvatarIv = (ImageView) findViewById(R.id.userinfo_avatar_iv);
        mNickNameTv = (TextView) findViewById(R.id.userinfo_nickname_tv);
        mAgeTv = (TextView) findViewById(R.id.userinfo_age_tv);
        mTripTv = (TextView) findViewById(R.id.userinfo_tripfor_tv);
        mGenderTv = (TextView) findViewById(R.id.userinfo_gender_tv);
        mPhoneTv = (TextView) findViewById(R.id.userinfo_phone_tv);
        mEmailTv = (TextView) findViewById(R.id.userinfo_email_tv);

        // Nickname, avatar, age, trip and gender are filled once here. Phone and email are set in
        // onResume instead, which runs each time the screen returns to the front, so changes made
        // in BindInfoActivity show up on return.
        UserInfoBean userInfo = UserManager.getInstance().getUserInfo();

        ImageLoader.getInstance().displayImage(userInfo.getAvatar(), mAvatarIv);
        mNickNameTv.setText(userInfo.getNickname());
        mAgeTv.setText(userInfo.getAge());
        mTripTv.setText(userInfo.getTripfor());
        // Gender is stored as a code. converToGenderName turns it into display text, the reverse
        // of the converToGenderCode call made when a gender is picked.
        mGenderTv.setText(UserInfoBean.converToGenderName(this, userInfo.getSex()));

        // onItemClick and onActivityResult both use this helper, so it must be created before any
        // dialog can be opened.
        mSelectPhotoUtils = new SelectPhotoUtils(this);

    }

    @Override
    protected void onResume() {
        super.onResume();
        if (UserManager.getInstance().isLogin()) {
            UserInfoBean userInfo = UserManager.getInstance().getUserInfo();
            mPhoneTv.setText(userInfo.getMobile());
            mEmailTv.setText(userInfo.getEmail());
        }
    }

    @Override
    protected void initData() {
        // The option titles are shown to the user and also stored as the value for age and trip.
        // Changing these string resources therefore changes what gets saved to the server.
        optionsAge.add(new SelectTagBean(getString(R.string.option_age_60)));
        optionsAge.add(new SelectTagBean(getString(R.string.option_age_70)));
        optionsAge.add(new SelectTagBean(getString(R.string.option_age_80)));
        optionsAge.add(new SelectTagBean(getString(R.string.option_age_90)));
        optionsAge.add(new SelectTagBean(getString(R.string.option_age_00)));

        optionsTrip.add(new SelectTagBean(getString(R.string.option_trip_for_free)));
        optionsTrip.add(new SelectTagBean(getString(R.string.option_trip_for_family)));
        optionsTrip.add(new SelectTagBean(getString(R.string.option_trip_for_child)));
        optionsTrip.add(new SelectTagBean(getString(R.string.option_trip_for_business)));
        optionsTrip.add(new SelectTagBean(getString(R.string.option_trip_for_lovers)));
        optionsTrip.add(new SelectTagBean(getString(R.string.option_trip_for_other)));

        optionsSexual.add(new SelectTagBean(getString(R.string.option_sexual_private)));
        optionsSexual.add(new SelectTagBean(getString(R.string.option_sexual_male)));
        optionsSexual.add(new SelectTagBean(getString(R.string.option_sexual_female)));

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.userinfo_nickname_linear: {
                // Each row logs its own analytics event code before opening its editor.
                MobClickUtilsOld.onEvent("A0201202");
                showEditNicknameDialog();
            }
            break;
            case R.id.userinfo_age_linear: {
                MobClickUtilsOld.onEvent("A0201204");
                // The trimmed display text is passed as the current selection, so it only lines up
                // with an option when it equals that option's title.
                String currentAge = mAgeTv.getText().toString().trim();
                showOptionsDialog(optionsAge, currentAge, getString(R.string.complete_ur_age), EDIT_AGE, this);
            }
            break;
            case R.id.userinfo_gender_linear: {
                MobClickUtilsOld.onEvent("A0201203");
                String currentGender = mGenderTv.getText().toString().trim();
                showOptionsDialog(optionsSexual, currentGender, getString(R.string.sexual), EDIT_GENDER, this);
            }
            break;

            case R.id.userinfo_tripfor_linear: {
                MobClickUtilsOld.onEvent("A0201205");
                String currentTrip = mTripTv.getText().toString().trim();
                showOptionsDialog(optionsTrip, currentTrip, getString(R.string.complete_ur_trip_for), EDIT_TRIPFOR, this);
            }
            break;


            case R.id.userinfo_avatar_linear:
                MobClickUtilsOld.onEvent("A0201201");
                showSelectedPhotoDialog();
                break;
            case R.id.userinfo_changepwd_linear:
                MobClickUtilsOld.onEvent("A0201208");
                startBindInfoActivity(4);
                break;
            case R.id.userinfo_phone_linear:
                MobClickUtilsOld.onEvent("A0201206");
                startBindInfoActivity(1);
                break;
            case R.id.userinfo_email_linear:
                MobClickUtilsOld.onEvent("A0201207");
                startBindInfoActivity(2);
                break;
            case R.id.userinfo_logout_tv:
                showLogoutDialog();
                break;
            default:
                break;
        }
    }


    /**
     * 登出
     */
    private void showLogoutDialog() {
        showActionDialog(getString(R.string.str_logout), getString(R.string.str_logout_content),
                getString(R.string.str_logout), getString(R.string.cancel),
                new ActionDialog.ActionDialogListener() {

                    @Override
                    public void onPostiveBtnClick() {
                        // Logging out needs a server call first. Only on success is the local
                        // session cleared through UserManager and the screen closed; on failure or
                        // error, the user stays signed in and sees the message.
                        UserModel.logout(UserInfoActivity.this, new MyObserver<Object>(UserInfoActivity.this, true) {
                            @Override
                            public void onSuccess(int i, String s, Object o) {
                                UserManager.getInstance().logout(true);
                                showToast(R.string.str_logout_success);
                                finish();
                            }

                            @Override
                            public void onFail(int i, String s, Object o) {
                                showToast(s);
                            }

                            @Override
                            public void onError(Throwable e, String s) {
                                showToast(s);
                            }
                        });
                    }

                    @Override
                    public void onNegativeBtnClick() {
                        //取消
                    }
                }, false);
    }

    /**
     * 选择头像
     */
    private void showSelectedPhotoDialog() {
        List<SelectTagBean> list = new ArrayList<>();
        list.add(new SelectTagBean(TYPE_SELECT_FROM_CAMERA, getString(R.string.str_take_photo_title)));
        list.add(new SelectTagBean(TYPE_SELECT_FROM_ALBUM, getString(R.string.str_my_album_title)));

        // The EDIT_AVATAR key sends the choice to the avatar branch of onItemClick. That branch
        // reads bean.id instead of bean.title, which is why the current value is passed as null.
        showOptionsDialog(list, null, null, EDIT_AVATAR, this);
    }

    private void startBindInfoActivity(int flag) {
        // type: 1 手机, 2 邮箱, 4 修改密码
        Intent intent = new Intent(this, BindInfoActivity.class);
        intent.putExtra("type", flag);
        startActivity(intent);
    }

    /**
     * 编辑昵称
     */
    private void showEditNicknameDialog() {
        String nickname = mNickNameTv.getText().toString().trim();
        String positiveBtn = getResources().getString(R.string.str_bt_confirm);
        String negativeBtn = getResources().getString(R.string.str_bt_cancel);
        // The dialog opens with the current nickname already filled in.
        showEditActionDialog(getString(R.string.str_nickname), nickname,
                getString(R.string.str_pls_enter_nickname), 12,
                positiveBtn, negativeBtn,
                new ActionDialog.EditDialogListener() {

                    @Override
                    public void onPostiveBtnClick(ActionDialog dialog, String value) {
                        // An empty entry returns before dismiss, so the dialog stays open and
                        // nothing is sent. Only non-empty text reaches submitEditInfo.
                        if (TextUtils.isEmpty(value)) {
                            showToast(R.string.str_nickname_canot_empty);
                            return;
                        }
                        dialog.dismiss();
                        submitEditInfo("nickname", value, EDIT_NICKNAME);
                    }

                    @Override
                    public void onNegativeBtnClick(String value) {

                    }
                }, false);
    }

    /**
     * 修改用户信息
     * @param key      字段名
     * @param value    新的值
     * @param editType 修改类型
     */
    private void submitEditInfo(final String key, final String value, final int editType) {
        // The map holds a single entry, so each edit sends only the one field that changed.
        Map<String, String> map = new HashMap<>();
        map.put(key, value);

        UserModel.editUserInfo(this, map, new MyObserver<Object>(this, true) {
            @Override
            public void onSuccess(int i, String s, Object o) {
                // Avatar edits skip this toast because uploadFile has already shown the upload
                // result.
                if (editType != EDIT_AVATAR) {
                    showToast(s);
                }
                // Local state changes only after the server accepts the edit, so a failed request
                // leaves both the view and the cache untouched.
                changeUserInfo(editType, value);
            }

            @Override
            public void onFail(int i, String s, Object o) {
                showToast(s);
            }

            @Override
            public void onError(Throwable e, String s) {
                showToast(s);
            }
        });
    }

    /**
     * 修改了之后改变本地的值
     *
     * @param editType 修改类型
     * @param value    新的值
     */
    private void changeUserInfo(int editType, String value) {
        // Updates the cached bean from UserManager and then saves it. For EDIT_GENDER, the value
        // is the code sent to the server, so it is mapped back to a name before display.
        UserInfoBean userInfo = UserManager.getInstance().getUserInfo();
        switch (editType) {
            case EDIT_NICKNAME:
                mNickNameTv.setText(value);
                userInfo.setNickname(value);
                break;
            case EDIT_GENDER:
                mGenderTv.setText(UserInfoBean.converToGenderName(this, value));
                userInfo.setSex(value);
                break;
            case EDIT_AVATAR:
                ImageLoader.getInstance().displayImage(value, mAvatarIv);
                userInfo.setAvatar(value);
                break;
            case EDIT_AGE:
                mAgeTv.setText(value);
                userInfo.setAge(value);
                break;
            case EDIT_TRIPFOR:
                mTripTv.setText(value);
                userInfo.setTripfor(value);
                break;
            default:
                break;
        }
        // The save runs after every switch branch, including the default one, which leaves the
        // bean unchanged.
        UserManager.getInstance().saveUserInfo(userInfo, true);
    }


    @Override
    public boolean onItemClick(int key, SelectTagBean bean) {
        // Age and trip send the chosen title as it is, while gender sends converToGenderCode of
        // the title. For the avatar, the bean's id picks album or camera, and an id matching
        // neither does nothing.
        switch (key) {
            case EDIT_AGE:
                // 更新年龄 后台上传
                submitEditInfo("age", bean.title, key);
                break;
            case EDIT_GENDER:
                // 更新性别 后台上传
                submitEditInfo("sex", UserInfoBean.converToGenderCode(this, bean.title), key);
                break;
            case EDIT_TRIPFOR:
                // 更新旅行 后台上传
                submitEditInfo("tripfor", bean.title, key);
                break;
            case EDIT_AVATAR:
                // 从相册或相机选择头像
                if (bean.id == TYPE_SELECT_FROM_ALBUM) {
                    mSelectPhotoUtils.selectPhotoFromAlbum(true);
                } else if (bean.id == TYPE_SELECT_FROM_CAMERA) {
                    mSelectPhotoUtils.takePhotoFromCamera(true);
                }
                break;

            default:
                break;
        }

        return false;
    }

    @Override
    public boolean onCancelClick() {
        return false;
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // handleActivityResult turns the result into a File, or null. Only a non-null file moves
        // on to compression.
        File file = mSelectPhotoUtils.handleActivityResult(requestCode, resultCode, data);
        if (file != null) {
            compressImage(file);
        }
    }

    /**
     * 压缩图片
     * @param file 原始文件
     */
    private void compressImage(File file) {
        // The loading dialog opened in onStart is closed either by onError here or by one of
        // uploadFile's callbacks after the compressed file is sent.
        LubanUtils.compressFile(this, file, new OnCompressListener() {
            @Override
            public void onStart() {
                showLoadingDialog();
            }

            @Override
            public void onSuccess(File outFile) {
                uploadFile(outFile);
            }

            @Override
            public void onError(Throwable e) {
                dismissLoading();
                showToast(R.string.str_fail_process_image);
            }
        });
    }

    /**
     * 上传文件，成功后提交返回的头像url
     * @param file 压缩后的文件
     */
    private void uploadFile(File file) {
        // The whole file is encoded as Base64. The MD5 is computed over that Base64 string, not
        // the raw bytes, and both are sent together.
        if (file != null && file.exists()) {
            String base64 = Base64Utils.fileToBase64(file);
            String md5 = MD5Utils.md5(base64);

            // Each of the three callbacks closes the loading dialog opened in
            // compressImage.onStart.
            CommonModel.uploadFile(this, base64, md5, new MyObserver<Map<String, String>>(this, false) {
                @Override
                public void onSuccess(int i, String s, Map<String, String> stringStringMap) {
                    dismissLoading();
                    showToast(s);
                    if (stringStringMap != null) {
                        // The url comes from the server's response map. Only a non-empty url is
                        // submitted as the new avatar, and that submission then displays it
                        // through changeUserInfo.
                        String url = stringStringMap.get("url");
                        if (!TextUtils.isEmpty(url)) {
                            submitEditInfo("avatar", url, EDIT_AVATAR);
                        }
                    }
                }

                @Override
                public void onFail(int i, String s, Map<String, String> stringStringMap) {
                    dismissLoading();
                    showToast(s);
                }

                @Override
                public void onError(Throwable e, String s) {
                    dismissLoading();
                    showToast(s);
                }
            });
        }
    }

}
