/*
 * Shows the signed-in user's saved addresses and lets the user pick one, add one, edit one or
 * delete one. Callers start it through activityStartForResult; tapping a row returns that
 * UserAddress as the "detail" extra with RESULT_OK and closes the screen. Each onStart builds a
 * new adapter over the shared mDatas list and reloads it through UserAddressEngine.getUserAddress,
 * so the list is fetched again whenever the screen becomes visible, including on return from
 * SetUserAddress. A successful delete also triggers the same reload. has_addr records whether the
 * last load found any address and is passed to SetUserAddress when adding.
 */
package cn.torritra.plotwiki.ui.activity.user;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.torritra.plotwiki.R;
import cn.torritra.plotwiki.domain.user.UserAddress;
import cn.torritra.plotwiki.domain.user.UserAddressResponse;
import cn.torritra.plotwiki.engine.UserAddressEngine;
import cn.torritra.plotwiki.ui.activity.services.invoice.SetUserAddress;
import cn.torritra.plotwiki.ui.base.EasyAdapter;
import cn.torritra.plotwiki.ui.base.EasyViewHolder;
import cn.torritra.plotwiki.ui.view.HeaderBar;
import cn.torritra.plotwiki.utils.DialogUtils;
import cn.torritra.plotwiki.utils.Tos;
import cn.torritra.plotwiki.utils.ViewInjectUtil;

