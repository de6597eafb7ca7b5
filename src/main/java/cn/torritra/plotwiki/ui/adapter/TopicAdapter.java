/*
 * Binds a list of topic entities to the rows of a ListView. Each row holds three alternative
 * blocks (l1, l2, l3), and the entity's type decides which one is visible, though the fields of
 * all three are filled. getView inflates the row layout once, keeps its child views in a Holder
 * stored as the view's tag, then sets pictures, text, activity details and vote results from the
 * entity at that position. Inline video works through the shared indexPostion field: tapping a
 * play button records that position, starts the row's player and calls notifyDataSetChanged, so
 * the next bind hides and closes every other row's player. Closing or finishing playback resets
 * indexPostion to -1, and taps on the site header areas go to an optional Click listener.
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
import cn.torritra.plotwiki.utils.ImageUtils;
import cn.torritra.plotwiki.utils.MyDebugUtils;
import cn.torritra.plotwiki.utils.StringUtil;

import com.android.video.FullVideoActivity;
import com.android.video.widget.MediaHelp;
import com.android.video.widget.VideoSuperPlayer;

import java.text.DecimalFormat;
import java.util.List;

/**
 * Adapter whose rows are built from one layout holding a general post block, a vote block and an
 * activity block. State shared between rows lives in the adapter fields indexPostion, isPlaying
 * and the l1 to l3 references, so row binding and the video callbacks all read and write the same
 * values.
 */
public class TopicAdapter extends BaseAdapter {

    private static final String TAG = "TopicAdapter";
    /**
     * Optional receiver for taps on the three header areas. While it is null, those taps do
     * nothing because every listener checks for null first.
     */
    private   Click click;
    private   Context context;
    private   LayoutInflater inflater;
    private   List<TopicsListEntity> topicsListEntityList;
    /**
     * Position of the one row whose player should stay visible. It starts at the constructor's
     * value, is set by a play tap, and is reset to -1 by closeVideo so that no position matches.
     * getView compares it with each row's position on every bind.
     */
    public    int indexPostion;//当前播放的位置
    /**
     * Set to true when a play button is tapped and back to false when the video closes or
     * finishes. It is public, so code holding the adapter can read it.
     */
    public     boolean isPlaying ; // 是否正在播放
    /**
     * These three block layouts are not kept in the Holder. They are looked up again and
     * overwritten at the start of every getView, so they only refer to the row being bound during
     * that call.
     */
    private   LinearLayout l1;
    private   LinearLayout l2;
    private   LinearLayout l3;
    private   NeighborhoodlHomeAdapter Lv_TalkAdapter;
    private int TAB;
    private NeighborhoodHomeFragment neighborhoodHomeFragment;
    /**
     * Keeps the given list by reference rather than copying it. Later changes to the list show up
     * after notifyDataSetChanged, and a null list makes getCount throw.
     */
    public TopicAdapter(Context context, List<TopicsListEntity> topicsListEntityList, int indexPostion, boolean isPlaying){
        this.context=context;
        this.topicsListEntityList = topicsListEntityList;
        this.indexPostion =indexPostion;
        this.isPlaying=isPlaying;
    }

    @Override
    public int getCount() {
        // The row count is the list size, so the list must be non-null from construction on.
        return topicsListEntityList.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns null instead of throwing for an empty list or a position at or past the end, and
        // getView then skips all binding. A negative position still reaches get and throws.
        return topicsListEntityList.size()==0 || position>=topicsListEntityList.size()  ? null : topicsListEntityList.get(position);
    }

    @Override
    public long getItemId(int i) {
        // The position itself serves as the id, so ids follow list order and are not tied to a
        // particular entity.
        return i;
    }


