package com.brinelio.hotelmobile.bean;

import android.support.v4.app.Fragment;

/**
 * Holds a fragment together with its title and name. Fields are set directly.
 */
public class FragmentBean {
    public String title;
    public Fragment fragment;
    public String name;

}
