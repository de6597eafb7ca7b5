/*
 * Holds one forum post summary: id, topic, title, content, thumbnail, forum name and codes, site
 * data, reply count, last-modified value and an inStock flag, each with a plain getter and setter.
 * The numeric fields are boxed Long, so each stays null until set, and unboxing one before then
 * throws NullPointerException. inStock is a primitive boolean and defaults to false.
 */
package cn.torritra.plotwiki.domain.services.shopMail;

import java.util.List;

public class Forum {
  /**
   * The id is a String while topic_id and cms_id are Long, so comparing them needs a conversion.
   */
  private String id;
  private Long topic_id;
  private String title;
  private String content;
  private String thumbnail;
  private String forum_name;
  /**
   * setForum_code stores the list reference it receives; the field is null until then, and changes
   * to the caller's list show through the getter.
   */
  private List<String> forum_code;

  private Long cms_id;
  private Long site_id;
  private String site_domain;
  private String zoning_code;
  private Long reply_count;

  /**
   * A boxed Long with no stated unit; this class never converts or compares it.
   */
  private Long last_modified;
  private boolean inStock;

  public String getId() {
    return id;
  }

  public void setId(String id) {
    this.id = id;
  }

  public Long getTopic_id() {
    return topic_id;
  }

  public void setTopic_id(Long topic_id) {
    this.topic_id = topic_id;
  }

  public String getTitle() {
    return title;
  }

  public void setTitle(String title) {
    this.title = title;
  }

  public String getContent() {
    return content;
  }

  public void setContent(String content) {
    this.content = content;
  }

  public String getThumbnail() {
    return thumbnail;
  }

  public void setThumbnail(String thumbnail) {
    this.thumbnail = thumbnail;
  }

  public String getForum_name() {
    return forum_name;
  }

  public void setForum_name(String forum_name) {
    this.forum_name = forum_name;
  }

  public List<String> getForum_code() {
    return forum_code;
  }

  public void setForum_code(List<String> forum_code) {
    this.forum_code = forum_code;
  }

  public Long getCms_id() {
    return cms_id;
  }

  public void setCms_id(Long cms_id) {
    this.cms_id = cms_id;
  }

  public Long getSite_id() {
    return site_id;
  }

  public void setSite_id(Long site_id) {
    this.site_id = site_id;
  }

  public String getSite_domain() {
    return site_domain;
  }

  public void setSite_domain(String site_domain) {
    this.site_domain = site_domain;
  }

  public String getZoning_code() {
    return zoning_code;
  }

  public void setZoning_code(String zoning_code) {
    this.zoning_code = zoning_code;
  }

  public Long getReply_count() {
    return reply_count;
  }

  public void setReply_count(Long reply_count) {
    this.reply_count = reply_count;
  }

  /**
   * This boolean getter uses the is prefix, so bean mapping names the property inStock.
   */
  public boolean isInStock() {
    return inStock;
  }

  public void setInStock(boolean inStock) {
    this.inStock = inStock;
  }

  public Long getLast_modified() {
    return last_modified;
  }

  public void setLast_modified(Long last_modified) {
    this.last_modified = last_modified;
  }
}
