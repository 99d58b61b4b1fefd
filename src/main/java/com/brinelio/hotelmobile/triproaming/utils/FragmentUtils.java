package com.brinelio.hotelmobile.triproaming.utils;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import java.util.List;

/**
 * Fragment 切换工具类
 */
public class FragmentUtils {

    /**
     * 显示第 index 个Fragment并隐藏其它的. A fragment is added to the container the first time it
     * is shown and only hidden/shown afterwards, so each tab keeps its state.
     */
    public static void showFragment(FragmentManager fragmentManager, List<? extends Fragment> fragmentList,
                                    int index, int containerViewId) {
        if (fragmentManager == null || fragmentList == null || index < 0 || index >= fragmentList.size()) {
            return;
        }
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        for (int i = 0; i < fragmentList.size(); i++) {
            Fragment fragment = fragmentList.get(i);
            if (i == index) {
                if (!fragment.isAdded()) {
                    transaction.add(containerViewId, fragment);
                }
                transaction.show(fragment);
            } else if (fragment.isAdded()) {
                transaction.hide(fragment);
            }
        }
        // Run at once, so isAdded() is already true when the next tab switch comes.
        transaction.commitNowAllowingStateLoss();
    }
}
