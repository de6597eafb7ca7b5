/*
 * Shows the signed-in user's saved plots, and lets the user add, edit, delete or mark one as the
 * common plot, with pull-to-refresh. onResume either loads the list from JSON cached in userSP or,
 * when UserLoginInfo.isDataChange is set, clears the flag and asks UserPlotInfo for it through a
 * GetUserPlotHandler. That handler replies through mHandler, which caches the list and calls
 * onResume again, so the cached branch runs next. Delete and set-default go through confirmation
 * dialogs that read the target id from the shared field old_plotid. A successful change sets the
 * flag again, so the list is refetched from the network.
 */
package cn.torritra.plotwiki.ui.activity.user;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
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
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.torritra.plotwiki.MyApplication;
import cn.torritra.plotwiki.R;
import cn.torritra.plotwiki.config.Constants;
import cn.torritra.plotwiki.domain.user.UserLoginInfo;
import cn.torritra.plotwiki.domain.user.UserPlots;
import cn.torritra.plotwiki.engine.CacheUserInfo;
import cn.torritra.plotwiki.engine.UserPlotInfo;
import cn.torritra.plotwiki.engine.handler.GetUserPlotHandler;
import cn.torritra.plotwiki.engine.handler.ModifyUserPlotsHandler;
import cn.torritra.plotwiki.ui.activity.user.choseplot.SelectAddrActivity;
import cn.torritra.plotwiki.ui.base.BaseActivity;
import cn.torritra.plotwiki.ui.view.HeaderBar;
import cn.torritra.plotwiki.ui.view.pulltorefresh.PullToRefreshBase;
import cn.torritra.plotwiki.ui.view.pulltorefresh.PullToRefreshListView;
import cn.torritra.plotwiki.utils.DialogUtils;
import cn.torritra.plotwiki.utils.MyDebugUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

public class MyPlotActivity extends BaseActivity {


