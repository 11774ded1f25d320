/*
 * Binds a list of product info beans to list rows, each showing the bean's title and value in two
 * text views from the hygame_login_product_info_item layout. Row views are recycled through a
 * Holder kept in each view's tag.
 */
package com.mironia.activity.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mironia.net.HY_ProductInfo_bean;
import com.mironia.utils.HY_Utils;

import java.util.List;

/**
 * 产品信息列表: 每行显示标题和内容
 */
public class HYGame_Login_Product_Info_Adapter extends BaseAdapter {
	private Activity mActivity;
	private List<HY_ProductInfo_bean> mList;

	public HYGame_Login_Product_Info_Adapter(Activity activity, List<HY_ProductInfo_bean> list) {
		this.mActivity = activity;
		this.mList = list;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the list shows no rows instead of failing.
		return mList == null ? 0 : mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		Holder holder;
		// Views are inflated and looked up only for a new row; a recycled row reuses the Holder
		// saved in its tag.
		if (view == null) {
			view = View.inflate(mActivity, HY_Utils.getLayoutId(mActivity, "hygame_login_product_info_item"), null);
			holder = new Holder();
			holder.title = (TextView) view.findViewById(HY_Utils.getId(mActivity, "hy_product_info_title"));
			holder.value = (TextView) view.findViewById(HY_Utils.getId(mActivity, "hy_product_info_value"));
			view.setTag(holder);
		} else {
			holder = (Holder) view.getTag();
		}
		HY_ProductInfo_bean bean = mList.get(position);
		holder.title.setText(bean.getTitle());
		holder.value.setText(bean.getValue());
		return view;
	}

	private static class Holder {
		TextView title;
		TextView value;
	}
}