    /**
     * Reuses the cached Holder when possible, then picks the visible block, lays out up to three
     * pictures, toggles between the video cover and the pictures, decides whether this row's
     * player is shown, and fills the header, activity and vote fields. Every field set here must
     * also be reset for other values, because recycled views carry the previous row's state.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        Holder holder;

        // A fresh view is inflated from the application context with no parent. Its child views
        // are found once and cached, so recycled rows skip the findViewById lookups.
        if(convertView == null){
            holder = new Holder();
            convertView = LayoutInflater.from(MyApplication.getInstance()).inflate(R.layout.item_lv_home_neighborhood, null);


            // Found here and again in the reuse branch, because these adapter fields must point at
            // the layouts of the row being bound.
            l1= (LinearLayout) convertView.findViewById(R.id.l1);
            l2= (LinearLayout) convertView.findViewById(R.id.l2);
            l3= (LinearLayout) convertView.findViewById(R.id.l3);

            holder.icon=(ImageView) convertView.findViewById(R.id.icon);
            holder.mVideoViewLayout = (VideoSuperPlayer) convertView.findViewById(R.id.video);
            holder.mPlayBtnView=(ImageView) convertView.findViewById(R.id.play_btn);
            holder.video_image_layout= (LinearLayout) convertView.findViewById(R.id.video_image_layout);
            holder.image_layout= (LinearLayout) convertView.findViewById(R.id.image_layout);
            holder.home_site_img1 = (ImageView) convertView.findViewById(R.id.home_site_img1);
            holder.home_site_title1 = (TextView) convertView.findViewById(R.id.home_site_title1);
            holder.home_site_time1 = (TextView) convertView.findViewById(R.id.home_site_time1);
            holder.home_site2_title = (TextView) convertView.findViewById(R.id.home_site2_title);
            holder.tv_lv_home_title=(TextView)convertView.findViewById(R.id.tv_lv_home_title);
            holder.tv_lv_home_content=(TextView)convertView.findViewById(R.id.tv_lv_home_content);

            holder.iv_lv_home_ico=(ImageView)convertView.findViewById(R.id.iv_lv_home_ico);
            holder.iv_lv_home_icotwo=(ImageView)convertView.findViewById(R.id.iv_lv_home_icotwo);
            holder.iv_lv_home_icothree=(ImageView)convertView.findViewById(R.id.iv_lv_home_icothree);

            holder.chart1 = (TextView) convertView.findViewById(R.id.chart1);
            holder.people_read1 = (TextView) convertView.findViewById(R.id.people_read1);
            holder.home_site2_ititle = (LinearLayout) convertView.findViewById(R.id.home_site2_ititle);
            holder.vote_color1=(LinearLayout)convertView.findViewById(R.id.vote_color1);
            holder.vote_color2=(LinearLayout)convertView.findViewById(R.id.vote_color2);
            holder.vote_color3=(LinearLayout)convertView.findViewById(R.id.vote_color3);

            holder.home_site_img3 = (ImageView) convertView.findViewById(R.id.home_site_img3);
            holder.home_site_vote_title = (TextView) convertView.findViewById(R.id.home_site_vote_title);
            holder.home_site_vote_time = (TextView) convertView.findViewById(R.id.home_site_vote_time);
            holder.home_vote_title2=(TextView)convertView.findViewById(R.id.home_vote_title2);


            holder.neighbor_text_votef_firstName=(TextView)convertView.findViewById(R.id.neighbor_text_votef_firstName);
            holder.neighbor_text_votef_firstName = (TextView)convertView.findViewById(R.id.neighbor_text_votef_firstName);
            holder.neighbor_text_votef_firstNumber= (TextView) convertView.findViewById(R.id.neighbor_text_votef_firstNumber);
            holder.neighbor_text_votef_firstPercentage=(TextView)convertView.findViewById(R.id.neighbor_text_votef_firstPercentage);
            holder.neighbor_text_votef_secondName=(TextView)convertView.findViewById(R.id.neighbor_text_votef_secondName);
            holder.neighbor_text_votef_secondNumber= (TextView) convertView.findViewById(R.id.neighbor_text_votef_secondNumber);
            holder.neighbor_text_votef_secondPercentage=(TextView)convertView.findViewById(R.id.neighbor_text_votef_secondPercentage);
            holder.neighbor_text_votef_thirdName=(TextView)convertView.findViewById(R.id.neighbor_text_votef_thirdName);
            holder.neighbor_text_votef_thirdNumber= (TextView) convertView.findViewById(R.id.neighbor_text_votef_thirdNumber);
            holder.neighbor_text_votef_thirdPercentage=(TextView)convertView.findViewById(R.id.neighbor_text_votef_thirdPercentage);
            holder.vote_chart=(TextView)convertView.findViewById(R.id.vote_chart);
            holder.vote_people_read = (TextView) convertView.findViewById(R.id.vote_people_read);
            holder.vote_progressbar1=(ProgressBar)convertView.findViewById(R.id.vote_progressbar1);
            holder.vote_progressbar2=(ProgressBar)convertView.findViewById(R.id.vote_progressbar2);
            holder.vote_progressbar3=(ProgressBar)convertView.findViewById(R.id.vote_progressbar3);
            holder.home_vote_ititle2=(LinearLayout) convertView.findViewById(R.id.home_vote_ititle2);
            holder.vote_title=(TextView)convertView.findViewById(R.id.vote_title);

            //活动
            holder.activity_image = (ImageView) convertView.findViewById(R.id.activity_image);
            holder.home_site_title3 = (TextView) convertView.findViewById(R.id.home_site_title3);
            holder.home_site_time3 = (TextView) convertView.findViewById(R.id.home_site_time3);
            holder.home_site2_title3 = (TextView) convertView.findViewById(R.id.home_site2_title3);
            //以下是活动详情模块数据
            holder.item_activity_img = (ImageView) convertView.findViewById(R.id.item_activity_img);
            holder.item_activity_startmonth = (TextView) convertView.findViewById(R.id.item_activity_startmonth);
            holder.item_activity_startday = (TextView) convertView.findViewById(R.id.item_activity_startday);
            holder.item_activity_startweek=(TextView)convertView.findViewById(R.id.item_activity_startweek);
            holder.item_activity_title = (TextView) convertView.findViewById(R.id.item_activity_title);
            holder.item_activity_people = (TextView) convertView.findViewById(R.id.item_activity_people);

            //以下是点赞评论模块数据
            holder.activity_chart = (TextView) convertView.findViewById(R.id.activity_chart);
            holder.activity_people_read = (TextView) convertView.findViewById(R.id.activity_people_read);
            holder.home_site2_ititle3 = (LinearLayout) convertView.findViewById(R.id.home_site2_ititle3);
            holder.activity_l= (LinearLayout) convertView.findViewById(R.id.activity_l);

            // Storing the Holder as the tag is what lets a recycled view find its cached children
            // in the else branch.
            convertView.setTag(holder);
        }else{
            // A recycled view always carries a Holder, since every view this method returns
            // received one when it was created.
            holder = (Holder) convertView.getTag();
            // 复用的条目也要取它自己的布局
            l1= (LinearLayout) convertView.findViewById(R.id.l1);
            l2= (LinearLayout) convertView.findViewById(R.id.l2);
            l3= (LinearLayout) convertView.findViewById(R.id.l3);
        }


        // Declared final so the three header click listeners below can capture the entity bound to
        // this row.
        final Object obj = getItem(position);

      // With no item at this position, the returned view keeps whatever content it already had.
      if(obj != null) {

          TopicsListEntity info =(TopicsListEntity) obj;

          if(info!=null) {

              //设置listview每项显示出来的布局
              if (((TopicsListEntity) obj).getType() == 1) {

                  // Type 1 shows only l3, type 3 shows only l2, and any other value, such as 0 or
                  // 2, shows only l1. All three visibilities are set each time so a recycled row
                  // never shows two blocks at once.
                  l3.setVisibility(View.VISIBLE);
                  l1.setVisibility(View.GONE);
                  l2.setVisibility(View.GONE);
              } else {
                 if (((TopicsListEntity) obj).getType() == 3) {

                      l3.setVisibility(View.GONE);
                      l1.setVisibility(View.GONE);
                      l2.setVisibility(View.VISIBLE);


                 }else
                  {
                      l3.setVisibility(View.GONE);
                      l1.setVisibility(View.VISIBLE);
                      l2.setVisibility(View.GONE);
                  }
              }


              //图片
              int tag = info.getImgs().size();
              // A list size is never negative, so this block runs for every row. A null picture
              // list would already have thrown on the line above.
              if (tag >= 0) {

                  //判断有多少张图片并改变模块样式
                  if (tag == 1) {
                      //一张图片
                      holder.iv_lv_home_ico.setVisibility(View.VISIBLE);
                      // A single picture takes the full row width at a fixed height of 350 pixels,
                      // and the other two picture views are hidden. The last argument to
                      // setListenerOnShow is 50 here, 25 in the two-picture case and 15 for three
                      // or more.
                      ViewGroup.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 350);
                      holder.iv_lv_home_ico.setLayoutParams(params);
                      holder.iv_lv_home_icotwo.setVisibility(View.GONE);
                      holder.iv_lv_home_icothree.setVisibility(View.GONE);

                      ImageUtils.setListenerOnShow(info.getImgs().get(0), holder.iv_lv_home_ico, ImageUtils.COMPRESS.HQUALITY, 50);

                  } else if (tag == 0) {
                      // With no pictures all three views are hidden, and no loading is started.
                      holder.iv_lv_home_ico.setVisibility(View.GONE);
                      holder.iv_lv_home_icotwo.setVisibility(View.GONE);
                      holder.iv_lv_home_icothree.setVisibility(View.GONE);
                  } else if (tag == 2) {

                      holder.iv_lv_home_ico.setVisibility(View.VISIBLE);
                      // Width 0 with weight 1 makes both visible pictures share the row width
                      // equally, 150 pixels tall with a 1-pixel gap on each side. The same params
                      // object is given to both views.
                      LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0, 150);
                      layoutParams.weight = 1;
                      layoutParams.setMargins(1, 0, 1, 0);
                      holder.iv_lv_home_ico.setLayoutParams(layoutParams);
                      holder.iv_lv_home_icotwo.setVisibility(View.VISIBLE);
                      holder.iv_lv_home_icotwo.setLayoutParams(layoutParams);
                      holder.iv_lv_home_icothree.setVisibility(View.GONE);

                      //给ImageView加载图片
                      ImageUtils.setListenerOnShow(info.getImgs().get(0), holder.iv_lv_home_ico, ImageUtils.COMPRESS.HQUALITY, 25);
                      ImageUtils.setListenerOnShow(info.getImgs().get(1), holder.iv_lv_home_icotwo, ImageUtils.COMPRESS.HQUALITY, 25);

                  } else if (tag == 3) {

                      // Three pictures each take a third of the width, using the same 150-pixel,
                      // weight-1 layout as the two-picture case.
                      LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0, 150);
                      layoutParams.weight = 1;
                      layoutParams.setMargins(1, 0, 1, 0);
                      holder.iv_lv_home_ico.setVisibility(View.VISIBLE);
                      holder.iv_lv_home_ico.setLayoutParams(layoutParams);
                      holder.iv_lv_home_icotwo.setVisibility(View.VISIBLE);
                      holder.iv_lv_home_icotwo.setLayoutParams(layoutParams);
                      holder.iv_lv_home_icothree.setVisibility(View.VISIBLE);
                      holder.iv_lv_home_icothree.setLayoutParams(layoutParams);

                      ImageUtils.setListenerOnShow(info.getImgs().get(0), holder.iv_lv_home_ico, ImageUtils.COMPRESS.HQUALITY, 15);
                      ImageUtils.setListenerOnShow(info.getImgs().get(1), holder.iv_lv_home_icotwo, ImageUtils.COMPRESS.HQUALITY, 15);
                      ImageUtils.setListenerOnShow(info.getImgs().get(2), holder.iv_lv_home_icothree, ImageUtils.COMPRESS.HQUALITY, 15);
                  }else if (tag > 3) {

                      // More than three pictures are shown like three. With five entries, for
                      // example, only entries 0, 1 and 2 are loaded and the rest are left out.
                      LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0, 150);
                      layoutParams.weight = 1;
                      layoutParams.setMargins(1, 0, 1, 0);
                      holder.iv_lv_home_ico.setVisibility(View.VISIBLE);
                      holder.iv_lv_home_ico.setLayoutParams(layoutParams);
                      holder.iv_lv_home_icotwo.setVisibility(View.VISIBLE);
                      holder.iv_lv_home_icotwo.setLayoutParams(layoutParams);
                      holder.iv_lv_home_icothree.setVisibility(View.VISIBLE);
                      holder.iv_lv_home_icothree.setLayoutParams(layoutParams);

                      ImageUtils.setListenerOnShow(info.getImgs().get(0), holder.iv_lv_home_ico, ImageUtils.COMPRESS.HQUALITY, 15);
                      ImageUtils.setListenerOnShow(info.getImgs().get(1), holder.iv_lv_home_icotwo, ImageUtils.COMPRESS.HQUALITY, 15);
                      ImageUtils.setListenerOnShow(info.getImgs().get(2), holder.iv_lv_home_icothree, ImageUtils.COMPRESS.HQUALITY, 15);

                  }


              }

              // All three header areas forward the same captured entity and the tapped view to the
              // Click receiver, so the receiver tells them apart by the view. The listeners are
              // replaced on every bind, so a recycled row never reports an earlier item.
              holder.home_site2_ititle.setOnClickListener(new View.OnClickListener() {
                  @Override
                  public void onClick(View v) {
                      if (TopicAdapter.this.click != null) {
                          TopicAdapter.this.click.click(obj, v);
                      }
                  }

              });
              holder.home_vote_ititle2.setOnClickListener(new View.OnClickListener() {
                  @Override
                  public void onClick(View v) {
                      if (TopicAdapter.this.click != null) {
                          TopicAdapter.this.click.click(obj, v);
                      }
                  }

              });
              holder.home_site2_ititle3.setOnClickListener(new View.OnClickListener() {
                  @Override
                  public void onClick(View v) {
                      if (TopicAdapter.this.click != null) {
                          TopicAdapter.this.click.click(obj, v);
                      }

                  }

              });


              //设置视频显示模块
              if(info.getVideoImg()!=null && info.getVideo()!=null) {
                  // The video cover replaces the picture block only when both the cover and the
                  // video strings are non-empty. If either value is null, the picture block is
                  // shown.
                  if (info.getVideoImg().toString().length()!=0 && info.getVideo().toString().length()!=0) {
                      holder.video_image_layout.setVisibility(View.VISIBLE);
                      holder.image_layout.setVisibility(View.GONE);
                      // The picture-count label is hidden together with the picture block whenever
                      // the video cover is shown.
                      holder.chart1.setVisibility(View.GONE);
                  }else {
                      holder.video_image_layout.setVisibility(View.GONE);
                      holder.image_layout.setVisibility(View.VISIBLE);
                      holder.chart1.setVisibility(View.VISIBLE);
                  }
              } else {
                  holder.video_image_layout.setVisibility(View.GONE);
                  holder.image_layout.setVisibility(View.VISIBLE);
                  holder.chart1.setVisibility(View.VISIBLE);
              }

              // A new listener is made on each bind. It captures this holder's play button and
              // player along with the current position, so a recycled row's button always starts
              // the video of the row it now shows.
              holder.mPlayBtnView.setOnClickListener(new MyOnclick(holder.mPlayBtnView,holder.mVideoViewLayout,position));
              try{
                  // Only the row whose position equals indexPostion shows the player. Every other
                  // row hides it and calls close() on it. Any exception thrown in this block is caught
                  // and ignored, so the row keeps whatever state it reached.
                  if(indexPostion==position){
                      //显示视频播放器
                      MyDebugUtils.i(TAG,"position:"+position+"");
                      holder.mVideoViewLayout.setVisibility(View.VISIBLE);
                  }else{
                      //重置状态
                      holder.mVideoViewLayout.setVisibility(View.GONE);
                      // Closing each non-selected row's player also stops a player that a recycled
                      // view may still be running for the position it showed before.
                      holder.mVideoViewLayout.close();
                  }

              }catch(Exception e){}

              // The cover image is loaded into the video block's icon even when the video block is
              // hidden.
              ImageUtils.setListenerOnShow(info.getVideoImg(), holder.icon, ImageUtils.COMPRESS.LQUALITY, 20);
              ImageUtils.setListenerOnShow(info.getPortrait(), holder.home_site_img1, ImageUtils.COMPRESS.LQUALITY, 20);
              // The poster name is preferred, and the other name field is the fallback only when
              // the poster name is null.
              if(info.getPosterName()!=null) {
                  holder.home_site_title1.setText(info.getPosterName());
              }
              else {
                  holder.home_site_title1.setText(info.getMan());
              }
              holder.home_site_time1.setText(info.getTime());
              holder.home_site2_title.setText(info.getSiteName());
              // A null title is turned into an empty string before HTML parsing, which gives an
              // empty title.
              holder.tv_lv_home_title.setText(Html.fromHtml(info.getTitle() != null ? info.getTitle() : ""));

              // The description is parsed from HTML to plain text and then trimmed. It is not
              // checked for null, unlike the title.
              String desc=Html.fromHtml(info.getDesc()).toString();
              holder.tv_lv_home_content.setText(StringUtil.trim(desc));

              // Visibility follows the raw description, not the parsed text. A description of
              // "<p></p>" is non-empty, so the view is shown with empty text.
              if (!info.getDesc().isEmpty()) {
                  holder.tv_lv_home_content.setVisibility(View.VISIBLE);
              } else {
                  holder.tv_lv_home_content.setVisibility(View.GONE);
              }

              // A count of 4, for example, shows "4图", and 0 clears the label. The activity and
              // vote blocks repeat this rule for their own labels.
              if (info.getImageSize() == 0) {
                  holder.chart1.setText("");
              } else {
                  holder.chart1.setText(info.getImageSize() + "图");
              }
              // Appending an empty string turns the read count into text.
              holder.people_read1.setText(info.getRead_count() + "");

              //制定活动的图片
              ImageUtils.setListenerOnShow(info.getPortrait(), holder.activity_image, ImageUtils.COMPRESS.LQUALITY, 20);
              if(info.getPosterName()!=null) {
                  holder.home_site_title3.setText(info.getPosterName());
              }
              else {
                  holder.home_site_title3.setText(info.getMan());
              }
              holder.home_site_time3.setText(info.getTime());
              holder.home_site2_title3.setText(info.getSiteName());


              // Inside this block every activity field is written on each bind, and null values
              // become empty text, so a reused row does not keep an earlier activity's values.
              if (info.getActivity() != null) {

                  if (info.getActivity().getImage() != null) {
                      ImageUtils.setListenerOnShow(info.getActivity().getImage(), holder.item_activity_img, ImageUtils.COMPRESS.LQUALITY, 20);
                  } else {
                      // The image is cleared before the default background is set, so a bitmap
                      // left from an earlier row does not cover the default picture.
                      holder.item_activity_img.setImageDrawable(null);
                      holder.item_activity_img.setBackgroundResource(R.drawable.edition5_activity);
                  }

                  if (info.getActivity().getMonth() != null) {
                      holder.item_activity_startmonth.setText(info.getActivity().getMonth());
                  } else {
                      holder.item_activity_startmonth.setText("");
                  }

                  if (info.getActivity().getWeek() != null) {

                      holder.item_activity_startweek.setText(info.getActivity().getWeek());
                  } else {
                      holder.item_activity_startweek.setText("");
                  }
                  holder.item_activity_startday.setText(info.getActivity().getDay());

                  if (info.getActivity().getActivityTitle() != null) {
                      holder.item_activity_title.setText(info.getActivity().getActivityTitle());
                  } else {
                      holder.item_activity_title.setText("");
                  }

                  // The sign-up line is written only for a count above zero and cleared otherwise.
                  // For example, 12 gives "已有12人报名参加".
                  if (info.getActivity().getMan_count() > 0) {
                      holder.item_activity_people.setText("已有" + info.getActivity().getMan_count() + "人报名参加");
                  } else {
                      holder.item_activity_people.setText("");
                  }
              }

              if (info.getImageSize() == 0) {
                  holder.activity_chart.setText("");
              } else {
                  holder.activity_chart.setText(info.getImageSize() + "图");
              }
              // The activity block shows the same read count as the general block.
              holder.activity_people_read.setText(info.getRead_count() + "");

              //设置投票
              if (info.getPortrait() != null)
                  ImageUtils.setListenerOnShow(info.getPortrait(), holder.home_site_img3, ImageUtils.COMPRESS.LQUALITY, 20);

              // The poster name is preferred and the other name is the fallback, both trimmed.
              // Each vote header field is written only when its value is non-null.
              if(info.getPosterName()!=null) {
                  if (info.getPosterName() != null) holder.home_site_vote_title.setText(info.getPosterName().trim());
              }else  if (info.getMan() != null)
                  holder.home_site_vote_title.setText(info.getMan().trim());

              if (info.getTime() != null) {
                  holder.home_site_vote_time.setText(info.getTime().trim());
              }
              if (info.getSiteName() != null) {
                  holder.home_vote_title2.setText(info.getSiteName().trim());
              }

              if (info.getTitle() != null) {
                  holder.vote_title.setText(info.getTitle().trim());
              }
              // The number of choice names decides how many option rows are visible: one, two, or
              // three for any count of three or more, where choices past the third are not shown.
              // A null vote hides all three rows.
              if (info.getVote() != null) {
                  if (info.getVote().getChoiceName() != null&&info.getVote().getChoiceName().size()>0) {
                      //把选项填充到投票框里
                      if (info.getVote().getChoiceName().size() == 1) {
                          // In this branch only the first option row is filled and shown.
                          holder.vote_color1.setVisibility(View.VISIBLE);
                          holder.vote_color2.setVisibility(View.GONE);
                          holder.vote_color3.setVisibility(View.GONE);

                          //投票部分的数据
                          if (info.getVote().getChoiceName() != null&&info.getVote().getChoiceName().size()>0) {
                              holder.neighbor_text_votef_firstName.setText(info.getVote().getChoiceName().get(0).trim());
                          }

                          if(info.getVote().getVoteCount()!=null&&info.getVote().getVoteCount().size()>0) {
                              if (info.getVote().getVoteCount().get(0) != null) {
                                  holder.neighbor_text_votef_firstNumber.setText(String.valueOf(info.getVote().getVoteCount().get(0)).trim() + "");
                              }
                          }
                          //设置进度和百分比
                          if(info.getVote().getVoteCount()!=null&&info.getVote().getVoteCount().size()>0) {
                              // The share is this choice's count divided by the total, times 100.
                              // For example, 1 of 3 votes gives 33.33…, which becomes progress 33
                              // by truncation and text "33.33%" through the two-decimal format.
                              double one=info.getVote().getVoteCount().get(0).intValue();
                              double all=info.getVote().getTotalCount();

                              // When both the count and the total are zero, the bar is set to 0
                              // and the text reads "0.0%". setMax is not called on this path, so
                              // the bar keeps its previous maximum.
                              if(one==0&&all==0) {
                                  holder.vote_progressbar1.setProgress(0);
                                  holder.neighbor_text_votef_firstPercentage.setText(0+ "." + 0 + "%");
                              }else {

                                  // The percentage stays a double so that the bar can use the
                                  // truncated int while the text keeps two rounded decimals. For
                                  // example, 2 of 3 votes gives progress 66 and text "66.67%".
                                  double percentage = (one / all) * 100;
                                  int Progress = new Double(percentage).intValue();
                                  holder.vote_progressbar1.setMax(100);
                                  holder.vote_progressbar1.setProgress(Progress);
                                  DecimalFormat df = new DecimalFormat("0.00");
                                  String p = df.format(percentage);
                                  holder.neighbor_text_votef_firstPercentage.setText(p + "%");
                              }
                          }

                      }
                      else if (info.getVote().getChoiceName().size() == 2) {

                          // Two choices show the first two option rows and hide the third.
                          holder.vote_color1.setVisibility(View.VISIBLE);
                          holder.vote_color2.setVisibility(View.VISIBLE);
                          holder.vote_color3.setVisibility(View.GONE);

                          //投票部分的数据
                          if (info.getVote().getChoiceName() != null&&info.getVote().getChoiceName().size()>0) {
                              holder.neighbor_text_votef_firstName.setText(info.getVote().getChoiceName().get(0).trim());
                          }
                          if(info.getVote().getVoteCount()!=null&&info.getVote().getVoteCount().size()>0) {
                              if (info.getVote().getVoteCount().get(0) != null) {
                                  holder.neighbor_text_votef_firstNumber.setText(String.valueOf(info.getVote().getVoteCount().get(0)).trim() + "");
                              }
                          }
                          //设置进度和百分比
                          if(info.getVote().getVoteCount()!=null&&info.getVote().getVoteCount().size()>0) {
                              // The first option is computed the same way as in the single-choice
                              // branch.
                              double one=info.getVote().getVoteCount().get(0).intValue();
                              double all=info.getVote().getTotalCount();

                              if(one==0&&all==0) {
                                  holder.vote_progressbar1.setProgress(0);
                                  holder.neighbor_text_votef_firstPercentage.setText(0+ "." + 0 + "%");
                              }else {

                                  double percentage = (one / all) * 100;
                                  int Progress = new Double(percentage).intValue();
                                  holder.vote_progressbar1.setMax(100);
                                  holder.vote_progressbar1.setProgress(Progress);

                                  DecimalFormat df = new DecimalFormat("0.00");
                                  String p = df.format(percentage);
                                  holder.neighbor_text_votef_firstPercentage.setText(p + "%");
                              }
                          }

                          // This branch only runs when there are exactly two choice names, so
                          // index 1 exists.
                          if (info.getVote().getChoiceName() != null&&info.getVote().getChoiceName().size()>0) {
                              holder.neighbor_text_votef_secondName.setText(info.getVote().getChoiceName().get(1).trim());
                          }

                          if(info.getVote().getVoteCount()!=null&&info.getVote().getVoteCount().size()>0) {
                              if (info.getVote().getVoteCount().get(1) != null) {
                                  holder.neighbor_text_votef_secondNumber.setText(String.valueOf(info.getVote().getVoteCount().get(1)).trim() + "");
                              }
                          }

                          //设置进度和百分比
                          if(info.getVote().getVoteCount()!=null&&info.getVote().getVoteCount().size()>0) {
                              // The second option's share uses the same total. For example, 3 of 4
                              // votes gives progress 75 and "75.00%".
                              double one=info.getVote().getVoteCount().get(1).intValue();
                              double all=info.getVote().getTotalCount();

                              if(one==0&&all==0) {
                                  holder.vote_progressbar2.setProgress(0);
                                  holder.neighbor_text_votef_secondPercentage.setText(0+ "." + 0 + "%");
                              }else {

                                  double percentage = (one / all) * 100;
                                  int Progress = new Double(percentage).intValue();
                                  holder.vote_progressbar2.setMax(100);
                                  holder.vote_progressbar2.setProgress(Progress);

                                  DecimalFormat df = new DecimalFormat("0.00");
                                  String p = df.format(percentage);
                                  holder.neighbor_text_votef_secondPercentage.setText(p + "%");
                              }
                          }

                      } else if (info.getVote().getChoiceName().size() >= 3) {

                          // Three or more choices show all three option rows. Only indexes 0 to 2
                          // are read below.
                          holder.vote_color1.setVisibility(View.VISIBLE);
                          holder.vote_color2.setVisibility(View.VISIBLE);
                          holder.vote_color3.setVisibility(View.VISIBLE);

                          //投票部分的数据
                          if (info.getVote().getChoiceName() != null&&info.getVote().getChoiceName().size()>0) {
                              holder.neighbor_text_votef_firstName.setText(info.getVote().getChoiceName().get(0).trim());
                          }
                          if(info.getVote().getVoteCount()!=null&&info.getVote().getVoteCount().size()>0) {
                              if (info.getVote().getVoteCount().get(0) != null) {
                                  holder.neighbor_text_votef_firstNumber.setText(String.valueOf(info.getVote().getVoteCount().get(0)).trim() + "");
                              }
                          }
                          //设置进度和百分比
                          if(info.getVote().getVoteCount()!=null&&info.getVote().getVoteCount().size()>0) {
                              // The first option is computed the same way as in the branches
                              // above.
                              double one=info.getVote().getVoteCount().get(0).intValue();
                              double all=info.getVote().getTotalCount();

                              if(one==0&&all==0) {
                                  holder.vote_progressbar1.setProgress(0);
                                  holder.neighbor_text_votef_firstPercentage.setText(0+ "." + 0 + "%");
                              }else {

                                  double percentage = (one / all) * 100;
                                  int Progress = new Double(percentage).intValue();
                                  holder.vote_progressbar1.setMax(100);
                                  holder.vote_progressbar1.setProgress(Progress);

                                  DecimalFormat df = new DecimalFormat("0.00");
                                  String p = df.format(percentage);
                                  holder.neighbor_text_votef_firstPercentage.setText(p + "%");
                              }
                          }

                          if (info.getVote().getChoiceName() != null&&info.getVote().getChoiceName().size()>0) {
                              holder.neighbor_text_votef_secondName.setText(info.getVote().getChoiceName().get(1).trim());
                          }
                          if(info.getVote().getVoteCount()!=null&&info.getVote().getVoteCount().size()>0) {
                              if (info.getVote().getVoteCount().get(1) != null) {
                                  holder.neighbor_text_votef_secondNumber.setText(String.valueOf(info.getVote().getVoteCount().get(1)).trim() + "");
                              }
                          }

                          //设置进度和百分比
                          if(info.getVote().getVoteCount()!=null&&info.getVote().getVoteCount().size()>0) {
                              // The second option is computed the same way, with its own bar and
                              // label.
                              double one=info.getVote().getVoteCount().get(1).intValue();
                              double all=info.getVote().getTotalCount();

                              if(one==0&&all==0) {
                                  holder.vote_progressbar2.setProgress(0);
                                  holder.neighbor_text_votef_secondPercentage.setText(0+ "." + 0 + "%");
                              }else {

                                  double percentage = (one / all) * 100;
                                  int Progress = new Double(percentage).intValue();
                                  holder.vote_progressbar2.setMax(100);
                                  holder.vote_progressbar2.setProgress(Progress);

                                  DecimalFormat df = new DecimalFormat("0.00");
                                  String p = df.format(percentage);
                                  holder.neighbor_text_votef_secondPercentage.setText(p + "%");
                              }
                          }

                          // This branch only runs with at least three choice names, so index 2
                          // exists.
                          if (info.getVote().getChoiceName() != null&&info.getVote().getChoiceName().size()>0) {
                              holder.neighbor_text_votef_thirdName.setText(info.getVote().getChoiceName().get(2).trim());
                          }
                          if(info.getVote().getVoteCount()!=null&&info.getVote().getVoteCount().size()>0) {
                              if (info.getVote().getVoteCount().get(2) != null) {
                                  holder.neighbor_text_votef_thirdNumber.setText(String.valueOf(info.getVote().getVoteCount().get(2)).trim() + "");
                              }
                          }

                          //设置进度和百分比
                          if(info.getVote().getVoteCount()!=null&&info.getVote().getVoteCount().size()>0) {
                              // The third option's share uses the same total. For example, 1 of 8
                              // votes gives progress 12 and "12.50%".
                              double one=info.getVote().getVoteCount().get(2).intValue();
                              double all=info.getVote().getTotalCount();

                              if(one==0&&all==0) {
                                  holder.vote_progressbar3.setProgress(0);
                                  holder.neighbor_text_votef_thirdPercentage.setText(0+ "." + 0 + "%");
                              }else {

                                  double percentage = (one / all) * 100;
                                  int Progress = new Double(percentage).intValue();
                                  // Logs the truncated progress of the third option for debugging.
                                  MyDebugUtils.i(TAG,"Progress:"+Progress);
                                  holder.vote_progressbar3.setMax(100);
                                  holder.vote_progressbar3.setProgress(Progress);

                                  DecimalFormat df = new DecimalFormat("0.00");
                                  String p = df.format(percentage);
                                  holder.neighbor_text_votef_thirdPercentage.setText(p + "%");
                              }
                          }
                      }
                  }
              } else {
                  //影藏所有的选择框
                  holder.vote_color1.setVisibility(View.GONE);
                  holder.vote_color2.setVisibility(View.GONE);
                  holder.vote_color3.setVisibility(View.GONE);
              }

              // getImageSize returns a number, so this test passes for every value except a
              // negative one.
              if (info.getImageSize() >= 0) {

                  if (info.getImageSize() == 0) {
                      holder.vote_chart.setText("");
                  } else {
                      holder.vote_chart.setText(info.getImageSize() + "图");
                  }
              }
          }
          }
          // Returns the recycled or newly inflated view, now bound to this position.
          return convertView;
    }


    /**
     * Holds the row's child views after one lookup. One instance belongs to each inflated row view
     * and travels with it as its tag through recycling.
     */
    private class Holder{

