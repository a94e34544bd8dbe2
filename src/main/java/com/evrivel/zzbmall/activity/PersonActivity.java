/*
 * Shows a member's account summary. On create and on each resume it posts the saved "key" from the
 * "userInfo" preferences to the member_index endpoint, then fills text views and three order-count
 * badges from the JSON reply. A reply code of 1 fills each section the reply contains; -1 clears
 * the saved login and opens the login screen; any other code shows the server message as a toast.
 * The member level and member id are also sent to JPush as tags and alias, through a Handler whose
 * callbacks queue the same request again on result 6002. @OnClick handlers open order lists,
 * monthly reports and other pages, and an AsyncTask downloads the avatar off the main thread,
 * falling back to the bundled default image.
 */
package com.evrivel.zzbmall.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.evrivel.zzbmall.R;
import com.evrivel.zzbmall.activity.html5.MonthOrderActivity;
import com.evrivel.zzbmall.activity.html5.MyRenqiActivity;
import com.evrivel.zzbmall.activity.html5.OrderListActivity;
import com.evrivel.zzbmall.activity.html5.PersonCenterActivity;
import com.evrivel.zzbmall.activity.html5.TuihuoActivity;
import com.evrivel.zzbmall.activity.html5.TuikuanActivity;
import com.evrivel.zzbmall.activity.html5.YucunkuanActivity;
import com.evrivel.zzbmall.utils.Utils;
import com.evrivel.zzbmall.view.BadgeView;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.Set;

public class PersonActivity extends BaseActivity {
	@ViewInject(R.id.iv_person_head)
	private ImageView ivPersonHead;
	// 手机号码等
	@ViewInject(R.id.tv_person_name)
	private TextView tvPersonName;
	// 二级会员等
	@ViewInject(R.id.tv_person_level)
	private TextView tvPersonLevel;
	// 等等财富
	@ViewInject(R.id.tv_person_fortuna)
	private TextView tvPersonFortuna;
	// 代付款
	@ViewInject(R.id.ll_person_order_no_pay)
	private LinearLayout llPersonOrderNoPay;
	// 代发货
	@ViewInject(R.id.ll_person_order_no_send)
	private LinearLayout llPersonOrderNoSend;
	// 待收货
	@ViewInject(R.id.ll_person_order_no_receiver)
	private LinearLayout llPersonOrderNoReceiver;
	// 已完成
	@ViewInject(R.id.ll_person_order_finish)
	private LinearLayout llPersonOrderFinish;
	// 我的人气
	@ViewInject(R.id.tv_person_my_renqi)
	private TextView tvPersonMyRenqi;
	// 人气积分
	@ViewInject(R.id.tv_person_renqi_jifen)
	private TextView tvPersonRenqiJifen;
	// 人气订单
	@ViewInject(R.id.tv_person_renqi_order)
	private TextView tvPersonRenqiOrder;
	// 团队销售
	@ViewInject(R.id.tv_person_team_sales)
	private TextView tvPersonTeamSales;
	// 团队积分
	@ViewInject(R.id.tv_person_team_jifen)
	private TextView tvPersonTeamJifen;
	// 团队订单
	@ViewInject(R.id.tv_person_team_order)
	private TextView tvPersonTeamOrder;
	// 退货
	@ViewInject(R.id.tv_tuihuanhuo_tuihuo_count)
	private TextView tvTuihuanhuoTuihuoCount;
	// 退款
	@ViewInject(R.id.tv_tuihuanhuo_tuikuan_count)
	private TextView tvTuihuanhuoTuikuanCount;
	// 预存款
	@ViewInject(R.id.tv_tuihuanhuo_yucunkuan_count)
	private TextView tvTuihuanhuoYucunkuanCount;
	// 可用代金券
	@ViewInject(R.id.tv_person_coupons_no_use)
	private TextView tvPersonCouponsNoUse;
	// 已经使用代金券
	@ViewInject(R.id.tv_person_coupons_used)
	private TextView tvPersonCouponsUsed;

	@ViewInject(R.id.rl_person_all_order)
	private RelativeLayout rlPersonAllOrder;
	// 设置
	@ViewInject(R.id.rl_person_setting)
	private RelativeLayout vPeronsSettting;

