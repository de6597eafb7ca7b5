/*
 * Binds a list of Districts to rows that show a name and highlight selected entries. Each getView
 * call inflates a fresh row and ignores convertView, so no state carries over between rows.
 */
package cn.torritra.plotwiki.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.torritra.plotwiki.R;
import cn.torritra.plotwiki.domain.neighborhood.home.Districts;
import cn.torritra.plotwiki.ui.fragment.Neighborhood.ListViewPopupWindow2;

import java.util.List;

public class SpinnerViewAdapter extends BaseAdapter {


	List<Districts> list;  
	private Context context;
	private ListViewPopupWindow2 listViewPopupWindow2; 

	public SpinnerViewAdapter(Context ctx, List<Districts> list){
		this.list=list;
		this.context=ctx;
	}
	@Override
	public int getCount() {
		// The list given to the constructor is used directly, so later changes to it show up in
		// the count.
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);          
	}

	@Override
	public long getItemId(int position) {
	return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view= LayoutInflater.from(context).inflate(R.layout.item_shopmail_takeout_popup2,null);

		ImageView logo=(ImageView)view.findViewById(R.id.logo);
		TextView itemName=(TextView)view.findViewById(R.id.category_item_name);
		ImageView itemState=(ImageView)view.findViewById(R.id.category_item_state);

		Districts item=(Districts) getItem(position);
		item.getShortname();
	
		itemName.setText(item.getCaptical());
		// The name set here replaces the text set on the line above, so the row ends up showing
		// the name.
		itemName.setText(item.getName());
		// Only selected rows get the highlight colour; since every row is newly inflated,
		// unselected rows need no reset.
		if (item.isSelected()) {
			itemName.setBackgroundColor(context.getResources().getColor(R.color.selector_site));
		}
		// The tag is the state icon rather than a holder, so code reading the tag receives that
		// ImageView.
		view.setTag(itemState);
		return view;
	}

}