        /**
         * The inline player and its play button are the views that MyOnclick and
         * MyVideoPlayCallback act on.
         */
        private VideoSuperPlayer mVideoViewLayout;
        private ImageView mPlayBtnView;

        ImageView icon;
        LinearLayout vote_color1;
        LinearLayout vote_color2;
        LinearLayout vote_color3;
        TextView chart1;
        TextView people_read1;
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
        TextView vote_title;
        ProgressBar vote_progressbar1;
        ProgressBar vote_progressbar2;
        ProgressBar vote_progressbar3;
        TextView  tv_lv_home_title;
        TextView tv_lv_home_content;
        ImageView iv_lv_home_ico;
        ImageView iv_lv_home_icotwo;
        ImageView iv_lv_home_icothree;
        ImageView home_site_img1;
        TextView home_site_title1;
        TextView home_site_time1;
        TextView home_site2_title;
        LinearLayout home_site2_ititle;
        LinearLayout image_layout;
        LinearLayout video_image_layout;

        //活动模块
        ImageView activity_image;
        TextView home_site_title3;
        TextView home_site_time3;
        TextView home_site2_title3;
        ImageView item_activity_img;
        TextView item_activity_startmonth;
        TextView item_activity_startday;
        TextView item_activity_title;
        TextView item_activity_people;
        TextView activity_people_read;
        TextView activity_chart;
        LinearLayout home_site2_ititle3;
        LinearLayout activity_l;
        TextView item_activity_startweek;

