/*
 * Drives the browsing screens in Robolectric against the ShopServer stub: the update check on
 * start, tab switching with and without a login, the home screen's classes, rows and brands,
 * search, the category panels, the goods list with its sorting and paging, and the big-image
 * pager. Each test reaches its screen through Shop.startMain and the private helpers near the end,
 * which wait for data before returning. It then asserts on views, on started intents and on the
 * toasts and popups the shadows record. Tests that stop the server or change its version undo that
 * in finally blocks, so later tests find the stub as before.
 */
package com.evrivel.zzbmall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.evrivel.zzbmall.activity.CarActivity;
import com.evrivel.zzbmall.activity.CategoryActivity;
import com.evrivel.zzbmall.activity.HomeActivity;
import com.evrivel.zzbmall.activity.LoginActivity;
import com.evrivel.zzbmall.activity.MainActivity;
import com.evrivel.zzbmall.activity.PersonActivity;
import com.evrivel.zzbmall.activity.SearchActivity;
import com.evrivel.zzbmall.activity.goods.GoodsDetailActivity;
import com.evrivel.zzbmall.activity.goods.GoodsDetailImageActivity;
import com.evrivel.zzbmall.activity.goods.GoodsListActivity;
import com.evrivel.zzbmall.activity.html5.DutyFreeActivity;
import com.evrivel.zzbmall.activity.message.MessageCenterActivity;
import com.evrivel.zzbmall.adapter.HomeBrandListAdapter;
import com.evrivel.zzbmall.adapter.HomeBrandListAdapter2;
import com.evrivel.zzbmall.adapter.HomeImgListAdapter;
import com.evrivel.zzbmall.adapter.HomeImgListAdapter2;
import com.evrivel.zzbmall.bean.GoodsBean;
import com.evrivel.zzbmall.bean.HomeBrandListBean;
import com.evrivel.zzbmall.bean.HomeImgListBean;
import com.evrivel.zzbmall.service.UpdateService;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.HttpUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import shopstub.ShopServer;

/** The update check, tabs, home, search, categories, goods list, big images. */
@RunWith(RobolectricTestRunner.class)
public class BrowsingTest {

	@Test
	public void updateCheckOffersANewerReleaseAndDropsTheOldFileOtherwise() throws Exception {
		// The downloaded update is written to App.carchPath as zzbmall.apk. The first half checks
		// that it is written; the second half checks that it is deleted when no newer version is
		// offered.
		File file = new File(App.carchPath, "zzbmall.apk");
		MainActivity main = Shop.startMain();
		// The version popup appears after start, so the test polls until the shadow application
		// has recorded one.
		Shop.waitUntil(() -> app().getLatestPopupWindow() != null);
		PopupWindow dialog = app().getLatestPopupWindow();
		// The expected text is the app's version-tip string followed by the stub's current
		// version, 2.0, which the finally block restores.
		assertEquals(main.getString(R.string.is_version_code_tip) + "2.0", text(dialog.getContentView(), R.id.tv_dlg_version));
		dialog.getContentView().findViewById(R.id.btn_dlg_confirm).performClick();
		assertFalse(dialog.isShowing());
		Intent update = app().getNextStartedService();
		assertEquals(UpdateService.class.getName(), update.getComponent().getClassName());
		// Robolectric records a started service without running it, so the service is built and
		// onStartCommand is called by hand. The test then waits for the service to stop itself.
		UpdateService service = Robolectric.buildService(UpdateService.class, update).create().get();
		service.onStartCommand(update, 0, 1);
		Shop.waitUntil(() -> shadowOf(service).isStoppedBySelf());
		// The written file must begin with the text the test expects from the stub's update
		// download.
		assertTrue(new String(Files.readAllBytes(file.toPath()), "UTF-8").startsWith("shop update file"));
		// After the download, an install intent for that same file path must have been started.
		Intent install = app().getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals(file.getPath(), install.getData().getPath());
		Shop.assertNoPlainCall("index/version");

		// With the stub reporting 1.0, no newer release exists, so the old file must be deleted
		// and no new popup shown. The latest popup therefore stays the earlier dialog.
		ShopServer.setVersion("1.0");
		try {
			// Without this, HttpUtils would answer the version query from its in-memory GET cache
			// and still report 2.0.
			forgetCachedAnswers();
			Shop.startMain();
			Shop.waitUntil(() -> !file.exists());
			assertSame(dialog, app().getLatestPopupWindow());
		} finally {
			// Restoring the version and clearing the cache again keeps the changed answer from
			// reaching later tests.
			ShopServer.setVersion("2.0");
			forgetCachedAnswers();
		}
	}

