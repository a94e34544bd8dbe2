/*
 * Lets the user pick one value in each of two spec grids plus a quantity, then adds the matching
 * spec combination to the cart through GoodsDetailActivity.addToCar. The constructor inflates the
 * layout, wires the quantity, close and confirm buttons, and calls initData, which fills the grids
 * and installs item listeners that share the two selected-view fields. Picking a value in one grid
 * refills the other grid's list from spec_map_1 or spec_map_2. Once both values are chosen,
 * updateStockAndPrice rewrites totalStock and the shown stock and price. HandlerExtension turns a
 * JSON cart reply into the cart badge held by GoodsDetailActivity, and ShowAnimation runs a short
 * animation on a temporary layer over the activity window before dismissing the popup.
 */
package com.evrivel.zzbmall.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.evrivel.zzbmall.R;
import com.evrivel.zzbmall.activity.LoginActivity;
import com.evrivel.zzbmall.activity.goods.GoodsDetailActivity;
import com.evrivel.zzbmall.adapter.GoodsDetailAttributeAdapter;
import com.evrivel.zzbmall.bean.GoodsAttrInfo;
import com.evrivel.zzbmall.utils.ImageLoaderUtils;
import com.evrivel.zzbmall.utils.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SelectProducrtAttPopupWindowSpec2 extends PopupWindow{	
	private View mMenuView;
	private View view_detail_size;
	private View view_detail_color;
	private RelativeLayout parent_layout;
	private RelativeLayout pop_layout;
	private Context mContext;
	private MeasureGridView att_one_GridView;
	private MeasureGridView att_two_GridView;
	private List<String> spec_list_1;
	private List<String> spec_list_2;
	private TextView size_label;
	private TextView color_label;
	private TextView goods_name;
	private ImageView goods_image;
	private TextView goods_price;
	private TextView stock;
	private TextView delete_btn;
	private TextView sure_btn;
	private TextView sub_btn;
	private TextView add_btn;
	private TextView goods_num;
	private GoodsDetailAttributeAdapter att_one_adapter;
	private GoodsDetailAttributeAdapter att_two_adapter;
	/**
	 * Cells last tapped in each grid, null until the user taps one. The confirm button requires
	 * both, and each grid's listener reads the other grid's selection to restore its highlight.
	 */
	private View one_view_selected = null;
	private View two_view_selected = null;
	private List<View> two_view;
	/**
	 * Keyed by a first-spec value. Each list holds the combinations with that value, where
	 * getSpec_2 gives the second value, getSpec_id the item to add, and getStock/getPrice the
	 * figures shown. spec_map_2 is the mirror, keyed by the second-spec value.
	 */
	private Map<String,List<GoodsAttrInfo>> spec_map_1;
	private Map<String,List<GoodsAttrInfo>> spec_map_2;
	private Handler mHandler;
	/**
	 * Stock kept as text. The confirm button parses it with Integer.parseInt, so it must hold an
	 * integer, and updateStockAndPrice replaces it once both specs are chosen.
	 */
	private String totalStock;
	private String mDefault_image;
	private String buy_price;
	/**
	 * Display height in pixels, read in the constructor. It sets the sheet's top margin and the
	 * animation's start height.
	 */
	private int screenHeight;
	private SharedPreferences msPreferences;
	private ImageView buyImg;
	private ViewGroup anim_mask_layout;//动画层

	@SuppressWarnings("deprecation")
	public SelectProducrtAttPopupWindowSpec2(final Activity context,String good_name,String spec_name_1,String spec_name_2,
			String goodsId,String totalStock,List<String> spec_1,List<String> spec_2,Map<String,List<GoodsAttrInfo>> spec_map1,
			Map<String,List<GoodsAttrInfo>> spec_map2,String default_image,RelativeLayout header_layout,String buy_price) {
		super(context);
		this.mContext=context;
		// The "key" entry of this preferences file is read at confirm time, and an empty value
		// sends the user to login.
		msPreferences=mContext.getSharedPreferences("userInfo",Activity.MODE_PRIVATE);
		this.spec_list_1=spec_1;
		this.spec_list_2=spec_2;
		this.spec_map_1=spec_map1;
		this.spec_map_2=spec_map2;
		this.totalStock=totalStock;
		this.mDefault_image=default_image;
		this.buy_price=buy_price;
		// A no-argument Handler binds to the Looper of the thread running this constructor, so
		// handleMessage runs on that thread.
		mHandler=new HandlerExtension();
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mMenuView = inflater.inflate(R.layout.product_attribute, null);
		parent_layout = (RelativeLayout) mMenuView.findViewById(R.id.parent_layout);
		pop_layout = (RelativeLayout) mMenuView.findViewById(R.id.pop_layout);
		DisplayMetrics dm = new DisplayMetrics();
        context.getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenHeight = dm.heightPixels;
        RelativeLayout.LayoutParams params=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // The top margin is a fifth of the screen; a 1920 px screen gives 384 px. That area above
        // pop_layout is the strip that the touch listener below treats as outside the sheet.
        params.setMargins(0,screenHeight/5,0,0);
        pop_layout.setLayoutParams(params);
        goods_image = (ImageView) mMenuView.findViewById(R.id.goods_image);
		goods_price = (TextView) mMenuView.findViewById(R.id.goods_price);
		stock = (TextView) mMenuView.findViewById(R.id.stock);
		delete_btn = (TextView) mMenuView.findViewById(R.id.delete_btn);
		sure_btn = (TextView) mMenuView.findViewById(R.id.sure_btn);
		
		sub_btn = (TextView) mMenuView.findViewById(R.id.sub_btn);
		add_btn = (TextView) mMenuView.findViewById(R.id.add_btn);
		goods_num =  (TextView) mMenuView.findViewById(R.id.goods_num);
		
		view_detail_size = mMenuView.findViewById(R.id.view_detail_size);
		view_detail_color = mMenuView.findViewById(R.id.view_detail_color);
		att_one_GridView =(MeasureGridView)mMenuView.findViewById(R.id.gridview_size_list);		
		att_two_GridView =(MeasureGridView)mMenuView.findViewById(R.id.gridview_color_list);
		
		size_label =  (TextView) mMenuView.findViewById(R.id.size_label);
		color_label =  (TextView) mMenuView.findViewById(R.id.color_label);	
		goods_name =  (TextView) mMenuView.findViewById(R.id.goods_name);
		
		goods_name.setText(good_name);
		size_label.setText(spec_name_1);
		color_label.setText(spec_name_2);
		
		// initData writes into the text views and grids found above, so it has to come after these
		// lookups.
		initData();
		sub_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The quantity never drops below 1. At 1 a tap only makes this button unclickable,
				// and the add button makes it clickable again.
				int num=Integer.parseInt(goods_num.getText().toString());
				if(num<=1){					
					sub_btn.setClickable(false);
				}else{
					sub_btn.setClickable(true);
					num=num-1;
					goods_num.setText(String.valueOf(num));
				}
			}
		});
		add_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				int num=Integer.parseInt(goods_num.getText().toString());
				num=num+1;
				goods_num.setText(String.valueOf(num));
				sub_btn.setClickable(true);
			}
		});
		delete_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		
		sure_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Logged in with stock above zero, the item is added once both specs are picked.
				// Otherwise, stock of exactly zero shows a toast and closes, and anything else
				// opens the login screen. For example, an empty key with stock 5 opens login, and
				// an empty key with stock 0 shows the toast.
				String key = msPreferences.getString("key", "");
				if(!Utils.isEmpty(key) && Integer.parseInt(SelectProducrtAttPopupWindowSpec2.this.totalStock)>0){
					if(Utils.isEmpty(one_view_selected)){
						Utils.toast(mContext,"请选择"+spec_name_1);
					}else if(Utils.isEmpty(two_view_selected)){
						Utils.toast(mContext,"请选择"+spec_name_2);
					}else{
						String goods_id="";
						// Spec values are read from the tag on each cell's text view, not from its
						// label.
						String spec1=one_view_selected.findViewById(R.id.text).getTag().toString().trim();
						String spec2=two_view_selected.findViewById(R.id.text).getTag().toString().trim();
						List<GoodsAttrInfo> list=spec_map_1.get(spec1);
						// goods_id stays empty if no combination has this second value; if several
						// do, the last one wins.
						for(int i=0;i<list.size();i++){
							if(list.get(i).getSpec_2().equals(spec2)){
								goods_id=list.get(i).getSpec_id();
							}
						}
						// The popup closes first, then the cart call gets the key, the item id and
						// the quantity text.
						dismiss();
						GoodsDetailActivity.addToCar(key,goods_id,goods_num.getText().toString());
					}
				}else if(!Utils.isEmpty(key) && Integer.parseInt(SelectProducrtAttPopupWindowSpec2.this.totalStock)>0){
					Intent intent = new Intent(mContext,LoginActivity.class);
					mContext.startActivity(intent);
				}else if(Integer.parseInt(SelectProducrtAttPopupWindowSpec2.this.totalStock)==0){
					Utils.toast(mContext,"亲，不好意思，库存不足了");
					dismiss();
				}else{
					Intent intent = new Intent(mContext,LoginActivity.class);
					mContext.startActivity(intent);
				}
			}
		});
		this.setContentView(mMenuView);
		this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		this.setFocusable(true);
		// Black at alpha 0xC0 (192 of 255) as the window background, dimming whatever shows
		// through the transparent parts of the layout.
		ColorDrawable dw = new ColorDrawable(0xc0000000);
		this.setBackgroundDrawable(dw);
		this.setOutsideTouchable(false);
		// The content fills the window, so a tap above pop_layout's top edge reaches mMenuView and
		// closes the popup on release. Every event returns true, so none passes through.
		mMenuView.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				int height = mMenuView.findViewById(R.id.pop_layout).getTop();
				int y = (int) event.getY();
					if(event.getAction() == MotionEvent.ACTION_UP){
					if(y<height){
						dismiss();
					}
					return true;
				}
				return true;
			}
		});
	}
	private void initData() {
		try {
			goods_price.setText("¥"+buy_price);
			stock.setText("库存 "+totalStock+" 件");
			ImageLoaderUtils.downLoadImage(mContext,goods_image,mDefault_image, R.drawable.ic_loading_default);
			// With an empty first list, its section is hidden and no listener is installed, which
			// leaves att_one_adapter null.
			if(spec_list_1.size()>0){
				att_one_adapter =new GoodsDetailAttributeAdapter(mContext, spec_list_1);				
				att_one_GridView.setAdapter(att_one_adapter);
				att_one_GridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> arg0, View view,int position, long id) {
						// The tapped cell turns orange, then every other attached cell whose tag
						// differs turns grey, so only cells sharing the tapped tag stay
						// highlighted.
						one_view_selected = view;
						// findViewById called on a view that has the requested id returns that
						// view itself, so the repeated call yields the same TextView.
						TextView text_selected=(TextView)view.findViewById(R.id.text).findViewById(R.id.text);		
						text_selected.setBackgroundResource(R.drawable.text_orange_border);
						text_selected.setTextColor(Color.WHITE); 
						String spec_selected_1=text_selected.getText().toString();						
						for (int i = 0; i < att_one_GridView.getChildCount(); i++) {
							if(Utils.isEmpty(one_view_selected) || !one_view_selected.findViewById(R.id.text).getTag().toString().equals(att_one_GridView.getChildAt(i).findViewById(R.id.text).getTag().toString())){	
								TextView text=(TextView)att_one_GridView.getChildAt(i).findViewById(R.id.text);
								text.setBackgroundResource(R.drawable.text_gay_border);
								text.setTextColor(mContext.getResources().getColor(R.color.title_color)); 
								text.invalidate();
							}
						}
						// The other grid's earlier selection is restored, and with both values
						// known, stock and price are refreshed. For example, choosing a first
						// value while a second is already picked sets totalStock to that pair's
						// stock.
						for (int i = 0; i < att_two_GridView.getChildCount(); i++) {
							if(!Utils.isEmpty(two_view_selected) && two_view_selected.findViewById(R.id.text).getTag().toString().equals(att_two_GridView.getChildAt(i).findViewById(R.id.text).getTag().toString())){
								TextView text=(TextView)att_two_GridView.getChildAt(i).findViewById(R.id.text).findViewById(R.id.text);		
								text.setBackgroundResource(R.drawable.text_orange_border);
								text.setTextColor(Color.WHITE); 
								text.invalidate();
								String spec_selected_2=text.getText().toString();
								updateStockAndPrice(spec_selected_1,spec_selected_2);
							}else{
								TextView text=(TextView)att_two_GridView.getChildAt(i).findViewById(R.id.text);
								text.setBackgroundResource(R.drawable.text_gay_border);
								text.setTextColor(mContext.getResources().getColor(R.color.title_color)); 
								text.invalidate();
							}
						}
 						// position indexes spec_list_1 as it is now, which the second grid's
 						// listener may have refilled. The second grid's list is cleared and
 						// refilled in place with the values paired with this first value, then its
 						// attached cells are greyed and its adapter notified.
 						String keyStr=spec_list_1.get(position);						
						List<GoodsAttrInfo> list=spec_map_1.get(keyStr);
						spec_list_2.clear();
						for(int i=0;i<list.size();i++){
							spec_list_2.add(list.get(i).getSpec_2());
						}
							for (int i = 0; i < att_two_GridView.getChildCount(); i++) {
							TextView text=(TextView)att_two_GridView.getChildAt(i).findViewById(R.id.text);
							text.setBackgroundResource(R.drawable.text_gay_border);
							text.setTextColor(mContext.getResources().getColor(R.color.title_color)); 
						}
						att_two_GridView.invalidate();
						att_two_adapter.notifyDataSetChanged();
					}
				});
			}else{
				view_detail_size.setVisibility(View.GONE);
			}
			
			// With an empty second list, its section is hidden and att_two_adapter stays null.
			if(spec_list_2.size()>0){
				att_two_adapter =new GoodsDetailAttributeAdapter(mContext, spec_list_2);	
				two_view = new ArrayList<View>();
				for (int i = 0; i < att_two_GridView.getChildCount(); i++) {
					this.two_view.add(i,att_two_GridView.getChildAt(i).findViewById(R.id.text));
				}
				att_two_GridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> arg0, View view,int position, long id) {
						// Mirrors the first grid's listener with the roles swapped. It greys the
						// other cells here, restores the first grid's selection, refreshes stock
						// and price, and refills spec_list_1 from spec_map_2.
						two_view_selected = view;
						TextView text_selected=(TextView)view.findViewById(R.id.text).findViewById(R.id.text);				       
						text_selected.setBackgroundResource(R.drawable.text_orange_border);	
						text_selected.setTextColor(Color.WHITE); 
						String spec_selected_2=text_selected.getText().toString();
						for (int i = 0; i < att_two_GridView.getChildCount(); i++) {
							if(Utils.isEmpty(two_view_selected) || !two_view_selected.findViewById(R.id.text).getTag().toString().equals(att_two_GridView.getChildAt(i).findViewById(R.id.text).getTag().toString())){	
								TextView text=(TextView)att_two_GridView.getChildAt(i).findViewById(R.id.text);
								text.setBackgroundResource(R.drawable.text_gay_border);
								text.setTextColor(mContext.getResources().getColor(R.color.title_color)); 
								text.invalidate();
							}
						}	
						for (int i = 0; i < att_one_GridView.getChildCount(); i++) {
							if(!Utils.isEmpty(one_view_selected) && one_view_selected.findViewById(R.id.text).getTag().toString().equals(att_one_GridView.getChildAt(i).findViewById(R.id.text).getTag().toString())){
								TextView text=(TextView)att_one_GridView.getChildAt(i).findViewById(R.id.text).findViewById(R.id.text);		
								text.setBackgroundResource(R.drawable.text_orange_border);
								text.setTextColor(Color.WHITE);
								text.invalidate();
								String spec_selected_1=text.getText().toString();
								updateStockAndPrice(spec_selected_1,spec_selected_2);
							}else{
								TextView text=(TextView)att_one_GridView.getChildAt(i).findViewById(R.id.text);
								text.setBackgroundResource(R.drawable.text_gay_border);
								text.setTextColor(mContext.getResources().getColor(R.color.title_color)); 
								text.invalidate();
							}
						}	
						// position indexes spec_list_2 as it is now, which the first grid's
						// listener may have refilled.
						String keyStr=spec_list_2.get(position);						
						List<GoodsAttrInfo> list=spec_map_2.get(keyStr);
						spec_list_1.clear();
						for(int i=0;i<list.size();i++){
							spec_list_1.add(list.get(i).getSpec_1());
						}
						att_one_GridView.invalidate();
						att_one_adapter.notifyDataSetChanged();
					}
				});
				att_two_GridView.setAdapter(att_two_adapter);
			}else{
				view_detail_color.setVisibility(View.GONE);
			}
		} catch (Exception e) {
		}
	}
	
	/**
	 * Finds the pair of chosen values in spec_map_1 and shows that combination's stock and price.
	 * It also replaces totalStock, so the confirm button then checks the stock of this
	 * combination. Nothing changes when no entry's second value matches. A first value absent from
	 * the map makes list null, and the loop throws.
	 */
	private void updateStockAndPrice(String spec_selected_1,String spec_selected_2){
		List<GoodsAttrInfo> list=spec_map_1.get(spec_selected_1);
		for(int i=0;i<list.size();i++){
			if(list.get(i).getSpec_2().equals(spec_selected_2)){
				totalStock=list.get(i).getStock();
				stock.setText("库存 "+totalStock+" 件");	
				goods_price.setText("¥"+list.get(i).getPrice());
			}
		}
	}
	/**
	 * Handles what == 1, whose obj is the JSON text of a cart reply. On status 1 it reads
	 * data.quantity into the badge shared through GoodsDetailActivity, creating the badge with
	 * text size 9 on first use, and shows it only for a nonzero count. The popup closes after any
	 * what == 1 reply, whatever its status.
	 */
	class HandlerExtension extends Handler {               
        @Override
        public void handleMessage(Message msg){
            switch (msg.what) {
                case 1:            	
                	String car_str=(String)msg.obj; 
                	JSONObject json = JSON.parseObject(car_str);
                	int  status=json.getIntValue("status");
                	if(status==1){		
                		int quantity=JSONObject.parseObject(json.getString("data")).getIntValue("quantity");
    					if(GoodsDetailActivity.badge==null){
    						GoodsDetailActivity.badge=new BadgeView(mContext);
    						GoodsDetailActivity.badge.setTextSize(9.0f);
    					}
    					GoodsDetailActivity.badge.setText(String.valueOf(quantity));	
    					if(quantity!=0) GoodsDetailActivity.badge.show();	
                	}
                	dismiss();
                	break;
            }
        }
    }
	/**
	 * The start point does not change, e.g. with a 1920 px screen it is x 45, y 685.
	 */
	public void ShowAnimation() {
		int[] start_location = new int[2];// 一个整型数组，用来存储按钮的在屏幕的X、Y坐标
		start_location[0]=45;
		start_location[1]=screenHeight/3+45;
		// A fresh view is made on each call and placed on a new layer by setAnim.
		buyImg = new ImageView(mContext);
		setAnim(buyImg, start_location);// 开始执行动画

		
	}
	/**
	 * Places v at start_location on a new layer and moves it toward the layer's origin.
	 * end_location stays at its default zeros, so a start of (45, 685) gives endX -45 and endY
	 * -685. X moves linearly while Y accelerates, so the combined path curves, and both parts run
	 * for the set's 500 ms.
	 */
	private void setAnim(final View v, int[] start_location) {
		anim_mask_layout = null;
		anim_mask_layout = createAnimLayout();
		anim_mask_layout.addView(v);// 把动画小球添加到动画层
		final View view = addViewToAnimLayout(anim_mask_layout, v, start_location);
		int[] end_location = new int[2];// 这是用来存储动画结束位置的X、Y坐标
		int endX = end_location[0] - start_location[0];// 动画位移的X坐标
		int endY = end_location[1] - start_location[1];// 动画位移的y坐标
		
		TranslateAnimation translateAnimationX = new TranslateAnimation(0, endX, 0, 0);
		translateAnimationX.setInterpolator(new LinearInterpolator());
		translateAnimationX.setRepeatCount(0);// 动画重复执行的次数
		translateAnimationX.setFillAfter(true);
		
		TranslateAnimation translateAnimationY = new TranslateAnimation(0, 0, 0, endY);
		translateAnimationY.setInterpolator(new AccelerateInterpolator());
		translateAnimationY.setRepeatCount(0);// 动画重复执行的次数
		translateAnimationX.setFillAfter(true);
		
		AnimationSet set = new AnimationSet(false);
		set.setFillAfter(false);
		set.addAnimation(translateAnimationY);
		set.addAnimation(translateAnimationX);
		set.setDuration(500);// 动画的执行时间
		// The animation only begins on the next drawing pass, so the listener attached right after
		// still receives the start callback.
		view.startAnimation(set);
		// 动画监听事件
		set.setAnimationListener(new Animation.AnimationListener() {
			// 动画的开始
			@Override
			public void onAnimationStart(Animation animation) {
				v.setVisibility(View.VISIBLE);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// v's parent is the layer from createAnimLayout, so the whole layer leaves the
				// decor view before the popup closes. The casts need mContext to be an Activity,
				// which the constructor's parameter type ensures.
				v.setVisibility(View.GONE);
				((ViewGroup) ((Activity) mContext).getWindow().getDecorView()).removeView((View) v.getParent());
				dismiss();
			}
		});

	}
	/**
	 * Builds a layer that spans the window with a transparent background, so only the moving view
	 * shows; its id is Integer.MAX_VALUE.
	 */
	private ViewGroup createAnimLayout() {
		ViewGroup rootView = (ViewGroup) ((Activity) mContext).getWindow().getDecorView();
		LinearLayout animLayout = new LinearLayout(mContext);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		animLayout.setLayoutParams(lp);
		animLayout.setId(Integer.MAX_VALUE);
		animLayout.setBackgroundResource(android.R.color.transparent);
		// Each call adds a new full-screen transparent layer on top of the window's content; the
		// animation's end removes it.
		rootView.addView(animLayout);
		return animLayout;
	}
	/**
	 * Sets left and top margins of x and y on the view inside the LinearLayout layer, which puts
	 * it at those pixel offsets, and returns the same view.
	 */
	private View addViewToAnimLayout(final ViewGroup vg, final View view,int[] location) {
		int x = location[0];
		int y = location[1];
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		lp.leftMargin = x;
		lp.topMargin = y;
		view.setLayoutParams(lp);
		return view;
	}
}
