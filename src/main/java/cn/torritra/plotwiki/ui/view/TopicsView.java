/*
 * Turns topic list entries into three kinds of row views: ordinary posts with text, images or a
 * video cover; event posts with a date and a sign-up count; and polls with up to three option
 * bars. Each get...View method inflates a layout once, looks up its child views and stores them in
 * holder objects on the view under resource-id tags, including the shared header and footer
 * holders. The matching process... method later reads those holders back by the same tags, fills
 * them from a TopicsListEntity and finishes with the shared header and footer step. A view must
 * come from the get method of the same kind before it goes to its process method, otherwise the
 * tag lookup yields null and the holder fields cannot be reached.
 */
package cn.torritra.plotwiki.ui.view;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.torritra.plotwiki.R;
import cn.torritra.plotwiki.domain.neighborhood.home.TopicsListEntity;
import cn.torritra.plotwiki.utils.ImageUtils;
import cn.torritra.plotwiki.utils.MyDebugUtils;
import cn.torritra.plotwiki.utils.StringUtil;

import com.android.video.FullVideoActivity;

import java.text.DecimalFormat;

/**
 * Holds only static methods and holder classes, with no per-instance state; the one static field,
 * topicType, is read by the footer step.
 */
public class TopicsView {
    /**
     * Log tag passed to MyDebugUtils in processVoteThirdOption.
     */
    private static final String TAG = "TopicsView";

    /**
     * Builds the view for an ordinary post. Inflating with a null root leaves the view unattached,
     * and its root layout parameters are not resolved against a parent. The returned view carries
     * three tags: common, header and bottom.
     */
    public static View getCommonView(LayoutInflater inflater) {
        View mCommonView = inflater.inflate(R.layout.activity_topic_common, null);
        CommonHolder holder = new CommonHolder();
        holder.topic_title = (TextView) mCommonView.findViewById(R.id.topic_title);
        holder.topic_content = (TextView) mCommonView.findViewById(R.id.topic_content);
        holder.topic_img1 = (ImageView) mCommonView.findViewById(R.id.topic_img1);
        holder.topic_img2 = (ImageView) mCommonView.findViewById(R.id.topic_img2);
        holder.topic_img3 = (ImageView) mCommonView.findViewById(R.id.topic_img3);
        holder.video_layout = (RelativeLayout) mCommonView.findViewById(R.id.video_layout);
        holder.video_play = (ImageView) mCommonView.findViewById(R.id.video_play_btn);
        holder.video_icon = (ImageView) mCommonView.findViewById(R.id.videoIcon);
        holder.image_layout = (LinearLayout) mCommonView.findViewById(R.id.image_layout);
        // setTag with a key needs an application resource id, which is why string resource ids
        // serve as keys here; processCommon reads the holder back with the same key.
        mCommonView.setTag(R.string.tag_topic_common, holder);
        // Adds the header and footer holders so that processHeadAndBottom can find them; without
        // this call the final step of processCommon would find no holder.
        getHeadAndBottomView(mCommonView);

        return mCommonView;
    }

    /**
     * Same pattern as getCommonView for an event post; the holder is stored under the activity tag
     * and read back by processActivity.
     */
    public static View getActivityView(LayoutInflater inflater) {
        View mActivityView = inflater.inflate(R.layout.activity_topic_activity, null);
        ActivityHolder holder = new ActivityHolder();
        holder.activity_title = (TextView) mActivityView.findViewById(R.id.activity_title);
        holder.activity_img = (ImageView) mActivityView.findViewById(R.id.activity_img);
        holder.start_month = (TextView) mActivityView.findViewById(R.id.activity_start_month);
        holder.start_day = (TextView) mActivityView.findViewById(R.id.activity_start_day);
        holder.start_week = (TextView) mActivityView.findViewById(R.id.activity_start_week);
        holder.join_peoples = (TextView) mActivityView.findViewById(R.id.activity_join_peoples);
        mActivityView.setTag(R.string.tag_topic_activity, holder);
        getHeadAndBottomView(mActivityView);

        return mActivityView;
    }

