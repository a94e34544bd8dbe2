/*
 * Shows a two-pane product category screen: a left list of top-level categories and a right
 * scrolling pane of that category's sub-groups, each with an optional banner and a grid of leaf
 * categories. onResume fetches the category tree over HTTP, and the success callback fills the
 * shared mCateLists backing the left adapter and renders the first entry through showDetailList.
 * Clicking a left row stores its banner URL, id and name in the adsUrl, cateId and cateName
 * fields, then re-renders the right pane. Tapping a banner or a grid cell opens either a goods
 * list or a web page.
 */
package com.evrivel.zzbmall.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.evrivel.zzbmall.R;
import com.evrivel.zzbmall.activity.goods.GoodsListActivity;
import com.evrivel.zzbmall.activity.html5.DutyFreeActivity;
import com.evrivel.zzbmall.adapter.CategoryGridviewAdapter;
import com.evrivel.zzbmall.adapter.CategoryListViewAdapter;
import com.evrivel.zzbmall.bean.CategoryAllBean;
import com.evrivel.zzbmall.bean.CategoryBean;
import com.evrivel.zzbmall.bean.CategoryChildBean;
import com.evrivel.zzbmall.bean.CategoryChilidBean;
import com.evrivel.zzbmall.utils.ImageLoaderUtils;
import com.evrivel.zzbmall.utils.Utils;
import com.evrivel.zzbmall.view.BounceScrollView;
import com.evrivel.zzbmall.view.MeasureGridView;
import com.evrivel.zzbmall.view.SizeAwareCateAdsImageView;
import com.evrivel.zzbmall.view.SizeAwareImageView1;

import java.util.ArrayList;
import java.util.List;

