/*
 * Builds the instructions screen from the home page data held in HomepageFragment.mHomePageBean:
 * an optional video, and one tab with one QuestionListFragment for each guide entry. Tabs and
 * fragments are created in the same loop, so each tab's tag equals its fragment's index in
 * mFragmentList, and OnTabClickListener uses that index to show the fragment in the container.
 * When the shared bean is null, neither the video nor any tab is set up.
 */
package com.brinelio.hotelmobile.triproaming.module.useinstructions;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.fragment.app.Fragment;

import com.brinelio.hotelmobile.triproaming.R;
import com.brinelio.hotelmobile.triproaming.base.BaseActivity;
import com.brinelio.hotelmobile.triproaming.bean.HomePageBean;
import com.brinelio.hotelmobile.triproaming.module.homepage.HomepageFragment;
import com.brinelio.hotelmobile.triproaming.utils.FragmentUtils;
import com.brinelio.hotelmobile.triproaming.utils.MobClickUtils;

import java.util.ArrayList;
import java.util.List;

public class UseIntructionsActivity extends BaseActivity {

    /**
     * Filled in tab order by initFragment, so each index matches the tag set on the corresponding
     * tab view.
     */
    private List<Fragment> mFragmentList = new ArrayList<>();
    private VideoView mVideoView;
    private MediaController mMediaController;

    @Override
    protected int getLayoutRid() {
        return R.layout.activity_use_instructions;
    }

    @Override
    protected void initView() {
        initActionBar(getString(R.string.str_use_instructions));
        initVideoView();
        initTabView();
    }

    @Override
    protected void initData() {
    }

    private void initTabView() {
        LinearLayout tabLinearLayout = (LinearLayout) findViewById(R.id.instructions_tab_linear);
        HomePageBean homepageBean = HomepageFragment.mHomePageBean;
        if (homepageBean != null && homepageBean.getGuide() != null) {
            OnTabClickListener onTabClickListener = new OnTabClickListener();
            LayoutInflater inflater = LayoutInflater.from(this);
            for (int i = 0; i < homepageBean.getGuide().size(); i++) {
                String tabStr = homepageBean.getGuide().get(i);
                TextView tabTextView =
                    (TextView) inflater.inflate(R.layout.item_tab_tv, tabLinearLayout, false);
                tabTextView.setText(tabStr);
                tabTextView.setTag(i);
                tabTextView.setOnClickListener(onTabClickListener);
                tabLinearLayout.addView(tabTextView);
                initFragment(tabStr);
            }
            // The first tab is clicked only after every fragment exists, which shows its fragment
            // and marks it selected. With an empty guide list, no tab is clicked.
            if (tabLinearLayout.getChildCount() > 0) {
                tabLinearLayout.getChildAt(0).performClick();
            }
        }
    }

    /**
     * The guide text also serves as the fragment's "type" argument, which the fragment sends when
     * it loads its questions.
     */
    private void initFragment(String textStr) {
        QuestionListFragment fragment = new QuestionListFragment();
        Bundle bundle = new Bundle();
        bundle.putString("type", textStr);
        fragment.setArguments(bundle);
        mFragmentList.add(fragment);
    }

    private void initVideoView() {
        // Without a video URL, mVideoView stays null, and deattachPresenter checks for that.
        if (HomepageFragment.mHomePageBean == null || TextUtils.isEmpty(
            HomepageFragment.mHomePageBean.getVideo())) {
            return;
        }
        String url = HomepageFragment.mHomePageBean.getVideo();
        mVideoView = (VideoView) findViewById(R.id.video_view);
        mMediaController = new MediaController(this);
        mVideoView.setVideoPath(url);
        mVideoView.setMediaController(mMediaController);
        mMediaController.setMediaPlayer(mVideoView);
        mVideoView.seekTo(0);
        mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
                // Hides the controller once the video is prepared, so it doesn't cover playback at
                // the start.
                mMediaController.hide();
            }
        });
        mVideoView.requestFocus();
        mVideoView.start();

    }

    @Override
    protected void deattachPresenter() {
        if (mVideoView != null) {
            mVideoView.stopPlayback();
        }
    }

    private class OnTabClickListener implements View.OnClickListener {

        private View mSelectedView;

        @Override
        public void onClick(View v) {
            // A repeated tap on the current tab does nothing, so neither the analytics event nor
            // the fragment switch repeats.
            if (v == mSelectedView) {
                return;
            }
            MobClickUtils.onEventType("E1201", ((TextView)v).getText().toString());
            if (mSelectedView != null) {
                mSelectedView.setSelected(false);
            }
            v.setSelected(true);
            mSelectedView = v;
            int position = (int) v.getTag();
            FragmentUtils.showFragment(getSupportFragmentManager(), mFragmentList, position, R.id.instructions_container_frame);

        }
    }
}