    /**
     * Builds a poll view with three fixed option rows, each made of a container, a name, a
     * progress bar, a vote count and a percentage, all kept in VoteHolder for processVote.
     */
    public static View getVoteView(LayoutInflater inflater) {
        View mVoteView = inflater.inflate(R.layout.activity_topic_vote, null);
        VoteHolder holder = new VoteHolder();
        holder.vote_title = (TextView) mVoteView.findViewById(R.id.vote_title);
        holder.first_option = (LinearLayout) mVoteView.findViewById(R.id.vote_first_option);
        holder.second_option = (LinearLayout) mVoteView.findViewById(R.id.vote_second_option);
        holder.third_option = (LinearLayout) mVoteView.findViewById(R.id.vote_third_option);
        holder.first_option_name = (TextView) mVoteView.findViewById(R.id.vote_first_option_name);
        holder.second_option_name = (TextView) mVoteView.findViewById(R.id.vote_second_option_name);
        holder.third_option_name = (TextView) mVoteView.findViewById(R.id.vote_third_option_name);
        holder.first_progress = (ProgressBar) mVoteView.findViewById(R.id.vote_first_progress);
        holder.second_progress = (ProgressBar) mVoteView.findViewById(R.id.vote_second_progress);
        holder.third_progress = (ProgressBar) mVoteView.findViewById(R.id.vote_third_progress);
        holder.first_count = (TextView) mVoteView.findViewById(R.id.vote_first_count);
        holder.second_count = (TextView) mVoteView.findViewById(R.id.vote_second_count);
        holder.third_count = (TextView) mVoteView.findViewById(R.id.vote_third_count);
        holder.first_percent = (TextView) mVoteView.findViewById(R.id.vote_first_percent);
        holder.second_percent = (TextView) mVoteView.findViewById(R.id.vote_second_percent);
        holder.third_percent = (TextView) mVoteView.findViewById(R.id.vote_third_percent);
        mVoteView.setTag(R.string.tag_topic_vote, holder);
        getHeadAndBottomView(mVoteView);
        return mVoteView;
    }


    /**
     * Shared by all three builders: the header and footer ids are looked up in whichever layout
     * was inflated, so each layout needs these ids; a missing id leaves that holder field null.
     */
    private static void getHeadAndBottomView(View view) {
        HeaderHolder header = new HeaderHolder();
        header.topic_author_icon = (ImageView) view.findViewById(R.id.topic_author_icon);
        header.topic_author_name = (TextView) view.findViewById(R.id.topic_author_name);
        header.topic_post_date = (TextView) view.findViewById(R.id.topic_post_date);
        header.site_name = (TextView) view.findViewById(R.id.site_name);
        view.setTag(R.string.tag_topic_header, header);

        BottomHolder bottom = new BottomHolder();
        bottom.topic_img_count = (TextView) view.findViewById(R.id.topic_img_count);
        bottom.topic_read_count = (TextView) view.findViewById(R.id.topic_read_count);
        view.setTag(R.string.tag_topic_bottom, bottom);
    }

