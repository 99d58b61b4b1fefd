/*
 * Keeps its own address list and selected id, and bindAddressItem rebuilds every row from those
 * two fields whenever either changes. The constructor copies the list. builder creates the window
 * and draws the first rows. Before builder, show, dismiss and isShowing do nothing, and
 * setSelectedAddress or changeDataSource only store their values until builder draws them. Row
 * taps, edit icons and the add button all reach the caller through one OnAddressSelectedListener,
 * which may be null.
 */
package com.brinelio.hotelmobile.triproaming.commons.widget.selectaddressbottomdialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brinelio.hotelmobile.triproaming.R;
import com.brinelio.hotelmobile.triproaming.bean.AddressBean;
import com.brinelio.hotelmobile.triproaming.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Bottom dialog listing the user's delivery addresses. Tapping an address marks it selected,
 * returns it through OnAddressSelectedListener and closes the dialog. Each row's edit icon and
 * the add button at the bottom are passed to the listener, which opens the address editor; the
 * dialog stays open so changeDataSource can show the edited list.
 */
public class SelectAddressBottomDialog implements View.OnClickListener {
    private Context context;
    private Dialog dialog;
    private Display display;
    private LinearLayout mAddressLinear;
    /**
     * Only the list is copied, not the AddressBean objects, so later changes to the caller's list
     * do not change the rows.
     */
    private List<AddressBean> mAddressList = new ArrayList<>();
    /**
     * Id of the selected address; -1 while nothing is selected.
     */
    private long mSelectedAddressId = -1;
    /**
     * May stay null; every call through it checks for null first.
     */
    private OnAddressSelectedListener onAddressSelectedListener;

    public SelectAddressBottomDialog(Context context, List<AddressBean> addressList) {
        this.context = context;
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        display = wm.getDefaultDisplay();
        // A null list gives a dialog with no rows instead of failing.
        if (addressList != null) {
            mAddressList.addAll(addressList);
        }
    }

    /**
     * 创建对话框. Call before any other method.
     */
    public SelectAddressBottomDialog builder() {
        dialog = new Dialog(context, R.style.BottomSelectTagDialogStyle);
        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // Anchored to the bottom, full width, with height following the content.
        lp.gravity = Gravity.BOTTOM;
        lp.width = LinearLayout.LayoutParams.MATCH_PARENT;
        lp.height = LinearLayout.LayoutParams.WRAP_CONTENT;
        dialogWindow.setAttributes(lp);
        View dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_select_address_bottom, null);
        mAddressLinear = (LinearLayout) dialogView.findViewById(R.id.dialog_address_list_linear);
        dialogView.findViewById(R.id.dialog_address_close_iv).setOnClickListener(this);
        dialogView.findViewById(R.id.dialog_address_add_btn).setOnClickListener(this);
        dialog.setContentView(dialogView);
        // 最小宽度为屏幕宽度
        dialogView.setMinimumWidth(display.getWidth());
        // Draws the list and any id set before builder, because bindAddressItem skipped its work
        // while mAddressLinear was null.
        bindAddressItem();
        return this;
    }

    /**
     * Marks the address with this id as selected.
     */
    public void setSelectedAddress(long addressId) {
        // No check is made that the id exists: an id no address has leaves every row unmarked.
        mSelectedAddressId = addressId;
        bindAddressItem();
    }

    /**
     * Replaces the listed addresses, keeping the selected id. Null shows no rows.
     */
    public void changeDataSource(List<AddressBean> addressList) {
        // A fresh list is made rather than clearing the old one. The selected id is kept, so the
        // mark moves to the row with that id in the new list, or disappears if that id is gone.
        mAddressList = new ArrayList<>();
        if (addressList != null) {
            mAddressList.addAll(addressList);
        }
        bindAddressItem();
    }

    private void bindAddressItem() {
        // Before builder there is no container; the data is kept and builder draws it.
        if (mAddressLinear == null) {
            return;
        }
        // Every call discards all rows and inflates one per address. This full rebuild is how a
        // tap moves the check mark.
        mAddressLinear.removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(context);
        for (final AddressBean address : mAddressList) {
            View itemView = inflater.inflate(R.layout.item_select_address, mAddressLinear, false);
            ImageView selectIv = (ImageView) itemView.findViewById(R.id.item_select_address_select_iv);
            TextView receiverTv = (TextView) itemView.findViewById(R.id.item_select_address_receiver_tv);
            TextView infoTv = (TextView) itemView.findViewById(R.id.item_select_address_info_tv);
            TextView addressTv = (TextView) itemView.findViewById(R.id.item_select_address_address_tv);
            // Same texts as the address on the order page: name, masked phone and postcode,
            // district and street.
            receiverTv.setText(address.getConsignee());
            // String concatenation turns a null postcode into the text "null"; the same holds for
            // district and address on the next line.
            infoTv.setText(StringUtil.encryptPhone(address.getMobile()) + " " + address.getPostcode());
            addressTv.setText(address.getDistrict() + " " + address.getAddress());
            // Ids are compared, not objects, so the mark survives changeDataSource with new
            // AddressBean instances of the same address.
            selectIv.setImageResource(address.getAddressId() == mSelectedAddressId
                    ? R.mipmap.order_icon_select : R.mipmap.order_icon_unselect);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The id is stored and the rows redrawn first, then the listener runs while
                    // the dialog is still showing, and the dialog closes only after the listener
                    // returns.
                    mSelectedAddressId = address.getAddressId();
                    bindAddressItem();
                    if (onAddressSelectedListener != null) {
                        onAddressSelectedListener.onAddressSelected(address);
                    }
                    dismiss();
                }
            });
            // The edit icon has its own click listener, so tapping it neither selects the row nor
            // closes the dialog.
            itemView.findViewById(R.id.item_select_address_edit_iv).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onAddressSelectedListener != null) {
                        onAddressSelectedListener.onEditAddressClicked(address);
                    }
                }
            });
            mAddressLinear.addView(itemView);
        }
    }


    public void setOnAddressSelectedListener(OnAddressSelectedListener onAddressSelectedListener) {
        this.onAddressSelectedListener = onAddressSelectedListener;
    }

    public boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }

    public void show() {
        if (dialog != null && !dialog.isShowing()) {
            dialog.show();
        }
    }

    public void dismiss() {
        // Does nothing before builder or when the dialog is already closed.
        if (isShowing()) {
            dialog.dismiss();
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // The close icon only closes the dialog; the listener is not told, unlike on a row tap.
        if (id == R.id.dialog_address_close_iv) {
            dismiss();
        } else if (id == R.id.dialog_address_add_btn) {
            // The dialog stays open; a new address shows only once changeDataSource is called with
            // the updated list.
            if (onAddressSelectedListener != null) {
                onAddressSelectedListener.onAddAddressClicked();
            }
        }
    }

    public interface OnAddressSelectedListener {
        void onAddressSelected(AddressBean addressBean);

        void onEditAddressClicked(AddressBean addressBean);

        void onAddAddressClicked();
    }
}