	/**
	 * These three layouts are only badge targets: the BadgeViews built in onCreate attach to them,
	 * while clicks are handled on the separate ll_person_order_* layouts.
	 */
	@ViewInject(R.id.ll_no_pay_order)
	private LinearLayout llNOPayOrder;
	@ViewInject(R.id.ll_no_send_order)
	private LinearLayout llNOSendOrder;
	@ViewInject(R.id.ll_no_receiver_order)
	private LinearLayout llNOReceiverOrder;

	/**
	 * Each badge holds one order count from the reply and is shown only while that count is
	 * positive.
	 */
	private BadgeView mNoPayOrderbadge;
	private BadgeView mNoSendOrderbadge;
	private BadgeView mNoReceiveOrderbadge;
	@ViewInject(R.id.rl_person_fans)
	private RelativeLayout rlPersonFans;
	@ViewInject(R.id.rl_coupons_no_use)
	private RelativeLayout rlCouponsNoUse;
	@ViewInject(R.id.rl_coupons_used)
	private RelativeLayout rlCouponsUsed;

	@ViewInject(R.id.rl_renqi_mine)
	private RelativeLayout rlRenqiMine;
	@ViewInject(R.id.rl_renqi_jifen)
	private RelativeLayout rlRenqiJifen;
	@ViewInject(R.id.rl_renqi_order)
	private RelativeLayout rlRenqiOrder;
	@ViewInject(R.id.rl_team_sales)
	private RelativeLayout rlTeamSales;
	@ViewInject(R.id.rl_team_jifen)
	private RelativeLayout rlTeamJifen;
	@ViewInject(R.id.rl_team_order)
	private RelativeLayout rlTeamOrder;

	@ViewInject(R.id.rl_tuihuanhuo_tuihuo)
	private RelativeLayout rlTuihuanhuoTuihuo;
	@ViewInject(R.id.rl_tuihuanhuo_tuikuan)
	private RelativeLayout rlTuihuanhuoTuikuan;
	@ViewInject(R.id.rl_tuihuanhuo_yucunkuan)
	private RelativeLayout rlTuihuanhuoYucunkuan;
	/**
	 * These are the message codes of aliasTagHandler; they tell a tag request (whose obj is a Set)
	 * from an alias request (whose obj is a String).
	 */
	private static final int MSG_SET_TAGS = 1001;
	private static final int MSG_SET_ALIAS = 1002;

