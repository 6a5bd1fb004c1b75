/*
 * Plain mutable bean with a product id, English name and float price; the accessor names keep the
 * underscores, so bean mapping uses the keys product_id and name_en.
 */
package org.cocos2dx.javascript.pay;

/** One entry of the server's recharge list (fastjson bean); the price is replaced by the store's. */
public class RechargeData {
    private String product_id;
    private String name_en;
    private float price;

    public String getProduct_id() { return product_id; }
    public void setProduct_id(String product_id) { this.product_id = product_id; }
    public String getName_en() { return name_en; }
    public void setName_en(String name_en) { this.name_en = name_en; }
    public float getPrice() { return price; }
    public void setPrice(float price) { this.price = price; }
}
