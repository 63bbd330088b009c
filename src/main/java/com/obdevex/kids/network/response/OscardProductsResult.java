/*
 * AR card product response grouped by category: each Data names a category and lists its products.
 * Product is Serializable so it can travel in a Bundle, and all its fields, money and the free and
 * bought flags included, are strings.
 */
package com.obdevex.kids.network.response;

import java.io.Serializable;
import java.util.List;

/**
 * AR卡片产品应答：每个分类一项，分类下是它的产品
 */
public class OscardProductsResult extends BasicResult {
    public List<Data> result;

    public static class Data {
        public String productname;
        public List<Product> productpay;
    }

    public static class Product implements Serializable {
        public String productpayid;
        public String orderid;
        public String productname;
        public String productdec;
        public String producturl;
        public String productpicnum;
        public String productdownnum;
        public String productsize;
        public String money;
        public String iffree;
        public String ifbuy;
    }
}
