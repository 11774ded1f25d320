/*
 * Loads a list of title and value pairs from the product-info URL and shows them in a list with a
 * close button. init sets the layout, finds the views, starts the request and attaches the
 * listeners. On success the response is parsed by jsonListToObjectList into mList, which is handed
 * to a new adapter. A long press copies the value at the pressed position to the clipboard. Both
 * steps read the same mList, so list positions match the adapter's rows.
 */
package com.mironia.activity.login;

import android.app.Activity;
import android.content.ClipboardManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.mironia.activity.adapter.HYGame_Login_Product_Info_Adapter;
import com.mironia.manager.HYGame_HttpCallback;
import com.mironia.manager.HYGame_User;
import com.mironia.net.HY_ProductInfo_bean;
import com.mironia.utils.HY_Constants;
import com.mironia.utils.HY_Log;
import com.mironia.utils.HY_Utils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class HYGame_Login_Product_Information implements View.OnClickListener,AdapterView.OnItemLongClickListener {
	private Activity mActivity;
	private ImageView mQuiteIv;
	private ListView mInfoLv;
	private HYGame_Login_Product_Info_Adapter mAdapter;
	/**
	 * Replaced as a whole on each parsed response, and that same list is given to the adapter.
	 */
	private ArrayList<HY_ProductInfo_bean> mList = new ArrayList<HY_ProductInfo_bean>();

	public HYGame_Login_Product_Information(Activity activity) {
		mActivity=activity;
	}

	public void init(){
		mActivity.setContentView(HY_Utils.getLayoutId(mActivity, "hygame_login_product_information"));
		mQuiteIv=(ImageView)mActivity.findViewById(HY_Utils.getId(mActivity, "hy_quite_btn"));
		mInfoLv=(ListView) mActivity.findViewById(HY_Utils.getId(mActivity, "hy_product_info_listview"));
		getProductInformationData();
		mQuiteIv.setOnClickListener(this);
		mInfoLv.setOnItemLongClickListener(this);
	}

	/**
	 * Keeps only entries whose value is non-empty. For example,
	 * [{"title":"A","value":""},{"title":"B","value":"1"}] gives one bean, B. An element missing
	 * "title" or "value" makes getString throw, which aborts the whole parse rather than skipping
	 * the element.
	 */
	public static ArrayList<HY_ProductInfo_bean> jsonListToObjectList(String json) throws Exception{
		HY_ProductInfo_bean product_bean = null;
		ArrayList<HY_ProductInfo_bean> list = new ArrayList<HY_ProductInfo_bean>();
		JSONObject jsonObject = new JSONObject(json);
		String dataList=jsonObject.optString("data_list", null);
		HY_Log.i("~~~~" + dataList);
		// Returns an empty list when there is no "data_list" key, so the getJSONArray call below
		// never runs without the key being present.
		if (json.indexOf("data_list") <= -1 || dataList == null)return list;
		JSONArray jsonArr=jsonObject.getJSONArray("data_list");
		for (int i = 0; i < jsonArr.length(); i++) {
			JSONObject obj = (JSONObject)jsonArr.get(i);
			String title = obj.getString("title");
			String value = obj.getString("value");
			product_bean = new HY_ProductInfo_bean();
			if(!TextUtils.isEmpty(value)) {
				product_bean.setTitle(title);
				product_bean.setValue(value);
				list.add(product_bean);
			}
		}
		return list;
	}

	@Override
	public void onClick(View v) {
		if(v==mQuiteIv){
			mActivity.finish();
		}
	}

	private void getProductInformationData() {

		HYGame_HttpCallback methodListener = new HYGame_HttpCallback() {

			@Override
			public void onSuccess(HYGame_User user, String response) {
				try {
					// A parse failure is only printed, and the list and adapter keep whatever they
					// held before.
					mList = jsonListToObjectList(response);
					mAdapter = new HYGame_Login_Product_Info_Adapter(mActivity, mList);
					mInfoLv.setAdapter(mAdapter);
					mAdapter.notifyDataSetChanged();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailed(String httpCode, String message) {

			}
		};

		HYGame_ProductInfoHttp httpAsyncTask = new HYGame_ProductInfoHttp();
		httpAsyncTask.startWork(mActivity, HY_Constants.URL_PRODUCT_INFO, methodListener);
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		ClipboardManager manager = (ClipboardManager) parent.getContext().getSystemService(parent.getContext().CLIPBOARD_SERVICE);
		// position indexes mList, the same list the adapter shows. Returning true consumes the
		// event, so a long press is not also handled as a click.
		manager.setText(mList.get(position).getValue());
		Toast.makeText(mActivity,"已复制到剪切板",Toast.LENGTH_SHORT).show();
		return true;
	}
}
