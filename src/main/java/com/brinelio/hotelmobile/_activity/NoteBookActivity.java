/*
 * Edits one free-text note kept in shared preferences under "notebook_data". initView loads the
 * stored text into the editor. The action-bar save button writes the whole current text back under
 * the same key, replacing the earlier value, then shows a confirmation toast and closes the
 * screen.
 */
package com.brinelio.hotelmobile._activity;

import android.view.View;
import android.widget.EditText;

import com.brinelio.hotelmobile.R;
import com.brinelio.hotelmobile.utils.SharedPreferencesUtils;

public class NoteBookActivity extends BaseActionBarActivity {
    private EditText mContentEt;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_notebook;
    }

    @Override
    protected void initView() {
        super.initView();
        setActionbarLeftDrawable(R.drawable.back);
        setActionbarTitle(getString(R.string.notebook));
        setActionbarRightText(R.string.save);

        mContentEt  = (EditText) findViewById(R.id.notebook_content_et);

        String dataStr = SharedPreferencesUtils.getString(getApplicationContext(), "notebook_data");
        mContentEt.setText(dataStr);

    }

    @Override
    protected void onActionbarRightClick(View view) {

        SharedPreferencesUtils.saveString(getApplicationContext(), "notebook_data", mContentEt.getText().toString());

        showToast("保存成功");

        this.finish();
    }
}
