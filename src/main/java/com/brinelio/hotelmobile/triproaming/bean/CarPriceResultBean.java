/*
 * Carries a price and an order string as public fields; toString prints order before price.
 */
package com.brinelio.hotelmobile.triproaming.bean;

public class CarPriceResultBean {
    public String price;//价格

    public String order;

    @Override
    public String toString() {
        return "CarPriceResultBean{" +
                "order='" + order + '\'' +
                ", price='" + price + '\'' +
                '}';
    }
}
