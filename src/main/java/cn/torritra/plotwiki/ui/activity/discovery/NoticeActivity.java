/*
 * Lists notices for the current plot and opens each one in a detail, topic or web screen. onCreate
 * sets up the preferences, the views and the request engine, in that order, and onResume then asks
 * GetNoticeService for the plot's notices. The listener is handed MyHandler, whose messages drive
 * the screen. On success the handler swaps the shared noticeList field that NoticesAdapter reads
 * and caches the raw JSON in the noticeInfo preferences. On failure it reloads that cache so the
 * last list can still be shown.
 */
package cn.torritra.plotwiki.ui.activity.discovery;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.torritra.plotwiki.R;
import cn.torritra.plotwiki.config.Constants;
import cn.torritra.plotwiki.domain.discover.NoticeContent;
import cn.torritra.plotwiki.domain.user.UserSelectedAddress;
import cn.torritra.plotwiki.engine.GetNoticeService;
import cn.torritra.plotwiki.engine.handler.GetNoticeListener;
import cn.torritra.plotwiki.ui.activity.communications.TopicRepliesActivity;
import cn.torritra.plotwiki.ui.activity.other.WebViewActivity;
import cn.torritra.plotwiki.ui.base.BaseActivity;
import cn.torritra.plotwiki.ui.view.HeaderBar;
import cn.torritra.plotwiki.utils.MyDebugUtils;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 公告通知界面
 * 
 * 
 */
public class NoticeActivity extends BaseActivity
{
    private final String TAG = "发现->公告通知： NoticeActivity";
    private GetNoticeService noticeService;
    private GetNoticeListener noticeListener;
    /**
     * Created during field initialization, so it is bound to the main thread's looper and
     * handleMessage can touch the views and the adapter directly.
     */
    private Handler handler = new MyHandler();