import com.annotation.ViewInject;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MyAddressActivity extends Activity implements View.OnClickListener{


    /**
     * The caller gets the chosen address back in its own onActivityResult under this requestCode,
     * only when the user taps a row.
     */
    public static void activityStartForResult(Activity activity , int requestCode) {
        Intent intent = new Intent(activity, MyAddressActivity.class);
        activity.startActivityForResult(intent, requestCode);
    }


    @ViewInject(id = R.id.header)
    private HeaderBar headerBar;
    @ViewInject(id = R.id.lv_address_book)
    private ListView lv_addressBook;


    /**
     * Holds the most recently parsed load response and is overwritten by every sendRequest.
     */
    private UserAddressResponse addrInfo;

    private AddressAdapter mAdapter;
    /**
     * This one list is handed to every adapter built in initListView, so sendRequest updates it in
     * place and then notifies the adapter instead of replacing it.
     */
    private List<UserAddress> mDatas = new ArrayList<>() ;

    private RelativeLayout addButton;
    /**
     * Request code sent to SetUserAddress for adding and for editing alike.
     */
    private static final int flag_setAddr = 1;
    /**
     * Reset to false at the start of every load and set to true only when a load returns at least
     * one address.
     */
    private boolean has_addr;
    private Gson mGson;
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_addressbook);

        // The @ViewInject fields headerBar and lv_addressBook are filled here, so this must run
        // before configViews and initListener use them.
        ViewInjectUtil.inject(this);
        addButton = (RelativeLayout) findViewById(R.id.address_add);
        addButton.setOnClickListener(this);

        mGson = new Gson();
        // onStart always follows onCreate, so the dialog exists before the first sendRequest shows
        // it.
        initProgress();
        configViews();
        initListener();
    }

    @Override
    protected void onStart() {
        super.onStart();

        // A new adapter is built on every onStart, but over the same mDatas list.
        initListView();//listview初始化
        sendRequest();//加载网络数据

    }

    private void initListener() {
        lv_addressBook.setOnItemClickListener(new MyItemClickListener());
    }

    private void initProgress() {
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getResources().getString( R.string.loading ));
        progressDialog.setCanceledOnTouchOutside(false);
    }

    private void initListView() {
        mAdapter = new AddressAdapter(this ,mDatas,R.layout.address_listitem);
        lv_addressBook.setAdapter(mAdapter);
    }

    private void sendRequest() {

        // Clearing the list and notifying first means stale rows disappear while the request is in
        // flight.
        mDatas.clear() ;
        mAdapter.notifyDataSetChanged();
        progressDialog.show();
        has_addr = false;
        UserAddressEngine.getUserAddress(new UserAddressEngine.OnCallBack() {
            @Override
            public void success(JSONObject json) {

                addrInfo = mGson.fromJson(json.toString(), UserAddressResponse.class);
                // An isSuccess of "0" goes to failed, which shows the error and closes the screen;
                // any other value counts as success. For example, "1" with an empty address_books
                // shows a toast, leaves has_addr false and keeps the list empty.
                if(addrInfo.getIsSuccess().equals("0")){

                    failed(addrInfo.getErrorMessage());
                }else {

                    List<UserAddress> address_books = addrInfo.getAddress_books() ;
                    if(address_books.size() ==0 ) {
                        Tos.show("没有地址信息");
                    }else {
                        has_addr = true;
                        // Addresses are appended in the order the response lists them.
                        for(UserAddress  addr: address_books){
                            mDatas.add(addr);
                        }
                        mAdapter.notifyDataSetChanged();
                    }
                }
            }

            @Override
            public void failed(String msg) {
                Tos.show(msg);
                MyAddressActivity.this.finish();
            }

            @Override
            public void finish() {
                progressDialog.dismiss();
            }
        });
    }

    private void configViews() {
        headerBar.setTitle("地址列表");
        headerBar.setOtherimgDrawable(R.drawable.add);
        headerBar.setOtherimgClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The header icon does the same as the address_add button: it opens SetUserAddress
                // in add mode, passing whether any address exists.
                SetUserAddress.actionStartForResult(MyAddressActivity.this, has_addr, flag_setAddr);
            }
        });

    }


    /**
     * Results are not read here; the list is refreshed by the reload in onStart instead.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

    }


    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.address_add:
                SetUserAddress.actionStartForResult(MyAddressActivity.this, has_addr, flag_setAddr);
                break;
        }

    }

    /**
     * Binds each UserAddress to one address_listitem row and attaches that row's delete and edit
     * actions.
     */
    private class AddressAdapter extends EasyAdapter<UserAddress> {

        public AddressAdapter(Context context, List<UserAddress> list, int mLayoutId) {
            super(context, list, mLayoutId);
        }

        @Override
        public void convert(EasyViewHolder holder, final UserAddress item) {
            holder.setTextViewText(R.id.tv_name, item.getReceiver());
            holder.setTextViewText(R.id.tv_phone, item.getMobile());
            holder.setTextViewText(R.id.tv_address, "地址:"+item.getAddress());

            TextView tv_default = (TextView) holder.getView(R.id.tv_isDefault);
            //是否是默认地址
            if(item.getIs_default() == 1){
                tv_default.setVisibility(View.VISIBLE);
            }else {
                tv_default.setVisibility(View.GONE);
            }

            // Delete asks for confirmation first; only the positive button sends delUserAddress
            // with this item's address_id.
            holder.setViewOnClickListener(R.id.iv_delete, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(MyAddressActivity.this);
                    builder.setTitle("删除地址") ;
                    builder.setPositiveButton(getResources().getString(R.string.confirm), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            progressDialog.show();

                            UserAddressEngine.delUserAddress(item.getAddress_id(), new UserAddressEngine.OnCallBack() {
                                @Override
                                public void success(JSONObject json) {
                                    try {
                                        // An isSuccess of "1" reloads the whole list through
                                        // sendRequest; otherwise errorMessage is shown. Unlike the
                                        // load callback, failed here only shows a toast and keeps
                                        // the screen open. A JSONException is only printed.
                                        if(json.getString("isSuccess").equals("1")){
                                            sendRequest();
                                        }else {
                                            failed(json.getString("errorMessage"));
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }

                                @Override
                                public void failed(String msg) {
                                    Tos.show(msg);
                                }


                                @Override
                                public void finish() {
                                    DialogUtils.dialogDismiss(progressDialog);
                                }
                            });
                        }
                    });
                    builder.setNegativeButton(getResources().getString( R.string.cancel) , null);
                    builder.show();
                }
            });
            //编辑
            holder.setViewOnClickListener(R.id.iv_edit, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Edit passes the item itself instead of has_addr and uses the same request
                    // code.
                    SetUserAddress.actionStartForResult(MyAddressActivity.this, item, flag_setAddr);
                }
            });
        }
    }


    //列表项点击事件
    private class MyItemClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // For putExtra to compile, UserAddress must be Parcelable or Serializable.
            UserAddress item = (UserAddress) parent.getAdapter().getItem(position);
            
            Intent intent = new Intent();
            intent.putExtra("detail", item );
            setResult(RESULT_OK, intent);
            finish();
        }
    }
}
