/*
 * Fills a grid of community service buttons, each an icon and a name. At most ten entries are
 * shown. Every cell is inflated anew on each getView call and given a width of one fifth of
 * MyApplication.width with wrap-content height.
 */
package cn.torritra.plotwiki.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.torritra.plotwiki.MyApplication;
import cn.torritra.plotwiki.R;
import cn.torritra.plotwiki.domain.neighborhood.home.SiteEntityfiveappbuttons;
import cn.torritra.plotwiki.utils.ImageUtils;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 社区服务
 * 
 */
public class MainServicesGridAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private Context context;
	private List<SiteEntityfiveappbuttons> siteEntityfiveappbuttons;
	
	private static ImageLoader imageLoader = ImageLoader.getInstance();
	private int[] gridItemIconback = {R.drawable.iconbj_1,R.drawable.iconbj_2,R.drawable.iconbj_3,R.drawable.iconbj_4,
			  R.drawable.iconbj_5,R.drawable.iconbj_6,R.drawable.iconbj_7,R.drawable.iconbj_6,
			  R.drawable.iconbj_6,};
	private android.widget.AbsListView.LayoutParams itemParams;
	private MainServicesGridAdapter adapter;
	
	public MainServicesGridAdapter(Context context,List<SiteEntityfiveappbuttons> siteEntityfiveappbuttons){
		inflater = LayoutInflater.from(context);
		this.siteEntityfiveappbuttons = siteEntityfiveappbuttons;
		this.context=context;
		
		// E.g. a width of 1080 gives 216 per cell, so five cells fill a row.
		int width = MyApplication.width / 5;
		itemParams = new AbsListView.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT);
	}
	
	@Override
	public int getCount() {
		// Caps the grid at ten cells: twelve entries show 10, seven show 7.
		return siteEntityfiveappbuttons.size()<=10?siteEntityfiveappbuttons.size():10;
	}

	@Override
	public Object getItem(int position) {
		// Null for an empty list or a position past the end; getView reads the list directly
		// instead.
		return siteEntityfiveappbuttons.size() == 0 ? null
				: (position < siteEntityfiveappbuttons.size() ? siteEntityfiveappbuttons.get(position) : null);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}


	@SuppressWarnings("deprecation")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		SiteEntityfiveappbuttons entity = siteEntityfiveappbuttons.get(position);
		// convertView is ignored, so each call inflates a new cell rather than reusing a recycled
		// one.
		View view = inflater.inflate(R.layout.item_grid_main_services, null);
		TextView tv_main_services_itemname = (TextView) view.findViewById(R.id.tv_main_services_itemname);
		ImageView img_main_services_icon = (ImageView) view.findViewById(R.id.img_main_services_icon);
		
		if (entity!=null) {
			// A null entry leaves the cell with the layout's default icon and text.
			ImageUtils.displayImage(entity.getImage(), img_main_services_icon);
			tv_main_services_itemname.setText(entity.getName());
		}
		// The same LayoutParams object is set on every cell.
		view.setLayoutParams(itemParams);
		return view;
	}
}
