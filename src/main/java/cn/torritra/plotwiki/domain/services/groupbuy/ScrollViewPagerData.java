/*
 * Holds one pager slide's image link, item id and title in public, mutable fields set by the
 * constructor.
 */
package cn.torritra.plotwiki.domain.services.groupbuy;

public class ScrollViewPagerData {

    public ScrollViewPagerData(String imgUrl, long item_id, String title) {
        this.imgUrl = imgUrl;
        this.itemId = item_id;
        this.title = title;
    }

    public String imgUrl;

    public long itemId;

    public String title;


}
