/*
 * Feeds a list of saved account names to a list view. Each row has a name that selects the account
 * and a delete button that asks for confirmation before removing it. Deletion removes the entry
 * from the JSON string of saved accounts and stores the result under "AccountInfo". If the deleted
 * account was the current "Account", the current account switches to a neighbouring entry and the
 * callback's onCannel is fired. The list given to the constructor is modified in place.
 */
package com.mironia.activity.login;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.mironia.manager.HYGame_Callback;
import com.mironia.utils.HY_Log;
import com.mironia.utils.HY_Utils;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

class HYGame_Adapter extends BaseAdapter {
    private List<String> data;
    private String accountInfo;
    private Activity mActivity;
    private HYGame_Callback callback;

    /**
     * data holds the caller's list itself, so removals made here also change that list.
     * accountInfo is the JSON object text of saved accounts, keyed by account name.
     */
    public HYGame_Adapter(Activity mActivity, List<String> data,String accountInfo,HYGame_Callback call) {
        this.mActivity = mActivity;
        this.data = data;
        this.accountInfo = accountInfo;
        this.callback = call;
    }

    @Override
    public int getCount() {

        return data.size();
    }

    @Override
    public Object getItem(int position) {

        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        ViewHolder holder;
        // Recycled rows reuse their ViewHolder, so ids are looked up only when a row is first
        // inflated.
        if (view == null) {
            // 初始化
            view = View.inflate(mActivity, HY_Utils.getLayoutId(mActivity, "hygame_login_more_account_listview"), null);
            holder = new ViewHolder();
            holder.delect = (Button) view.findViewById(HY_Utils.getId(mActivity, "u9_login_delect_account"));
            holder.text = (TextView) view.findViewById(HY_Utils.getId(mActivity, "u9_login_account_list"));
            HY_Log.d("accout:"+data.get(position));
            HY_Log.d("position:"+position);
            view.setTag(holder);  // 将holder存储到item布局view中
        } else {
            holder = (ViewHolder) view.getTag();
        }
        holder.text.setText(data.get(position));

        // Listeners are reattached on every bind, because a recycled row may now show a different
        // position.
        holder.text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                callback.onSuccess(data.get(position));
            }
        });

        holder.delect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                AlertDialog.Builder dialog = new AlertDialog.Builder(mActivity);
                dialog.setTitle("是否清除" + data.get(position) + "的账号信息");
                dialog.setNegativeButton("确定", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The neighbour is the previous entry, or the next one when deleting the
                        // first. For [a,b,c], deleting index 0 picks b and deleting index 2 picks
                        // b. For the single entry [a], index 1 is out of range, so the empty
                        // string is used.
                        int tempPosition = position - 1 == -1 ? position + 1 : position - 1;
                        String account = tempPosition < data.size() ? data.get(tempPosition)  : "";

                        // Storage is updated before the list entry is removed, because
                        // removeAccount needs the name still at data.get(position).
                        removeAccount(data.get(position), account);
                        data.remove(position);
                        HYGame_Adapter.this.notifyDataSetChanged();
                    }
                });
                dialog.setPositiveButton("取消", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        HY_Log.d("继续");

                    }
                });

                dialog.show();
            }
        });

        return view;
    }

    /**
     * The key str is dropped from the saved-accounts JSON, and the result is persisted and cached
     * in accountInfo, so later deletions build on it. Only when str is the current "Account" is
     * the replacement stored and onCannel called. A JSON parse error is logged, and nothing is
     * changed in storage.
     */
    private void removeAccount(String str, String account) {
        try {
            HY_Log.d("accountInfo:"+accountInfo);
            JSONObject mData = new JSONObject(accountInfo);
            mData.remove(str);
            HY_Log.d("剩余账号记录:"+mData.toString());
            HY_Utils.storageData(mActivity, "AccountInfo", mData.toString());
            accountInfo = mData.toString();
            HY_Log.d("当前账号:"+HY_Utils.getData(mActivity,"Account",""));
            HY_Log.d("清除账号记录:"+str+"");
            HY_Log.d("剩余账号记录:"+mData.toString());
            if(HY_Utils.getData(mActivity,"Account","").equals(str)) {
                HY_Log.d("设置当前账号为:"+account);
                HY_Utils.storageData(mActivity, "Account", account);
                callback.onCannel();
            }
        } catch (JSONException e) {
            e.printStackTrace();
            HY_Log.e("数据清除异常:"+e.toString());
        }
    }



}
