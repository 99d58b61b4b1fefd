/*
 * Base for row holders that bind one item of type T: subclasses look up their child views once in
 * the constructor, then fill them in onBindViewHolder.
 */
package com.brinelio.hotelmobile.viewholder;

import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

public abstract class CommonViewHolder<T> extends RecyclerView.ViewHolder {
    public CommonViewHolder(View itemView) {
        super(itemView);
    }

    /**
     * Shows str in view and returns true; for null or empty input it hides the view with GONE,
     * leaves its old text in place, and returns false.
     */
    protected boolean setVisibleIfNotEmpty(String str, TextView view) {
        if (!TextUtils.isEmpty(str)) {
            view.setVisibility(View.VISIBLE);
            view.setText(str);
            return true;
        } else {
            view.setVisibility(View.GONE);
            return false;
        }
    }

    abstract public void onBindViewHolder(int position, T t);
}