        ImageView home_site_img3;
        TextView home_site_vote_title;
        TextView home_site_vote_time;
        TextView home_vote_title2;
        LinearLayout home_vote_ititle2;
    }


    /**
     * Replaces any earlier receiver. Passing null turns the header taps back into no-ops.
     */
    public void setClick(Click click) {
        this.click = click;
    }

    /**
     * Callback for taps on a row's header areas. It receives the row's entity as an Object
     * together with the tapped layout view.
     */
    public interface Click{

        /**
         * The caller casts the object back to its entity type and uses the view to see which of
         * the three header layouts was tapped.
         */
        void click(Object o, View v);
    }

    /**
     * Play-button listener for one row, built on each bind with that row's player, button and
     * position.
     */
    class  MyOnclick implements  View.OnClickListener{

        ImageView mPlayBtnView;
        VideoSuperPlayer mSuperVideoPlayer;
        int position;
        public MyOnclick(ImageView mPlayBtnView, VideoSuperPlayer mSuperVideoPlayer, int position) {
            this.position=position;
            this.mSuperVideoPlayer=mSuperVideoPlayer;
            this.mPlayBtnView=mPlayBtnView;
        }

        @Override
        public void onClick(View view) {
            // MediaHelp.release() is called before this row's player is started.
            MediaHelp.release();
            // Recording the position before the notifyDataSetChanged below means the rebind keeps
            // this row's player visible and closes the others.
            indexPostion=position;
            isPlaying=true;

            mSuperVideoPlayer.setVisibility(View.VISIBLE);
            // The video string is read from the list when the tap happens, using the position
            // captured at bind time.
            mSuperVideoPlayer.loadAndPlay(MediaHelp.getInstance(), topicsListEntityList.get(position).getVideo(), 0, false);
            // The callback gets this row's button, player and entity, so closing or switching
            // pages works on the row that started playback.
            mSuperVideoPlayer.setVideoPlayCallback(new MyVideoPlayCallback(mPlayBtnView,mSuperVideoPlayer,topicsListEntityList.get(position)));
            // Rebinds every visible row. Each row compares its position with indexPostion, and all
            // rows but this one hide and close their players.
            notifyDataSetChanged();   //更新数据
        }
    }