	/**
	 * Holds the login "key" sent with each summary request; it is assigned again and cleared when
	 * the server answers -1.
	 */
	private SharedPreferences sp;
	/**
	 * One HttpUtils is shared by every summary request, and its cache and timeout settings are
	 * applied again before each send.
	 */
	private HttpUtils mHttp;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_person);
		// Must run before the BadgeView constructors below, which need llNOPayOrder and the other
		// target layouts to be non-null; it also binds the @OnClick handlers.
		ViewUtils.inject(this);
		sp = getSharedPreferences("userInfo", MODE_PRIVATE);
		mHttp = new HttpUtils();
		mNoPayOrderbadge = new BadgeView(this, llNOPayOrder);

		mNoSendOrderbadge = new BadgeView(this, llNOSendOrder);
		mNoReceiveOrderbadge = new BadgeView(this, llNOReceiverOrder);
		mNoPayOrderbadge.setTextSize(9);
		mNoSendOrderbadge.setTextSize(9);
		mNoReceiveOrderbadge.setTextSize(9);
		// onResume always follows onCreate, so a fresh launch sends this request twice; the second
		// reply simply overwrites the first.
		getPersonalInfo();
		// 设置用户默认头像
		Bitmap default_bitmap = BitmapFactory.decodeResource(getResources(),
				R.drawable.ic_person_head);
		// The rounded default avatar shows until DownLoadUserIconAsycnTask, if it runs, replaces
		// it.
		ivPersonHead.setImageBitmap(Utils.toRoundBitmap(default_bitmap));
	}

	@Override
	protected void onResume() {
		super.onResume();
		JPushInterface.onResume(this);
		getPersonalInfo();
	}

	// 获取用户信息
	private void getPersonalInfo() {
		// An expiry of 0 keeps the reply from being served out of the HttpUtils cache, so counts
		// are fresh on each resume; the timeout is 10000 ms.
		mHttp.configCurrentHttpCacheExpiry(0L);
		mHttp.configTimeout(10000);
		RequestParams params = new RequestParams();
		// With no saved key the request still goes out with an empty key, and the reply's code
		// decides what follows.
		String key = sp.getString("key", "");
		params.addBodyParameter("key", key);
		mHttp.send(HttpRequest.HttpMethod.POST,
				"https://store.example/mobile/index.php?act=member_index", params,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						String str = responseInfo.result;
						Log.i("Person", str);
						// The callback updates views directly. A missing "code" reads as 0, which
						// falls through to the toast branch, and a body that is not JSON makes
						// parseObject throw.
						JSONObject result_obj = JSON.parseObject(str);
						int code = result_obj.getIntValue("code");
						String message = result_obj.getString("message");
						if (code == 1) {
							// 用户会员等级
							String layerName = result_obj
									.getString("layer_name");
							if (!Utils.isEmpty(layerName)) {
								tvPersonLevel.setText(layerName);
								// setTag splits the level on commas, so a level of "A,B" is
								// registered as the two tags A and B.
								setTag(layerName);
							}

							// 用户所有订单状态
							String orderInfoStr = result_obj.getString("order");
							// Each section ("order", "member_info", "fans_res", "mroeList",
							// "coupon", "refund") is read as a string and parsed again, and a
							// section absent from the reply leaves its views as they were.
							if (!Utils.isEmpty(orderInfoStr)) {
								JSONObject orderObj = JSON
										.parseObject(orderInfoStr);
								// A missing "pay" field reads as 0. A badge is set and shown only
								// for a positive count, and hidden otherwise.
								int payOrderCount = orderObj.getIntValue("pay");
								if (mNoPayOrderbadge == null) {
									mNoPayOrderbadge = new BadgeView(
											PersonActivity.this);
								}
								// For example, "pay": 3 sets the text "3" and shows the badge; 0
								// or a missing field hides it.
								if (payOrderCount > 0) {
									mNoPayOrderbadge.setText(String
											.valueOf(payOrderCount));
									mNoPayOrderbadge.show();
								} else {
									mNoPayOrderbadge.setVisibility(View.GONE);
								}
								// 待发货，实际为send字段
								int noSendOrderCount = orderObj
										.getIntValue("send");
								if (mNoSendOrderbadge == null) {
									mNoSendOrderbadge = new BadgeView(
											PersonActivity.this);
								}
								if (noSendOrderCount > 0) {
									mNoSendOrderbadge.setText(String
											.valueOf(noSendOrderCount));
									mNoSendOrderbadge.show();
								} else {
									mNoSendOrderbadge.setVisibility(View.GONE);
								}
								// 待收货当前配送
								int deliveryOrderCount = orderObj
										.getIntValue("delivery");
								if (mNoReceiveOrderbadge == null) {
									mNoReceiveOrderbadge = new BadgeView(
											PersonActivity.this);
								}
								// 此处的show() 方法一定要在setText() 之后设置。否则didn't show the badge的异常
								if (deliveryOrderCount > 0) {
									mNoReceiveOrderbadge.setText(String
											.valueOf(deliveryOrderCount));
									mNoReceiveOrderbadge.show();
								} else {
									mNoReceiveOrderbadge.setVisibility(View.GONE);
								}
							}
							// 用户信息
							String memberInfoStr = result_obj
									.getString("member_info");
							if (!Utils.isEmpty(memberInfoStr)) {
								JSONObject memberInfoObj = JSON
										.parseObject(memberInfoStr);
								// 被关注数
								int memberFansCount = memberInfoObj
										.getIntValue("member_fans_count");
								if (!Utils.isEmpty(memberFansCount)) {
									tvPersonMyRenqi
											.setText(memberFansCount + "");
								}
								// 可用预存款
								String availablePredeposit = memberInfoObj
										.getString("available_predeposit");
								// Fields read with getString and passed straight to setText, here
								// and in the team and refund sections, leave the view empty when
								// missing, unlike the coupon and fans fields, which fall back to
								// "0".
								tvTuihuanhuoYucunkuanCount
										.setText(availablePredeposit);
								// 头像
								String memberIcon = memberInfoObj
										.getString("member_avatar");
								if (!Utils.isEmpty(memberIcon)) {
									// A new download starts on every successful reply that carries
									// an avatar, so the image is fetched again on each resume.
									new DownLoadUserIconAsycnTask()
											.execute(memberIcon);
								}
								// 用户名，是手机号
								String memberName = memberInfoObj
										.getString("member_nickname");
								tvPersonName.setText(memberName);
								// 财富
								String memberId = memberInfoObj
										.getString("member_id");
								if (!Utils.isEmpty(memberId)) {
									// 设置极光推送别名
									setAlias(memberId);
									tvPersonFortuna.setText(memberId);
								}

							}
							// 人气管家数据
							String fanResStr = result_obj.getString("fans_res");
							if (!Utils.isEmpty(fanResStr)) {
								JSONObject fanResObj = JSON
										.parseObject(fanResStr);
								String inComeStr = fanResObj
										.getString("in_come");
								// A missing or empty value is shown as "0" here, so the row never
								// appears blank.
								if (Utils.isEmpty(inComeStr)) {
									tvPersonRenqiJifen.setText("0");
								} else {
									tvPersonRenqiJifen.setText(inComeStr);
								}
								String inCount = fanResObj.getString("in_count");
								if (Utils.isEmpty(inCount)) {
									tvPersonRenqiOrder.setText("0");
								} else {
									tvPersonRenqiOrder.setText(inCount);
								}
							}
							// 团队奖励数据
							String mroeListStr = result_obj
									.getString("mroeList");
							// The key is read exactly as "mroeList"; the three team values in it
							// are passed to setText without defaults.
							if (!Utils.isEmpty(mroeListStr)) {
								JSONObject mroeListObj = JSON
										.parseObject(mroeListStr);
								String costs = mroeListObj.getString("costs");
								tvPersonTeamSales.setText(costs);

								String count = mroeListObj.getString("count");
								tvPersonTeamOrder.setText(count);

								String income = mroeListObj.getString("income");
								tvPersonTeamJifen.setText(income);
							}

							String couponStr = result_obj.getString("coupon");
							if (!Utils.isEmpty(couponStr)) {
								JSONObject couponObj = JSON
										.parseObject(couponStr);
								String usedCoupons = couponObj
										.getString("used");
								if (Utils.isEmpty(usedCoupons)) {
									tvPersonCouponsUsed.setText("0");
								} else {
									tvPersonCouponsUsed.setText(usedCoupons);
								}
								String noUseCoupons = couponObj
										.getString("available");
								if (Utils.isEmpty(noUseCoupons)) {
									tvPersonCouponsNoUse.setText("0");
								} else {
									tvPersonCouponsNoUse.setText(noUseCoupons);
								}

							}

							// 退货退款数据
							String refundStr = result_obj.getString("refund");
							if (!Utils.isEmpty(refundStr)) {
								JSONObject refundObj = JSON
										.parseObject(refundStr);
								String tuikuanCount = refundObj
										.getString("return");
								tvTuihuanhuoTuikuanCount.setText(tuikuanCount);

								String tuihuoCount = refundObj
										.getString("goods");
								tvTuihuanhuoTuihuoCount.setText(tuihuoCount);
							}
						} else if (code == -1) {// 用户key值已过期,推送至登陆页面
							sp = getSharedPreferences("userInfo",
									MODE_PRIVATE);
							SharedPreferences.Editor edit = sp.edit();
							edit.putString("username", "");
							edit.putString("key", "");
							edit.putString("member_nickname", "");
							edit.commit();
							MainActivity.rb_tab_person.setChecked(true);
							startActivity(new Intent(PersonActivity.this,
									LoginActivity.class).putExtra(
									"FromMain", true));
						} else {
							Utils.toast(PersonActivity.this, message);
						}

					}

					// On a network error or timeout nothing changes: the views keep the last
					// values and no message is shown.
					@Override
					public void onFailure(HttpException arg0, String arg1) {

					}

					@Override
					public void onStart() {
					}
				});
	}

	// 个人信息
	@OnClick(R.id.iv_person_head)
	private void onPersonHeadClick(View view) {
		Intent intent = new Intent(this, PersonCenterActivity.class);
		startActivity(intent);
	}

	// 代付款
	@OnClick(R.id.ll_person_order_no_pay)
	private void onOrderNoPayClick(View view) {
		// Each order row maps to one orderType value: no-pay to state_new, no-send to state_pay,
		// no-receiver to state_send, finished to state_success, and the all-orders row to
		// all_order.
		switchOrderListActivity("state_new");
	}

	// 待发货
	@OnClick(R.id.ll_person_order_no_send)
	private void onOrderNoSendClick(View view) {
		switchOrderListActivity("state_pay");
	}

	// 待收货
	@OnClick(R.id.ll_person_order_no_receiver)
	private void onOrderNoReceiverClick(View view) {
		switchOrderListActivity("state_send");
	}

	// 已完成
	@OnClick(R.id.ll_person_order_finish)
	private void onOrderFinishClick(View view) {
		switchOrderListActivity("state_success");
	}

	// 全部订单
	@OnClick(R.id.rl_person_all_order)
	private void onAllOrderClick(View view) {
		switchOrderListActivity("all_order");
	}

	/**
	 * OrderListActivity receives the state string in the "orderType" extra.
	 */
	private void switchOrderListActivity(String typeStr) {
		Intent intent = new Intent(this, OrderListActivity.class);
		intent.putExtra("orderType", typeStr);
		startActivity(intent);
	}

	// 点击进入设置页面
	@OnClick(R.id.rl_person_setting)
	private void onPersonSettingClick(View view) {
		Intent intent = new Intent(this, SettingActivity.class);
		startActivity(intent);
	}

	// 我的人气
	@OnClick(R.id.rl_renqi_mine)
	private void onRenqiMineClick(View view) {
		Intent intent = new Intent(this, MyRenqiActivity.class);
		startActivity(intent);
	}

	// 人气积分
	@OnClick(R.id.rl_renqi_jifen)
	private void onRenqiJifenClick(View view) {
		// Both popularity rows open the same report with type "0"; the team points and team orders
		// rows below both use type "1".
		showMonthOrder("0", "人气管家");
	}

	// 人气订单
	@OnClick(R.id.rl_renqi_order)
	private void onRenqiOrderClick(View view) {
		showMonthOrder("0", "人气管家");
	}

	// 团队积分
	@OnClick(R.id.rl_team_jifen)
	private void onTeamJifenClick(View view) {
		showMonthOrder("1", "团队奖励");
	}

	// 团队订单
	@OnClick(R.id.rl_team_order)
	private void onTeamOrderClick(View view) {
		showMonthOrder("1", "团队奖励");
	}

	private void showMonthOrder(String type, String title) {
		Intent intent = new Intent(this, MonthOrderActivity.class);
		intent.putExtra("type", type);
		// 设置为当前月份
		SimpleDateFormat formatter = new SimpleDateFormat("yyyyMM");
		Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
		String dateStr = formatter.format(curDate);
		intent.putExtra("date", dateStr);
		intent.putExtra("title", title);
		startActivity(intent);
	}

	// 跳转到退货页面
	@OnClick(R.id.rl_tuihuanhuo_tuihuo)
	private void showTuihuo(View view) {
		Intent intent = new Intent(this, TuihuoActivity.class);
		startActivity(intent);
	}

	// 跳转到退款页面
	@OnClick(R.id.rl_tuihuanhuo_tuikuan)
	private void showTuikuan(View view) {
		Intent intent = new Intent(this, TuikuanActivity.class);
		startActivity(intent);
	}

	// 跳转到预存款页面
	@OnClick(R.id.rl_tuihuanhuo_yucunkuan)
	private void showYunCunKuan(View view) {
		Intent intent = new Intent(this, YucunkuanActivity.class);
		startActivity(intent);
	}

	// 团队销售，暂无数据
	@OnClick(R.id.rl_team_sales)
	private void onTeamSalesClick(View view) {
		// The team sales row opens nothing; it only shows a toast.
		Utils.toast(this, "暂无相关数据");
	}

	// 设置极光推送别名
	private void setAlias(String alias) {
		// The alias goes through the handler, not straight to JPush, so the first request and any
		// retry from mAliasCallback follow the same queued path.
		aliasTagHandler.sendMessage(aliasTagHandler.obtainMessage(
				MSG_SET_ALIAS, alias));
	}

	// 设置极光推送标签
	private void setTag(String tag) {
		// split plus LinkedHashSet drops duplicates and keeps first-seen order: "a,b,a" gives [a,
		// b].
		String[] sArray = tag.split(",");
		Set<String> tagSet = new LinkedHashSet<String>();
		for (String sTagItme : sArray) {
			tagSet.add(sTagItme);
		}
		aliasTagHandler.sendMessage(aliasTagHandler.obtainMessage(
				MSG_SET_TAGS, tagSet));
	}

	/**
	 * A Handler built without a Looper binds to the thread that creates the activity, so JPush
	 * calls and retries run on that thread's message queue.
	 */
	private final Handler aliasTagHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case MSG_SET_TAGS:
				// Tags and alias are sent in separate calls, each passing null for the other
				// argument and each reporting to its own callback.
				JPushInterface.setAliasAndTags(getApplicationContext(), null,
						(Set<String>) msg.obj, mTagsCallback);
				break;
			case MSG_SET_ALIAS:
				JPushInterface.setAliasAndTags(getApplicationContext(),
						(String) msg.obj, null, mAliasCallback);
				break;
			default:
			}
		}

	};

	private final TagAliasCallback mAliasCallback = new TagAliasCallback() {
		@Override
		public void gotResult(int code, String alias, Set<String> tags) {
			// Result 0 does nothing. On 6002 the same alias is queued again at once, with no delay
			// and no retry limit, and any other code is ignored.
			switch (code) {
			case 0:
				break;
			case 6002:
				// 设置失败时重试
				aliasTagHandler.sendMessage(aliasTagHandler.obtainMessage(
						MSG_SET_ALIAS, alias));
				break;

			default:
			}
		}
	};

	private final TagAliasCallback mTagsCallback = new TagAliasCallback() {
		@Override
		public void gotResult(int code, String alias, Set<String> tags) {
			// Retries mirror mAliasCallback: on 6002 the tag set returned in the callback is
			// queued again as an MSG_SET_TAGS message.
			switch (code) {
			case 0:
				break;
			case 6002:
				// 设置失败时重试
				aliasTagHandler.sendMessage(aliasTagHandler.obtainMessage(
						MSG_SET_TAGS, tags));
				break;
			default:
			}
		}
	};

	// 下载用户头像
	class DownLoadUserIconAsycnTask extends AsyncTask<String, Void, Bitmap> {

		/**
		 * Runs on a worker thread and uses only the first URL; an IOException from Utils.getImage
		 * turns into a null result rather than failing the task.
		 */
		@Override
		protected Bitmap doInBackground(String... arg0) {
			String url = arg0[0];
			Bitmap image;
			try {
				image = Utils.getImage(url);
			} catch (IOException e) {
				e.printStackTrace();
				image = null;
			}
			return image;
		}

		@Override
		protected void onPostExecute(Bitmap result) {
			// Runs on the main thread. A null bitmap, from an error or a failed download, puts
			// back the rounded default head image.
			if (result != null) {
				ivPersonHead.setImageBitmap(Utils.toRoundBitmap(result));
			} else {
				// 设置用户默认头像
				Bitmap default_bitmap = BitmapFactory.decodeResource(
						getResources(), R.drawable.ic_person_head);
				ivPersonHead.setImageBitmap(Utils.toRoundBitmap(default_bitmap));
			}
			super.onPostExecute(result);
		}

	}

}