    HeaderBar headerbar;
    private Button btn_add;
    SharedPreferences userSP;
    String userid;
    private PullToRefreshListView lv_pullView;
    private ListView lv_useraddress;
    /**
     * Replaced wholesale by getDefaultPlots rather than mutated; the adapter reads this field on
     * every call, so it sees each new list after notifyDataSetChanged.
     */
    ArrayList<UserPlots> plotList = new ArrayList<UserPlots>();
    private DefaultPlotsListAdapter mAdapter;
    private final static String TAG = "MyPlotActivity";
    private LayoutInflater mInflater;
    /**
     * Id of the plot the next dialog or edit acts on, kept as a string. Row and item click
     * handlers must set it before showing a dialog or starting SelectAddrActivity, because the
     * dialog callbacks read it only when confirmed.
     */
    protected String old_plotid;
    private AlertDialog delete_dialog;
    private ProgressDialog pd_delete;
    private AlertDialog default_dialog;
    private ProgressDialog pd_modify;
    /**
     * Receives results from the network handlers on the main thread; it is the only place the list
     * is refreshed after a query or change.
     */
    private Handler mHandler = new Handler(){
        @Override
        public void dispatchMessage(Message msg) {

            switch(msg.what){
                case Constants.SELECT_PLOT_FINISH:	//查询结束
                    MyDebugUtils.i(TAG,"查询操作结束");
                    // Stops the pull-to-refresh spinner once a query has ended, whether it
                    // succeeded or failed.
                    lv_pullView.onRefreshComplete();
                    break;
                case Constants.MODIFY_PLOT_SUCCESS:	//修改小区成功
                    MyDebugUtils.i(TAG,"MODIFY_PLOT_SUCCESS");
                    // Marks the cache stale, so the onResume call below takes the network branch
                    // in getDefaultPlots.
                    UserLoginInfo.isDataChange = true;	//需求刷新缓存
                    Toast.makeText(getApplicationContext(), "修改成功", Toast.LENGTH_SHORT).show();
                    onResume();
                    break;
                case Constants.MODIFY_PLOT_FAILED:		//修改小区失败
                    MyDebugUtils.i(TAG,"MODIFY_PLOT_FAILED");
                    Toast.makeText(getApplicationContext(),(String) msg.obj, Toast.LENGTH_SHORT).show();
                    break;
                case Constants.MODIFY_PLOT_FINISH:	//修改结束
                    // Both progress dialogs are dismissed because the same finish code ends either
                    // a delete or a set-default; whichever was not shown is passed as well.
                    DialogUtils.dialogDismiss(pd_delete);
                    DialogUtils.dialogDismiss(pd_modify);
                    MyDebugUtils.i(TAG,"MODIFY_PLOT_FINISH");
                    break;
                case Constants.SELECT_PLOT_SUCCESS:	//缓存更新成功
                    // Stores the fetched list in userInfoSP; the following onResume call reads
                    // back the cache because selectPlot already cleared isDataChange.
                    CacheUserInfo.CacheUserList(userInfoSP, (ArrayList<UserPlots>) msg.obj);
                    MyDebugUtils.i(TAG,"缓存更新成功");
                    onResume();
                    break;
                case Constants.SELECT_PLOT_FAILED:	//缓存更新失败
                    MyDebugUtils.e(TAG,"缓存更新失败");
                    Toast.makeText(MyPlotActivity.this, "网络异常,请检查您的网络", Toast.LENGTH_SHORT).show();
                    // The flag was cleared before the query, so this onResume falls back to
                    // whatever list is still cached instead of querying again in a loop.
                    onResume();
                    break;
            }

        };
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MyDebugUtils.i(TAG,"onCreate");
        setContentView(R.layout.activity_user_plot);
        userSP = MyApplication.getInstance().getUserinfoSharedPreferences();
        // The user id is null if none was stored, and that null is passed as-is to every
        // UserPlotInfo call below.
        userid = userSP.getString("userid", null);
        // initView must run first because initListener and initAdapter use the views it looks up.
        initView();
        initListener();
        initAdapter();
        initDialog();
    }
    @Override
    protected void onResume() {
        super.onResume();
        MyDebugUtils.i(TAG,"onResume");

        // Runs on every return to this screen and also when mHandler calls it directly, so edits
        // made in SelectAddrActivity show up on return.
        getDefaultPlots();
        updateConfigView();
    }
    /*从缓存读出小区集合*/
    private void getDefaultPlots() {
        Gson gson = new Gson();
        if(UserLoginInfo.isDataChange == true){
            UserLoginInfo.isDataChange = false;
            // Clears the flag before querying; the result arrives later through mHandler, so
            // plotList and the add button still reflect the old list until then.
            selectPlot();
        }else{
            String plotInfo = userSP.getString("plotList", null);//从缓存中获取所有小区
            MyDebugUtils.i(TAG,"缓存的小区数据:"+plotInfo);
            if(plotInfo != null){
                // Builds a new list from the cached JSON via a TypeToken so Gson yields UserPlots
                // elements; when nothing is cached, plotList keeps its previous contents.
                plotList = gson.fromJson(plotInfo, new TypeToken<ArrayList<UserPlots>>(){}.getType());
                mAdapter.notifyDataSetChanged();
            }else{
                MyDebugUtils.i(TAG,"用户还未设置小区信息");
            }
        }

    }
    /*根据小区个数来更新界面*/
    private void updateConfigView() {
        // At most three plots can be added: with three or more entries the add button is disabled
        // and removed from the layout, and with, for example, two it stays visible.
        if(plotList.size() >= 3){
            btn_add.setEnabled(false);
            btn_add.setVisibility(View.GONE);
        }else{
            btn_add.setEnabled(true);
            btn_add.setVisibility(View.VISIBLE);
        }
    }

