/*
 * Lists followed sites and lets the user unfollow any site whose id is not 2. Tapping a row's
 * follow view opens a confirm dialog, whose cancel button sends a GET with siteId and fos=cancel.
 * BaseDataHandler is given a ChangeAttentionBack, which receives the outcome messages. On success
 * the handler removes the site with the stored siteId from the list and refreshes it, so the list
 * passed to the constructor is changed in place.
 */
package cn.torritra.plotwiki.ui.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.torritra.plotwiki.R;
import cn.torritra.plotwiki.config.ApiUrls;
import cn.torritra.plotwiki.config.Constants;
import cn.torritra.plotwiki.domain.common.PostRequestBack;
import cn.torritra.plotwiki.domain.site.Zoning_site;
import cn.torritra.plotwiki.engine.handler.BaseDataHandler;
import cn.torritra.plotwiki.ui.view.dialog.BaseDialog;
import cn.torritra.plotwiki.utils.HttpUtil;
import cn.torritra.plotwiki.utils.MyDebugUtils;
import cn.torritra.plotwiki.utils.Tos;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

public class MyAttentionAdapter extends BaseAdapter {

    private Context context;

    protected BaseDialog.Builder baseDialog;

    /**
     * The constructor replaces this empty list with the caller's list, so removals made by
     * removeSite also change the caller's list.
     */
    private List<Zoning_site> sites = new ArrayList<Zoning_site>();
    private TextView siteName;
    private TextView site_name_explain;
    private TextView follow;
    /**
     * Id of the last site an unfollow was sent for; 0 means none yet, and the success branch then
     * removes nothing.
     */
    private long siteId = 0;
    private ChangeAttentionBack mChangeAttentionBack = new ChangeAttentionBack();

    public MyAttentionAdapter(Context context, List<Zoning_site> sites) {
        MyDebugUtils.i("TAG", "adapter里的sites:" + sites.size());
        this.context = context;
        this.sites = sites;


    }

    @Override
    public int getCount() {
        return sites.size();
    }

    @Override
    public Object getItem(int position) {
        return sites.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated on every call and convertView is ignored; the siteName,
        // site_name_explain and follow fields end up holding the views of the last row bound.
        convertView = LayoutInflater.from(context).inflate(R.layout.attention_site_item, null);
        siteName = (TextView) convertView.findViewById(R.id.site_name);
        site_name_explain = (TextView) convertView.findViewById(R.id.site_name_explain);
        follow = (TextView) convertView.findViewById(R.id.site_attention);
        final Zoning_site site = sites.get(position);
        MyDebugUtils.i("TAG", site.getSite_name());
        siteName.setText(site.getSite_name());
        site_name_explain.setText(site.getName_explain());
        // Site 2 cannot be unfollowed: its follow view is made invisible, which still keeps its
        // space in the row.
        if (site.getSite_id() != 2) {
            follow.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    baseDialog = new BaseDialog.Builder(context);
                    baseDialog.setTitle("确认取消关注" + "\"" + site.getSite_name() + "\"" + "吗？");
                    baseDialog.setSureButonText("返回");
                    // The sure button, labelled as going back, does nothing here; the unfollow
                    // request is attached to the cancel button.
                    baseDialog.setSureButtonListener(new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    });

                    baseDialog.setCancelButonText("取消关注");
                    baseDialog.setCancelButtonListener(new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            RequestParams params = new RequestParams();
                            params.put("siteId", site.getSite_id());
                            params.put("fos", "cancel");
                            siteId = site.getSite_id();
                            // The parameters are appended to the cancel URL as a query string,
                            // with loopj's URL-encoding flag off.
                            String apiForSite = AsyncHttpClient.getUrlWithQueryString(false, ApiUrls.USER.SECURITY_POST_CANCEL, params);
                            MyDebugUtils.i("TAG", "请求取消关注分站:" + apiForSite);
                            // Each request's handler writes its own site id back into siteId
                            // before the shared logic runs. A success therefore removes the site
                            // that this request was for, even if another unfollow changed the
                            // field in between.
                            final long requestSiteId = site.getSite_id();
                            HttpUtil.getClient().get(apiForSite, new BaseDataHandler(context, new ChangeAttentionBack() {
                                @Override
                                public void handleMessage(Message msg) {
                                    siteId = requestSiteId;
                                    super.handleMessage(msg);
                                }
                            }, PostRequestBack.class, apiForSite));
                        }
                    });
                    baseDialog.create().show();
                }
            });
        } else {
            follow.setVisibility(View.INVISIBLE);
        }

        return convertView;
    }

    public void removeSite(long siteId) {
        // Removes only the first matching site; the break leaves the loop right after removal,
        // since the for-each iterator would otherwise throw ConcurrentModificationException on its
        // next step.
        for (Zoning_site zoning_site : sites) {
            if (zoning_site.getSite_id() == siteId) {
                sites.remove(zoning_site);
                notifyDataSetChanged();
                break;
            }
        }
    }


    public class ChangeAttentionBack extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Success shows a toast and removes the site; failure only shows a toast, and the
                // finished message shows a toast of its own.
                case Constants.LOAD_DATA_SUCCESS:// 成功
                    Tos.show("取消成功");
                    if (siteId != 0) {
                        removeSite(siteId);
                    }
                    break;
                case Constants.LOAD_DATA_FAILED:// 失败
                    Tos.show("取消失败");
                    break;
                case Constants.LOAD_DATA_FINISHED:// 结束
                    Tos.show("结束");
                    break;

                default:
                    break;
            }
        }
    }
}
