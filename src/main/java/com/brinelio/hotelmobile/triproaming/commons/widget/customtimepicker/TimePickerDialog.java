/*
 * Extends the library time picker so that confirming a time no later than the configured start
 * date shows a toast and leaves the dialog open instead of submitting. The parent's private wheel
 * is reached by reflection, and the picked text is parsed back into a Date to compare against the
 * start date. Every other click, and any reflection or parse failure, is passed to the parent
 * handler unchanged.
 */
package com.brinelio.hotelmobile.triproaming.commons.widget.customtimepicker;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.bigkoo.pickerview.configure.PickerOptions;
import com.bigkoo.pickerview.view.TimePickerView;
import com.bigkoo.pickerview.view.WheelTime;
import com.brinelio.hotelmobile.triproaming.R;

import java.lang.reflect.Field;
import java.text.ParseException;
import java.util.Date;

public class TimePickerDialog extends TimePickerView{
    private String mTimeExpireMsg;

    public TimePickerDialog(PickerOptions pickerOptions) {
        super(pickerOptions);
        // Tagging the custom confirm button "submit" lets this class's onClick pick it out, and
        // lets the parent's handler treat it as the submit button when the click is passed on.
        Button confirmBtn = (Button) findViewById(R.id.confirm_btn);
        confirmBtn.setTag("submit");
        confirmBtn.setOnClickListener(this);
    }


    /**
     * Returns null when the private field can't be read, and onClick then skips the start-date
     * check.
     */
    public WheelTime getWheelTime() {
        WheelTime wt = null;
        try {
            Field date = TimePickerView.class.getDeclaredField("wheelTime");
            date.setAccessible(true);
            wt = (WheelTime) date.get(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return wt;
    }

    public void setTimeExpireMsg(String timeExpireMsg) {
        mTimeExpireMsg = timeExpireMsg;
    }

    @Override
    public void onClick(View v) {
        String tag = (String) v.getTag();
        // Example: start date 10:00 with a message set, picked 10:00, so the check holds and the
        // toast shows without super; picked 10:01, so the click goes to super. With no message
        // set, every pick is passed on.
        if (tag.equals("submit")) {
            WheelTime wheelTime = getWheelTime();
            if (wheelTime != null) {
                try {
                    Date scheduleSendDate = WheelTime.dateFormat.parse(wheelTime.getTime());
                    if (mPickerOptions.startDate != null &&
                            (mPickerOptions.startDate.getTime().getTime() >= scheduleSendDate.getTime())
                            && !TextUtils.isEmpty(mTimeExpireMsg)) {
                        Toast.makeText(mPickerOptions.context, mTimeExpireMsg,  Toast.LENGTH_SHORT).show();
                    } else {
                        super.onClick(v);
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                    super.onClick(v);
                }
            } else {
                super.onClick(v);
            }

        } else {
            super.onClick(v);
        }

    }
}