    private void initDialog() {
        // Both dialogs are built once and reused; each confirmation creates a fresh
        // ModifyUserPlotsHandler bound to mHandler, whose MODIFY_PLOT_FINISH closes the matching
        // progress dialog.
        delete_dialog = DialogUtils.getDialog(this,
                "",
                "您确定要删除吗",    //message
                "确定",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        MyDebugUtils.i(TAG,"确定删除");
                        pd_delete = DialogUtils.showDialog("正在删除", MyPlotActivity.this);
                        ModifyUserPlotsHandler handler = new ModifyUserPlotsHandler(mHandler);
                        MyDebugUtils.i(TAG,"plotid:"+old_plotid);
                        // Passes the user id before the plot id; setPlotAsDefault below takes them
                        // in the opposite order.
                        UserPlotInfo.deletePlot(handler,userid,old_plotid );
                    }
                }, //确定
                "取消",
                new DialogInterface.OnClickListener(){
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        MyDebugUtils.i(TAG,"取消了操作");
                    }
                },	//取消
                new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        MyDebugUtils.i(TAG,"取消了操作");
                    }
                });	//返回键
        default_dialog = DialogUtils.getDialog(this,
                "",
                "确定要将该小区设为常用吗?",
                "确定",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        MyDebugUtils.i(TAG,"点击了确定操作");
                        pd_modify = DialogUtils.showDialog("正在修改", MyPlotActivity.this);
                        ModifyUserPlotsHandler handler = new ModifyUserPlotsHandler(mHandler);
                        MyDebugUtils.i(TAG,"plotid:"+old_plotid);
                        // The trailing true asks for the plot in old_plotid to become the default
                        // one.
                        UserPlotInfo.setPlotAsDefault(handler,old_plotid,userid,true );
                    }
                }, //确定
                "取消",
                new DialogInterface.OnClickListener(){
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        MyDebugUtils.i(TAG,"取消了操作");
                    }
                },	//取消
                new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        MyDebugUtils.i(TAG,"取消了操作");
                    }
                });	//返回键
    }
    private void initAdapter() {
        mAdapter = new DefaultPlotsListAdapter();
        lv_useraddress.setAdapter(mAdapter);
    }
    private void selectPlot() {
        MyDebugUtils.i(TAG,"重新获取用户的小区数据");
        // Answered asynchronously; see the SELECT_PLOT_* cases in mHandler.
        UserPlotInfo.selectUserPlotsByID(new GetUserPlotHandler(mHandler), userid);
    }
    private void initListener() {
        lv_useraddress.setOnItemClickListener(new LvItemClickListener());
        btn_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(MyPlotActivity.this, SelectAddrActivity.class);
                intent.putExtra("source", "MyPlotActivity");
                // An empty old_plotid tells SelectAddrActivity this is a new plot, not a
                // replacement.
                intent.putExtra("old_plotid", "");
                // The first plot a user adds is flagged as default; any later one is not.
                if(plotList.size() == 0){
                    intent.putExtra("isDefault", true);
                }else{
                    intent.putExtra("isDefault", false);
                }
                startActivity(intent);
            }
        });
        lv_pullView.setOnRefreshListener(new MyRefreshListener());
    }
    private void initView() {
        headerbar = (HeaderBar) findViewById(R.id.set_useraddress_header);
        headerbar.setTitle("设置地址");
        lv_pullView = (PullToRefreshListView) findViewById(R.id.lv_useraddress);
        // Clicks and the adapter are attached to the inner ListView, while refresh events come
        // from the pull-to-refresh wrapper.
        lv_useraddress = lv_pullView.getRefreshableView();
        btn_add = (Button) findViewById(R.id.btn_add_useraddress);

        /* 初始化 */
        mInflater = LayoutInflater.from(this.getApplicationContext());	//获取布局服务
    }
    /**
     * 用户小区列表的适配器
     */
    private class DefaultPlotsListAdapter extends BaseAdapter{

        @Override
        public int getCount() {
            return plotList.size();

        }

        @Override
        public UserPlots getItem(int position) {
            return plotList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Uses the plot's own id as the row id instead of the position.
            return plotList.get(position).getPlotID();
        }

        /**
         * Rows are recycled through the ViewHolder tag, so every branch below resets visibility
         * and click listeners rather than relying on what a reused view held.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final UserPlots plots = plotList.get(position);
            ViewHolder viewHolder;
            /* 加载布局 */
            if(convertView == null){
                convertView = mInflater.inflate(R.layout.item_listview_userplots,null);// 实例化布局
                /*创建对象保存控件*/
                viewHolder = new ViewHolder();

                viewHolder.ll_context = (LinearLayout) convertView.findViewById(R.id.ll_context_useraddress);	/*最外层线性布局*/
                viewHolder.ll_default = (LinearLayout) convertView.findViewById(R.id.ll_default_useraddress);	/*设为默认*/
                viewHolder.iv_plotIcon = (ImageView) convertView.findViewById(R.id.iv_icon_useraddress);		/*小区图标*/
                viewHolder.tv_default = (TextView) convertView.findViewById(R.id.tv_is_default_useraddress);	/*是否为默认小区*/
                viewHolder.tv_title = (TextView) convertView.findViewById(R.id.tv_title_useraddress);			/*标题*/
                viewHolder.tv_addr = (TextView) convertView.findViewById(R.id.tv_addr_useraddress);			/*小区名字*/
                viewHolder.tv_plotid = (TextView) convertView.findViewById(R.id.tv_plotID_useraddress);		/*小区id*/
                viewHolder.tv_plotlat = (TextView) convertView.findViewById(R.id.tv_plot_lat_useraddress);		/*小区纬度*/
                viewHolder.tv_plotlng = (TextView) convertView.findViewById(R.id.tv_plot_lng_useraddress);		/*小区经度*/
                viewHolder.ll_delete = (LinearLayout) convertView.findViewById(R.id.ll_delete_useraddress);
                viewHolder.iv_delete = (ImageView) convertView.findViewById(R.id.iv_delete_useraddress);
                convertView.setTag(viewHolder);
            }else{
                viewHolder = (ViewHolder) convertView.getTag();
            }
            // Default plot: the delete control is hidden and tapping set-default only shows a
            // toast.
            if(plots.isDefault()){ /*如果是默认地址,只能查看*/
                viewHolder.tv_default.setVisibility(View.VISIBLE);
                viewHolder.ll_delete.setVisibility(View.GONE);
                viewHolder.ll_default.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Toast.makeText(MyPlotActivity.this, "该小区已设为常用小区", Toast.LENGTH_SHORT).show();
                    }
                });
            }else{
                viewHolder.ll_delete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(delete_dialog != null){
                            // Looks up the plot by position when tapped, not from the captured
                            // plots, so it uses whichever list is current at that moment.
                            old_plotid = plotList.get(position).getPlotID()+"";
                            delete_dialog.show();
                        }
                    }
                });
                viewHolder.ll_default.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(default_dialog != null){
                            old_plotid = plotList.get(position).getPlotID()+"";
                            default_dialog.show();
                        }
                    }
                });
                viewHolder.tv_default.setVisibility(View.GONE);
                viewHolder.ll_delete.setVisibility(View.VISIBLE);
            }
            // Titles are numbered from one, for example position 0 becomes "我的常驻小区1".
            viewHolder.tv_title.setText("我的常驻小区"+ (position + 1));
            viewHolder.tv_addr.setText(plots.getPlotName());
            viewHolder.tv_plotid.setText(plots.getPlotID() + "");
            viewHolder.tv_plotlng.setText(plots.getLng() + "");
            viewHolder.tv_plotlat.setText(plots.getLat() + "");

            return convertView;
        }
        /**
         * Caches the row's child views once per inflated layout so that rebinding skips
         * findViewById.
         */
        public final class ViewHolder{
            public LinearLayout ll_context;
            public LinearLayout ll_default;
            public ImageView iv_plotIcon;
            public TextView tv_default;
            public TextView tv_title;
            public TextView tv_addr;
            public TextView tv_plotid;
            public TextView tv_plotlat;
            public TextView tv_plotlng;
            public LinearLayout ll_delete;
            public ImageView iv_delete;
        }
    }
    /**
     * Tapping a row opens SelectAddrActivity to replace that plot, passing its id and default
     * flag.
     */
    class LvItemClickListener implements AdapterView.OnItemClickListener{

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            MyDebugUtils.i(TAG,"position:"+position);
            Intent intent = new Intent();
            intent.setClass(MyPlotActivity.this, SelectAddrActivity.class);
            intent.putExtra("source", "MyPlotActivity");
            // Reads the item through the clicked view's own adapter rather than plotList directly.
            intent.putExtra("isDefault", ((UserPlots)parent.getAdapter().getItem(position)).isDefault());
            // Also stored in old_plotid, so the field holds this plot id after the edit screen
            // opens.
            old_plotid = ((UserPlots)parent.getAdapter().getItem(position)).getPlotID()+"";
            intent.putExtra("old_plotid", old_plotid);
            startActivity(intent);
        }

    }
    /**
     * A pull always forces a network query, because the flag is set before onResume runs.
     */
    private class MyRefreshListener implements PullToRefreshBase.OnRefreshListener{

        @Override
        public void onRefresh() {
            UserLoginInfo.isDataChange = true;
            onResume();			//刷新缓存中的小区列表
        }
    }
}
