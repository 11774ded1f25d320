package com.mironia.activity.floats;

import android.content.Intent;
import android.os.Bundle;

/**
 * 客服页: 在网页中打开传入的"url"，网页部分由 HYGame_FloatBBSActivity 完成
 */
public class HYGame_FloatCustomerService extends HYGame_FloatBBSActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Intent intent = getIntent();
		if (!intent.hasExtra("title")) {
			intent.putExtra("title", "客服中心");
		}
		super.onCreate(savedInstanceState);
	}
}
