/*
 * Shows a product's images full screen as swipeable pages. onCreate reads the image list held in
 * the static GoodsDetailActivity.resourceList and inflates one page view per entry. It starts
 * loading each original-size image into its page and hands the views to a GoodsDetailImageAdapter
 * on the ViewPager. A page-change listener keeps the current page number text in step, while the
 * total is written once. The back button and the system back key both close the screen.
 */
package com.evrivel.zzbmall.activity.goods;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.evrivel.zzbmall.R;
import com.evrivel.zzbmall.activity.BaseActivity;
import com.evrivel.zzbmall.adapter.GoodsDetailImageAdapter;
import com.evrivel.zzbmall.bean.ImageResource;
import com.evrivel.zzbmall.utils.ImageLoaderUtils;
import com.evrivel.zzbmall.view.TouchImageView2;

import java.util.ArrayList;
import java.util.List;

public class GoodsDetailImageActivity extends BaseActivity implements View.OnClickListener {
	
	@ViewInject(R.id.btn_back)
	private Button btn_back;
	
	@ViewInject(R.id.title_view)
	private TextView title;
	
	@ViewInject(R.id.pageText)
	private TextView pageText;
	
	@ViewInject(R.id.totalPageText)
	private TextView totalPageText;
	
	@ViewInject(R.id.myviewpager)
	private ViewPager viewpager;
	
	private LayoutInflater inflater;
	/**
	 * Page views in display order; index i holds the image for imageURLs entry i, which keeps the
	 * adapter and the page counter lined up.
	 */
	private List<View> viewList;
	private List<ImageResource> imageURLs;
	View first;
	View second;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.act_goods_detail_image);
		ViewUtils.inject(this);
		inflater = LayoutInflater.from(this);
		viewList = new ArrayList<View>();
		
		// Uses the static list by reference instead of receiving it through the Intent, so it must
		// be filled before this screen starts; a null list fails at size() below and an empty one
		// gives zero pages.
		imageURLs = GoodsDetailActivity.resourceList;
		
		totalPageText.setText(imageURLs.size() + "");
		btn_back.setOnClickListener(this);
		title.setText("大图预览");
		title.setVisibility(View.VISIBLE);
		for (int i = 0; i < imageURLs.size(); i++) {
			View carouselView =  inflater.inflate(R.layout.item_goods_detail_image, null);
			TouchImageView2 carouselImage = (TouchImageView2)carouselView.findViewById(R.id.image_view);
			if(imageURLs.size()!=0){
				ImageLoaderUtils.downLoadImage(this, carouselImage, imageURLs.get(i).getOrginUrl(), R.drawable.ic_loading_default);
				carouselImage.setMaxZoom(4);
			}
			viewList.add(carouselView);
		}
		
		viewpager.setAdapter(new GoodsDetailImageAdapter(viewList));
		viewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			public void onPageSelected(int position) {
				// Positions are zero-based, so the first page (position 0) shows 1 and the last
				// page matches totalPageText.
				pageText.setText((position + 1) + "");
			}

			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				
			}

			public void onPageScrollStateChanged(int state) {
				
			}
		});
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}
	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.btn_back:
			finish();
			break;
		default:
			break;
		}
	}
}
