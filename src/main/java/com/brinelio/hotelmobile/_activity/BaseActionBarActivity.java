package com.brinelio.hotelmobile._activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.brinelio.hotelmobile.R;

/**
 * A hotel screen under the app's own action bar (back on the left, the title, a text or icon on the right): the
 * screen gives its layout (getLayoutId), which goes below the bar, and sets its views up in initView; a screen
 * that gives none has its own title bar.
 */
public class BaseActionBarActivity extends BaseActivity {

    protected ImageView ivActionbarLeft;
    private TextView mTitleTv;
    private TextView mRightTv;
    protected ImageView ivActionbarRight;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initStatusBar();
        if (getLayoutId() == 0) {
            // a screen with its own title bar sets its content itself
            return;
        }
        setContentView(R.layout.activity_hotel_actionbar);
        ViewGroup content = findViewById(R.id.hotel_actionbar_content);
        LayoutInflater.from(this).inflate(getLayoutId(), content, true);
        ivActionbarLeft = findViewById(R.id.hotel_actionbar_left_iv);
        mTitleTv = findViewById(R.id.hotel_actionbar_title_tv);
        mRightTv = findViewById(R.id.hotel_actionbar_right_tv);
        ivActionbarRight = findViewById(R.id.hotel_actionbar_right_iv);
        ivActionbarLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onActionbarLeftClick(v);
            }
        });
        View.OnClickListener rightClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onActionbarRightClick(v);
            }
        };
        mRightTv.setOnClickListener(rightClick);
        ivActionbarRight.setOnClickListener(rightClick);
        initView();
    }

    protected int getLayoutId() {
        return 0;
    }

    protected void initView() {
    }

    /** A screen that colours the status bar does it here, before its content is set. */
    public void initStatusBar() {
    }

    /** A screen's answer to a refresh tap on its network error view. */
    protected void handleNetErrorDialogRefreshClick() {
    }

    protected void onActionbarLeftClick(View view) {
        onBackPressed();
    }

    protected void onActionbarRightClick(View view) {
    }

    public void setActionbarTitle(int title) {
        mTitleTv.setText(title);
    }

    public void setActionbarTitle(CharSequence title) {
        mTitleTv.setText(title);
    }

    public void setActionbarLeftDrawable(int drawable) {
        ivActionbarLeft.setImageResource(drawable);
    }

    /** drawable -1: no back icon; tag: told apart in onActionbarLeftClick. */
    public void setActionbarLeftDrawable(int drawable, String tag) {
        ivActionbarLeft.setTag(tag);
        if (drawable == -1) {
            ivActionbarLeft.setVisibility(View.INVISIBLE);
        } else {
            setActionbarLeftDrawable(drawable);
        }
    }

    public void setActionbarLeftClickable(boolean clickable) {
        ivActionbarLeft.setClickable(clickable);
        ivActionbarLeft.setEnabled(clickable);
    }

    public void setActionbarRightDrawable(int drawable) {
        ivActionbarRight.setImageResource(drawable);
        ivActionbarRight.setVisibility(View.VISIBLE);
    }

    /** tag: told apart in onActionbarRightClick. */
    public void setActionbarRightDrawable(int drawable, String tag) {
        ivActionbarRight.setTag(tag);
        setActionbarRightDrawable(drawable);
    }

    public void setActionbarRightText(int text) {
        mRightTv.setText(text);
        mRightTv.setVisibility(View.VISIBLE);
    }

    public void setActionbarRightText(CharSequence text) {
        mRightTv.setText(text);
        mRightTv.setVisibility(View.VISIBLE);
    }

    /** The right text as a button (e.g. send): its text, and whether it looks ready (a tap still reaches the screen). */
    public void setActionbarRightBtnText(String text) {
        setActionbarRightText(text);
    }

    public void setActionbarRightBtnTextClick(boolean clickable) {
        mRightTv.setAlpha(clickable ? 1f : 0.4f);
    }

    public void setActionbarRightClickable(boolean clickable) {
        mRightTv.setEnabled(clickable);
        ivActionbarRight.setEnabled(clickable);
    }
}
