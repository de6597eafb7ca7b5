/*
 * Plain data holder for one module row of a site: an id, an identify string, a column name, a
 * numeric column type, a list order, the owning site_id and an active status. Each getter and
 * setter reads or writes its field directly with no checks, so any value may be null.
 */
package cn.torritra.plotwiki.domain.site;

public class SiteModule {
	protected Long id;
	
	protected String identify;
	
	protected String column_name;
	
	protected Long   column_type;
	
	protected Long   list_order;
	
	protected Long   site_id;
	
	protected Long   active_status;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getIdentify() {
		return identify;
	}

	public void setIdentify(String identify) {
		this.identify = identify;
	}

	public String getColumn_name() {
		return column_name;
	}

	public void setColumn_name(String column_name) {
		this.column_name = column_name;
	}

	public Long getColumn_type() {
		return column_type;
	}

	public void setColumn_type(Long column_type) {
		this.column_type = column_type;
	}

	public Long getList_order() {
		return list_order;
	}

	public void setList_order(Long list_order) {
		this.list_order = list_order;
	}

	public Long getSite_id() {
		return site_id;
	}

	public void setSite_id(Long site_id) {
		this.site_id = site_id;
	}

	public Long getActive_status() {
		return active_status;
	}

	public void setActive_status(Long active_status) {
		this.active_status = active_status;
	}
	
	
	
}
