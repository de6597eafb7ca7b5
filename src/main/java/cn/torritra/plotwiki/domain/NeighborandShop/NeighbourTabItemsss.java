/*
 * Mutable tab node for the neighbour section that can hold its own child tabs, forming a tree
 * through childTab. Besides name, key, URL, action, show and selected values it records the parent
 * forum name as plain text, not as a reference to a parent node. Equality depends on the module
 * name alone.
 */
package cn.torritra.plotwiki.domain.NeighborandShop;

import java.util.ArrayList;
import java.util.List;

public class NeighbourTabItemsss {



	// action
	private Integer action;
	// 名称
	private String module_name;
	// 自定义key
	private String module_key;
	// URL
	private String url;
	private int selected;	
	// 是否显示
	private boolean show;
	// 父名称
	private String parentForumName;
	
	public String getParentForumName() {
		return parentForumName;
	}

	public void setParentForumName(String parentForumName) {
		this.parentForumName = parentForumName;
	}

	public int getSelected() {
		return selected;
	}

	public void setSelected(int selected) {
		this.selected = selected;
	}

	public boolean isShow() {
		return show;
	}

	public void setShow(boolean show) {
		this.show = show;
	}

	public Integer getAction() {
		return action;
	}

	public void setAction(Integer action) {
		this.action = action;
	}

	public String getModule_name() {
		return module_name;
	}

	public void setModule_name(String module_name) {
		this.module_name = module_name;
	}

	public String getModule_key() {
		return module_key;
	}

	public void setModule_key(String module_key) {
		this.module_key = module_key;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public List<NeighbourTabItemsss> getChildTab() {
		return childTab;
	}

	public void setChildTab(List<NeighbourTabItemsss> childTab) {
		this.childTab = childTab;
	}

	// 下一级分类列表
	private List<NeighbourTabItemsss> childTab = new ArrayList<NeighbourTabItemsss>();

	@Override
	public boolean equals(Object o) {
		if (o == null) {
			return false;
		}

		if (!(o instanceof NeighbourTabItemsss)) {
			return false;
		}
		NeighbourTabItemsss Statustabitemsss = (NeighbourTabItemsss) o;
		// Only module_name is compared; two tabs with the same name but different keys, URLs or
		// children count as equal.
		if (module_name.equals(Statustabitemsss.getModule_name())) {
			return true;
		}
		return false;
	}

}
