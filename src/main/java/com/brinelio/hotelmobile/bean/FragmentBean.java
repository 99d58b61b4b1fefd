/*
 * Bundles a Fragment with a title and a name as public fields.
 */
package com.brinelio.hotelmobile.bean;

import androidx.fragment.app.Fragment;

public class FragmentBean {
    public String title;
    public Fragment fragment;
    public String name;

}
