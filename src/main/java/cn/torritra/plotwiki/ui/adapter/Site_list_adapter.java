/*
 * Binds a list of neighborhood topic entries to ListView rows. Each row is inflated from one
 * layout that holds three alternative sections. getView fills a cached Holder for all sections on
 * every bind, then shows only the section chosen by the entry's type, so a recycled row is
 * overwritten field by field. Taps on a section's bar go to an optional Click receiver along with
 * the entry and the tapped view. Video playback state lives in the Site_listActivity fields
 * indexPostion and isPlaying: a play tap writes them and refreshes the list, each rebind shows the
 * player only in the row whose position matches, and the playback callback clears them when the
 * video closes or ends.
 */
package cn.torritra.plotwiki.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.torritra.plotwiki.MyApplication;
import cn.torritra.plotwiki.R;
import cn.torritra.plotwiki.domain.neighborhood.home.TopicsListEntity;
import cn.torritra.plotwiki.ui.fragment.Neighborhood.NeighborhoodHomeFragment;
import cn.torritra.plotwiki.ui.fragment.Neighborhood.Site_listActivity;
import cn.torritra.plotwiki.utils.ImageUtils;
import cn.torritra.plotwiki.utils.MyDebugUtils;
import cn.torritra.plotwiki.utils.StringUtil;

import com.android.video.FullVideoActivity;
import com.android.video.widget.MediaHelp;
import com.android.video.widget.VideoSuperPlayer;

import java.text.DecimalFormat;
import java.util.List;

/**
 * Needs the Site_listActivity whose indexPostion and isPlaying fields it reads and writes. It also
 * needs a Context that is an Activity whenever full-screen switching is used, because the playback
 * callback casts it.
 */
public class Site_list_adapter extends BaseAdapter {
    /**
     * Log tag passed to MyDebugUtils for the playing-position and third-bar progress messages.
     */
    private static final String TAG = "Site_list_adapter";
    private LayoutInflater inflater;
    /**
     * Entries shown one per row, read by position both in getView and in the play handler.
     */
    private List<TopicsListEntity> topicsListEntityList;
    private int TAB;
    /**
     * Row sections, taken again from the current row on every getView call before one of them is
     * made visible.
     */
    private LinearLayout l1;
    private LinearLayout l2;
    private LinearLayout l3;
    /**
     * Supplies indexPostion, the position of the row whose player stays visible (-1 after a
     * close), and isPlaying. The play handler and the playback callback write both, and every bind
     * reads indexPostion.
     */
    private Site_listActivity siteListActivity;
    /**
     * Used as the Intent source for full-screen playback and cast to Activity there, so that path
     * works only when an Activity instance was passed in.
     */
    private Context context;
    private NeighborhoodHomeFragment neighborhoodHomeFragment;
    /**
     * Optional receiver for section-bar taps. It stays null until setClick is called, and every
     * listener checks it before forwarding.
     */
    private Click click;

    /**
     * Keeps the given list reference itself, so entries the caller adds or removes appear once
     * notifyDataSetChanged is called.
     */
    public Site_list_adapter(Site_listActivity siteListActivity, Context context, List<TopicsListEntity> topicsListEntityList) {
        this.siteListActivity = siteListActivity;
        this.context = context;
        this.topicsListEntityList = topicsListEntityList;
    }

    /**
     * 返回 列表项数量
     */
    @Override
    public int getCount() {
        // Reads the live list size on each call, so the row count follows the caller's list after
        // a refresh.
        return topicsListEntityList.size();
    }

    /**
     * 获取列表项对象
     */
    @Override
    public Object getItem(int position) {
        /*避免越界*/
        if (topicsListEntityList.size() != 0 && position < topicsListEntityList.size()) {
            // A position at or past the end, including any position on an empty list, yields null.
            // getView then returns the row without binding it.
            return topicsListEntityList.get(position);
        } else {
            return null;
        }
    }

    /**
     * 根据 position 获取列表项ID 方便取数据
     */
    @Override
    public long getItemId(int position) {
        // The position doubles as the ID, so an entry's ID changes if entries before it are
        // inserted or removed.
        return position;
    }

