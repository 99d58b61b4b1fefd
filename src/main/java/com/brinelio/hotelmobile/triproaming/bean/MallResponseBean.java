/*
 * Holds the input text, the type list and one page of products with its total, size and page
 * counters, all as public fields.
 */
package com.brinelio.hotelmobile.triproaming.bean;

import java.util.List;

public class MallResponseBean {
    public String input_text;

    public List<MallTypeBean> types;

    public Product products;

    public static class Product {
        public int total;
        public int size;
        public int page;

        public List<GoodsDetailBean> list;
    }
}
