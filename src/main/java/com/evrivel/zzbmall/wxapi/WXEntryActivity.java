/*
 * Gives the WeChat share callback the activity it needs, with all behaviour inherited unchanged.
 */
package com.evrivel.zzbmall.wxapi;

import com.umeng.socialize.weixin.view.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity {

}
