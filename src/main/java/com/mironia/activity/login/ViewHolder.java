/*
 * Plain package-private holder of two views, with no accessors or logic.
 */
package com.mironia.activity.login;

import android.widget.Button;
import android.widget.TextView;

/**
 * HYGame_Adapter 的账号列表项: 账号文字和删除按钮
 */
class ViewHolder {
	Button delect;
	TextView text;
}
