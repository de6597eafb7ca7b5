/*
 * Holds one favorited product entry with an ID, logo, name and two prices, filled by setters and
 * read back by getters. The prices are boxed Double, so they stay null when unset, while the int
 * ID defaults to 0.
 */
package cn.torritra.plotwiki.domain.services.product;

public class CollectProduct {
    private int product_id; // int 商品ID，
    private String logo; //商品logo
    /**
     * Unboxing a null value from this field or current_price into a primitive double throws
     * NullPointerException.
     */
    private Double  new_price; // string 商品原价
    private Double current_price; //  标准价格
    private String product_name; //商品名称

    public void setProduct_id(int product_id){
        this.product_id = product_id;
    }

    public void setLogo(String logo){
        this.logo = logo;
    }

    public void setNew_price(Double new_price){
        this.new_price = new_price;
    }

    public void setCurrent_price(Double current_price){
        this.current_price = current_price;
    }

    public void setProduct_name(String product_name){
        this.product_name = product_name;
    }

    public int getProduct_id(){
        return this.product_id;
    }

    public String getLogo(){
        return this.logo;
    }

    public Double getNew_price(){
        return this.new_price;
    }

    public Double getCurrent_price(){
        return this.current_price;
    }

    public String getProduct_name(){
        return this.product_name;
    }
}
