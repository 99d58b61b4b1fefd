/*
 * Builds a TimePickerDialog from the library builder's private options, which it reads by
 * reflection and then sets to a custom dialog layout, four visible rows with wide line spacing,
 * and blue centre text. It registers itself as the layout callback, so the library hands it the
 * inflated view to narrow. build must be called after construction, and it passes the same options
 * object to the new dialog.
 */
package com.brinelio.hotelmobile.triproaming.commons.widget.customtimepicker;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.configure.PickerOptions;
import com.bigkoo.pickerview.listener.CustomListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.brinelio.hotelmobile.triproaming.R;
import com.brinelio.hotelmobile.triproaming.utils.DensityUtil;

import java.lang.reflect.Field;

public class TimePickerDialogBuilder extends TimePickerBuilder implements CustomListener{
    protected PickerOptions mOpts;
    private Activity mActivity;
    public TimePickerDialogBuilder(Activity context, OnTimeSelectListener listener) {
        super(context, listener);
        mActivity = context;
        // Holds the options object the parent builder owns, so changes made here reach the built
        // dialog. If reflection fails this is null and the assignments below throw.
        mOpts = getOptions();
        mOpts.layoutRes = R.layout.dialog_timepicker_view;
        mOpts.customListener = this;
        mOpts.isDialog = true;
        mOpts.itemsVisibleCount = 4;
        mOpts.lineSpacingMultiplier = 2.7f;
        mOpts.textColorCenter = context.getResources().getColor(R.color.common_blue);
    }

    public PickerOptions getOptions() {
        PickerOptions opts = null;
        try {
            Field field = TimePickerBuilder.class.getDeclaredField("mPickerOptions");
            field.setAccessible(true);
            opts = (PickerOptions) field.get(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return opts;
    }


    @Override
    public void customLayout(View v) {
        View parentView = v.findViewById(R.id.timepicker_parent_ll);
        ViewGroup.LayoutParams layoutParams = parentView.getLayoutParams();
        // Sets the picker container to 76% of the screen width, e.g. 1080 px gives 820 after the
        // int cast drops the fraction.
        layoutParams.width = (int) (DensityUtil.getPhoneWidthPx(mActivity) * 0.76);
    }

    @Override
    public TimePickerDialog build() {
        return new TimePickerDialog(mOpts);
    }
}
