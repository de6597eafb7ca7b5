/*
 * Binds each Category to a list row and keeps one radio selection across all rows. convert runs
 * per row: categories with children show a drill-down arrow, and leaf categories show a radio
 * button. The row's position is then looked up in the shared states map to set the check. A click
 * clears every recorded position, marks the clicked one and calls notifyDataSetChanged, so every
 * visible row re-reads states.
 */
package cn.torritra.plotwiki.ui.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;

import cn.torritra.plotwiki.R;
import cn.torritra.plotwiki.domain.neighborhood.home.Category;

import java.util.HashMap;
import java.util.List;

/**
 * @define:分类列表的Adapter，继承BaseViewAdapter
 */
public class CategoryListAdapter extends BaseViewAdapter<Category> {
	private int mitemLayoutId;
	private Context context;
	// 记录每个位置的单选按钮是否选中
	public HashMap<Integer, Boolean> states = new HashMap<Integer, Boolean>();

	/**
	 * 构造方法，初始页面控件
	 * @param context;
	 * @param list:显示列表
	 * @param itemLayoutId：对应子类
	 */
	public CategoryListAdapter(Context context, List<Category> list, int itemLayoutId) {
		super(context, list, itemLayoutId);
		mitemLayoutId = itemLayoutId;
		this.context = context;
	}
	
	/**
	 * 设置各个控件的显示内容
	 */
	@Override
	public void convert(BaseViewHolder holder, Category category) {
		holder.setTextViewText(R.id.item_category_name, category.getCategory_name());
		ImageView  cat_arrow = (ImageView) holder.getView(R.id.item_category_arrow);
		final RadioButton rb_choose = (RadioButton) holder.getView(R.id.item_category_check);
		if (category.isCategory_hasChildren()) {
			cat_arrow.setVisibility(View.VISIBLE);
			rb_choose.setVisibility(View.GONE);
		} else {
			cat_arrow.setVisibility(View.GONE);
			rb_choose.setVisibility(View.VISIBLE);
		}
		
		final int position = holder.getPosition();
		// Positions that were never clicked have no entry, so the null check stops a null Boolean
		// from being unboxed.
		if (states.get(position) != null && states.get(position) == true) {
			rb_choose.setChecked(true);
		} else {
			rb_choose.setChecked(false);
		}
		
		rb_choose.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// 单选：先清除所有选中状态，再选中当前项
				for (Integer key : states.keySet()) {
					states.put(key, false);
				}
				rb_choose.setChecked(true);
				states.put(position, rb_choose.isChecked());
				// Redrawing is what unchecks the row that was selected before, because its button
				// only changes when convert runs again.
				notifyDataSetChanged();  
			}
		});
		
	}

}