	@Test
	public void tabsOpenTheirScreensAndAskForTheLoginWhileLoggedOut() throws Exception {
		MainActivity main = Shop.startMain();
		// While logged out, the message and person tabs leave the current tab on home and start
		// LoginActivity instead.
		for (int tab : new int[] { R.id.rb_tab_message, R.id.rb_tab_person }) {
			Shop.click(main, tab);
			assertEquals("home", MainActivity.tabHost.getCurrentTabTag());
			assertEquals(LoginActivity.class.getName(), app().getNextStartedActivity().getComponent().getClassName());
		}
		assertTab(main, R.id.rb_tab_category, "category", CategoryActivity.class);
		assertTab(main, R.id.rb_tab_car, "car", CarActivity.class);
		// After Shop.logIn, the same two tabs switch to their own screens.
		Shop.logIn();
		assertTab(main, R.id.rb_tab_message, "message", MessageCenterActivity.class);
		assertTab(main, R.id.rb_tab_person, "person", PersonActivity.class);
	}

	/**
	 * The qualifiers fix a 360 by 640 dp hdpi screen, so the layout counts and scroll position
	 * checked below don't depend on the default device.
	 */
	@Test
	@Config(qualifiers = "w360dp-h640dp-hdpi")
	public void homeShowsClassesRowsAndBrandsThatOpenTheirGoods() throws Exception {
		HomeActivity home = home();
		ViewPager pager = (ViewPager) home.findViewById(R.id.vp_home_gc);
		// Switching to category and back shows home again; the check below then finds the pager's
		// grandparent scrolled to the top.
		MainActivity.tabHost.findViewById(R.id.rb_tab_category).performClick();
		MainActivity.tabHost.findViewById(R.id.rb_tab_home).performClick();
		assertEquals("opens at its top, the classes in view", 0, ((View) pager.getParent().getParent()).getScrollY());
		PagerAdapter classes = pager.getAdapter();
		// The stub's three classes become three pager pages.
		assertEquals(3, classes.getCount());
		assertEquals("数码", classes.getPageTitle(1));
		ViewGroup rows = (ViewGroup) home.findViewById(R.id.gv_home_img_list);
		ViewGroup brands = (ViewGroup) home.findViewById(R.id.gv_home_brand_list);
		assertEquals(3, rows.getChildCount());
		assertEquals(3, brands.getChildCount());
		assertEquals("服装精选", text(rows.getChildAt(0), R.id.tv_title));
		rows.getChildAt(0).findViewById(R.id.ll_img_layout_1).performClick();
		GoodsListActivity list = Shop.next(home, GoodsListActivity.class);
		assertEquals("服装精选", text(list.getWindow().getDecorView(), R.id.title_view));
		// Tapping the first picture of the first row opens that row's goods list, titled with the
		// row's name and showing its first page, goods 1 to 4.
		Shop.waitUntil(() -> ids(list).equals("1 2 3 4"));

		assertEquals("简衣", text(brands.getChildAt(0), R.id.tv_title));
		brands.getChildAt(0).findViewById(R.id.ll_img_layout_1).performClick();
		// A brand tap also opens GoodsListActivity, marked by the fromBrand extra and carrying the
		// brand's category_id.
		Intent brand = Shop.next(home, GoodsListActivity.class).getIntent();
		assertTrue(brand.getBooleanExtra("fromBrand", false));
		assertEquals("1", brand.getStringExtra("category_id"));
		// a row recycled for a row without pictures, or for a brand without a banner, keeps no old picture
		HomeImgListBean bare = new HomeImgListBean();
		bare.setImgList(new ArrayList<String>());
		List<HomeImgListBean> rowItems = Arrays.asList((HomeImgListBean) ((GridView) rows).getAdapter().getItem(0), bare);
		List<HomeBrandListBean> brandItems = Arrays.asList((HomeBrandListBean) ((GridView) brands).getAdapter().getItem(0), new HomeBrandListBean());
		// Each adapter first builds a view for the real item at position 0, then gets that view
		// back as convertView for the bare item. The first picture layout must end up GONE, which
		// fails if the recycled view keeps its earlier state.
		for (BaseAdapter a : new BaseAdapter[] { new HomeImgListAdapter2(home, rowItems), new HomeImgListAdapter(home, rowItems),
				new HomeBrandListAdapter(home, brandItems), new HomeBrandListAdapter2(home, brandItems) }) {
			assertEquals(View.GONE, a.getView(1, a.getView(0, null, rows), rows).findViewById(R.id.ll_img_layout_1).getVisibility());
		}

		Shop.click(home, R.id.tv_home_search);
		Shop.next(home, SearchActivity.class);
	}

