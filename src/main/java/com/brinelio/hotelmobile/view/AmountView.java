package com.brinelio.hotelmobile.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brinelio.hotelmobile.R;

/**
 * Quantity picker: "-", the amount (also typed in), "+". The amount stays between 1 and the stock
 * set with setGoods_storage; every change is told to the OnAmountChangeListener.
 */
public class AmountView extends LinearLayout implements View.OnClickListener, TextWatcher {

    public interface OnAmountChangeListener {
        void onAmountChange(View view, int amount);
    }

    private int mAmount = 1;
    private int mGoodsStorage = 1;
    private OnAmountChangeListener mListener;

    private final EditText mAmountEt;
    private final TextView mDecreaseBtn;
    private final TextView mIncreaseBtn;

    public AmountView(Context context) {
        this(context, null);
    }

    public AmountView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        LayoutInflater.from(context).inflate(R.layout.view_amount, this);
        mDecreaseBtn = findViewById(R.id.amount_view_decrease);
        mAmountEt = findViewById(R.id.amount_view_amount);
        mIncreaseBtn = findViewById(R.id.amount_view_increase);
        mDecreaseBtn.setOnClickListener(this);
        mIncreaseBtn.setOnClickListener(this);
        mAmountEt.setText(String.valueOf(mAmount));
        mAmountEt.addTextChangedListener(this);
    }

    public void setOnAmountChangeListener(OnAmountChangeListener listener) {
        mListener = listener;
    }

    /**
     * The stock: the largest amount that can be chosen. An amount above it is lowered to it.
     */
    public void setGoods_storage(int goodsStorage) {
        mGoodsStorage = goodsStorage;
        if (mAmount > goodsStorage && goodsStorage >= 1) {
            showAmount(goodsStorage);
        }
    }

    public int getAmount() {
        return mAmount;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.amount_view_decrease) {
            if (mAmount > 1) {
                showAmount(mAmount - 1);
            }
        } else if (id == R.id.amount_view_increase) {
            if (mAmount < mGoodsStorage) {
                showAmount(mAmount + 1);
            }
        }
    }

    /**
     * Sets the text; afterTextChanged then takes the new amount and tells the listener.
     */
    private void showAmount(int amount) {
        mAmountEt.setText(String.valueOf(amount));
        mAmountEt.setSelection(mAmountEt.getText().length());
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // While the field is emptied for typing the amount is left as it was.
        if (TextUtils.isEmpty(s)) {
            return;
        }
        int amount;
        try {
            amount = Integer.parseInt(s.toString());
        } catch (NumberFormatException e) {
            // More digits than an int holds: the most that can be had.
            showAmount(Math.max(mGoodsStorage, 1));
            return;
        }
        if (amount > Math.max(mGoodsStorage, 1)) {
            // Typed above the stock: show the stock instead (this comes back here once more).
            showAmount(Math.max(mGoodsStorage, 1));
            return;
        }
        if (amount < 1) {
            showAmount(1);
            return;
        }
        mAmount = amount;
        if (mListener != null) {
            mListener.onAmountChange(this, mAmount);
        }
    }
}
