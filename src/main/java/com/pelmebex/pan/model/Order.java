package com.pelmebex.pan.model;

/** 订单：status 0=待支付 1=已支付 2=已关闭 */
public class Order {
    public String order_no, product_name, pay_type;
    public double amount;
    public long created_at;
    public int status;
}
