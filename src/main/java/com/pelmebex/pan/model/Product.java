/*
 * Plain data holder for a shop product's id, name, description, badge and two prices.
 */
package com.pelmebex.pan.model;

import com.pelmebex.pan.databinding.ItemProductBinding;

/** 商城商品（套餐/加速卡/扩容） */
public class Product {
    public long id;
    public String name, description, badge;
    public double price, original_price;
    public transient ItemProductBinding view;  // 商城页的行视图，Gson 不处理
}
