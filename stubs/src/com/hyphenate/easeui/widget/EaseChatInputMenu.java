// Stand-in for the chat SDK's UI kit (not served): the bottom of the chat screen, from top to
// bottom:
// - a bar with the chatting user's location (shown by refreshUserLocation; a click goes to the
//   listener's onUserLocationClick) and a bar with "rate the service" and "feedback" (shown by
//   showEvaluteBar, hidden by closeEvaluteBar);
// - the input row (EaseChatPrimaryMenu, see getPrimaryMenu);
// - the extend menu, opened and closed by the input row's "+" button: one button per item added
//   with registerExtendMenuItem (an item id is added once), whose click goes to the item's listener.
package com.hyphenate.easeui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brinelio.hotelmobile.R;

import java.util.HashSet;
import java.util.Set;

public class EaseChatInputMenu extends LinearLayout {

    private final EaseChatPrimaryMenu primaryMenu;
    private final LinearLayout extendMenu;
    private final View extendMenuContainer;
    private final TextView userLocationTv;
    private final View evaluteBar;
    private final Set<Integer> extendItemIds = new HashSet<>();
    private ChatInputMenuListener listener;

    public interface ChatInputMenuListener {
        void onSendMessage(String content);

        void onUserLocationClick();

        void onEvaluteClick();

        void onFeedbackClick();
    }

    public interface EaseChatExtendMenuItemClickListener {
        void onClick(int itemId, View view);
    }

    public EaseChatInputMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.ease_widget_chat_input_menu, this);
        primaryMenu = findViewById(R.id.ease_primary_menu);
        extendMenu = findViewById(R.id.ease_extend_menu);
        extendMenuContainer = findViewById(R.id.ease_extend_menu_container);
        userLocationTv = findViewById(R.id.ease_user_location_tv);
        evaluteBar = findViewById(R.id.ease_evalute_bar);
        userLocationTv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onUserLocationClick();
                }
            }
        });
        findViewById(R.id.ease_evalute_tv).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onEvaluteClick();
                }
            }
        });
        findViewById(R.id.ease_feedback_tv).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onFeedbackClick();
                }
            }
        });
        primaryMenu.setPrimaryMenuListener(new EaseChatPrimaryMenu.PrimaryMenuListener() {
            @Override
            public void onSendBtnClicked(String content) {
                if (listener != null) {
                    listener.onSendMessage(content);
                }
            }

            @Override
            public void onToggleExtendClicked() {
                extendMenuContainer.setVisibility(
                        extendMenuContainer.getVisibility() == VISIBLE ? GONE : VISIBLE);
            }
        });
    }

    public void setChatInputMenuListener(ChatInputMenuListener listener) {
        this.listener = listener;
    }

    public EaseChatPrimaryMenu getPrimaryMenu() {
        return primaryMenu;
    }

    public void registerExtendMenuItem(int nameRes, int drawableRes, final int itemId,
                                       final EaseChatExtendMenuItemClickListener clickListener) {
        if (!extendItemIds.add(itemId)) {
            return;
        }
        View item = LayoutInflater.from(getContext()).inflate(R.layout.ease_chat_menu_item, extendMenu, false);
        TextView nameTv = item.findViewById(R.id.ease_menu_item_tv);
        nameTv.setText(nameRes);
        nameTv.setCompoundDrawablesWithIntrinsicBounds(0, drawableRes, 0, 0);
        item.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    clickListener.onClick(itemId, v);
                }
            }
        });
        extendMenu.addView(item);
    }

    public void hideExtendMenuContainer() {
        extendMenuContainer.setVisibility(GONE);
    }

    public boolean isExtendMenuShown() {
        return extendMenuContainer.getVisibility() == VISIBLE;
    }

    /** Shows the location bar with that text. */
    public void refreshUserLocation(String location) {
        userLocationTv.setText(location);
        userLocationTv.setVisibility(VISIBLE);
    }

    public void showEvaluteBar() {
        evaluteBar.setVisibility(VISIBLE);
    }

    public void closeEvaluteBar() {
        evaluteBar.setVisibility(GONE);
    }
}