    /**
     * Binds an ordinary post. A non-empty video string takes priority over images: the video cover
     * is shown and the image row is hidden. Otherwise up to three images from topic.getImgs() are
     * shown, and that list's size is read first. Every image branch sets the visibility of all
     * three image views, so a view bound again does not keep images from its previous topic.
     */
    public static void processCommon(View view, final TopicsListEntity topic) {
        CommonHolder holder = (CommonHolder) view.getTag(R.string.tag_topic_common);
        //显示帖子图片
        int imgCount = topic.getImgs().size();
        // When the title is empty the text view is left untouched and keeps any text from an
        // earlier binding.
        if (StringUtil.isNotEmpty(topic.getTitle()))
            holder.topic_title.setText(topic.getTitle());
        if (StringUtil.isNotEmpty(topic.getDesc())) {
            holder.topic_content.setVisibility(View.VISIBLE);
            holder.topic_content.setText(topic.getDesc() + "");
        } else {
            holder.topic_content.setVisibility(View.GONE);
        }
        // Both an empty string and null count as no video; calling equals on the literal does not
        // throw on null.
        if (!"".equals(topic.getVideo()) && topic.getVideo() != null) {
            holder.video_layout.setVisibility(View.VISIBLE);
            holder.image_layout.setVisibility(View.GONE);
            ImageUtils.displayImage(topic.getVideoImg(), holder.video_icon);
            // The listener captures the final topic parameter, so each bind replaces the old
            // listener and the button always plays the latest topic's video.
            holder.video_play.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(new Intent(v.getContext(), FullVideoActivity.class));
                    intent.putExtra("video", topic.getVideo());
                    // The receiving activity gets the video string and a position of 0, under keys
                    // spelled exactly as written here.
                    intent.putExtra("postion", 0);
                    v.getContext().startActivity(intent);
                }
            });
        } else {
            // Image mode: imgCount decides how many of the three fixed image views are visible,
            // from none up to three; images beyond the third are not shown.
            holder.video_layout.setVisibility(View.GONE);
            holder.image_layout.setVisibility(View.VISIBLE);
            // 大于等于 0 进行显示
            if (imgCount >= 0) {
                // With no images all three views are hidden, but image_layout itself stays
                // visible.
                if (imgCount == 0) {
                    holder.topic_img1.setVisibility(View.GONE);
                    holder.topic_img2.setVisibility(View.GONE);
                    holder.topic_img3.setVisibility(View.GONE);
                }

                // 等于 1 设置图片大小
                if (imgCount == 1) {
                    // One image spans the full width at a fixed height of 200; LayoutParams takes
                    // raw pixels, not dp.
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT, 200);
                    holder.topic_img1.setLayoutParams(params);

                    holder.topic_img1.setVisibility(View.VISIBLE);
                    holder.topic_img2.setVisibility(View.GONE);
                    holder.topic_img3.setVisibility(View.GONE);
                    ImageUtils.displayImage(topic.getImgs().get(0), holder.topic_img1, ImageUtils.COMPRESS.MQUALITY, 70);
                }

                // 等于 2 设置图片大小
                if (imgCount == 2) {
                    // A width of 0 with weight 1 makes the LinearLayout split the row width
                    // equally among the visible images, so two images each take half. The height
                    // is a fixed 150 pixels.
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                            0, 150);
                    params.weight = 1.0f;
                    params.setMargins(1, 0, 1, 0);

                    holder.topic_img1.setVisibility(View.VISIBLE);
                    holder.topic_img2.setVisibility(View.VISIBLE);
                    holder.topic_img3.setVisibility(View.GONE);
                    holder.topic_img1.setLayoutParams(params);
                    holder.topic_img2.setLayoutParams(params);

                    ImageUtils.displayImage(topic.getImgs().get(0), holder.topic_img1, ImageUtils.COMPRESS.MQUALITY, 35);
                    ImageUtils.displayImage(topic.getImgs().get(1), holder.topic_img2, ImageUtils.COMPRESS.MQUALITY, 35);
                }

                // 大于 2 设置图片大小
                if (imgCount > 2) {
                    // Same parameters as the two-image case, so each image takes a third of the
                    // width; one params instance is set on all three views.
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                            0, 150);
                    params.weight = 1.0f;
                    params.setMargins(1, 0, 1, 0);

                    holder.topic_img1.setVisibility(View.VISIBLE);
                    holder.topic_img2.setVisibility(View.VISIBLE);
                    holder.topic_img3.setVisibility(View.VISIBLE);
                    holder.topic_img1.setLayoutParams(params);
                    holder.topic_img2.setLayoutParams(params);
                    holder.topic_img3.setLayoutParams(params);

                    ImageUtils.displayImage(topic.getImgs().get(0), holder.topic_img1, ImageUtils.COMPRESS.MQUALITY, 35);
                    ImageUtils.displayImage(topic.getImgs().get(1), holder.topic_img2, ImageUtils.COMPRESS.MQUALITY, 35);
                    ImageUtils.displayImage(topic.getImgs().get(2), holder.topic_img3, ImageUtils.COMPRESS.MQUALITY, 35);
                }
            }
        }
        // Header and footer are bound last and rely on the tags set in getHeadAndBottomView.
        processHeadAndBottom(view, topic);
    }

    /**
     * Binds an event post. All body fields come from entity.getActivity(); when that is null the
     * body keeps its previous contents and only the header and footer are updated.
     */
    public static void processActivity(View view, TopicsListEntity entity) {
        ActivityHolder holder = (ActivityHolder) view.getTag(R.string.tag_topic_activity);

        if (entity.getActivity() != null) {
            if (StringUtil.isNotEmpty(entity.getTitle()))
                holder.activity_title.setText(entity.getTitle());
            // The image is loaded only for a non-empty URL; otherwise the view keeps the image it
            // already had.
            if (StringUtil.isNotEmpty(entity.getActivity().getImage()))
                ImageUtils.displayImage(entity.getActivity().getImage(), holder.activity_img, ImageUtils.COMPRESS.LQUALITY, 20);
            if (StringUtil.isNotEmpty(entity.getActivity().getMonth()))
                holder.start_month.setText(entity.getActivity().getMonth());
            if (StringUtil.isNotEmpty(entity.getActivity().getDay()))
                holder.start_day.setText(entity.getActivity().getDay());
            if (StringUtil.isNotEmpty(entity.getActivity().getWeek()))
                holder.start_week.setText(entity.getActivity().getWeek());
            // The count is turned into a string for the emptiness check, and the display text
            // places the number inside a fixed sentence.
            if (StringUtil.isNotEmpty(entity.getActivity().getMan_count() + ""))
                holder.join_peoples.setText("已有" + entity.getActivity().getMan_count() + "人报名参加");
        }
        processHeadAndBottom(view, entity);
    }

    /**
     * Binds a poll. When getVote() is null the body is left unchanged, but the header and footer
     * are still bound.
     */
    public static void processVote(View view, TopicsListEntity entity) {
        VoteHolder holder = (VoteHolder) view.getTag(R.string.tag_topic_vote);

        if (entity.getVote() != null) {
            if (StringUtil.isNotEmpty(entity.getTitle()))
                holder.vote_title.setText(entity.getTitle());
            // Sets the first option label to the first choice id as text. processVoteOption then
            // runs whenever the id list is non-null, and for a non-empty list
            // processVoteFirstOption overwrites this label with the first choice name.
            if (entity.getVote().getChoiceId() != null && entity.getVote().getChoiceId().size() > 0 && StringUtil.isNotEmpty(
                    "" + String.valueOf(entity.getVote().getChoiceId().get(0))))
                holder.first_option_name.setText("" + String.valueOf(entity.getVote().getChoiceId().get(0)));
            // An empty id list still reaches processVoteOption but matches none of its branches.
            if (entity.getVote().getChoiceId() != null)
                processVoteOption(holder, entity);
        }
        processHeadAndBottom(view, entity);

    }


    /**
     * Fills the author icon, site, author name, time and read count shared by all three kinds.
     * Each value is set only when it is non-empty, so a missing value leaves the earlier text or
     * image in place.
     */
    private static void processHeadAndBottom(View view, TopicsListEntity entity) {
        HeaderHolder headerHolder = (HeaderHolder) view.getTag(R.string.tag_topic_header);
        //显示用户头像
        if (StringUtil.isNotEmpty(entity.getPortrait()))
            ImageUtils.displayImage(entity.getPortrait(), headerHolder.topic_author_icon, ImageUtils.COMPRESS.LQUALITY, 20);
        //显示站点名
        if (StringUtil.isNotEmpty(entity.getSiteName()))
            headerHolder.site_name.setText(entity.getSiteName());
        //显示用户用户名
        if (StringUtil.isNotEmpty(entity.getPosterName()))
            headerHolder.topic_author_name.setText(entity.getPosterName());
        //显示发布时间
        if (StringUtil.isNotEmpty(entity.getTime()))
            headerHolder.topic_post_date.setText(entity.getTime());

        //显示阅读数
        BottomHolder bottom = (BottomHolder) view.getTag(R.string.tag_topic_bottom);
        // The read count is concatenated to a string both for the check and for display.
        if (StringUtil.isNotEmpty(entity.getRead_count() + ""))
            bottom.topic_read_count.setText(entity.getRead_count() + "");

        // 显示图片数量
        if (StringUtil.isNotEmpty(entity.getImageSize() + "") && entity.getImageSize() > 0) {
            // The image count row is shown only for a positive image size; a size of 0 hides it.
            bottom.topic_img_count.setVisibility(View.VISIBLE);
            // The label, such as "4图" for four images, is written only when topicType is not 3.
            // The shown code only ever gives topicType its initial value of 0. When this line is
            // skipped, the view stays visible with its earlier text.
            if (topicType != 3)
                bottom.topic_img_count.setText(entity.getImageSize() + "图");
        } else {
            bottom.topic_img_count.setVisibility(View.GONE);
        }

    }

    /**
     * Chooses how many option rows to show from the number of choice ids: one id shows one row,
     * two show two, and three or more show three and ignore the rest. With zero ids no branch
     * runs, and the rows keep their earlier visibility. The fill methods index the name and count
     * lists by the same positions, so those lists need at least as many entries as the rows shown.
     */
    private static void processVoteOption(VoteHolder holder, TopicsListEntity entity) {
        // 处理选项个数
        if (entity.getVote().getChoiceId().size() == 1) {
            holder.first_option.setVisibility(View.VISIBLE);
            holder.second_option.setVisibility(View.GONE);
            holder.third_option.setVisibility(View.GONE);
            processVoteFirstOption(holder, entity);

        } else if (entity.getVote().getChoiceId().size() == 2) {
            holder.first_option.setVisibility(View.VISIBLE);
            holder.second_option.setVisibility(View.VISIBLE);
            holder.third_option.setVisibility(View.GONE);

            processVoteFirstOption(holder, entity);
            processVoteSecondOption(holder, entity);
        } else if (entity.getVote().getChoiceId().size() >= 3) {
            holder.first_option.setVisibility(View.VISIBLE);
            holder.second_option.setVisibility(View.VISIBLE);
            holder.third_option.setVisibility(View.VISIBLE);

            processVoteFirstOption(holder, entity);
            processVoteSecondOption(holder, entity);
            processVoteThirdOption(holder, entity);
        }
    }

    /**
     * Fills the first row. The name comes from getChoiceName(), the count from getVoteCount(), and
     * the bar and percentage from that count divided by getTotalCount().
     */
    private static void processVoteFirstOption(VoteHolder holder, TopicsListEntity entity) {
        //选项名称
        if (entity.getVote().getChoiceId() != null && entity.getVote().getChoiceId().size() > 0)
            holder.first_option_name.setText(("" + entity.getVote().getChoiceName().get(0)).trim());

        //票数
        if (entity.getVote().getVoteCount() != null
                && entity.getVote().getVoteCount().size() > 0 && entity.getVote().getVoteCount().get(0) != null)
            holder.first_count.setText(("" + String.valueOf(entity.getVote().getVoteCount().get(0))).trim());
        //设置进度条
        if (entity.getVote().getVoteCount() != null && entity.getVote().getVoteCount().size() > 0) {
            // Holding both values as double makes the division below floating point, so 1 of 3
            // gives 0.333... rather than 0.
            double firstVote = entity.getVote().getVoteCount().get(0);
            double totalVote = entity.getVote().getTotalCount();
            // Here only the case where both values are zero gets special handling: the bar is
            // emptied and the text reads "0.0%", with one decimal instead of the two used below.
            if (firstVote == 0 && totalVote == 0) {
                holder.first_progress.setProgress(0);
                holder.first_percent.setText("0.0%");
            } else {
                // Share as a percentage: 30 votes of 120 gives 25.0, and 2 of 3 gives 66.666...
                double progress = firstVote / totalVote * 100;
                // intValue truncates, so the bar gets 66 for 66.666... while the text below shows
                // the rounded "66.67%".
                int intProgress = new Double(progress).intValue();
                // setMax(100) puts the bar on the same scale as the percentage; the zero branch
                // above leaves the maximum as it was.
                holder.first_progress.setMax(100);
                holder.first_progress.setProgress(intProgress);

                // The "0.00" pattern keeps an integer digit, so values under 1 keep the leading zero.
                // For example, 1 of 200 votes formats as "0.50%", while 100 formats as "100.00%".
                DecimalFormat decimalFormat = new DecimalFormat("0.00");//构造方法的字符格式这里如果小数不足2位,会以0补足.
                String p = decimalFormat.format(progress);//format 返回的是字符串
                holder.first_percent.setText(p + "%");
            }
        }

    }

    /**
     * Mirrors processVoteFirstOption for index 1 of the name and count lists; processVoteOption
     * calls it only when there are at least two choice ids.
     */
    private static void processVoteSecondOption(VoteHolder holder, TopicsListEntity entity) {

        //选项名称
        if (entity.getVote().getChoiceId() != null && entity.getVote().getChoiceId().size() > 0)
            holder.second_option_name.setText(("" + entity.getVote().getChoiceName().get(1)).trim());

        //票数
        if (entity.getVote().getVoteCount() != null
                && entity.getVote().getVoteCount().size() > 0 && entity.getVote().getVoteCount().get(1) != null)
            holder.second_count.setText(("" + String.valueOf(entity.getVote().getVoteCount().get(1))).trim());
        //设置进度条
        if (entity.getVote().getVoteCount() != null && entity.getVote().getVoteCount().size() > 0) {
            // Same double arithmetic as the first row: 45 of 60 votes gives 75.0, a bar of 75 and
            // the text "75.00%".
            double secondVote = entity.getVote().getVoteCount().get(1);
            double totalVote = entity.getVote().getTotalCount();

            if (secondVote == 0 && totalVote == 0) {
                holder.second_progress.setProgress(0);
                holder.second_percent.setText("0.0%");
            } else {
                double progress = secondVote / totalVote * 100;
                int intProgress = new Double(progress).intValue();
                holder.second_progress.setMax(100);
                holder.second_progress.setProgress(intProgress);
                DecimalFormat decimalFormat = new DecimalFormat("0.00");//构造方法的字符格式这里如果小数不足2位,会以0补足.
                String p = decimalFormat.format(progress);//format 返回的是字符串
                holder.second_percent.setText(p + "%");
            }
        }

    }

    /**
     * Mirrors processVoteFirstOption for index 2; processVoteOption calls it only when there are
     * three or more choice ids.
     */
    private static void processVoteThirdOption(VoteHolder holder, TopicsListEntity entity) {
        //选项名称
        if (entity.getVote().getChoiceId() != null && entity.getVote().getChoiceId().size() > 0)
            holder.third_option_name.setText(("" + entity.getVote().getChoiceName().get(2)).trim());

        //票数
        if (entity.getVote().getVoteCount() != null
                && entity.getVote().getVoteCount().size() > 0 && entity.getVote().getVoteCount().get(2) != null)
            holder.third_count.setText(("" + String.valueOf(entity.getVote().getVoteCount().get(2))).trim());

        //设置进度条
        if (entity.getVote().getVoteCount() != null && entity.getVote().getVoteCount().size() > 0) {
            double thirdVote = entity.getVote().getVoteCount().get(2);
            double totalVote = entity.getVote().getTotalCount();

            if (thirdVote == 0 && totalVote == 0) {
                holder.third_progress.setProgress(0);
                holder.third_percent.setText("0.0%");
            } else {
                double progress = thirdVote / totalVote * 100;
                int intProgress = new Double(progress).intValue();
                // Logs the truncated bar value with this class's tag; the other two rows do not
                // log.
                MyDebugUtils.i(TAG, "Progress:" + intProgress);
                holder.third_progress.setMax(100);
                holder.third_progress.setProgress(intProgress);
                DecimalFormat decimalFormat = new DecimalFormat("0.00");//构造方法的字符格式这里如果小数不足2位,会以0补足.
                String p = decimalFormat.format(progress);//format 返回的是字符串
                holder.third_percent.setText(p + "%");
            }
        }

    }

    /**
     * Author header views, shared by all three layouts and stored under the header tag.
     */
    static class HeaderHolder {
        TextView site_name;
        ImageView topic_author_icon;
        TextView topic_author_name;
        TextView topic_post_date;

    }

    /**
     * Footer views, stored under the bottom tag; topic_img_count is shown or hidden for each
     * topic.
     */
    static class BottomHolder {
        TextView topic_img_count;
        TextView topic_read_count;
    }

    /**
     * Views of an ordinary post; processCommon toggles video_layout and image_layout so that only
     * one of them is visible at a time.
     */
    static class CommonHolder {
        TextView topic_title;
        TextView topic_content;
        ImageView topic_img1;
        ImageView topic_img2;
        ImageView topic_img3;
        LinearLayout image_layout;
        RelativeLayout video_layout;
        ImageView video_play, video_icon;
    }

    /**
     * Views of an event post, filled from the entity's activity object.
     */
    static class ActivityHolder {
        TextView activity_title;
        ImageView activity_img;
        TextView start_month;
        TextView start_day;
        TextView start_week;
        TextView join_peoples;
    }

    /**
     * Views of a poll: each of the three positions has a row container, name, bar, count and
     * percentage, matched to the fixed list indexes 0, 1 and 2.
     */
    static class VoteHolder {
        TextView vote_title;
        LinearLayout first_option;
        LinearLayout second_option;
        LinearLayout third_option;
        TextView first_option_name, second_option_name, third_option_name;
        ProgressBar first_progress;
        ProgressBar second_progress;
        ProgressBar third_progress;
        TextView first_count;
        TextView second_count;
        TextView third_count;
        TextView first_percent;
        TextView second_percent;
        TextView third_percent;

    }

    /**
     * Read in processHeadAndBottom to decide whether the image count label is written; being
     * static, it applies to every view this class binds.
     */
    private static int topicType = 0;

}