    /**
     * MyHandler replaces this list outright rather than changing it in place. The adapter reads
     * the field on every call, so notifyDataSetChanged after a swap is enough to show the new
     * list. It starts empty, so no rows are drawn before the first result.
     */
    private List<NoticeContent> noticeList = new ArrayList<NoticeContent>();
    private ListView listvNotice;
    private ProgressDialog progressDialog;
    private NoticesAdapter noticesAdapter = new NoticesAdapter();
    /**
     * Holds the last successful response under the key noticeJson; it is read back only when a
     * request fails.
     */
    private SharedPreferences noticeInfoSP;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notice_home);
        initSP();
        initViews();
        // No request is sent here; getNoticeData runs from onResume, after all three setup steps
        // are done.
        initEngine();
    }

    /**
     * 初始化SharedPreference
     */
    private void initSP()
    {
        noticeInfoSP = getSharedPreferences("noticeInfo", MODE_PRIVATE);
    }

    /**
     * 初始化界面控件
     */
    private void initViews()
    {
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("加载中，请稍候");
        // The dialog stays up until message noticeComplete or noticeFailed arrives; message LOAD_DATA_SUCCESS alone does not close
        // it.
        progressDialog.show();

        HeaderBar headerBar = (HeaderBar) findViewById(R.id.headerbar);
        headerBar.setTitle("小区资讯");
        listvNotice = (ListView) findViewById(R.id.listView_notices);
        listvNotice.setAdapter(noticesAdapter);
        listvNotice.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id)
            {
                // The adapter's getItem returns the noticeList entry at this position, so the cast
                // matches what NoticesAdapter stores.
                NoticeContent noticeContent = (NoticeContent) parent
                        .getAdapter().getItem(position);
                String url = noticeContent.getUrl();
                int message_id = noticeContent.getMessage_id();

                MyDebugUtils.i(TAG, "NOTICE信息ID;" + message_id + "position"
                        + position + "name" + noticeContent.getTitle()
                        + "message_source" + noticeContent.getMessage_source());

                // Type 1 notices open the native detail screen by id. For any other type the url
                // decides: one containing /topic- opens the topic reply screen with the same
                // message id, and anything else loads the url in a web view under the notice
                // title.
                if (noticeContent.getType() == 1)
                {
                    Intent intent = new Intent(NoticeActivity.this, NoticeDetailActivity.class);
                    intent.putExtra("message_id", message_id);
                    startActivity(intent);
                } else {
                    if(url.contains("/topic-")) {
                        TopicRepliesActivity.actionStart(NoticeActivity.this, message_id, Constants.FLAG_IS_TOPIC);
                    } else {
                        Intent intent = new Intent(NoticeActivity.this, WebViewActivity.class);
                        intent.putExtra("url", url);
                        intent.putExtra("title", noticeContent.getTitle());
                        startActivity(intent);
                    }
                }
            }
        });
    }

    /**
     * 初始化发送请求引擎
     */
    private void initEngine()
    {
        noticeListener = new GetNoticeListener(handler);
        noticeService = new GetNoticeService(this, noticeListener);
    }

    /**
     * 发送获取公告信息请求
     */
    private void getNoticeData()
    {
        // A non-empty UserSelectedAddress.plotid wins. An empty one falls back to default_plotid
        // in userInfoSP, which is inherited from BaseActivity. If that key is missing too, the
        // empty string is still sent.
        String plotid = UserSelectedAddress.plotid;
        if (plotid.equals(""))
        {
            plotid = userInfoSP.getString("default_plotid", "");
        }

        MyDebugUtils.d(TAG, "plotid-->" + plotid);
        // The result arrives later as a message to MyHandler; this call does not touch the list
        // itself.
        noticeService.getNoticeByPlotId(plotid);
    }

    /**
     * 公告列表适配器
     * 
     */
    private class NoticesAdapter extends BaseAdapter
    {
        @Override
        public int getCount()
        {
            return noticeList.size();
        }

        @Override
        public Object getItem(int position)
        {
            return noticeList.get(position);
        }

        @Override
        public long getItemId(int position)
        {
            // The position doubles as the id; item clicks fetch the notice through getItem
            // instead.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            // Row recycling: a new row inflates the layout once and keeps its child views in a
            // ViewHolder set as the tag, and a recycled row reuses that tag. Because of this,
            // every field below must be set again for each position.
            ViewHolder holder = null;
            if (convertView == null)
            {
                convertView = LayoutInflater.from(NoticeActivity.this).inflate(
                        R.layout.item_listview_notices, null);
                holder = new ViewHolder();

                holder.title = (TextView) convertView.findViewById(R.id.tv_notice_title);
                holder.source = (TextView) convertView.findViewById(R.id.tv_notice_source);
                holder.date = (TextView) convertView.findViewById(R.id.tv_notice_time);
                holder.reply = (TextView)convertView.findViewById(R.id.tv_notice_reply);
                holder.topMark = (ImageView) convertView.findViewById(R.id.notice_top_markp_iv);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            NoticeContent noticeContent = noticeList.get(position);

            // Both branches set both views because rows are recycled. A type 1 row shows the top
            // mark and hides the reply count; every other row does the reverse.
            if (noticeContent.getType() == 1)
            {
                holder.topMark.setVisibility(View.VISIBLE);
                holder.reply.setVisibility(View.GONE);
            } else {
                holder.topMark.setVisibility(View.GONE);
                holder.reply.setVisibility(View.VISIBLE);
            }

            holder.title.setText(noticeContent.getTitle());
            holder.source.setText(noticeContent.getMessage_source());
            holder.date.setText(noticeContent.getCreate_time());
            // For example, a reply count of 5 shows as 5回复.
            holder.reply.setText(noticeContent.getReply_count()+"回复");
            return convertView;
        }
    }

    /**
     * 公告信息卡控件
     * 
     */
    private class ViewHolder
    {
        ImageView topMark;// 置顶标志
        TextView title;// 标题
        TextView source;// 消息来源
        TextView date;// 时间
        TextView reply;//回复

    }

    /**
     * 异步消息处理类
     * 
     * 
     */
    private class MyHandler extends Handler
    {
        @SuppressWarnings("unchecked")
        @Override
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);

            switch (msg.what)
            {
                case Constants.noticeComplete:// 关闭加载提示

                    progressDialog.dismiss();
                    break;

                case Constants.LOAD_DATA_SUCCESS:// 获取公告信息完成

                    // The payload replaces the list outright. The null check guards the sort, the
                    // refresh and the cache write together.
                    noticeList = (List<NoticeContent>) msg.obj;
                    if (noticeList != null)
                    {
                        // Sorts by ascending type: for types 1 and 2 the comparator gives 1 - 2 =
                        // -1, so type 1 comes first. Collections.sort is stable, so notices of
                        // equal type keep the order they arrived in.
                        Collections.sort(noticeList, new Comparator<NoticeContent>()
                        {
                            @Override
                            public int compare(NoticeContent noticeInfo1,
                                    NoticeContent noticeInfo2)
                            {
                                return noticeInfo1.getType()
                                        - noticeInfo2.getType();
                            }
                        });
                        noticesAdapter.notifyDataSetChanged();
                        // The raw bulletins string travels in the message Bundle beside the parsed
                        // list. It is stored only when a list arrived, and commit writes it
                        // synchronously on this thread.
                        String noticeJson = msg.getData().getString("bulletins");
                        noticeInfoSP.edit().putString("noticeJson", noticeJson).commit();
                    }
                    break;

                // Falls back to the JSON cached by the last successful load. An empty cache leaves
                // the current list as it is. A parse error is caught and logged, and since the
                // assignment never happens, the current list is kept in that case too.
                case Constants.noticeFailed:// 发送请求失败

                    Toast.makeText(NoticeActivity.this, "网络状态异常，请检查网络后再试", Toast.LENGTH_SHORT).show();
                    progressDialog.dismiss();
                    String noticeJson = noticeInfoSP.getString("noticeJson", "");
                    MyDebugUtils.i(TAG, "*TODO*:"+noticeJson);
                    try
                    {
                        if (!noticeJson.equals(""))
                        {
                            noticeList = JSON.parseArray(noticeJson, NoticeContent.class);
                            noticesAdapter.notifyDataSetChanged();
                        }
                    } catch (Exception e)
                    {
                        MyDebugUtils.i(TAG, e.getLocalizedMessage());
                    }
                    break;

            }
        }
    }

    @Override
    protected void onResume()
    {
        // Runs on every resume, not only the first, so coming back to this screen requests the
        // list again.
        getNoticeData();
        super.onResume();
    }
}
