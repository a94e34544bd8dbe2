// Stand-in for the Umeng social library's WXCallbackActivity (a plain activity).
package com.umeng.socialize.weixin.view;

import android.app.Activity;

public class WXCallbackActivity extends Activity {
}