	@Test
	public void searchListsTheMatchesAndRefusesAnEmptyKeyword() throws Exception {
		HomeActivity home = home();
		Shop.click(home, R.id.tv_home_search);
		SearchActivity search = Shop.next(home, SearchActivity.class);
		// Searching with an empty box only shows a toast, and no activity is started.
		Shop.click(search, R.id.rl_search_action);
		assertEquals("请输入搜索词", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(search).getNextStartedActivity());
		((EditText) search.findViewById(R.id.et_home_search)).setText("衬衫");
		Shop.click(search, R.id.rl_search_action);
		GoodsListActivity list = Shop.next(search, GoodsListActivity.class);
		// Each search opens a new GoodsListActivity; the expected ids are the goods the stub
		// matches for that keyword.
		Shop.waitUntil(() -> ids(list).equals("10 11"));
		((EditText) search.findViewById(R.id.et_home_search)).setText("T恤 黑色");
		Shop.click(search, R.id.rl_search_action);
		GoodsListActivity spaced = Shop.next(search, GoodsListActivity.class);
		// The keyword containing a space must list only goods 2.
		Shop.waitUntil(() -> ids(spaced).equals("2"));
		((EditText) search.findViewById(R.id.et_home_search)).setText("T恤&衬衫"); // no goods name holds it
		Shop.click(search, R.id.rl_search_action);
		GoodsListActivity amp = Shop.next(search, GoodsListActivity.class);
		// An empty result shows rl_list_null in place of goods.
		Shop.waitUntil(() -> amp.findViewById(R.id.rl_list_null).getVisibility() == View.VISIBLE);

		((EditText) search.findViewById(R.id.et_home_search)).setText("雨伞");
		Shop.click(search, R.id.rl_search_action);
		GoodsListActivity none = Shop.next(search, GoodsListActivity.class);
		Shop.waitUntil(() -> none.findViewById(R.id.rl_list_null).getVisibility() == View.VISIBLE);
		// When nothing matches, the grid itself is hidden, not just left empty.
		assertEquals(View.GONE, none.findViewById(R.id.gridview).getVisibility());
	}

