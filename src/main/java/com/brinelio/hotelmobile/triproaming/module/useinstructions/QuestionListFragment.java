/*
 * Shows one category of questions in an expandable list. The category comes from the "type"
 * argument, which initData sends to CommonModel.getQuestionList, and the list in a successful
 * reply goes to QuestionListAdapter. initData relies on mType and mAdapter, both of which are set
 * in initView.
 */
package com.brinelio.hotelmobile.triproaming.module.useinstructions;

import android.view.View;
import android.widget.ExpandableListView;

import com.brinelio.hotelmobile.triproaming.R;
import com.brinelio.hotelmobile.triproaming.base.BaseFragment;
import com.brinelio.hotelmobile.triproaming.bean.QuestionListBean;
import com.brinelio.hotelmobile.triproaming.model.CommonModel;
import com.brinelio.hotelmobile.triproaming.network.MyObserver;

public class QuestionListFragment extends BaseFragment {

    private ExpandableListView mListView;
    private QuestionListAdapter mAdapter;
    private String mType;


    @Override
    protected int getLayoutRid() {
        return R.layout.fragment_questionlist;
    }

    @Override
    protected void initView(View view) {

        // getArguments is used without a null check, so the fragment must be created with a bundle
        // holding "type", as UseIntructionsActivity does.
        mType = getArguments().getString("type");
        mListView = (ExpandableListView) view.findViewById(R.id.questionlist_expandlv);
        mAdapter = new QuestionListAdapter(getActivity());
        mListView.setAdapter(mAdapter);
        mListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView expandableListView, View view, int i,
                long l) {
                // Returning false leaves the expand and collapse to the list itself; the adapter
                // call only flips this group's arrow state.
                mAdapter.setGroupItemClick(i);
                return false;
            }
        });
    }

    @Override
    protected void deattachPresenter() {

    }

    @Override
    protected void initData() {
        CommonModel.getQuestionList(getActivity(), mType, new MyObserver<QuestionListBean>(getActivity()) {
            @Override
            public void onSuccess(int code, String msg, QuestionListBean data) {
                // A reply with no data or no list leaves the current contents unchanged.
                if (data == null || data.getList() == null) {
                    return;
                }
                mAdapter.changeDataSource(data.getList());
            }

            @Override
            public void onFail(int code, String msg, QuestionListBean data) {
                showToast(msg);
            }

            @Override
            public void onError(Throwable e, String msg) {
                showToast(msg);
            }
        });

    }
}
