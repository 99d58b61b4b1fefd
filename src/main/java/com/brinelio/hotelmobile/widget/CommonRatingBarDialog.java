/*
 * Shows a centred rating dialog that cannot be cancelled. The star rating's integer part selects
 * the GuidelabelInfo entry with a matching num, whose tags appear as chips the user can toggle, up
 * to three at a time. Submit joins the selected tags with commas and sends them, evaluateGuideId
 * and the rating to OnRatingBarListener. Feedback and submit notify the listener, while close only
 * dismisses. A score set before builder seeds the rating, and setLabel must run after builder
 * because it uses mRatingBar. The fields count and mCurrentLabel track the selected chips and are
 * reset whenever the chip set is rebuilt.
 */
package com.brinelio.hotelmobile.widget;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RatingBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.brinelio.hotelmobile.R;
import com.brinelio.hotelmobile.triproaming.utils.DensityUtil;
import com.brinelio.hotelmobile.bean.GuidelabelInfo;
import com.brinelio.hotelmobile.utils.DisplayUtil;
import com.brinelio.hotelmobile.triproaming.utils.StringUtil;
import com.brinelio.hotelmobile.view.FlowLayout;

import java.util.ArrayList;
import java.util.List;

public class CommonRatingBarDialog implements View.OnClickListener {
    private Context context;
    private Dialog dialog;
    private Display display;
    /**
     * Evalute Rating
     */
    private View mEvaluteRatingDialogView;
    /**
     * 对话框类型
     */
    private int mDialogType = -1;
    private RatingBar mRatingBar;
    private FlowLayout mFlowLayout;
    private ScrollView mScrollView;
    /**
     * The texts of the selected chips, trimmed and in the order they were selected; they are
     * joined on submit.
     */
    private List<String> mCurrentLabel = new ArrayList<>();
    /**
     * Starts empty, so rating changes before setLabel show no chips.
     */
    private List<GuidelabelInfo> mLabelInfos = new ArrayList<>();
    private String score;
    private OnRatingBarListener mListener;
    /**
     * Becomes true only when submit is tapped while a listener is set; nothing here resets it.
     */
    private boolean isSubmitScore;
    private String evaluateGuideId;

    public CommonRatingBarDialog(Context context) {
        this.context = context;
        WindowManager windowManager = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        display = windowManager.getDefaultDisplay();
    }