	@Test
	public void categoriesShowTheirGridsWhoseCellsOpenTheGoodsOrTheWebPage() throws Exception {
		CategoryActivity cate = categoryTab(Shop.startMain());
		ViewGroup panel = (ViewGroup) cate.findViewById(R.id.main_layout);
		ListView top = (ListView) cate.findViewById(R.id.listview);
		// performItemClick takes the child view, its position and its id. The second top-level
		// category yields an ad header plus two sub-category panels.
		top.performItemClick(top.getChildAt(1), 1, 1);
		Shop.settle();
		assertEquals(3, panel.getChildCount());
		assertTrue(panel.getChildAt(0).findViewById(R.id.iv_cate_ads) != null);
		assertEquals("手机通讯", text(panel.getChildAt(1), R.id.name_txt));
		assertEquals("电脑办公", text(panel.getChildAt(2), R.id.name_txt));

		// Selecting the first category again rebuilds the panel with that category's
		// sub-categories.
		top.performItemClick(top.getChildAt(0), 0, 0);
		Shop.settle();
		assertEquals("女装", text(panel.getChildAt(2), R.id.name_txt));
		// Cell 1 of panel 2 opens the web page, whose url extra carries the cell's gc_id, 122.
		tapCell(panel, 2, 1);
		Intent web = Shop.next(cate, DutyFreeActivity.class).getIntent();
		assertEquals("https://shop.example/phone/dutyfree.html?gc_id=122", web.getStringExtra("url"));
		// Cell 1 of panel 1 opens the goods list for category 112, which holds goods 10 and 11.
		tapCell(panel, 1, 1);
		GoodsListActivity list = Shop.next(cate, GoodsListActivity.class);
		assertEquals("112", list.getIntent().getStringExtra("category_id"));
		Shop.waitUntil(() -> ids(list).equals("10 11"));
	}

	@Test
	public void categoriesShowTheErrorLayoutWhenTheServerIsDownAndRetry() throws Exception {
		MainActivity main = Shop.startMain();
		// The server is stopped before the tab first loads, so the category request fails. The
		// finally block restarts it even if a wait fails, so later tests can still reach it.
		ShopServer.stop();
		CategoryActivity cate;
		try {
			cate = categoryTab(main);
			Shop.waitUntil(() -> cate.findViewById(R.id.rl_network_error).getVisibility() == View.VISIBLE);
			assertEquals(View.GONE, cate.findViewById(R.id.rl_cate_view).getVisibility());
		} finally {
			ShopServer.start();
		}
		// The retry button loads again; three top-level categories show that the list came from
		// the restarted server.
		Shop.click(cate, R.id.btn_network_error);
		Shop.waitUntil(() -> ((ListView) cate.findViewById(R.id.listview)).getCount() == 3);
		assertEquals(View.VISIBLE, cate.findViewById(R.id.rl_cate_view).getVisibility());
		assertEquals(View.GONE, cate.findViewById(R.id.rl_network_error).getVisibility());
	}

	@Test
	public void goodsListSwitchesToTheListSortsBothWaysAndOpensAGoods() throws Exception {
		GoodsListActivity list = tshirts();
		assertEquals(View.VISIBLE, list.findViewById(R.id.gridview).getVisibility());
		// the cell and row of goods 3 (no market price, no discount) recycled for goods 1 show both again
		GridView grid = ((PullToRefreshGridView) list.findViewById(R.id.gridview)).getRefreshableView();
		ListView lv = ((PullToRefreshListView) list.findViewById(R.id.listview)).getRefreshableView();
		// getView(2) builds the cell for goods 3, and that view is then passed back as convertView
		// for position 0.
		View cell = grid.getAdapter().getView(0, grid.getAdapter().getView(2, null, grid), grid);
		View row = lv.getAdapter().getView(1, lv.getAdapter().getView(3, null, lv), lv); // row 0 is the pull header
		for (View shown : new View[] { cell.findViewById(R.id.tv_goods_marketprices), cell.findViewById(R.id.tv_goods_discount),
				row.findViewById(R.id.tv_goods_lv_marketprices), row.findViewById(R.id.tv_goods_discount) }) {
			assertEquals(View.VISIBLE, shown.getVisibility());
		}
		// The show-type button swaps the grid for the list.
		Shop.click(list, R.id.iv_goods_show_type);
		assertEquals(View.GONE, list.findViewById(R.id.gridview).getVisibility());
		assertEquals(View.VISIBLE, list.findViewById(R.id.listview).getVisibility());
		// Each tap is paired with the ids expected after it. Tapping sales twice and price twice
		// shows each sort in both directions, and the default button returns to the first page, 1
		// 2 3 4.
		int[] taps = { R.id.ll_sort_sales, R.id.ll_sort_sales, R.id.ll_sort_price, R.id.ll_sort_price, R.id.btn_sort_default };
		String[] shown = { "4 7 9 1", "8 5 3 6", "9 8 6 4", "7 3 2 1", "1 2 3 4" };
		for (int i = 0; i < taps.length; i++) {
			Shop.click(list, taps[i]);
			// Copied into a local so the lambda captures an effectively final value.
			String ids = shown[i];
			Shop.waitUntil(() -> ids(list).equals(ids));
		}
		Shop.settle();
		ListView rows = ((PullToRefreshListView) list.findViewById(R.id.listview)).getRefreshableView();
		rows.performItemClick(rows.getChildAt(2), 2, 2); // row 0 is the pull header
		// After sorting back to default, child 2 is the second goods, goods 2.
		assertEquals("2", Shop.next(list, GoodsDetailActivity.class).getIntent().getStringExtra("goods_id"));
	}