    /**
     * 获取列表项视图
     */
    @Override
    public View getView(final int position /*预设的位置*/,View convertView/*缓冲View*/,ViewGroup parent/*父视图*/) {
        // The Holder caches every child-view lookup once per inflated row, and reused rows fetch
        // it from the tag instead of searching the view tree again.
        final Holder holder;
        // A null convertView means the ListView has no recycled row to offer, so a new row is
        // inflated and its views are looked up once.
        if (convertView == null){
            holder = new Holder();
            // Inflates with the application context and no parent, so layout_ attributes on the
            // layout's root are not applied; the ListView supplies default ones when it adds the
            // row.
            convertView = LayoutInflater.from(MyApplication.getInstance()).inflate(R.layout.item_lv_home_neighborhood,null);
            holder.icon = (ImageView) convertView.findViewById(R.id.icon);
            // The player and its play-button overlay are kept so that MyOnclick and
            // MyVideoPlayCallback can later drive these same instances.
            holder.mVideoViewLayout = (VideoSuperPlayer) convertView.findViewById(R.id.video);
            holder.mPlayBtnView = (ImageView) convertView.findViewById(R.id.play_btn);
            holder.video_image_layout = (LinearLayout) convertView.findViewById(R.id.video_image_layout);
            holder.image_layout = (LinearLayout) convertView.findViewById(R.id.image_layout);
            holder.home_site_img1 = (ImageView) convertView.findViewById(R.id.home_site_img1);
            holder.home_site_title1 = (TextView) convertView.findViewById(R.id.home_site_title1);
            holder.home_site_time1 = (TextView) convertView.findViewById(R.id.home_site_time1);
            holder.home_site2_title = (TextView) convertView.findViewById(R.id.home_site2_title);
            holder.tv_lv_home_title = (TextView) convertView.findViewById(R.id.tv_lv_home_title);
            holder.tv_lv_home_content = (TextView) convertView.findViewById(R.id.tv_lv_home_content);
            holder.iv_lv_home_ico = (ImageView) convertView.findViewById(R.id.iv_lv_home_ico);
            holder.iv_lv_home_icotwo = (ImageView) convertView.findViewById(R.id.iv_lv_home_icotwo);
            holder.iv_lv_home_icothree = (ImageView) convertView.findViewById(R.id.iv_lv_home_icothree);
            holder.chart1 = (TextView) convertView.findViewById(R.id.chart1);
            holder.people_read1 = (TextView) convertView.findViewById(R.id.people_read1);
            holder.home_site2_ititle = (LinearLayout) convertView.findViewById(R.id.home_site2_ititle);

            //vote
            holder.vote_color1 = (LinearLayout) convertView.findViewById(R.id.vote_color1);
            holder.vote_color2 = (LinearLayout) convertView.findViewById(R.id.vote_color2);
            holder.vote_color3 = (LinearLayout) convertView.findViewById(R.id.vote_color3);

            holder.home_site_img3 = (ImageView) convertView.findViewById(R.id.home_site_img3);
            holder.home_site_vote_title = (TextView) convertView.findViewById(R.id.home_site_vote_title);
            holder.home_site_vote_time = (TextView) convertView.findViewById(R.id.home_site_vote_time);
            //第二行vote_title1   地区名称
            holder.home_vote_title2 = (TextView) convertView.findViewById(R.id.home_vote_title2);

            holder.neighbor_text_votef_firstName = (TextView) convertView.findViewById(R.id.neighbor_text_votef_firstName);
            holder.neighbor_text_votef_firstName = (TextView) convertView.findViewById(R.id.neighbor_text_votef_firstName);
            holder.neighbor_text_votef_firstNumber = (TextView) convertView.findViewById(R.id.neighbor_text_votef_firstNumber);
            holder.neighbor_text_votef_firstPercentage = (TextView) convertView.findViewById(R.id.neighbor_text_votef_firstPercentage);
            holder.neighbor_text_votef_secondName = (TextView) convertView.findViewById(R.id.neighbor_text_votef_secondName);
            holder.neighbor_text_votef_secondNumber = (TextView) convertView.findViewById(R.id.neighbor_text_votef_secondNumber);
            holder.neighbor_text_votef_secondPercentage = (TextView) convertView.findViewById(R.id.neighbor_text_votef_secondPercentage);
            holder.neighbor_text_votef_thirdName = (TextView) convertView.findViewById(R.id.neighbor_text_votef_thirdName);
            holder.neighbor_text_votef_thirdNumber = (TextView) convertView.findViewById(R.id.neighbor_text_votef_thirdNumber);
            holder.neighbor_text_votef_thirdPercentage = (TextView) convertView.findViewById(R.id.neighbor_text_votef_thirdPercentage);


            holder.vote_chart = (TextView) convertView.findViewById(R.id.vote_chart);
            holder.vote_people_read = (TextView) convertView.findViewById(R.id.vote_people_read);
            // Each bar is filled with the integer percentage of its choice on a scale of 100.
            holder.vote_progressbar1 = (ProgressBar) convertView.findViewById(R.id.vote_progressbar1);
            holder.vote_progressbar2 = (ProgressBar) convertView.findViewById(R.id.vote_progressbar2);
            holder.vote_progressbar3 = (ProgressBar) convertView.findViewById(R.id.vote_progressbar3);
            holder.home_vote_ititle2 = (LinearLayout) convertView.findViewById(R.id.home_vote_ititle2);
            holder.vote_title = (TextView) convertView.findViewById(R.id.vote_title);
            holder.activity_image = (ImageView) convertView.findViewById(R.id.activity_image);
            holder.home_site_title3 = (TextView) convertView.findViewById(R.id.home_site_title3);
            holder.home_site_time3 = (TextView) convertView.findViewById(R.id.home_site_time3);
            holder.home_site2_title3 = (TextView) convertView.findViewById(R.id.home_site2_title3);
            holder.item_activity_img = (ImageView) convertView.findViewById(R.id.item_activity_img);
            holder.item_activity_startmonth = (TextView) convertView.findViewById(R.id.item_activity_startmonth);
            holder.item_activity_startday = (TextView) convertView.findViewById(R.id.item_activity_startday);
            holder.item_activity_startweek = (TextView) convertView.findViewById(R.id.item_activity_startweek);
            holder.item_activity_title = (TextView) convertView.findViewById(R.id.item_activity_title);
            holder.item_activity_people = (TextView) convertView.findViewById(R.id.item_activity_people);
            holder.activity_chart = (TextView) convertView.findViewById(R.id.activity_chart);
            holder.activity_people_read = (TextView) convertView.findViewById(R.id.activity_people_read);
            holder.home_site2_ititle3 = (LinearLayout) convertView.findViewById(R.id.home_site2_ititle3);
            holder.activity_l = (LinearLayout)convertView.findViewById(R.id.activity_l);


            // Storing the holder as the tag is what lets the reuse branch below skip the lookups.
            convertView.setTag(holder);
        }else{
            // In a recycled row the holder still points at this row's own children, but their
            // contents belong to whatever entry was bound last, so everything below must overwrite
            // them.
            holder = (Holder) convertView.getTag();
        }
        // 每次都从当前视图取，避免复用时指向其他列表项
        l1 = (LinearLayout) convertView.findViewById(R.id.l1);
        l2 = (LinearLayout) convertView.findViewById(R.id.l2);
        l3 = (LinearLayout) convertView.findViewById(R.id.l3);
        // Fetching through getItem keeps an out-of-range position from throwing. obj is final
        // because the click listeners below capture it.
        final Object obj = getItem(position); /*由getItem(int)方法获取到topicsList*/
        // Null here means the position was past the end, and the row is returned unbound.
        if (obj != null) {
            final TopicsListEntity topicsList = (TopicsListEntity) obj;
            if (topicsList!=null){
                // Exactly one of the three sections stays visible. Type 1 selects l3, type 3
                // selects l2, and every other value, such as 0 or 2, falls back to l1.
                if (topicsList.getType() == 1) {
                    l3.setVisibility(View.VISIBLE);
                    l1.setVisibility(View.GONE);
                    l2.setVisibility(View.GONE);
                } else if (topicsList.getType() == 3) {
                    l3.setVisibility(View.GONE);
                    l1.setVisibility(View.GONE);
                    l2.setVisibility(View.VISIBLE);
                } else {
                    l3.setVisibility(View.GONE);
                    l1.setVisibility(View.VISIBLE);
                    l2.setVisibility(View.GONE);
                }

                // The picture count drives the image strip. Each branch below sets the visibility
                // of all three slots, because a recycled row may still show the previous entry's
                // layout.
                int length = topicsList.getImgs().size();

                if (length >= 0){
                    // One picture fills the width at a fixed height of 200. LayoutParams sizes
                    // given in code are raw pixels, not dp.
                    if (length==1){
                        //1张图
                        holder.iv_lv_home_ico.setVisibility(View.VISIBLE);
                        holder.iv_lv_home_ico.setLayoutParams(new LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.MATCH_PARENT,200));

                        holder.iv_lv_home_icotwo.setVisibility(View.GONE);
                        holder.iv_lv_home_icothree.setVisibility(View.GONE);
                        // The last argument passed to ImageUtils shrinks as more pictures share
                        // the row: 50 for one, 25 for two and 15 for three.
                        ImageUtils.setListenerOnShow(topicsList.getImgs().get(0), holder.iv_lv_home_ico,
                                ImageUtils.COMPRESS.HQUALITY, 50);
                    }else if (length==0){
                        // With no pictures all three slots are hidden, leaving only text in the
                        // first section.
                        holder.iv_lv_home_ico.setVisibility(View.GONE);
                        holder.iv_lv_home_icotwo.setVisibility(View.GONE);
                        holder.iv_lv_home_icothree.setVisibility(View.GONE);
                    }
                     else if (length==2){
                        //2张图
                        holder.iv_lv_home_ico.setVisibility(View.VISIBLE);
                        // Two pictures share the row equally. Width 0 with weight 1 lets the
                        // LinearLayout split the space, and a 1-pixel margin on each side
                        // separates the slots.
                        LinearLayout.LayoutParams params0 = new LinearLayout.LayoutParams(
                                0, 150);
                        params0.weight = 1;
                        params0.setMargins(1,0,1,0);
                        holder.iv_lv_home_ico.setLayoutParams(params0);

                        // The second slot is given the same params0 object, so both slots get
                        // identical weight, height and margins.
                        holder.iv_lv_home_icotwo.setVisibility(View.VISIBLE);
                        holder.iv_lv_home_icotwo.setLayoutParams(params0);

                        holder.iv_lv_home_icothree.setVisibility(View.GONE);
                        ImageUtils.setListenerOnShow(topicsList.getImgs().get(0), holder.iv_lv_home_ico,
                                ImageUtils.COMPRESS.HQUALITY, 25);
                        ImageUtils.setListenerOnShow(topicsList.getImgs().get(1), holder.iv_lv_home_icotwo,
                                ImageUtils.COMPRESS.HQUALITY, 25);

                    }else if (length==3){
                        //3张图
                        LinearLayout.LayoutParams params0 = new LinearLayout.LayoutParams(
                                0, 150);
                        // Three pictures use the same equal-weight params at height 150, giving
                        // each slot a third of the width.
                        params0.weight = 1;
                        params0.setMargins(1,0,1,0);
                        holder.iv_lv_home_ico.setVisibility(View.VISIBLE);
                        holder.iv_lv_home_ico.setLayoutParams(params0);
                        holder.iv_lv_home_icotwo.setVisibility(View.VISIBLE);
                        holder.iv_lv_home_icotwo.setLayoutParams(params0);
                        holder.iv_lv_home_icothree.setVisibility(View.VISIBLE);
                        holder.iv_lv_home_icothree.setLayoutParams(params0);

                        ImageUtils.setListenerOnShow(topicsList.getImgs().get(0), holder.iv_lv_home_ico,
                                ImageUtils.COMPRESS.HQUALITY, 15);
                        ImageUtils.setListenerOnShow(topicsList.getImgs().get(1), holder.iv_lv_home_icotwo,
                                ImageUtils.COMPRESS.HQUALITY, 15);
                        ImageUtils.setListenerOnShow(topicsList.getImgs().get(2), holder.iv_lv_home_icothree,
                                ImageUtils.COMPRESS.HQUALITY, 15);
                    }else if (length > 3){
                        //3张图
                        LinearLayout.LayoutParams params0 = new LinearLayout.LayoutParams(
                                0, 150);
                        // More than three pictures are laid out exactly like three, and pictures
                        // from index 3 onward are not shown. For example, five pictures show
                        // indexes 0, 1 and 2.
                        params0.weight = 1;
                        params0.setMargins(1,0,1,0);
                        holder.iv_lv_home_ico.setVisibility(View.VISIBLE);
                        holder.iv_lv_home_ico.setLayoutParams(params0);
                        holder.iv_lv_home_icotwo.setVisibility(View.VISIBLE);
                        holder.iv_lv_home_icotwo.setLayoutParams(params0);
                        holder.iv_lv_home_icothree.setVisibility(View.VISIBLE);
                        holder.iv_lv_home_icothree.setLayoutParams(params0);

                        ImageUtils.setListenerOnShow(topicsList.getImgs().get(0), holder.iv_lv_home_ico,
                                ImageUtils.COMPRESS.HQUALITY, 15);
                        ImageUtils.setListenerOnShow(topicsList.getImgs().get(1), holder.iv_lv_home_icotwo,
                                ImageUtils.COMPRESS.HQUALITY, 15);
                        ImageUtils.setListenerOnShow(topicsList.getImgs().get(2), holder.iv_lv_home_icothree,
                                ImageUtils.COMPRESS.HQUALITY, 15);
                    }
                }

                //第二部分点击监听
                holder.home_site2_ititle.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The click field is read when the tap happens, not at bind time, so a
                        // receiver set after binding still gets taps. The listener is replaced on
                        // every bind, so obj is always the entry now in the row, and v tells the
                        // receiver which bar was tapped.
                        if(click != null){
                            click.click(obj,v);
                        }
                    }
                });
                //第二部分点击监听
                holder.home_vote_ititle2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //投票
                        if(click != null){
                            // Vote-bar taps go to the same receiver, which can tell them apart by
                            // the view passed in.
                            click.click(obj,v);
                        }

                    }
                });
                //活动
                holder.home_site2_ititle3.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(click != null){
                            // Activity-bar taps follow the same path as the other two bars.
                            click.click(obj,v);
                        }

                    }
                });
                // The video layout is shown only when both video fields are non-empty; otherwise
                // the picture layout is. In the video case the image-count label is hidden as well.
                if (topicsList.getVideoImg() != null && topicsList.getVideo() != null) {
                    if ((!topicsList.getVideoImg().toString().isEmpty()) && (!topicsList.getVideo().toString().isEmpty())) {
                        holder.video_image_layout.setVisibility(View.VISIBLE);
                        holder.image_layout.setVisibility(View.GONE);
                        holder.chart1.setVisibility(View.GONE);
                    } else {
                        holder.video_image_layout.setVisibility(View.GONE);
                        holder.image_layout.setVisibility(View.VISIBLE);
                        holder.chart1.setVisibility(View.VISIBLE);
                    }
                } else {
                    holder.video_image_layout.setVisibility(View.GONE);
                    holder.image_layout.setVisibility(View.VISIBLE);
                    holder.chart1.setVisibility(View.VISIBLE);
                }
                //初始化点击事件 对应item中的控件
                holder.mPlayBtnView.setOnClickListener(new MyOnclick(holder.mPlayBtnView, holder.mVideoViewLayout, position));
                // A fresh MyOnclick was just attached with this bind's position, so a recycled
                // play button starts the entry now in its row. Any exception thrown by the check
                // below is caught, and binding continues.
                try {
                    // Only the row whose position equals indexPostion keeps its player visible.
                    // Every other row hides and closes its player, which stops a player that a
                    // recycled row still held from an earlier position. After a close,
                    // indexPostion is -1 and matches no row.
                    if (siteListActivity.indexPostion == position) {
                        MyDebugUtils.i(TAG, "position:" + position);
                        holder.mVideoViewLayout.setVisibility(View.VISIBLE);
                    } else {
                        holder.mVideoViewLayout.setVisibility(View.GONE);
                        holder.mVideoViewLayout.close();
                    }
                } catch (Exception e) {
                }
                // The video cover is loaded whether or not the video layout is shown.
                ImageUtils.setListenerOnShow(topicsList.getVideoImg(),
                        holder.icon, ImageUtils.COMPRESS.LQUALITY, 20);

                // Poster portrait for the first section's header.
                ImageUtils.setListenerOnShow(topicsList.getPortrait(),
                        holder.home_site_img1, ImageUtils.COMPRESS.LQUALITY, 20);

                // Falls back to getMan when there is no poster name. The activity and vote headers
                // below repeat the same fallback.
                if (topicsList.getPosterName() != null) {
                    holder.home_site_title1.setText(topicsList.getPosterName());
                } else {
                    holder.home_site_title1.setText(topicsList.getMan());
                }

                // Time and site name fill the first section's header as given. The vote header
                // below writes trimmed copies of the same values.
                holder.home_site_time1.setText(topicsList.getTime());
                holder.home_site2_title.setText(topicsList.getSiteName());
                //内容话题标题
                holder.tv_lv_home_title.setText(Html.fromHtml(topicsList.getTitle() != null ? topicsList.getTitle() : ""));
                // The description is converted from HTML and trimmed with StringUtil for display.
                // The visibility test below uses the raw string, so the view is hidden only when
                // the source text itself is empty.
                String desc = Html.fromHtml(topicsList.getDesc()).toString();
                holder.tv_lv_home_content.setText(StringUtil.trim(desc));
                if (topicsList.getDesc().isEmpty()) {
                    holder.tv_lv_home_content.setVisibility(View.GONE);
                } else {
                    holder.tv_lv_home_content.setVisibility(View.VISIBLE);
                }
                // Picture-count label: 3 becomes "3图", and zero clears the text so a recycled row
                // does not keep an old count.
                if (topicsList.getImageSize() != 0) {
                    holder.chart1.setText(topicsList.getImageSize() + "图");
                } else {
                    holder.chart1.setText("");
                }
                // The read count is joined to an empty string so setText receives text. Passing
                // the int directly would be taken as a string resource ID.
                holder.people_read1.setText(topicsList.getRead_count() + "");

                // The activity section repeats the header fields (portrait, poster, time and site
                // name) in its own views.
                ImageUtils.setListenerOnShow(topicsList.getPortrait(),
                        holder.activity_image, ImageUtils.COMPRESS.LQUALITY, 20);
                if (topicsList.getPosterName() != null) {
                    holder.home_site_title3.setText(topicsList.getPosterName());
                } else {
                    holder.home_site_title3.setText(topicsList.getMan());
                }
                holder.home_site_time3.setText(topicsList.getTime());
                holder.home_site2_title3.setText(topicsList.getSiteName());
                // Activity fields are written when present. A missing month, week or title, or a
                // sign-up count of zero, clears the text.
                if (topicsList.getActivity() != null) {
                    // Without an activity image, the drawable is cleared and a fixed background
                    // resource is shown, so a recycled row does not keep the previous entry's
                    // picture.
                    if (topicsList.getActivity().getImage() != null) {
                        ImageUtils.setListenerOnShow(topicsList.getActivity().getImage(),
                                holder.item_activity_img, ImageUtils.COMPRESS.LQUALITY, 20);
                    } else {
                        holder.item_activity_img.setImageDrawable(null);
                        holder.item_activity_img.setBackgroundResource(R.drawable.edition5_activity);
                    }
                    if (topicsList.getActivity().getMonth() != null) {
                        holder.item_activity_startmonth.setText(topicsList.getActivity().getMonth());
                    } else {
                        holder.item_activity_startmonth.setText("");
                    }
                    if (topicsList.getActivity().getWeek() != null) {
                        holder.item_activity_startweek.setText(topicsList.getActivity().getWeek());
                    } else {
                        holder.item_activity_startweek.setText("");
                    }
                    holder.item_activity_startday.setText(topicsList.getActivity().getDay());
                    if (topicsList.getActivity().getActivityTitle() != null) {
                        holder.item_activity_title.setText(topicsList.getActivity().getActivityTitle());
                    } else {
                        holder.item_activity_title.setText("");
                    }
                    // The sign-up count is shown inside a sentence; for example, 12 gives
                    // "已有12人报名参加". Zero or a negative count clears the text.
                    if (topicsList.getActivity().getMan_count() > 0) {
                        holder.item_activity_people.setText("已有" + topicsList.getActivity().getMan_count() + "人报名参加");
                    } else {
                        holder.item_activity_people.setText("");
                    }
                }
                // Same image-count label as in the first section; for example, 2 gives "2图".
                if (topicsList.getImageSize() != 0) {
                    holder.activity_chart.setText(topicsList.getImageSize() + "图");

                } else {
                    holder.activity_chart.setText("");
                }
                // As above, the int is joined to an empty string so setText receives text rather
                // than a resource ID.
                holder.activity_people_read.setText(topicsList.getRead_count() + "");

                //第三行图
                if (topicsList.getPortrait() != null) {
                    // Vote-section header. Each field is written only when its source is non-null,
                    // and the strings are trimmed.
                    ImageUtils.setListenerOnShow(topicsList.getPortrait(),
                            holder.home_site_img3, ImageUtils.COMPRESS.LQUALITY, 20);
                }
                //第三行说话的人
                if (topicsList.getPosterName() != null) {
                    if (topicsList.getPosterName() != null) {
                        holder.home_site_vote_title.setText(topicsList.getPosterName().trim());
                    }
                } else if (topicsList.getMan() != null) {
                    // Without a poster name the man field is used, as in the other two sections.
                    holder.home_site_vote_title.setText(topicsList.getMan().trim());
                }

                if (topicsList.getTime() != null) {
                    holder.home_site_vote_time.setText(topicsList.getTime().trim());
                }
                //第二行地区名称
                if (topicsList.getSiteName() != null) {
                    holder.home_vote_title2.setText(topicsList.getSiteName().trim());
                }

                //第二行vote_title1标题
                if (topicsList.getTitle() != null) {
                    // The vote title is shown as plain trimmed text, unlike the first section's
                    // title, which goes through Html.fromHtml.
                    holder.vote_title.setText(topicsList.getTitle().trim());
                }
                if (topicsList.getVote() != null){
                    // Vote rows follow the number of choices: one choice shows row 1, two show
                    // rows 1 and 2, and three or more show all three, with only the first three
                    // choices displayed.
                    if (topicsList.getVote().getChoiceName() != null && topicsList.getVote().getChoiceName().size() > 0) {
                        if (topicsList.getVote().getChoiceName().size() == 1) {
                            holder.vote_color1.setVisibility(View.VISIBLE);
                            holder.vote_color2.setVisibility(View.GONE);
                            holder.vote_color3.setVisibility(View.GONE);

                            //显示投票中第1项的名字
                            if (topicsList.getVote().getChoiceName() != null && topicsList.getVote().getChoiceName().size() > 0) {
                                // Choice names are trimmed before display.
                                holder.neighbor_text_votef_firstName.setText(topicsList.getVote().getChoiceName().get(0).trim());
                            }

                            // Counts are read by the same index as the names, after checking that
                            // the count list is non-null and non-empty.
                            if (topicsList.getVote().getVoteCount() != null && topicsList.getVote().getVoteCount().size() > 0) {
                                if (topicsList.getVote().getVoteCount().get(0) != null) {
                                    // The count text is built with String.valueOf and trimmed. A
                                    // null count leaves the row's previous text in place.
                                    holder.neighbor_text_votef_firstNumber.setText("" + String.valueOf(topicsList.getVote().getVoteCount().get(0)).trim());
                                }
                            }

                            //显示第一项票数占百分比的片段
                            if (topicsList.getVote().getVoteCount() != null && topicsList.getVote().getVoteCount().size() > 0) {
                                // Share of the total in percent, using getTotalCount rather than a
                                // sum of the counts. With 1 vote of 3, number1 is 33.333..., the
                                // bar gets the truncated 33 of 100 and the label shows "33.33%".
                                double votecount1 = (double) topicsList.getVote().getVoteCount().get(0);
                                double totalcount = (double) topicsList.getVote().getTotalCount();
                                // When both the choice count and the total are zero, the division
                                // is skipped. This case prints "0.0%" with one decimal, unlike the
                                // two decimals of the computed case.
                                if (votecount1 == 0.0 && totalcount == 0.0) {
                                    holder.vote_progressbar1.setProgress(0);
                                    holder.neighbor_text_votef_firstPercentage.setText("0.0%");
                                } else {
                                    double number1 = (votecount1 / totalcount) * 100;
                                    // intValue truncates toward zero, so 66.67 fills the bar to
                                    // 66, not 67.
                                    int votecount = new Double(number1).intValue();
                                    // The max is set to 100 before the progress, so the integer
                                    // percentage maps directly onto the bar.
                                    holder.vote_progressbar1.setMax(100);
                                    holder.vote_progressbar1.setProgress(votecount);
                                    DecimalFormat decimalFormat = new DecimalFormat("0.00"); //构造方法的字符格式这里如果小数不足2位,会以0补足.
                                    // The pattern "0.00" keeps an integer digit, so a share below
                                    // one percent keeps its leading zero. For example, 0.5 becomes
                                    // "0.50".
                                    String p1 = decimalFormat.format(number1);//format 返回的是字符串
                                    holder.neighbor_text_votef_firstPercentage.setText(p1 + "%");
                                }
                            }
                        } else if (topicsList.getVote().getChoiceName().size() == 2) {//两个选项
                            // Two choices: the first row is filled exactly as in the one-choice
                            // case, then the second row from index 1 of the names and counts.
                            holder.vote_color1.setVisibility(View.VISIBLE);
                            holder.vote_color2.setVisibility(View.VISIBLE);
                            holder.vote_color3.setVisibility(View.GONE);

                            if (topicsList.getVote().getChoiceName() != null && topicsList.getVote().getChoiceName().size() > 0) {
                                holder.neighbor_text_votef_firstName.setText(topicsList.getVote().getChoiceName().get(0).trim());
                            }
                            if (topicsList.getVote().getVoteCount() != null && topicsList.getVote().getVoteCount().size() > 0) {
                                if (topicsList.getVote().getVoteCount().get(0) != null) {
                                    holder.neighbor_text_votef_firstNumber.setText("" + String.valueOf(topicsList.getVote().getVoteCount().get(0)).trim());
                                }
                            }

                            if (topicsList.getVote().getVoteCount() != null && topicsList.getVote().getVoteCount().size() > 0) {
                                double votecount1 = (double) topicsList.getVote().getVoteCount().get(0);
                                double totalcount = (double) topicsList.getVote().getTotalCount();
                                if (votecount1 == 0.0 && totalcount == 0.0) {
                                    holder.vote_progressbar1.setProgress(0);
                                    holder.neighbor_text_votef_firstPercentage.setText("0.0%");
                                } else {
                                    double number1 = (votecount1 / totalcount) * 100;
                                    int votecount = new Double(number1).intValue();
                                    holder.vote_progressbar1.setMax(100);
                                    holder.vote_progressbar1.setProgress(votecount);
                                    DecimalFormat decimalFormat = new DecimalFormat("0.00"); //构造方法的字符格式这里如果小数不足2位,会以0补足.
                                    String p1 = decimalFormat.format(number1);//format 返回的是字符串
                                    holder.neighbor_text_votef_firstPercentage.setText(p1 + "%");
                                }
                            }
                            if (topicsList.getVote().getChoiceName() != null && topicsList.getVote().getChoiceName().size() > 0) {
                                // The second name comes from index 1. This branch is reached only
                                // when there are exactly two names.
                                holder.neighbor_text_votef_secondName.setText(topicsList.getVote().getChoiceName().get(1).trim());
                            }
                            if (topicsList.getVote().getVoteCount() != null && topicsList.getVote().getVoteCount().size() > 0) {
                                if (topicsList.getVote().getVoteCount().get(1) != null) {
                                    holder.neighbor_text_votef_secondNumber.setText("" + String.valueOf(topicsList.getVote().getVoteCount().get(1)).trim());
                                }
                            }

                            if (topicsList.getVote().getVoteCount() != null && topicsList.getVote().getVoteCount().size() > 0) {
                                // The second share uses the same total; for example, 2 of 3 votes
                                // gives 66.666..., bar 66 and label "66.67%".
                                double votecount1 = (double) topicsList.getVote().getVoteCount().get(1);
                                double totalcount = (double) topicsList.getVote().getTotalCount();
                                if (votecount1 == 0.0 && totalcount == 0.0) {
                                    holder.vote_progressbar2.setProgress(0);
                                    holder.neighbor_text_votef_secondPercentage.setText("0.0%");
                                } else {
                                    double number1 = (votecount1 / totalcount) * 100;
                                    int votecount = new Double(number1).intValue();
                                    holder.vote_progressbar2.setMax(100);
                                    holder.vote_progressbar2.setProgress(votecount);
                                    DecimalFormat decimalFormat = new DecimalFormat("0.00"); //构造方法的字符格式这里如果小数不足2位,会以0补足.
                                    String p1 = decimalFormat.format(number1);//format 返回的是字符串
                                    holder.neighbor_text_votef_secondPercentage.setText(p1 + "%");
                                }
                            }
                        } else if (topicsList.getVote().getChoiceName().size() >= 3) {//三个及以上选项
                            // Three or more choices: rows 1 and 2 are filled as in the two-choice
                            // case, and row 3 from index 2.
                            holder.vote_color1.setVisibility(View.VISIBLE);
                            holder.vote_color2.setVisibility(View.VISIBLE);
                            holder.vote_color3.setVisibility(View.VISIBLE);
                            if (topicsList.getVote().getChoiceName() != null && topicsList.getVote().getChoiceName().size() > 0) {
                                holder.neighbor_text_votef_firstName.setText(topicsList.getVote().getChoiceName().get(0).trim());
                            }
                            if (topicsList.getVote().getVoteCount() != null && topicsList.getVote().getVoteCount().size() > 0) {
                                if (topicsList.getVote().getVoteCount().get(0) != null) {
                                    holder.neighbor_text_votef_firstNumber.setText("" + String.valueOf(topicsList.getVote().getVoteCount().get(0)).trim());
                                }
                            }

                            if (topicsList.getVote().getVoteCount() != null && topicsList.getVote().getVoteCount().size() > 0) {
                                double votecount1 = (double) topicsList.getVote().getVoteCount().get(0);
                                double totalcount = (double) topicsList.getVote().getTotalCount();
                                if (votecount1 == 0.0 && totalcount == 0.0) {
                                    holder.vote_progressbar1.setProgress(0);
                                    holder.neighbor_text_votef_firstPercentage.setText("0.0%");
                                } else {
                                    double number1 = (votecount1 / totalcount) * 100;
                                    int votecount = new Double(number1).intValue();
                                    holder.vote_progressbar1.setMax(100);
                                    holder.vote_progressbar1.setProgress(votecount);
                                    DecimalFormat decimalFormat = new DecimalFormat("0.00"); //构造方法的字符格式这里如果小数不足2位,会以0补足.
                                    String p1 = decimalFormat.format(number1);//format 返回的是字符串
                                    holder.neighbor_text_votef_firstPercentage.setText(p1 + "%");
                                }
                            }

                            if (topicsList.getVote().getChoiceName() != null && topicsList.getVote().getChoiceName().size() > 0) {
                                holder.neighbor_text_votef_secondName.setText(topicsList.getVote().getChoiceName().get(1).trim());
                            }
                            if (topicsList.getVote().getVoteCount() != null && topicsList.getVote().getVoteCount().size() > 0) {
                                if (topicsList.getVote().getVoteCount().get(1) != null) {
                                    holder.neighbor_text_votef_secondNumber.setText("" + String.valueOf(topicsList.getVote().getVoteCount().get(1)).trim());
                                }
                            }
                            if (topicsList.getVote().getVoteCount() != null && topicsList.getVote().getVoteCount().size() > 0) {
                                double votecount1 = (double) topicsList.getVote().getVoteCount().get(1);
                                double totalcount = (double) topicsList.getVote().getTotalCount();
                                if (votecount1 == 0.0 && totalcount == 0.0) {
                                    holder.vote_progressbar2.setProgress(0);
                                    holder.neighbor_text_votef_secondPercentage.setText("0.0%");
                                } else {
                                    double number1 = (votecount1 / totalcount) * 100;
                                    int votecount = new Double(number1).intValue();
                                    holder.vote_progressbar2.setMax(100);
                                    holder.vote_progressbar2.setProgress(votecount);
                                    DecimalFormat decimalFormat = new DecimalFormat("0.00"); //构造方法的字符格式这里如果小数不足2位,会以0补足.
                                    String p1 = decimalFormat.format(number1);//format 返回的是字符串
                                    holder.neighbor_text_votef_secondPercentage.setText(p1 + "%");
                                }
                            }

                            if (topicsList.getVote().getChoiceName() != null && topicsList.getVote().getChoiceName().size() > 0) {
                                // The third name comes from index 2, and choices from index 3
                                // onward are not shown.
                                holder.neighbor_text_votef_thirdName.setText(topicsList.getVote().getChoiceName().get(2).trim());
                            }
                            if (topicsList.getVote().getVoteCount() != null && topicsList.getVote().getVoteCount().size() > 0) {
                                if (topicsList.getVote().getVoteCount().get(2) != null) {
                                    holder.neighbor_text_votef_thirdNumber.setText("" + String.valueOf(topicsList.getVote().getVoteCount().get(2)).trim());
                                }
                            }
                            if (topicsList.getVote().getVoteCount() != null && topicsList.getVote().getVoteCount().size() > 0) {
                                // Third share. For example, 0 votes out of a total of 4 computes
                                // 0.0, which shows as "0.00%" because the zero-zero shortcut needs
                                // both values at zero.
                                double votecount1 = (double) topicsList.getVote().getVoteCount().get(2);
                                double totalcount = (double) topicsList.getVote().getTotalCount();
                                if (votecount1 == 0.0 && totalcount == 0.0) {
                                    holder.vote_progressbar3.setProgress(0);
                                    holder.neighbor_text_votef_thirdPercentage.setText("0.0%");
                                } else {
                                    double number1 = (votecount1 / totalcount) * 100;
                                    int votecount = new Double(number1).intValue();
                                    // Logs the integer progress given to the third bar.
                                    MyDebugUtils.i(TAG,"Progress:" + votecount);

                                    holder.vote_progressbar3.setMax(100);
                                    holder.vote_progressbar3.setProgress(votecount);
                                    DecimalFormat decimalFormat = new DecimalFormat("0.00"); //构造方法的字符格式这里如果小数不足2位,会以0补足.
                                    String p1 = decimalFormat.format(number1);//format 返回的是字符串
                                    holder.neighbor_text_votef_thirdPercentage.setText(p1 + "%");
                                }
                            }
                        }
                    }
                }else{
                    // An entry without a vote hides all three vote rows.
                    holder.vote_color1.setVisibility(View.GONE);
                    holder.vote_color2.setVisibility(View.GONE);
                    holder.vote_color3.setVisibility(View.GONE);
                }

                // The vote section's image-count label; for example, 4 gives "4图", and zero clears
                // it.
                if (topicsList.getImageSize() >= 0) {
                    if (topicsList.getImageSize() != 0) {
                        holder.vote_chart.setText(topicsList.getImageSize() + "图");
                    } else {
                        holder.vote_chart.setText("");
                    }
                }
            }
        }
        // Returned whether or not an entry was bound. With a null entry, the row keeps whatever it
        // showed before.
        return convertView;
    }

    /**
     * Receiver for taps on the three section bars: obj is the bound TopicsListEntity and v is the
     * bar that was tapped.
     */
    public interface Click{
        void click(Object obj,View v);
    }


    /**
     * Per-row cache of child views, created once when a row is inflated and attached as its tag.
     * It holds fields for all three sections because one layout contains them all.
     */
    private  class  Holder{
        ImageView icon;
        TextView chart1;
        ImageView home_site_img1;
        TextView  home_site_title1;
        TextView  home_site_time1;
        TextView home_site2_title;
        TextView tv_lv_home_title;
        TextView tv_lv_home_content;
        ImageView iv_lv_home_ico;
        ImageView iv_lv_home_icotwo;
        ImageView iv_lv_home_icothree;
        TextView people_read1;
        /**
         * Bar whose taps are forwarded to the Click receiver.
         */
        LinearLayout home_site2_ititle;

        //vote
        LinearLayout vote_color1;
        LinearLayout vote_color2;
        LinearLayout vote_color3;
        ImageView home_site_img3;
        TextView home_site_vote_title;
        TextView home_site_vote_time;
        //第二行vote_title1   地区名称
        TextView home_vote_title2;
        TextView vote_title;
        TextView neighbor_text_votef_firstName;
        TextView neighbor_text_votef_firstNumber;
        TextView neighbor_text_votef_firstPercentage;
        TextView neighbor_text_votef_secondName;
        TextView neighbor_text_votef_secondNumber;
        TextView neighbor_text_votef_secondPercentage;
        TextView neighbor_text_votef_thirdName;
        TextView neighbor_text_votef_thirdNumber;
        TextView neighbor_text_votef_thirdPercentage;
        TextView vote_chart;
        TextView vote_people_read;
        //进度条ProgressBar
        ProgressBar vote_progressbar1;
        ProgressBar vote_progressbar2;
        ProgressBar vote_progressbar3;
        ImageView activity_image;
        TextView item_activity_startmonth;
        ImageView item_activity_img;
        TextView item_activity_startday;
        TextView item_activity_startweek;
        TextView item_activity_title;
        TextView item_activity_people;
        TextView  home_site_title3;
        TextView home_site_time3;
        TextView home_site2_title3;
        TextView activity_chart;
        TextView activity_people_read;
        /**
         * Vote and activity bars, whose taps are forwarded to the Click receiver like
         * home_site2_ititle.
         */
        LinearLayout home_vote_ititle2, home_site2_ititle3;

        /**
         * Exactly one of these two is visible per row, chosen by whether the entry has both a
         * non-empty video and a non-empty cover.
         */
        LinearLayout video_image_layout;
        LinearLayout image_layout;


        /** 自定义播放器 */
        private VideoSuperPlayer mVideoViewLayout;
        /** 播放按钮覆盖层 */
        private ImageView mPlayBtnView;

        LinearLayout activity_l;



    }
    /**
     * Play-button handler bound to one row position. A new one is made on every bind, so its
     * position always matches the entry shown.
     */
    class MyOnclick implements View.OnClickListener {

        /**
         * List position of the entry whose video this handler plays.
         */
        int position;
        //播放
        VideoSuperPlayer mSuperVideoPlayer;
        ImageView mPlayBtnView;

        /**
         * Keeps the row's button and player so the playback callback can restore them when the
         * video closes.
         */
        public MyOnclick(ImageView mPlayBtnView, VideoSuperPlayer mSuperVideoPlayer, int position) {
            /** 关联播放器 */
            this.position = position;
            this.mSuperVideoPlayer = mSuperVideoPlayer;
            this.mPlayBtnView = mPlayBtnView;

        }

        @Override
        public void onClick(View v) {
            //播放关闭准备工作
            MediaHelp.release();
            // Any earlier playback is released first. The index and isPlaying are set before
            // notifyDataSetChanged, so the rebind keeps this row's player visible while hiding and
            // closing the others.
            siteListActivity.indexPostion = position;
            siteListActivity.isPlaying = true;
            //播放视频
            mSuperVideoPlayer.setVisibility(View.VISIBLE);
            // Plays the video field of the entry at this position, read from the live list,
            // starting at offset 0.
            mSuperVideoPlayer.loadAndPlay(MediaHelp.getInstance(), topicsListEntityList.get(position).getVideo()
                                    , 0, false);
            //播放事件监听
            mSuperVideoPlayer.setVideoPlayCallback(new MyVideoPlayCallback(mPlayBtnView, mSuperVideoPlayer,
                    topicsListEntityList.get(position)));
            // Rebinding every row applies the new indexPostion.
            notifyDataSetChanged();

        }
    }

    /**
     * Receives player events for one row's video. It returns the row and the shared playback state
     * to idle when playback closes or finishes.
     */
    class MyVideoPlayCallback implements VideoSuperPlayer.VideoPlayCallbackImpl{
        ImageView mPlayBtnView;
        VideoSuperPlayer mSuperVideoPlayer;
        TopicsListEntity info;

        /**
         * info is the entry whose video is playing, and its video field is handed to the
         * full-screen activity.
         */
        public MyVideoPlayCallback(ImageView mPlayBtnView, VideoSuperPlayer mSuperVideoPlayer, TopicsListEntity info) {
            this.mPlayBtnView = mPlayBtnView;
            this.info = info;
            this.mSuperVideoPlayer = mSuperVideoPlayer;
        }

        @Override
        public void onCloseVideo() {
            // Closing and finishing share the same teardown.
            closeVideo();
        }

        @Override
        public void onSwitchPageType() {
            // Switches to full screen only while the activity's requested orientation is portrait;
            // in any other orientation the call does nothing. context must be an Activity here
            // because of the casts.
            if (((Activity) (context)).getRequestedOrientation() ==
                    ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                // The extras carry the video and the player's current position. Request code 2
                // identifies this request when the result comes back to the activity.
                Intent intent = new Intent(new Intent(context, FullVideoActivity.class));
                intent.putExtra("video", info.getVideo());
                intent.putExtra("position", mSuperVideoPlayer.getCurrentPosition());
                ((Activity) context).startActivityForResult(intent, 2);
            }
        }

        @Override
        public void onPlayFinish() {
            // Playback reaching its end tears down the same way as an explicit close.
            closeVideo();
        }

        private void closeVideo(){
            // Resets the shared state first: indexPostion -1 matches no row, so later binds hide
            // every player. Then the player is closed, the media is released, the play button is
            // shown again and the player is hidden.
            siteListActivity.isPlaying = false;
            siteListActivity.indexPostion = -1;
            mSuperVideoPlayer.close();
            MediaHelp.release();
            mPlayBtnView.setVisibility(View.VISIBLE);
            mSuperVideoPlayer.setVisibility(View.GONE);
        }
    }

    /**
     * Can be set or replaced at any time, because listeners already attached read the field when
     * tapped.
     */
    public void setClick(Click click){
        this.click = click;
    }
}
