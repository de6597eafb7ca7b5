/*
 * Mutable holder for one mall tab entry: a show flag, a numeric action, a display name, a custom
 * key and a selected value, each read and written through plain accessors with no checks.
 */
package cn.torritra.plotwiki.domain.NeighborandShop;

public class MallTabItemsss {


			// 是否显示
			private  boolean show;
			// action
			private  long action;
			// 名称
			private  String module_name;
			// 自定义key
			private  String module_key;
			// 默认选中
			private int selected;
						
			public boolean isShow() {
				return show;
			}

			public void setShow(boolean show) {
				this.show = show;
			}

			public long getAction() {
				return action;
			}

			public void setAction(long action) {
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

			public int getSelected() {
				return selected;
			}

			public void setSelected(int selected) {
				this.selected = selected;
			}




					
					

		 
}
