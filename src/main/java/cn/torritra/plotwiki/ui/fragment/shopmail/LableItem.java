/*
 * Holds one choice shown in GridViewPopupWindow. It has a display name, an optional image resource
 * id, three label strings that the popup passes to its Check callback, and a selected flag. In the
 * popup, only the selected flag is changed, through setSelected.
 */
package cn.torritra.plotwiki.ui.fragment.shopmail;

public class LableItem {
    private String name;// 标签名
    /**
     * Boxed, so null can mean no image. GridViewPopupWindow shows a logo only when this is
     * non-null.
     */
    private Integer image_resource;// 标签对应的图片
    private String shop_label;// 标签 团购、配送
    private String sort_label;// 标签 参数
    private String auth_label;// 标签 认证

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    /**
     * Set by GridViewPopupWindow when an item is tapped or cleared. A selected item hides its
     * state image in the grid.
     */
    private boolean isSelected;

    /**
     * The constructor takes the labels in shop, sort, auth order, which differs from the shop,
     * auth, sort order of the Check callback.
     */
    public LableItem(String name, Integer image_resource,  String shop_label, String sort_label
            , String auth_label,  boolean isSelected) {
        this.name = name;
        this.image_resource = image_resource;
        this.shop_label = shop_label;
        this.sort_label = sort_label;
        this.auth_label = auth_label;
        this.isSelected = isSelected;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Integer getImage_resource() {
        return image_resource;
    }

    public void setImage_resource(Integer image_resource) {
        this.image_resource = image_resource;
    }

    public String getSort_label() {
        return sort_label;
    }

    public void setSort_label(String sort_label) {
        this.sort_label = sort_label;
    }

    public String getAuth_label() {
        return auth_label;
    }

    public void setAuth_label(String auth_label) {
        this.auth_label = auth_label;
    }

    public String getShop_label() {
        return shop_label;
    }

    public void setShop_label(String shop_label) {
        this.shop_label = shop_label;
    }
}
