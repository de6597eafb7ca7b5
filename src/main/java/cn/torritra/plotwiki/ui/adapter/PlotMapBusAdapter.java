/*
 * Lists bus stops from Baidu map POI results, numbering them from 1 and showing each stop's name
 * and its lines. Rows are recycled through a tagged holder, and the lines text is cut to at most
 * seven entries.
 */
package cn.torritra.plotwiki.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.torritra.plotwiki.R;

import com.baidu.mapapi.search.core.PoiInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 百度地图中公交站点Adapter
 * */
public class PlotMapBusAdapter extends BaseAdapter {

	private List<PoiInfo> busList = new ArrayList<PoiInfo>();
	private Context mContext;
	
	
	public PlotMapBusAdapter(List<PoiInfo> busList,Context context) {
		this.busList = busList;
		this.mContext = context;
	}
	@Override
	public int getCount() {
		return busList.size();
	}

	@Override
	public Object getItem(int position) {
		return busList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHodler hodler;
		if(convertView==null){
			hodler = new ViewHodler();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.plot_map_bus_list, null);
			
			hodler.busCount = (TextView) convertView.findViewById(R.id.map_bus_list_count);
			hodler.busName = (TextView) convertView.findViewById(R.id.map_bus_name);
			hodler.busNames = (TextView) convertView.findViewById(R.id.map_bus_names);
			
			convertView.setTag(hodler);
			
		}else{
			hodler = (ViewHodler) convertView.getTag();
		}
		PoiInfo busInfo = (PoiInfo) getItem(position);
		if(busInfo!=null){
			hodler.busName.setText(busInfo.name);
			// Shows the 1-based number, so position 0 is shown as 1.
			hodler.busCount.setText((position+1)+"");
			String address;
			// A null or empty address shows the no-bus text instead.
			if(busInfo.address!=null&&busInfo.address.length()>0){
				// 最多显示前 7 条线路
				String[] addresses = busInfo.address.split(";");
				// E.g. nine entries a;b;...;i become a;b;c;d;e;f;g, while seven or fewer are shown
				// unchanged.
				if(addresses.length>7){
					address="";
					for(int i=0;i<7;i++){
						address+=addresses[i]+";";
					}
					// Drops the separator the loop adds after the seventh entry.
					address = address.substring(0, address.length()-1);
				}else{
					address = busInfo.address;
				}
				hodler.busNames.setText(address);
			}else{
				hodler.busNames.setText("暂无公交");
			}
		}
		return convertView;
	}

	public class ViewHodler{
		private TextView busCount;
		private TextView busName;
		private TextView busNames;
		
		
	}
}
