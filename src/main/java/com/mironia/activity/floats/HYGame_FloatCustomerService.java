package com.mironia.activity.floats;

/**
 * 客服页: 在网页中打开传入的"url"，网页部分由 HYGame_FloatBBSActivity 完成
 */
public class HYGame_FloatCustomerService extends HYGame_FloatBBSActivity {
}
