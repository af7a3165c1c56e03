/*
 * Adds nothing to the Umeng WeChat callback activity it extends.
 */
package com.zennolia.paoba.wxapi;

import com.umeng.socialize.weixin.view.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity {
}
