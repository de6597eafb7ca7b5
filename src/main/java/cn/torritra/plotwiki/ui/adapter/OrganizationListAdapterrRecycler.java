/*
 * Turns a list of Organization objects into RecyclerView rows by implementing the three Sub hooks
 * of BaseRecyclerAdapter. Each row is inflated from plot_menu_item, and its child views are looked
 * up once and kept in a MyViewHolder. On bind, the row gets the organization's logo, name and
 * address, a distance label built by distanceRound, and a star display of its summary score. The
 * list is stored by reference, so the row count always follows its current size.
 */
package cn.torritra.plotwiki.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.torritra.plotwiki.R;
import cn.torritra.plotwiki.domain.organization.Organization;
import cn.torritra.plotwiki.tool.ScoreStarProcess;
import cn.torritra.plotwiki.utils.ImageUtils;

import java.util.List;

public class OrganizationListAdapterrRecycler extends BaseRecyclerAdapter {
	private Context mContext;
	private List<Organization> mOrganizationList;

	public OrganizationListAdapterrRecycler(Context mContext,
			List<Organization> mOrganizationList) {
		this.mContext = mContext;
		this.mOrganizationList = mOrganizationList;
	}

	@Override
	protected RecyclerView.ViewHolder onCreateViewHolderSub(ViewGroup parent,
			int viewType) {
		// Passing parent with attachToRoot false lets the row take layout params from the
		// RecyclerView without being added to it, since the RecyclerView attaches the row itself.
		MyViewHolder holder = new MyViewHolder(LayoutInflater.from(mContext)
				.inflate(R.layout.plot_menu_item, parent, false));
		return holder;
	}

	@Override
	protected void onBindViewHolderSub(RecyclerView.ViewHolder holder,
			int position) {
		// The cast relies on onCreateViewHolderSub returning a MyViewHolder for every view type.
		MyViewHolder myViewHolder = (MyViewHolder) holder;
		Organization organization = mOrganizationList.get(position);
		ImageUtils.displayImage(organization.getLogo(),
				myViewHolder.organization_img);
		myViewHolder.organization_name.setText(organization.getName());
		myViewHolder.organization_address.setText(organization.getAddress());

		// The raw distance is turned into a short text label, for example 2500 becomes "2km".
		myViewHolder.organization_distance.setText(distanceRound(organization
				.getDistance()));

		// 粗略测评
		ScoreStarProcess.scoreProcess(organization.getScore_summary(),
				myViewHolder.score_star1, myViewHolder.score_star2,
				myViewHolder.score_star3, myViewHolder.score_star4,
				myViewHolder.score_star5);
	}

	@Override
	protected int getItemCountSub() {

		// The count is read from the shared list on each call, so removing items from the list
		// must be followed by a notify before the next bind.
		return mOrganizationList.size();
	}

	/**
	 * Keeps the lookups made at creation, so binding a row does no findViewById calls.
	 */
	public static class MyViewHolder extends RecyclerView.ViewHolder {
		ImageView organization_img;
		TextView organization_name;
		TextView organization_address;
		TextView organization_distance;
		ImageView score_star1;
		ImageView score_star2;
		ImageView score_star3;
		ImageView score_star4;
		ImageView score_star5;

		public MyViewHolder(View itemView) {
			super(itemView);
			organization_img = (ImageView) itemView
					.findViewById(R.id.organization_img);
			organization_name = (TextView) itemView
					.findViewById(R.id.organization_name);
			score_star1 = (ImageView) itemView.findViewById(R.id.score_star_1);
			score_star2 = (ImageView) itemView.findViewById(R.id.score_star_2);
			score_star3 = (ImageView) itemView.findViewById(R.id.score_star_3);
			score_star4 = (ImageView) itemView.findViewById(R.id.score_star_4);
			score_star5 = (ImageView) itemView.findViewById(R.id.score_star_5);
			organization_address = (TextView) itemView
					.findViewById(R.id.organization_address);
			organization_distance = (TextView) itemView
					.findViewById(R.id.organization_distance);
		}
	}

	// 将距离grounding
	public String distanceRound(double distance) {
		String distanceString;
		// The distance is treated as metres, for example 850.7 becomes "850m", 2999 becomes "2km"
		// and 1000000 becomes ">1000km".
		if (distance < 1000) {
			distanceString = (int) distance + "m";
		} else if (distance < 1000000) {
			// The cast applies before the division, so this is integer division that truncates:
			// 1999.9 gives 1999 / 1000 = 1, which shows as "1km".
			distanceString = (int) distance / 1000 + "km";
		} else {
			distanceString = ">1000km";
		}
		return distanceString;
	}
}
