/*
 * Holds one recommendation entry: an identifier, a target given by origin ID, URL and image, and
 * type, site, time, ordering and default fields. Each field has a plain getter and setter with no
 * checks. Numeric fields default to 0 and string fields to null until set.
 */
package cn.torritra.plotwiki.domain.services.shopMail;

public class Activity {
    private long id; //long 推荐ID
    /**
     * Status is kept as a raw int; no constants or checks here restrict its values.
     */
    private int status_code;
    private long reco_origin_id; // long 目标ID
    private String reco_url; // string 目标URL
    private String reco_img; // string 目标图片
    /**
     * A raw int type code; this class attaches no meaning to any of its values.
     */
    private int reco_type;
    private long site_id;
    /**
     * Kept as a string and never parsed here, so its format is whatever the source supplies.
     */
    private String reco_time;
    /**
     * An int used as a flag; nothing here limits it to 0 or 1.
     */
    private int is_default;
    /**
     * Only stored; nothing in this class sorts entries by it.
     */
    private int list_order;
    private int reco_colum_id; // int 小区推荐ID，如果是商家推荐，则reco_column_id为0

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public int getStatus_code(){
        return  status_code;
    }

    public void setStatus_code(int status_code) {
        this.status_code = status_code;
    }

    public long getReco_origin_id() {
        return reco_origin_id;
    }

    public void setReco_origin_id(long reco_origin_id) {
        this.reco_origin_id = reco_origin_id;
    }

    public String getReco_url() {
        return reco_url;
    }

    public void setReco_url(String reco_url) {
        this.reco_url = reco_url;
    }

    public String getReco_img() {
        return reco_img;
    }

    public void setReco_img(String reco_img) {
        this.reco_img = reco_img;
    }

    public int getReco_type() {
        return reco_type;
    }

    public void setReco_type(int reco_type) {
        this.reco_type = reco_type;
    }

    public long getSite_id() {
        return site_id;
    }

    public void setSite_id(long site_id) {
        this.site_id = site_id;
    }

    public String getReco_time() {
        return reco_time;
    }

    public void setReco_time(String reco_time) {
        this.reco_time = reco_time;
    }

    public int getIs_default() {
        return is_default;
    }

    public void setIs_default(int is_default) {
        this.is_default = is_default;
    }

    public int getList_order() {
        return list_order;
    }

    public void setList_order(int list_order) {
        this.list_order = list_order;
    }

    public int getReco_colum_id() {
        return reco_colum_id;
    }

    public void setReco_colum_id(int reco_colum_id) {
        this.reco_colum_id = reco_colum_id;
    }
}