	@Test
	public void goodsListLoadsEachFurtherPageOnceThenSaysThereIsNoMore() throws Exception {
		// The same paging check runs first on the grid and then on the list, each on a newly
		// opened T恤 list.
		for (int view : new int[] { R.id.gridview, R.id.listview }) {
			GoodsListActivity list = tshirts();
			if (view == R.id.listview) {
				Shop.click(list, R.id.iv_goods_show_type);
			} else { // pulls while the server is down: the header closes and a toast says so; the page comes later
				ShopServer.stop();
				try {
					// Up to ten drags, stopping at the first toast, so lists that must first
					// scroll to their end before a pull are also covered.
					for (int i = 0; i < 10 && ShadowToast.getTextOfLatestToast() == null; i++) {
						drag((PullToRefreshBase<?>) list.findViewById(view));
					}
				} finally {
					ShopServer.start();
				}
				assertEquals("网络异常，请稍后再试", ShadowToast.getTextOfLatestToast());
			}
			// Reset so that the loop below stops at the next toast and not at the network one.
			ShadowToast.reset();
			// By the final toast, pages 2 and 3 must each have been added once: nine goods, in
			// order, none repeated.
			for (int i = 0; i < 10 && ShadowToast.getTextOfLatestToast() == null; i++) {
				drag((PullToRefreshBase<?>) list.findViewById(view));
			}
			assertEquals("没有更多了哦", ShadowToast.getTextOfLatestToast());
			assertEquals("1 2 3 4 5 6 7 8 9", ids(list));
		}
	}

	@Test
	public void bigImagesShowEachImageWithPageAndTotal() throws Exception {
		GoodsListActivity list = tshirts();
		GridView grid = ((PullToRefreshGridView) list.findViewById(R.id.gridview)).getRefreshableView();
		// Opens the detail of the first cell and waits for the static resourceList to hold its
		// three images.
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		GoodsDetailActivity detail = Shop.next(list, GoodsDetailActivity.class);
		Shop.waitUntil(() -> GoodsDetailActivity.resourceList.size() == 3);
		Shop.click(detail, R.id.iv_goods_detail_image);
		GoodsDetailImageActivity big = Shop.next(detail, GoodsDetailImageActivity.class);
		ViewPager pages = (ViewPager) big.findViewById(R.id.myviewpager);
		assertEquals(3, pages.getAdapter().getCount());
		// page() joins the current-page and total texts, giving 1/3 at the start and 3/3 after
		// moving to index 2.
		assertEquals("1/3", page(big));
		pages.setCurrentItem(2);
		assertEquals("3/3", page(big));
	}

	private static ShadowApplication app() {
		return shadowOf(RuntimeEnvironment.getApplication());
	}

