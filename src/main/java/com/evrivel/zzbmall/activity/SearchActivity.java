/*
 * Shows a search field and opens GoodsListActivity with the entered keyword. onResume gives the
 * field focus each time the screen returns, the search action checks that the text is not empty
 * before starting the list screen, and back simply closes this screen.
 */
package com.evrivel.zzbmall.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.evrivel.zzbmall.R;
import com.evrivel.zzbmall.activity.goods.GoodsListActivity;
import com.evrivel.zzbmall.utils.Utils;

public class SearchActivity extends BaseActivity {
	@ViewInject(R.id.et_home_search)
	private EditText etHomeSearch;
	@ViewInject(R.id.rl_search_back)
	private RelativeLayout rlSearchBack;
	@ViewInject(R.id.rl_search_action)
	private RelativeLayout rlSearchAction;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_search);
		ViewUtils.inject(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Focus is set in onResume rather than onCreate, so the field is focused again whenever
		// the user comes back from the results.
		etHomeSearch.setFocusable(true);
		etHomeSearch.setFocusableInTouchMode(true);
		etHomeSearch.requestFocus();

	}

	@OnClick(R.id.rl_search_action)
	private void onSearchClick(View v) {
		String searchKey = etHomeSearch.getText().toString();
		// When Utils.isEmpty reports the text empty, a toast asks for a search term and no screen
		// opens.
		if (Utils.isEmpty(searchKey)) {
			Utils.toast(this, "请输入搜索词");
		} else {
			Intent intent = new Intent(this, GoodsListActivity.class);
			// The "fromSearch" flag plus "keyword" is how the results screen receives this query.
			intent.putExtra("fromSearch", true);
			intent.putExtra("keyword", searchKey);
			startActivity(intent);

		}
	}

	@OnClick(R.id.rl_search_back)
	private void onSearchBackClick(View v) {
		finish();
	}

}
