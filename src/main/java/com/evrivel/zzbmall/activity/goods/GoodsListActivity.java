/*
 * Shows goods for a category, a brand or a search keyword, fetched page by page from the
 * goods_list endpoint and displayed in a pull-to-refresh grid or list. onCreate reads the intent,
 * builds both views over two lists that hold the same GoodsBean objects, and loads page 1. Pull
 * gestures, the sort buttons and the show-type toggle all go back through getGoodsList, which
 * builds the URL and passes it to getGoodsListFromServer. Its callback empties the lists on page
 * 1, otherwise appends the parsed beans, and notifies both adapters. The fields page, mPageCount
 * and isEnd are shared by the pull handlers, the scroll listeners and the callback, and they
 * decide whether a pull reloads, loads more or stops.
 */
package com.evrivel.zzbmall.activity.goods;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnLastItemVisibleListener;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.evrivel.zzbmall.R;
import com.evrivel.zzbmall.activity.BaseActivity;
import com.evrivel.zzbmall.adapter.GoodGridViewAdapter;
import com.evrivel.zzbmall.adapter.GoodsListAdapter;
import com.evrivel.zzbmall.bean.GoodsBean;
import com.evrivel.zzbmall.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class GoodsListActivity extends BaseActivity {

	@ViewInject(R.id.listview)
	private PullToRefreshListView mRefreshListView;

	@ViewInject(R.id.progress_bar)
	private ProgressBar progressBar;

	@ViewInject(R.id.btn_back)
	private Button btn_back;

	@ViewInject(R.id.title_view)
	private TextView tv_title;

	@ViewInject(R.id.rl_sort_layout)
	private RelativeLayout rlSortLayout;

	@ViewInject(R.id.tv_sort_common)
	private TextView tv_sort_common;

	@ViewInject(R.id.tv_sort_sales)
	private TextView tv_sort_sales;

	@ViewInject(R.id.ll_sort_sales)
	private LinearLayout ll_sort_sales;

	@ViewInject(R.id.iv_sort_sales)
	private ImageView iv_sort_sales;

	@ViewInject(R.id.ll_sort_price)
	private LinearLayout ll_sort_price;

	@ViewInject(R.id.iv_sort_prices)
	private ImageView iv_sort_prices;

	@ViewInject(R.id.tv_sort_price)
	private TextView tv_sort_price;

	@ViewInject(R.id.iv_goods_show_type)
	private ImageView iv_category_change;

	@ViewInject(R.id.top)
	private View topView;

	@OnClick(R.id.btn_sort_default)
	private void OnClickDefault(View v) {
		sortByCommon();
	}

	@OnClick(R.id.ll_sort_sales)
	private void OnClickSales(View v) {
		sortBySales();
	}

	@OnClick(R.id.ll_sort_price)
	private void OnClickPrice(View v) {
		sortByPrice();
	}

	@OnClick(R.id.iv_goods_show_type)
	private void OnClickMenu(View v) {
		changeShowType();
	}
	
	@OnClick(R.id.btn_back)
	private void OnClickBack(View v) {
		finish();
	}

	/**
	 * Set from the fromSearch extra; when true, the keyword goes into every request in place of
	 * category_id.
	 */
	private boolean mIsFromSearch;
	/**
	 * When this is set and the screen was not opened from search, category_id is sent as brand_id
	 * instead of gc_id.
	 */
	private boolean mIsBrand = false;
	private String mTitleText;
	private String category_id;
	private String mSearchKeyWrod;
	/**
	 * Backs the list adapter; gridview_lists holds the same bean objects in the same order,
	 * because each parsed bean is added to both lists.
	 */
	private List<GoodsBean> lists;
	private List<GoodsBean> gridview_lists;
	private GoodsListAdapter mAdapter;
	private GoodGridViewAdapter mGridviewAdapter;
	/**
	 * Sort key sent as the key parameter: "1" default, "2" price, "6" sales; only the three sort
	 * methods change it.
	 */
	private String order_num = "1";
	/**
	 * False means the grid is showing, which matches initView showing the grid and hiding the
	 * list.
	 */
	private boolean isListView = false;
	private Toast mToast;
	private int page = 1;
	/**
	 * When false, a list pull reloads page 1; when true, it loads the next page, and the handler
	 * shows its toast. It is cleared by a page-1 success and by the list resting at its top, and
	 * set by the last item becoming visible and by other idle states.
	 */
	private boolean isEnd = true;
	private boolean isPriceDesc = false;
	private boolean isPriceClick = false;
	private boolean isSalesDesc = false;
	/**
	 * page_count from the last response that carried a condition; it stays 0 until one arrives, so
	 * until then a pull-up only closes the header.
	 */
	private int mPageCount = 0;
	private final int UPDATE_COMPLETE = 1;
	/**
	 * Sent as the order parameter: 2 is paired with the desc arrow icon and 1 with the increase
	 * icon in both sortBySales and sortByPrice.
	 */
	private int sortType = 2;
	@ViewInject(R.id.rl_list_null)
	private RelativeLayout rlListNull;

	@ViewInject(R.id.gridview)
	private PullToRefreshGridView mRefreshGridView;
	private GridView mGridView;
	@ViewInject(R.id.iv_scroll_top)
	private ImageView iv_scroll_top;
	private ListView actualListView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Must run before setContentView, because Android throws if a window feature is requested
		// after the content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_good_list);
		ViewUtils.inject(this);
		// Created before initView because the adapters are built over these instances; replacing
		// the lists later would leave the adapters showing the old ones.
		lists = new ArrayList<GoodsBean>();
		gridview_lists = new ArrayList<GoodsBean>();

		mIsFromSearch = getIntent().getBooleanExtra("fromSearch", false);
		mIsBrand = getIntent().getBooleanExtra("fromBrand", false);
		if (mIsFromSearch) {
			mSearchKeyWrod = getIntent().getStringExtra("keyword");
			// On the search path category_id stays null and the title is the resource text
			// followed by the quoted keyword.
			initView(getString(R.string.is_search) + "\" " + mSearchKeyWrod + " \"");
		} else {
			category_id = getIntent().getStringExtra("category_id");
			mTitleText = getIntent().getStringExtra("cate_name");
			initView(mTitleText);
		}
		// Page 1 clears both lists and isEnd in the callback, so this first load replaces whatever
		// the lists held.
		getGoodsList(1);
	}

	@Override
	protected void onStop() {
		super.onStop();
	}
	
	private void initView(String title_txt) {
		tv_title.setText(title_txt == null ? "" : title_txt);
		// The grid is the default view; the list stays hidden until changeShowType.
		mRefreshListView.setVisibility(View.GONE);
		mRefreshListView.setOnRefreshListener(new OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				progressBar.setVisibility(View.GONE);
				// Trace: with isEnd false, page becomes 1 and getGoodsList receives 1. With isEnd
				// true, page 2 and mPageCount 4, the test compares 2 < 4 and leaves page at 3, the
				// call passes 3, and getGoodsList sets page back to 3. At page 4 of 4 the test
				// fails and the handler closes the header.
				if (!isEnd) {
					page = 1;
					getGoodsList(page++);
				} else {
					if (page++ < mPageCount)
						getGoodsList(page++);
					else {
						// Posted through the handler, so the header is closed on a later pass of
						// the message loop, after this callback has returned.
						handler.sendEmptyMessage(UPDATE_COMPLETE);
					}
				}
			}
		});
		mRefreshListView
				.setOnLastItemVisibleListener(new OnLastItemVisibleListener() {
					@Override
					public void onLastItemVisible() {
						progressBar.setVisibility(View.GONE);
						// Marks the list as scrolled to its end, so the next list pull loads more
						// instead of reloading.
						isEnd = true;
					}
				});
		actualListView = mRefreshListView.getRefreshableView();
		actualListView.setSelector(R.drawable.list_item_select_bg);
		// The list uses a single OnRefreshListener, so pulling in either direction reaches the
		// same onRefresh, which chooses what to do by isEnd.
		mRefreshListView.setMode(Mode.BOTH);
		mAdapter = new GoodsListAdapter(this, lists);
		actualListView.setAdapter(mAdapter);
		actualListView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View view, int arg2,
					long arg3) {
				// The goods id is the tag on the row's name view; if that tag is null, toString
				// throws a NullPointerException.
				String goods_id = ((TextView) view
						.findViewById(R.id.tv_goods_lv_name)).getTag()
						.toString();
				startActivity(new Intent(GoodsListActivity.this,
						GoodsDetailActivity.class).putExtra("goods_id",
						goods_id));
			}

		});

		mRefreshGridView.setVisibility(View.VISIBLE);
		mGridView = mRefreshGridView.getRefreshableView();
		mGridView.setSelector(R.drawable.list_item_select_bg);
		mRefreshGridView.setMode(Mode.BOTH);
		// OnRefreshListener2 splits by direction: pulling down always reloads page 1 and pulling
		// up loads the next page, and neither reads isEnd.
		mRefreshGridView
				.setOnRefreshListener(new OnRefreshListener2<GridView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<GridView> refreshView) {
						progressBar.setVisibility(View.GONE);
						page = 1;
						getGoodsList(page++);

					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<GridView> refreshView) {
						progressBar.setVisibility(View.GONE);
						// Same arithmetic as the list: with page 1 and mPageCount 3, the test
						// leaves page at 2 and page 2 is requested.
						if (page++ < mPageCount)
							getGoodsList(page++);
						else {
							handler.sendEmptyMessage(UPDATE_COMPLETE);
						}

					}
				});

		mGridviewAdapter = new GoodGridViewAdapter(this, gridview_lists);
		mGridView.setAdapter(mGridviewAdapter);
		mGridView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View view, int arg2,
					long arg3) {
				String goods_id = ((TextView) view.findViewById(R.id.tv_goods_name))
						.getTag().toString();
				startActivity(new Intent(GoodsListActivity.this,
						GoodsDetailActivity.class).putExtra("goods_id",
						goods_id));
			}
		});
		// scrollFlag is true while the user drags or flings; in the idle case scrollState is idle,
		// so the inner test fails and scrollFlag always ends false.
		actualListView.setOnScrollListener(new OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				switch (scrollState) {
				case SCROLL_STATE_TOUCH_SCROLL:
					scrollFlag = true;
					break;
				case SCROLL_STATE_FLING:
					scrollFlag = true;
					break;
				case SCROLL_STATE_IDLE:
					if (scrollState == OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
						scrollFlag = true;
					} else {
						scrollFlag = false;
					}
					// Resting at the top hides the scroll-to-top button and clears isEnd, so the
					// next list pull reloads page 1.
					if (view.getFirstVisiblePosition() == 0) {
						iv_scroll_top.setVisibility(View.GONE);
						isEnd = false;
					} else {
						isEnd = true;
					}
					break;
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {

				// lastVisibleItemPosition is shared by both views; the button appears each time
				// the first visible item changes during a user scroll.
				if (scrollFlag) {
					if (firstVisibleItem != lastVisibleItemPosition) {
						lastVisibleItemPosition = firstVisibleItem;
						iv_scroll_top.setVisibility(View.VISIBLE);
					}
				}
			}
		});
		mGridView.setOnScrollListener(new OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				switch (scrollState) {
				case SCROLL_STATE_TOUCH_SCROLL:
					scrollFlag = true;
					break;
				case SCROLL_STATE_FLING:
					scrollFlag = true;
					break;
				case SCROLL_STATE_IDLE:
					if (scrollState == OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
						scrollFlag = true;
					} else {
						scrollFlag = false;
					}

					if (view.getFirstVisiblePosition() == 0) {
						iv_scroll_top.setVisibility(View.GONE);
					}

					// The grid sets isEnd on every idle; only the handler's toast reads it for the
					// grid, since the grid's pull handlers ignore it.
					isEnd = true;

					break;
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {

				if (scrollFlag) {
					if (firstVisibleItem != lastVisibleItemPosition) {
						lastVisibleItemPosition = firstVisibleItem;
						iv_scroll_top.setVisibility(View.VISIBLE);
					}
				}
			}
		});
	}

	@OnClick(R.id.iv_scroll_top)
	private void onScrollTopClick(View view) {
		// Scrolls whichever view is showing back to its first item.
		setListViewPos(0);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Redraws both views when the screen returns to the front, for example after the detail
		// screen closes.
		mAdapter.notifyDataSetChanged();
		mGridviewAdapter.notifyDataSetChanged();
	}

	private void getGoodsList(final int mPage) {
		page = mPage;// the last page asked for: a load-more asks for the one after it, once
		HttpUtils http = new HttpUtils();
		// xUtils may reuse a cached GET response for the same URL for this many milliseconds, here
		// 5000.
		http.configCurrentHttpCacheExpiry(5000);
		// The id parameter depends on the source: brand_id or gc_id carrying category_id, or the
		// encoded keyword; key, order and curpage follow. Example: gc_id 12, default key, order 2,
		// page 2 gives gc_id=12&key=1&order=2&curpage=2.
		String url;
		if (isPriceClick) {
			if (!mIsFromSearch) {
				if (mIsBrand) {
					url = "http://shop.example/mobile/index.php?act=goods&op=goods_list&brand_id=" + category_id
							+ "&key=" + order_num + "&order=" + sortType
							+ "&curpage=" + mPage;
				} else {
					url = "http://shop.example/mobile/index.php?act=goods&op=goods_list&gc_id=" + category_id
							+ "&key=" + order_num + "&order=" + sortType
							+ "&curpage=" + mPage;
				}
			} else {
				// Uri.encode percent-escapes the keyword, so spaces and non-ASCII characters
				// survive in the query.
				url = "http://shop.example/mobile/index.php?act=goods&op=goods_list&keyword=" + Uri.encode(mSearchKeyWrod)
						+ "&key=" + order_num + "&order=" + sortType
						+ "&curpage=" + mPage;
			}
		} else {
			if (!mIsFromSearch) {
				if (mIsBrand) {
					url = "http://shop.example/mobile/index.php?act=goods&op=goods_list&brand_id=" + category_id
							+ "&key=" + order_num + "&order=" + sortType
							+ "&curpage=" + mPage;
				} else {
					url = "http://shop.example/mobile/index.php?act=goods&op=goods_list&gc_id=" + category_id
							+ "&key=" + order_num + "&order=" + sortType
							+ "&curpage=" + mPage;
				}
			} else {
				url = "http://shop.example/mobile/index.php?act=goods&op=goods_list&keyword=" + Uri.encode(mSearchKeyWrod)
					+ "&key=" + order_num + "&order=" + sortType + "&curpage="
					+ mPage;
			}
		}
		Log.i(this.getClass().getSimpleName(), url);
		getGoodsListFromServer(mPage, http, url);
	}

	private void getGoodsListFromServer(final int mPage, HttpUtils http,
			String url) {
		// send returns before any response arrives, so isPriceClick is cleared below before any of
		// these callbacks run.
		http.send(HttpRequest.HttpMethod.GET, url,

		new RequestCallBack<String>() {

			@Override
			public void onStart() {
				// Shown for every request, including pulls whose handlers hid it just before.
				progressBar.setVisibility(View.VISIBLE);
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				String str = responseInfo.result;
				// getString turns a numeric code into text, so a numeric 1 and a string "1" both
				// match below.
				JSONObject object = JSON.parseObject(str);
				String code = object.getString("code");
				Log.i("GoodsList", str);
				// Any code other than "1" only hides the progress bar and closes the refresh headers.
				// The lists are left as they are.
				if (code.equals("1")) {
					try {
						// getBooleanValue gives false when "error" is absent, so a missing key
						// counts as success.
						boolean error_msg = object
								.getBooleanValue("error");
						if (!error_msg) {
							JSONArray goods_list = JSON.parseArray(object
									.getString("goods_list"));
							// Page 1 replaces the content: isEnd is cleared and both lists are
							// emptied before new items are added, while any later page appends.
							if (mPage == 1) {
								isEnd = false;
								lists.clear();
								gridview_lists.clear();
							}
							if (!Utils.isEmpty(goods_list)) {
								int length = goods_list.size();
								String conditionStr = object
										.getString("condition");
								if (!Utils.isEmpty(conditionStr)) {
									JSONObject conditionObj = JSON
											.parseObject(conditionStr);
									// page_count is updated only when the response has a
									// condition; otherwise the previous count is kept.
									mPageCount = conditionObj
											.getIntValue("page_count");
								}
								GoodsBean bean;
								for (int i = 0; i < length; i++) {
									bean = new GoodsBean();
									String goods_id = goods_list.getJSONObject(
											i).getString("goods_id");
									String goods_name = goods_list
											.getJSONObject(i).getString(
													"goods_name");
									String goods_price = goods_list
											.getJSONObject(i).getString(
													"goods_price");
									String goods_image = goods_list
											.getJSONObject(i).getString(
													"goods_image");
									String goods_discount = goods_list
											.getJSONObject(i).getString(
													"goods_discount");
									// An empty discount is stored as "", so the bean always has a
									// discount string; an empty market price leaves that field
									// unset.
									if (!Utils.isEmpty(goods_discount)) {
										bean.setGoods_discount(goods_discount);
									} else {
										bean.setGoods_discount("");
									}

									String goods_marketprice = goods_list
											.getJSONObject(i).getString(
													"goods_marketprice");
									if (!Utils.isEmpty(goods_marketprice)) {
										bean.setGoods_marketprice(goods_marketprice);
									}

									// The sale count comes from virtual_sales; getIntValue yields
									// 0 when the key is absent.
									int goods_salenum = goods_list.getJSONObject(
											i).getIntValue("virtual_sales");
									bean.setGoods_salenum(goods_salenum);
									bean.setGoods_id(goods_id);
									bean.setGoods_name(goods_name);
									bean.setGoods_image(goods_image);
									bean.setGoods_price(goods_price);
									// The same bean goes into both lists, so a change to a bean
									// shows in both views.
									lists.add(bean);
									gridview_lists.add(bean);
								}
								// The sort bar is shown and its controls enabled only after a
								// non-empty page.
								rlSortLayout.setVisibility(View.VISIBLE);
								setSelectViewEnable();
								progressBar.setVisibility(View.GONE);
								mAdapter.notifyDataSetChanged();
								mGridviewAdapter.notifyDataSetChanged();
								mRefreshGridView.onRefreshComplete();
								mRefreshListView.onRefreshComplete();
							} else {
								// For an empty page after page 1, the lists keep their earlier
								// items but both views stay hidden; within this class only
								// changeShowType shows a view again.
								progressBar.setVisibility(View.GONE);
								mRefreshGridView.onRefreshComplete();
								mRefreshListView.onRefreshComplete();
								mRefreshGridView.setVisibility(View.GONE);
								mRefreshListView.setVisibility(View.GONE);
								rlSortLayout.setVisibility(View.GONE);
								rlListNull.setVisibility(View.VISIBLE);
							}
						} else {
							// When error is true, or when parsing throws, both lists are emptied
							// and the progress bar and the refresh headers are closed.
							progressBar.setVisibility(View.GONE);
							lists.clear();
							gridview_lists.clear();
							mAdapter.notifyDataSetChanged();
							mGridviewAdapter.notifyDataSetChanged();
							mRefreshGridView.onRefreshComplete();
							mRefreshListView.onRefreshComplete();
						}
					} catch (Exception e) {
						progressBar.setVisibility(View.GONE);
						lists.clear();
						gridview_lists.clear();
						mAdapter.notifyDataSetChanged();
						mGridviewAdapter.notifyDataSetChanged();
						mRefreshGridView.onRefreshComplete();
						mRefreshListView.onRefreshComplete();
					}
				} else {
					progressBar.setVisibility(View.GONE);
					mRefreshGridView.onRefreshComplete();
					mRefreshListView.onRefreshComplete();
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				page = mPage - 1;// the page that failed is asked for again at the next pull
				progressBar.setVisibility(View.GONE);
				mRefreshGridView.onRefreshComplete();
				mRefreshListView.onRefreshComplete();
				// The toast depends on the connectivity check: a disconnected message when there
				// is no network, otherwise a general network error.
				if (!Utils.isNetworkConnected(GoodsListActivity.this)) {
					Utils.toast(GoodsListActivity.this, getString(R.string.is_network_disconnect));
				} else {
					Utils.toast(GoodsListActivity.this, getString(R.string.is_network_error));
				}
			}
		});
		// Runs as soon as the request is queued, so only the request built right after a price tap
		// sees isPriceClick set.
		isPriceClick = false;
	}

	private void setListViewPos(int pos) {
		// Only the list adapter is notified here, whichever view then scrolls.
		mAdapter.notifyDataSetChanged();
		if (isListViewShow) {
			// smoothScrollToPosition exists from API level 8; older devices jump with setSelection
			// instead.
			if (Build.VERSION.SDK_INT >= 8) {
				actualListView.smoothScrollToPosition(pos);
			} else {
				actualListView.setSelection(pos);
			}
		} else {
			if (Build.VERSION.SDK_INT >= 8) {
				mGridView.smoothScrollToPosition(pos);
			} else {
				mGridView.setSelection(pos);
			}
		}

	}

	private boolean isListViewShow = false;
	private boolean scrollFlag = false;
	private int lastVisibleItemPosition = 0;

	private void changeShowType() {
		// isListView and isListViewShow always end equal; the icon shows the mode a tap would
		// switch to. No reload is needed because both adapters share the same beans.
		isListView = !isListView;
		if (isListView) {
			isListViewShow = true;
			mRefreshListView.setVisibility(View.VISIBLE);
			iv_category_change.setImageResource(R.drawable.ic_select_grid_icon);
			mRefreshGridView.setVisibility(View.GONE);
		} else {
			isListViewShow = false;
			mRefreshListView.setVisibility(View.GONE);
			iv_category_change.setImageResource(R.drawable.ic_select_list_icon);
			mRefreshGridView.setVisibility(View.VISIBLE);
		}
	}

	private void sortByCommon() {
		setTextColorDefault();
		tv_sort_common.setTextColor(getResources().getColor(
				R.color.main_pink));
		// Reloads only when the order changes; sortType keeps its value from the last sales or
		// price tap and is sent with the default order as well.
		if (!order_num.equals("1")) {
			order_num = "1";
			getGoodsList(1);
		}
	}

	private void sortBySales() {
		setTextColorDefault();
		// Each tap flips the direction: the first tap, with isSalesDesc false, shows the desc icon
		// and sends order 2, and the next sends 1. Page 1 is reloaded on every tap.
		if (isSalesDesc) {
			iv_sort_sales
					.setImageResource(R.drawable.ic_select_price_increse);
			tv_sort_sales.setTextColor(getResources().getColor(
					R.color.main_pink));
			isSalesDesc = false;
			sortType = 1;
		} else {
			iv_sort_sales.setImageResource(R.drawable.ic_select_price_desc);
			tv_sort_sales.setTextColor(getResources().getColor(
					R.color.main_pink));
			isSalesDesc = true;
			sortType = 2;
		}
		if (!order_num.equals("6")) {
			order_num = "6";
			getGoodsList(1);
		} else {
			getGoodsList(1);
		}
	}

	private void sortByPrice() {
		// Set before getGoodsList reads it; price has its own direction flag but shares sortType
		// with sales.
		isPriceClick = true;
		setTextColorDefault();
		if (isPriceDesc) {
			iv_sort_prices
					.setImageResource(R.drawable.ic_select_price_increse);
			tv_sort_price.setTextColor(getResources().getColor(
					R.color.main_pink));
			isPriceDesc = false;
			sortType = 1;
		} else {
			iv_sort_prices.setImageResource(R.drawable.ic_select_price_desc);
			tv_sort_price.setTextColor(getResources().getColor(
					R.color.main_pink));
			isPriceDesc = true;
			sortType = 2;
		}
		if (!order_num.equals("2")) {
			order_num = "2";
			getGoodsList(1);
		} else {
			getGoodsList(1);
		}
	}

	/**
	 * Called after each non-empty page, so the sort and show-type controls respond once goods
	 * exist.
	 */
	private void setSelectViewEnable() {
		tv_sort_common.setClickable(true);
		tv_sort_common.setEnabled(true);
		tv_sort_common.setFocusable(true);
		tv_sort_sales.setClickable(true);
		tv_sort_sales.setEnabled(true);
		tv_sort_sales.setFocusable(true);
		tv_sort_price.setClickable(true);
		tv_sort_price.setEnabled(true);
		tv_sort_price.setFocusable(true);
		iv_category_change.setClickable(true);
		iv_category_change.setEnabled(true);
		iv_category_change.setFocusable(true);
	}

	/**
	 * Resets both arrows and all three labels, so the caller can then highlight only the chosen
	 * control.
	 */
	private void setTextColorDefault() {
		iv_sort_prices.setImageResource(R.drawable.ic_select_price_icon);
		iv_sort_sales.setImageResource(R.drawable.ic_select_price_icon);
		tv_sort_common.setTextColor(getResources().getColor(
				R.color.title_color));
		tv_sort_price.setTextColor(getResources().getColor(
				R.color.title_color));
		tv_sort_sales.setTextColor(getResources().getColor(
				R.color.title_color));
	}

	/**
	 * A Handler built with no looper binds to the thread that creates the activity, the main
	 * thread, so its messages can touch views.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case UPDATE_COMPLETE:
				mRefreshGridView.onRefreshComplete();
				mRefreshListView.onRefreshComplete();
				// The toast is shown only when isEnd is set. For list pulls it always is, since
				// onRefresh posts this message only on that branch; for the grid it depends on the
				// last idle state or page-1 load.
				if (isEnd) {
					mToast = Utils.toast(GoodsListActivity.this, "没有更多了哦");
				}
				break;
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * Starts the animation, then changes the visibility at once without waiting for the animation
	 * to end; the listener's callbacks do nothing.
	 */
	private void setAnimation(final View view, int anim_code,
			final boolean is_visible) {
		Animation anim = AnimationUtils.loadAnimation(this, anim_code);
		view.startAnimation(anim);
		anim.setAnimationListener(new AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
			}
		});

		if (is_visible) {
			view.setVisibility(View.VISIBLE);
		} else {
			view.setVisibility(View.GONE);
		}
	}
}