    public CommonRatingBarDialog builder() {
        // 获取Dialog布局
        dialog = new Dialog(context, R.style.common_update_dialog_style);
        // Back and outside taps do not close it, so only the buttons close it unless setCancelable
        // is called later.
        dialog.setCancelable(false);
        dialog.getWindow().setGravity(Gravity.CENTER);

        // 获取自定义Dialog布局中的控件
        mEvaluteRatingDialogView = LayoutInflater.from(context).inflate(R.layout.dialog_common_ratingbar, null);

        mRatingBar = mEvaluteRatingDialogView.findViewById(R.id.evalute_ratingbar);
        mRatingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                // The rating is truncated, so 3.5 becomes "3", which is compared with each entry's
                // num; every match rebuilds the chips, so if several entries share a num, the last
                // one's tags remain.
                String scoreStr = String.valueOf((int)rating);
                if (!mLabelInfos.isEmpty()){
                    for (int i = 0; i < mLabelInfos.size(); i++) {
                        if (scoreStr.equals(mLabelInfos.get(i).num)){
                            initFlowLayoutData(mLabelInfos.get(i).tags);
                        }
                    }
                }
            }
        });
        mFlowLayout = mEvaluteRatingDialogView.findViewById(R.id.guide_label_contain);
        mScrollView = mEvaluteRatingDialogView.findViewById(R.id.guide_label_contain_ly);
        mEvaluteRatingDialogView.findViewById(R.id.evalute_close_ib).setOnClickListener(this);
        mEvaluteRatingDialogView.findViewById(R.id.evalute_submit_tv).setOnClickListener(this);
        mEvaluteRatingDialogView.findViewById(R.id.evalute_feedback_tv).setOnClickListener(this);

        // Applies a score set before builder. Non-numeric text makes Float.valueOf throw
        // NumberFormatException.
        if (!TextUtils.isEmpty(score)) {
            mRatingBar.setRating(Float.valueOf(score));
            int scoreOrg = (int) Float.valueOf(score).floatValue();
            if (!mLabelInfos.isEmpty()){
                for (int i = 0; i < mLabelInfos.size(); i++) {
                    if (String.valueOf(scoreOrg).equals(mLabelInfos.get(i).num)){
                        initFlowLayoutData(mLabelInfos.get(i).tags);
                    }
                }
            }
        }

        // 将布局设置给Dialog
        dialog.setContentView(mEvaluteRatingDialogView);

        // The minimum width is 78% of the display width; for example, 1080 px gives (int) 842.4 =
        // 842 px.
        mEvaluteRatingDialogView.setMinimumWidth((int) (display.getWidth() * 0.78));
        // 设置布局距离底部的margin

        ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) mEvaluteRatingDialogView.getLayoutParams();
        // Relies on the params that setContentView assigned, so it must follow that call; it adds
        // a 12 dp bottom margin.
        marginLayoutParams.setMargins(0, 0, 0, DensityUtil.dip2px(context, 12.0F));
        mEvaluteRatingDialogView.setLayoutParams(marginLayoutParams);

        return this;
    }

    public String getEvaluateGuideId() {
        return evaluateGuideId;
    }

    public void setEvaluateGuideId(String evaluateGuideId) {
        this.evaluateGuideId = evaluateGuideId;
    }

    public String getScore() {
        return score;
    }

    public CommonRatingBarDialog setScore(String score) {
        this.score = score;
        return this;
    }

    /**
     * A null list is ignored. Otherwise the list replaces the tag sets and, when no score is set,
     * the score defaults to "3.0", so the rating shows 3 and the entry whose num is "3" supplies
     * the chips. builder must have run, since mRatingBar is used.
     */
    public CommonRatingBarDialog setLabel(List<GuidelabelInfo> labels) {
        if (labels != null){
            mLabelInfos = labels;
            if (TextUtils.isEmpty(score)){
                score = "3.0";
            }

            mRatingBar.setRating(Float.valueOf(score));
            int scoreOrg = (int) Float.valueOf(score).floatValue();
            if (!mLabelInfos.isEmpty()){
                for (int i = 0; i < mLabelInfos.size(); i++) {
                    if (String.valueOf(scoreOrg).equals(mLabelInfos.get(i).num)){
                        initFlowLayoutData(mLabelInfos.get(i).tags);
                    }
                }
            }

        }

        return this;
    }

    /**
     * Evalute对话框类型
     *
     * @param dialogType
     */
    public CommonRatingBarDialog setType(int dialogType) {
        mDialogType = dialogType;
        return this;
    }

    public CommonRatingBarDialog setCancelable(boolean isCanCancel) {
        dialog.setCancelable(isCanCancel);
        return this;
    }


    public boolean isShowing() {
        return dialog!=null && dialog.isShowing() ? true : false;
    }

    public void show() {
        if (dialog !=null && !dialog.isShowing()){
            dialog.show();
        }
    }

    public void dismiss(){
        if (isShowing()){
            dialog.dismiss();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.evalute_close_ib:
                dismiss();
                break;
            case R.id.evalute_feedback_tv:
                dismiss();
                if (mListener != null){
                    mListener.onFeedbackClick();
                }
                break;
            case R.id.evalute_submit_tv:
                dismiss();
                // Joins the selected tags in selection order; for example, ["Friendly", "On time"]
                // gives "Friendly,On time", and no selection gives "". The dialog is already
                // dismissed before the listener hears of it.
                String trim = "";
                if (!mCurrentLabel.isEmpty()) {
                    for (int i = 0; i < mCurrentLabel.size(); i++) {
                        if (i == 0) {
                            trim = mCurrentLabel.get(i);
                        } else {
                            trim = trim + "," + mCurrentLabel.get(i);
                        }
                    }
                }
                if (mListener != null){
                    isSubmitScore = true;
                    // Sends the rating the bar shows now, as a float, not the score string.
                    mListener.onSubmitClick(evaluateGuideId,mRatingBar.getRating(),trim);
                }

                break;
        }
    }

    public boolean isSubmitScore() {
        return isSubmitScore;
    }

    public interface OnRatingBarListener {
        void onFeedbackClick();

        void onSubmitClick(String guideId,float rating,String label);
    }

    public CommonRatingBarDialog setOnRatingBarListener(OnRatingBarListener listener) {
        mListener = listener;
        return this;
    }

    /**
     * The number of selected chips, kept in step with mCurrentLabel; the chip click handler holds
     * it between 0 and 3.
     */
    int count = 0;
    /**
     * 检查label数据及个数，展示对应标签
     * @param mLabels
     */
    private void initFlowLayoutData(List<String> mLabels) {
        if (mLabels != null && !mLabels.isEmpty()){
            count = 0;
            mCurrentLabel.clear();
            mFlowLayout.removeAllViews();
            ViewGroup.MarginLayoutParams layoutParams = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,DisplayUtil.dip2px(context,28));
            layoutParams.rightMargin = DisplayUtil.dip2px(context,10);
            layoutParams.bottomMargin = DisplayUtil.dip2px(context,10);

            for (int i = 0; i < mLabels.size(); i++) {
                if (!StringUtil.isEmpty(mLabels.get(i))){
                    TextView textView = new TextView(context);
                    textView.setText(mLabels.get(i));
                    // The tag "0" marks a chip as unselected and "1" as selected; the click
                    // handler reads it to decide which way to toggle.
                    textView.setTag("0");
                    textView.setTextColor(context.getResources().getColor(R.color.common_color_gray_text_a6));
                    textView.setTextSize(12);
                    textView.getPaint().setFakeBoldText(true);
                    textView.setBackground(context.getResources().getDrawable(R.drawable.common_shape_stroke_gray_corners));
                    textView.setPadding(DisplayUtil.dip2px(context,8),0,DisplayUtil.dip2px(context,8),0);
                    textView.setGravity(Gravity.CENTER);
                    textView.setMinWidth(DisplayUtil.dip2px(context,60));
                    textView.setSingleLine(true);
                    textView.setEllipsize(TextUtils.TruncateAt.END);
                    mFlowLayout.addView(textView,layoutParams);
                }
            }
            mFlowLayout.setVisibility(View.VISIBLE);
            mScrollView.setVisibility(View.VISIBLE);
            // Listeners are attached once all the chips are added; the cast holds because, after
            // removeAllViews, only TextViews were added here.
            for (int i = 0; i < mFlowLayout.getChildCount(); i++) {
                TextView childAt = (TextView) mFlowLayout.getChildAt(i);
                childAt.setOnClickListener(v -> {
                    if ("0".equals(childAt.getTag())){
                        // A fourth selection is ignored, leaving the chip grey and the list
                        // unchanged.
                        if (count == 3){
                            return;
                        }
                        childAt.setBackground(context.getResources().getDrawable(R.drawable.common_shape_stroke_blue_corners));
                        childAt.setTextColor(context.getResources().getColor(R.color.common_bg_color_theme));
                        childAt.setTag("1");
                        ++count;
                        mCurrentLabel.add(childAt.getText().toString().trim());
                    }else {
                        // Guards the count against going below zero.
                        if (count == 0){
                            return;
                        }
                        childAt.setBackground(context.getResources().getDrawable(R.drawable.common_shape_stroke_gray_corners));
                        childAt.setTextColor(context.getResources().getColor(R.color.common_color_gray_text_a6));
                        childAt.setTag("0");
                        --count;
                        // remove(Object) drops the first equal text, so if two chips have the same
                        // text, deselecting one removes a single entry.
                        mCurrentLabel.remove(childAt.getText().toString().trim());
                    }
                });
            }
        }else {
            mFlowLayout.setVisibility(View.GONE);
            mScrollView.setVisibility(View.GONE);
        }
    }
}