	/** A finger drags the goods up and lets go: they scroll, or at their end this pulls for more; waits for that. */
	private static void drag(PullToRefreshBase<?> pull) throws Exception {
		// Settling first gives the view a laid-out width, which sets the touch x.
		Shop.settle();
		long t = SystemClock.uptimeMillis();
		float x = pull.getWidth() / 2f;
		// The finger goes down at y 300 and moves up in ten 20-pixel steps, 20 ms apart, to y 100.
		// The UP at 220 ms ends a 200-pixel upward drag.
		pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 300, 0));
		for (int i = 1; i <= 10; i++) {
			pull.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, x, 300 - i * 20, 0));
		}
		pull.dispatchTouchEvent(MotionEvent.obtain(t, t + 220, MotionEvent.ACTION_UP, x, 100, 0));
		// Idling the main looper for one second of fake time runs posted callbacks and animations
		// before the wait for the refresh to end.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		Shop.waitUntil(() -> !pull.isRefreshing());
	}

	private static HomeActivity home() throws Exception {
		HomeActivity home = (HomeActivity) Shop.startMain().getLocalActivityManager().getActivity("home");
		// Waiting until the class pager has an adapter gives the home data time to arrive before
		// the caller reads the screen.
		Shop.waitUntil(() -> ((ViewPager) home.findViewById(R.id.vp_home_gc)).getAdapter() != null);
		Shop.settle();
		return home;
	}

	private static CategoryActivity categoryTab(MainActivity main) throws Exception {
		Shop.click(main, R.id.rb_tab_category);
		CategoryActivity cate = (CategoryActivity) main.getLocalActivityManager().getActivity("category");
		// The tab counts as loaded once its progress bar is GONE.
		Shop.waitUntil(() -> cate.findViewById(R.id.progress_bar).getVisibility() == View.GONE);
		Shop.settle();
		return cate;
	}

	/** The goods list of T恤 (category 111, three pages of goods 1 to 9), opened from the category tab. */
	private static GoodsListActivity tshirts() throws Exception {
		CategoryActivity cate = categoryTab(Shop.startMain());
		// Panel 1, cell 0 is the T恤 category.
		tapCell((ViewGroup) cate.findViewById(R.id.main_layout), 1, 0);
		GoodsListActivity list = Shop.next(cate, GoodsListActivity.class);
		Shop.waitUntil(() -> ids(list).equals("1 2 3 4"));
		Shop.settle();
		return list;
	}

	private static void tapCell(ViewGroup panel, int grid, int cell) {
		GridView g = (GridView) panel.getChildAt(grid).findViewById(R.id.gridview);
		g.performItemClick(g.getChildAt(cell), cell, cell);
	}

	private static void assertTab(MainActivity main, int tab, String tag, Class<? extends Activity> cls) {
		Shop.click(main, tab);
		assertEquals(tag, MainActivity.tabHost.getCurrentTabTag());
		// The LocalActivityManager holds one activity per tag, so the check is on the class hosted
		// under that tag.
		assertEquals(cls, main.getLocalActivityManager().getActivity(tag).getClass());
	}

	/** The goods ids the list holds, in order (its grid and list show the same goods). */
	private static String ids(GoodsListActivity list) {
		// The grid's adapter is read even in list mode, since both views show the same goods.
		GridView grid = ((PullToRefreshGridView) list.findViewById(R.id.gridview)).getRefreshableView();
		StringBuilder s = new StringBuilder();
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			s.append(' ').append(((GoodsBean) grid.getAdapter().getItem(i)).getGoods_id());
		}
		// Each id is preceded by a space and trim removes the first one, so an empty adapter gives
		// an empty string.
		return s.toString().trim();
	}

	private static String page(Activity big) {
		return text(big.getWindow().getDecorView(), R.id.pageText) + "/" + text(big.getWindow().getDecorView(), R.id.totalPageText);
	}

	private static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	/** Forgets the GET answers HttpUtils keeps in memory (op=version for 10 s), as a new start of the app does. */
	private static void forgetCachedAnswers() throws Exception {
		// GET_CACHE is a static field of HttpUtils read by reflection; get(null) works because it
		// is static.
		Field cache = HttpUtils.class.getDeclaredField("GET_CACHE");
		cache.setAccessible(true);
		((Map<?, ?>) cache.get(null)).clear();
	}
}
