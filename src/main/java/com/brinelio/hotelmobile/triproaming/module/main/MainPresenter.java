/*
 * Presenter with no behavior of its own; it only passes the view to BasePresenter.
 */
package com.brinelio.hotelmobile.triproaming.module.main;

import com.brinelio.hotelmobile.triproaming.base.BasePresenter;
import com.brinelio.hotelmobile.triproaming.base.BaseView;

public class MainPresenter extends BasePresenter {

    public MainPresenter(BaseView baseView) {
        super(baseView);
    }

}
