/*
 * Describes one focus picture: a title, three image addresses for different screen resolutions, a
 * jump URL, a link to a merchant or product, and state, ordering and tag fields, each behind a
 * plain getter and setter. The class only stores these values. content_type and status_code are
 * plain text and a plain number with no checks, so an unknown kind or state is kept as is.
 */
package cn.torritra.plotwiki.domain.services.shopMail;

public class FocusPicture {
    private long smc_id;   //long焦点图序号id
    private String subject;   //string焦点图标题
    private String appimage;   //string高分屏图片地址
    private String image; //string焦点图图片地址
    private String url; //string跳转地址
    /**
     * A long holds the code, so values outside the listed ones are accepted and kept.
     */
    private long status_code; //int焦点图状态5：普通图片，6：上线中的图片，7：下线中的图片，8：软删除
    /**
     * Zero carries a meaning here and is also the default for an unset long, so an object built
     * without setSmm_id reads as belonging to the main focus-picture set.
     */
    private long smm_id; //long小区ID，为0时表示上传到总焦点图里
    private String content; //string商家图文详情，审核需此字段有值
    private String image2; //string中分屏图片地址
    /**
     * One long serves both kinds of target; only content_type tells which kind it is, so the two
     * fields must be set together.
     */
    private long related_id; //long关联商户ID或关联产品ID以及其它参数，业内业外的区分在contant_type中
    private String update_time; //string时间 更新时间
    /**
     * Declared long though described as int; it is only stored and never sorted on here.
     */
    private long list_order; //int排序
    private String content_type; //string内容类型记录了这个焦点图是属于跳，走商户或者是商品,识别这个字段的关键字走不同方向
    private String image_tag; //string标签

    public long getStatus_code() {
        return status_code;
    }

    public void setStatus_code(long status_code) {
        this.status_code = status_code;
    }

    public long getSmc_id() {
        return smc_id;
    }

    public void setSmc_id(long smc_id) {
        this.smc_id = smc_id;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getAppimage() {
        return appimage;
    }

    public void setAppimage(String appimage) {
        this.appimage = appimage;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public long getSmm_id() {
        return smm_id;
    }

    public void setSmm_id(long smm_id) {
        this.smm_id = smm_id;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getImage2() {
        return image2;
    }

    public void setImage2(String image2) {
        this.image2 = image2;
    }

    public long getRelated_id() {
        return related_id;
    }

    public void setRelated_id(long related_id) {
        this.related_id = related_id;
    }

    public String getUpdate_time() {
        return update_time;
    }

    public void setUpdate_time(String update_time) {
        this.update_time = update_time;
    }

    public long getList_order() {
        return list_order;
    }

    public void setList_order(long list_order) {
        this.list_order = list_order;
    }

    public String getContent_type() {
        return content_type;
    }

    public void setContent_type(String content_type) {
        this.content_type = content_type;
    }

    public String getImage_tag() {
        return image_tag;
    }

    public void setImage_tag(String image_tag) {
        this.image_tag = image_tag;
    }
}