public class CategoryActivity extends BaseActivity {
    @ViewInject(R.id.title_view)
    private TextView tv_title;
    @ViewInject(R.id.btn_back)
    private Button btnBack;
    @ViewInject(R.id.listview)
    private ListView mListView;
    @ViewInject(R.id.scrollview)
    private BounceScrollView mScrollView;
    @ViewInject(R.id.main_layout)
    private LinearLayout mMainLayout;
    @ViewInject(R.id.progress_bar)
    private ProgressBar progressBar;
    @ViewInject(R.id.rl_network_error)
    private RelativeLayout rlNetworkError;
    @ViewInject(R.id.rl_cate_view)
    private RelativeLayout rlCateView;
    /**
     * Banner image URL for the right pane; set from the first category after loading or from the
     * tag of a clicked left row, and read by showDetailList to decide whether a banner is shown.
     */
    private String adsUrl;
    /**
     * Category id and name that the banner click passes to GoodsListActivity; overwritten on each
     * left-row click.
     */
    private String cateId;
    private String cateName;
    private String cateUrl;
    /**
     * True after a response arrives and false after a failure; onResume uses it to skip reloading
     * the tree when it is already shown.
     */
    private boolean isDownload = false;
    private CategoryListViewAdapter mCateListAdatper ;
    private List<CategoryBean> mCateLists;
    private int mPosition = 0;
    @ViewInject(R.id.btn_network_error)
    private Button btnNetworkError;
    /**
     * Used as a row index into mCateLists and the left list, not as a category id; both branches
     * in onCreate leave it at 0, so the first category is the one shown after loading.
     */
    private int category_id = 0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_category);
        ViewUtils.inject(this);
        // The adapter below keeps this same list instance, so the response handler must clear and
        // refill it in place rather than replace it.
        mCateLists = new ArrayList<>();
        boolean isFromMain = getIntent().getBooleanExtra("FromMain", false);
        initData();
        initView();
        if (isFromMain) {
            category_id = 0;
        } else {
            category_id = 0;
            mPosition = category_id;
        }
        mCateListAdatper = new CategoryListViewAdapter(this, mCateLists);
        mListView.setAdapter(mCateListAdatper);
    }

    private void initData() {
    }

    @Override
    protected void onResume() {
        super.onResume();
        //判断商品分类是否为空
        if (mCateLists.size() == 0 || Utils.isEmpty(mCateLists)) {
            isDownload = false;
        }
        if (!isDownload) {
            getCategoryList();
        }
    }

    private void getCategoryList() {
        // Cache expiry 0 means every call asks the server again, with a 10000 ms timeout and 2
        // retries before onFailure runs.
        HttpUtils http = new HttpUtils();
        http.configCurrentHttpCacheExpiry(0);
        http.configTimeout(10000);
        //失败后重试的次数
        http.configRequestRetryCount(2);
        http.send(HttpRequest.HttpMethod.GET, "http://shop.example/mobile/index.php?act=goods_class", new RequestCallBack<String>() {
            @Override
            public void onStart() {
                progressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    progressBar.setVisibility(View.GONE);
                    // Set before the code check, so a non-"1" reply also counts as downloaded;
                    // onResume still refetches while the list is empty.
                    isDownload = true;
                    String str = responseInfo.result;
                    JSONObject object = JSON.parseObject(str);
                    String code = object.getString("code");
                    if ("1".equals(code)){
                        rlCateView.setVisibility(View.VISIBLE);
                        rlNetworkError.setVisibility(View.GONE);

                        // Each top-level entry is copied into a CategoryBean for the left list,
                        // while the raw categoryall list is kept for the right pane and captured
                        // by the click listener below.
                        List<CategoryAllBean> categoryall = JSON.parseArray(object.getString("data"), CategoryAllBean.class);
                        mCateLists.clear();
                        for (int i = 0; i < categoryall.size(); i++) {
                            CategoryBean bean = new CategoryBean();
                            bean.setCate_id(categoryall.get(i).getCate_id());
                            bean.setCate_name(categoryall.get(i).getCate_name());
                            // The server can send the image as empty, as the literal "null" or as
                            // an empty JSON array "[]"; in those cases the bean's image stays
                            // unset, so no banner is shown for that category.
                            if (!Utils.isEmpty(categoryall.get(i).getImage())
                                    && !"null".equals(categoryall.get(i).getImage())&& !"[]".equals(categoryall.get(i).getImage())) {
                                bean.setImage(categoryall.get(i).getImage());
                            }
                            mCateLists.add(bean);
                        }
                        mCateListAdatper.notifyDataSetChanged();
                        // category_id is 0 here, so this scrolls to the top row; an empty data
                        // array makes the get below throw, which the catch turns into the error
                        // view.
                        mListView.setSelectionFromTop(category_id, 0);
                        if (!Utils.isEmpty(mCateLists.get(category_id).getImage()) && !"" .equals(mCateLists.get(category_id).getImage())) {
                            // Reads index 0 rather than category_id; the two are equal because
                            // category_id is always 0 at this point.
                            adsUrl = mCateLists.get(0).getImage().toString();
                            cateId = mCateLists.get(0).getCate_id().toString();
                            cateName = mCateLists.get(0).getCate_name().toString();
                        }
                        showDetailList(categoryall, category_id);

                        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                // getChildCount only covers rows currently on screen, so only
                                // those have their highlight reset; rows recycled off screen are
                                // restyled by the adapter.
                                int n = mListView.getChildCount();
                                for (int i = 0; i < n; i++) {
                                    View v = mListView.getChildAt(i);
                                    TextView tv_name = (TextView) v.findViewById(R.id.name);
                                    tv_name.setBackgroundResource(R.drawable.sp_cate_item_default);
                                    tv_name.setTextColor(getResources().getColor(R.color.black_1b));
                                }
                                TextView tv_name = (TextView) view.findViewById(R.id.name);
                                TextView tv_cate_id = (TextView)view.findViewById(R.id.tv_cate_id);
                                // The adapter stores the category id in the tag of tv_cate_id and
                                // the banner URL in the tag of the name view; a row with no tag
                                // makes toString throw here.
                                cateId = tv_cate_id.getTag().toString();
                                tv_name.setBackgroundResource(R.drawable.ic_list_select_bg);
                                adsUrl = tv_name.getTag().toString();
                                cateName = tv_name.getText().toString();
                                tv_name.setTextColor(getResources().getColor(R.color.main_pink));
                                mListView.setSelectionFromTop(position, 0);
                                mPosition = position;
                                showDetailList(categoryall, mPosition);
                            }
                        });
                    }else {
                        rlCateView.setVisibility(View.GONE);
                        rlNetworkError.setVisibility(View.VISIBLE);
                    }
                } catch (Exception e) {
                    progressBar.setVisibility(View.GONE);
                    rlCateView.setVisibility(View.GONE);
                    rlNetworkError.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFailure(HttpException exception, String message) {
                progressBar.setVisibility(View.GONE);
                rlCateView.setVisibility(View.GONE);
                rlNetworkError.setVisibility(View.VISIBLE);
                // Cleared so the next onResume retries the request.
                isDownload = false;
            }
        });
    }

    private void showDetailList(List<CategoryAllBean> categoryall, int position) {
        try {
            mScrollView.smoothScrollTo(0, 0);
            // position indexes the raw categoryall list, which matches the left list row because
            // both lists were built in the same order.
            List<CategoryChilidBean> chilidBeans = categoryall.get(position).getChilid();
            int chilidBeans_size = chilidBeans == null ? 0 : chilidBeans.size();
            mMainLayout.removeAllViews();
            // ScrollView allows a single child, and mMainLayout must be detached from it before
            // being added again at the end; without this, addView would throw.
            mScrollView.removeAllViews();
            //listview的广告图片
            if (!Utils.isEmpty(adsUrl) && !"" .equals(adsUrl)) {
                View view = LayoutInflater.from(this).inflate(R.layout.item_cate_ads, null);
                SizeAwareCateAdsImageView ivCateAds = (SizeAwareCateAdsImageView) view.findViewById(R.id.iv_cate_ads);
                ivCateAds.setVisibility(View.VISIBLE);
                ImageLoaderUtils.downLoadImage(this, ivCateAds, adsUrl, R.drawable.ic_loading_default_cate_ads);
                mMainLayout.addView(view);
                ivCateAds.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // cateId can stay null when the first category had no image, so the banner
                        // click is ignored in that case.
                        if (!Utils.isEmpty(cateId)){
                            startActivity(new Intent(CategoryActivity.this, GoodsListActivity.class)
                                    .putExtra("fromSearch", false)
                                    .putExtra("category_id", cateId)
                                    .putExtra("cate_name", cateName));
                        }

                    }
                });
            }else {
                mMainLayout.removeAllViews();
            }
            // Each sub-group becomes a titled section with its own grid; a sub-group whose child
            // list is empty is skipped and never added to the pane.
            for (int i = 0; i < chilidBeans_size; i++) {
                View view = LayoutInflater.from(this).inflate(R.layout.item_category_scrollview, null);
                TextView name_txt = (TextView) view.findViewById(R.id.name_txt);
                MeasureGridView gridView = (MeasureGridView) view.findViewById(R.id.gridview);
                name_txt.setText(chilidBeans.get(i).getCate_name());
                List<CategoryBean> cate_child_lists = new ArrayList<>();

                List<CategoryChildBean> lists = chilidBeans.get(i).getChild();
                if (!Utils.isEmpty(lists)) {
                    int size = lists.size();
                    for (int j = 0; j < size; j++) {
                        CategoryBean bean = new CategoryBean();
                        bean.setCate_id(lists.get(j).getCate_id());
                        bean.setCate_name(lists.get(j).getCate_name());
                        // The image is copied without the "null" filtering done for the left list;
                        // the grid adapter is expected to store the URL part in the image view's
                        // tag.
                        bean.setImage(lists.get(j).getImage());
                        if (!Utils.isEmpty(lists.get(j).getUrl())) {
                            bean.setUrl(lists.get(j).getUrl());
                        }
                        cate_child_lists.add(bean);
                    }
                    CategoryGridviewAdapter adapter = new CategoryGridviewAdapter(CategoryActivity.this, cate_child_lists);
                    gridView.setAdapter(adapter);
                    gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            TextView tv_name = (TextView) view.findViewById(R.id.name);
                            SizeAwareImageView1 sai_img = (SizeAwareImageView1) view.findViewById(R.id.image);
                            //判断图片对应的url是否为空
                            if (Utils.isEmpty(sai_img.getTag().toString())) {
                                startActivity(new Intent(CategoryActivity.this, GoodsListActivity.class)
                                        .putExtra("fromSearch", false)
                                        .putExtra("category_id", tv_name.getTag().toString())
                                        .putExtra("cate_name", tv_name.getText().toString()));
                            } else {

                                Intent intent = new Intent(CategoryActivity.this, DutyFreeActivity.class);
                                // Example: a tag of " list?id= " and a name tag of "42" give the
                                // base address followed by "list?id=42", since only the image tag
                                // is trimmed.
                                String url = "https://shop.example/phone/" + sai_img.getTag().toString().trim() + tv_name.getTag().toString();
                                intent.putExtra("cate_name", tv_name.getText().toString());
                                intent.putExtra("url", url);

                                startActivity(intent);
                            }
                        }
                    });
                    mMainLayout.addView(view);
                }
            }
            mScrollView.addView(mMainLayout);
        } catch (Exception e) {
        }
    }

    private void initView() {
        tv_title.setText("商品分类");
        // INVISIBLE keeps the button's space in the title bar, so the title stays in the same
        // place as on screens that show it.
        btnBack.setVisibility(View.INVISIBLE);
    }
    @OnClick(R.id.btn_network_error)
    private void onNetworkErrorClick(View view){
        // Retry of the full request; the callbacks switch between the category view and the error
        // layout.
        getCategoryList();
    }
}
