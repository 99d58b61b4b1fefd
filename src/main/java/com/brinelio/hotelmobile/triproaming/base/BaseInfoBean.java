/*
 * Data holder pairing an order-count bean, under tips, with an app-version bean.
 */
package com.brinelio.hotelmobile.triproaming.base;

import com.brinelio.hotelmobile.triproaming.bean.AppVersionBean;
import com.brinelio.hotelmobile.triproaming.bean.OrderCountBean;

public class BaseInfoBean {
    public OrderCountBean tips;
    public AppVersionBean version;
}