    /**
     * Reacts to player events for one row: closing and finishing both reset the shared state, and
     * a page switch opens the full-screen activity.
     */
    class  MyVideoPlayCallback  implements VideoSuperPlayer.VideoPlayCallbackImpl{

        ImageView mPlayBtnView;
        TopicsListEntity info;
        VideoSuperPlayer mSuperVideoPlayer;

        public MyVideoPlayCallback(ImageView mPlayBtnView, VideoSuperPlayer mSuperVideoPlayer, TopicsListEntity info) {
            this.mPlayBtnView = mPlayBtnView;
            this.info = info;
            this.mSuperVideoPlayer=mSuperVideoPlayer;
        }

        @Override
        public void onCloseVideo() {
            // Closing from the player goes through the same reset as a finished video.
            closeVideo();
        }

        @Override
        public void onSwitchPageType() {
            // Only reacts in portrait orientation, so a switch event in any other orientation is
            // ignored. The context must be an Activity, or this cast throws.
            if (((Activity)context).getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                Intent intent = new Intent(new Intent(context, FullVideoActivity.class));
                // Passes the video string and the current playback position so the full-screen
                // activity can continue from the same point. Request code 2 lets the calling
                // activity recognise the result.
                intent.putExtra("video", info.getVideo());
               intent.putExtra("position", mSuperVideoPlayer.getCurrentPosition());
                MyDebugUtils.i(TAG, "mSuperVideoPlayer.getCurrentPosition()" + mSuperVideoPlayer.getCurrentPosition());
                ((Activity)context).startActivityForResult(intent,2);
            }
        }

        @Override
        public void onPlayFinish() {
            // The end of the video resets the row just like a manual close.
            closeVideo();
        }



        /**
         * 关闭视频
         */
        private void closeVideo(){
            // Resets the shared state to "nothing playing" with -1, which matches no row position.
            // It then closes this player, releases the media helper, brings back the play button
            // and hides the player. Only this row's views change here, and the other rows pick up
            // the reset on their next bind.
            isPlaying=false;
            indexPostion=-1;
            mSuperVideoPlayer.close();
            MediaHelp.release();
            mPlayBtnView.setVisibility(View.VISIBLE);
            mSuperVideoPlayer.setVisibility(View.GONE);
        }
    }

}
