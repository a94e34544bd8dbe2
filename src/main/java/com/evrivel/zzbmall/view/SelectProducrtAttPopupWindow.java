/*
 * A popup that lets the user pick one first-level specification value and a quantity for a
 * product, then adds that choice to the cart through GoodsDetailActivity.addToCar or opens
 * LoginActivity. The constructor inflates the layout and pushes the panel a third of the way down
 * the screen. It fills price, stock and the distinct spec values through initData, then wires the
 * quantity, close, confirm and outside-touch handlers. The grid's item listener stores the tapped
 * cell in one_view_selected, which the confirm handler later reads to find the matching spec id in
 * attsList. AddToCarCallBack hands a server reply to HandlerExtension, which updates the
 * activity's cart badge and closes the popup, while ShowAnimation plays a short move of an image
 * on a temporary layer over the activity.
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

import net.tsz.afinal.http.AjaxCallBack;

/**
 * <p/>
 * 类简述:商品详情页面点击加入购物车时候，显示的PopupWindow
 * 注意: 非单例
 */
public class SelectProducrtAttPopupWindow extends PopupWindow {


    /**
     * Layer built by createAnimLayout on each setAnim call and replaced on the next call.
     */
    private ViewGroup anim_mask_layout;

    private List<String> attribute_ones;  //属性1的值

    private GoodsDetailAttributeAdapter att_one_adapter;  //属性1adapter

    private TextView goods_name, goods_price, stock, goods_num;
    private TextView sure_btn, delete_btn, add_btn, sub_btn; // 确认，删除，加，减
    private TextView size_label;
    private ImageView buyImg;
    private View view_detail_size, view_detail_color;
    private MeasureGridView att_one_GridView;  //其中一种属性GridView

    private RelativeLayout pop_layout;// 弹出框

    private View mMenuView;
    private ImageView goods_image;

    /**
     * Spec rows from the caller; initData takes the displayed price from the first row, so an
     * empty list makes initData stop early.
     */
    private List<GoodsAttrInfo> attsList; //属性集合

    /**
     * Grid cell last tapped; it stays null until the user picks a value, and the confirm handler
     * tests it with Utils.isEmpty before looking up a spec id.
     */
    private View one_view_selected = null; //选择的属性view

    /**
     * Only shown as text; the confirm handler gates buying on the separate totalStock argument.
     */
    private String good_stock;
    private String price;

    /**
     * Screen height in pixels, used both for the panel's top margin and for the animation's start
     * position.
     */
    private int screenHeight;

    private Context mContext;

    /**
     * Created in the constructor with the no-argument Handler constructor, so messages run on the
     * looper of the thread that built the popup.
     */
    private Handler mHandler;

    private String mDefault_image;

    /**
     * "userInfo" preferences; a non-empty "key" entry is what the confirm handler treats as a
     * logged-in user.
     */
    private SharedPreferences msPreferences;


    public SelectProducrtAttPopupWindow(final Activity context, String good_name,  //用户选择商品规格弹窗
                                        final String spec_name_1,
                                        String good_stock,
                                        final String goods_id,
                                        final String totalStock,
                                        final List<GoodsAttrInfo> list,
                                        final String default_image,
                                        RelativeLayout header_layout,
                                        final boolean Is_Buy_Now) {

        super(context);
        mContext = context;
        msPreferences = mContext.getSharedPreferences("userInfo", Context.MODE_PRIVATE);
        this.good_stock = good_stock;
        attsList = list;
        mDefault_image = default_image;
        attribute_ones = new ArrayList<String>();
        mHandler = new HandlerExtension();
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        mMenuView = inflater.inflate(R.layout.product_attribute, null);

        pop_layout = (RelativeLayout) mMenuView.findViewById(R.id.pop_layout);
        DisplayMetrics dm = new DisplayMetrics();
        context.getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenHeight = dm.heightPixels;
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(  //设定 popwindow占屏幕下部的2/3
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Top margin of one third of the height; on a 1920 px screen the panel starts at 640 px
        // and fills the lower 1280 px.
        params.setMargins(0, screenHeight / 3, 0, 0);
        pop_layout.setLayoutParams(params);

        goods_image = (ImageView) mMenuView.findViewById(R.id.goods_image);
        goods_price = (TextView) mMenuView.findViewById(R.id.goods_price);
        stock = (TextView) mMenuView.findViewById(R.id.stock);
        delete_btn = (TextView) mMenuView.findViewById(R.id.delete_btn);
        mMenuView.findViewById(R.id.view_line_spec_2).setVisibility(View.GONE);
        sure_btn = (TextView) mMenuView.findViewById(R.id.sure_btn);
        sub_btn = (TextView) mMenuView.findViewById(R.id.sub_btn);
        add_btn = (TextView) mMenuView.findViewById(R.id.add_btn);
        goods_num = (TextView) mMenuView.findViewById(R.id.goods_num);
        view_detail_size = mMenuView.findViewById(R.id.view_detail_size);
        view_detail_color = mMenuView.findViewById(R.id.view_detail_color);  //颜色分类 细线view
        view_detail_color.setVisibility(View.GONE);
        att_one_GridView = (MeasureGridView) mMenuView.findViewById(R.id.gridview_size_list);
        size_label = (TextView) mMenuView.findViewById(R.id.size_label);//商品一级属性字符串显示
        size_label.setText(spec_name_1);
        goods_name = (TextView) mMenuView.findViewById(R.id.goods_name);
        goods_name.setText(good_name);

        // Has to run after the views above are looked up, because it writes into goods_price,
        // stock, goods_image and the grid.
        initData();
        //购买数量减少
        sub_btn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {

                // The quantity lives only in goods_num's text; at 1 a tap just disables this
                // button, so the count never drops below 1.
                int num = Integer.parseInt(goods_num.getText().toString());
                if (num <= 1) {
                    sub_btn.setClickable(false);
                } else {

                    sub_btn.setClickable(true);
                    num -= 1;
                    goods_num.setText(String.valueOf(num));
                }
            }
        });
        //购买数量增加
        add_btn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Re-enables the minus button that an earlier tap at 1 may have disabled.
                int num = Integer.parseInt(goods_num.getText().toString());
                num += 1;
                goods_num.setText(String.valueOf(num));
                sub_btn.setClickable(true);
            }
        });
        //关闭弹窗
        delete_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        //确认购买
        sure_btn.setOnClickListener(new View.OnClickListener() {    //判断是否登陆
            public void onClick(View view) {


                // Both this key and a positive totalStock are needed to add to the cart;
                // totalStock is parsed on every tap.
                String key = msPreferences.getString("key", "");
                String goodId = "";

                if (!Utils.isEmpty(key) && Integer.parseInt(totalStock) > 0) {  //已经登陆 并且 库存大于 0
                    if (!Utils.isEmpty(one_view_selected)) {//产品属性是否选择
                        // The tag holds the trimmed label set in onItemClick; the loop keeps the
                        // last row whose spec_1 matches, and goodId stays "" when none does.
                        String spec1 = one_view_selected.findViewById(R.id.text).getTag().toString().trim();
                        for (int i = 0; i < attsList.size(); i++) { //按所选属性查找规格id
                            if (attsList.get(i).getSpec_1().equals(spec1)) {
                                goodId = attsList.get(i).getSpec_id();
                            }
                        }

                        // The popup closes before the cart request is sent, so the result arrives
                        // after it is gone.
                        dismiss();
                        GoodsDetailActivity.addToCar(key, goodId, goods_num.getText().toString()); //加入购物车
                    } else {
                        Utils.toast(mContext, "请选择" + spec_name_1);
                    }
                } else if (!Utils.isEmpty(key) && Integer.parseInt(totalStock) > 0) {
                    Intent intent = new Intent(mContext, LoginActivity.class);

                    mContext.startActivity(intent);
                } else if (Integer.parseInt(totalStock) == 0) {  //库存不足 不能买
                    Utils.toast(mContext, "亲，不好意思，库存不足了");
                } else {  //其他情况跳转到登陆界面

                    // Reached when stock is positive but no key is stored, or when totalStock is
                    // negative.
                    mContext.startActivity(new Intent(mContext, LoginActivity.class));
                }


            }
        });
        // 设置弹出窗体的View
        this.setContentView(mMenuView);
        // 设置弹出窗体的宽
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // 设置弹出窗体的高
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // 设置弹出窗体可点击
        this.setFocusable(true);
        // 实例化一个ColorDrawable颜色为半透明
        ColorDrawable dw = new ColorDrawable(0xa0000000);
        // 设置弹出窗体的背景
        this.setBackgroundDrawable(dw);
        // Outside taps don't close the window by themselves; the touch listener below decides
        // instead.
        this.setOutsideTouchable(false);
        // mMenuView添加OnTouchListener监听判断获取触屏位置如果在选择框外面则销毁弹出框
        mMenuView.setOnTouchListener(new View.OnTouchListener() {

            public boolean onTouch(View v, MotionEvent event) {
                // The panel's top equals the screenHeight / 3 margin, so a finger lifted above it,
                // on the dimmed area, closes the popup; returning true consumes every touch on
                // mMenuView.
                int height = mMenuView.findViewById(R.id.pop_layout).getTop();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < height) {
                        dismiss();
                    }
                }
                return true;
            }
        });

    }

    /**
     * Fills price, stock, image and the distinct spec_1 values, and hides the spec section when
     * there are none.
     */
    private void initData() {//初始化数据

        try {

            // Cleared so the list holds only this call's values.
            attribute_ones.clear();
            price = attsList.get(0).getPrice();
            goods_price.setText("¥" + price);
            stock.setText("库存 " + good_stock + " 件");

            // A value is kept only when no later row repeats it, so the last occurrence wins:
            // spec_1 values [S, M, S] give a count of 1 for index 0 and the list [M, S].
            for (int i = 0; i < attsList.size(); i++) {   //获取一级产品属性
                String attrOne = attsList.get(i).getSpec_1();  //获取对应产品1 的属性
                int isOneRepy = 0;
                for (int j = i + 1; j < attsList.size(); j++) {  //检查当个产品属性是否有过重名
                    if (attrOne.equals(attsList.get(j).getSpec_1())) {
                        isOneRepy++;
                    }
                }
                if ((!Utils.isEmpty(attrOne) || !"".equals(attrOne)) && isOneRepy == 0) {

                    attribute_ones.add(attsList.get(i).getSpec_1()); //收集一级属性

                }
            }
            // Loads the caller's default image, with ic_loading_default as the placeholder.
            ImageLoaderUtils.downLoadImage(mContext, goods_image, mDefault_image, R.drawable.ic_loading_default);

            // With no spec values the size section is hidden, and the confirm handler then never
            // finds a selection.
            if (attribute_ones.size() > 0) { //判断产品是否有多规格的一级属性
                att_one_adapter = new GoodsDetailAttributeAdapter(mContext, attribute_ones);

                att_one_GridView.setAdapter(att_one_adapter);
                att_one_GridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    public void onItemClick(AdapterView<?> arg0, View view,
                                            int position, long arg3) {
                        // Every visible cell is reset to the grey style before the tapped one is
                        // highlighted, so only one looks selected.
                        one_view_selected = view; //设定选择视图
                        int size = att_one_GridView.getChildCount();

                        for (int i = 0; i < size; i++) {

                            View v = att_one_GridView.getChildAt(i);
                            TextView text = (TextView) v.findViewById(R.id.text);
                            text.setBackgroundResource(R.drawable.text_gay_border);  //原有属性变灰
                            text.setTextColor(mContext.getResources().getColor(R.color.title_color));

                        }

                        TextView tv_attribute_one = (TextView) view.findViewById(R.id.text);
                        tv_attribute_one.setBackgroundResource(R.drawable.text_orange_border);
                        tv_attribute_one.setTextColor(Color.WHITE);
                        String selected = tv_attribute_one.getText().toString().trim();
                        // The trimmed label stored as the tag is what the confirm handler compares
                        // with getSpec_1.
                        tv_attribute_one.setTag(selected);

                    }

                });
            } else {
                view_detail_size.setVisibility(View.GONE);
            }

        } catch (Exception e) {
            return;
        }

    }

    /**
     * 类简述：选择属性加入购物车回调
     */
    class AddToCarCallBack extends AjaxCallBack<String> {
        @Override
        public void onStart() {
            super.onStart();
        }


        @Override
        public void onSuccess(String t) {
            super.onSuccess(t);
            Message msg = Message.obtain();
            msg.what = 1;
            msg.obj = t;
            mHandler.sendMessage(msg);
        }

        @Override
        public void onFailure(Throwable t, int errorNo, String strMsg) {
            super.onFailure(t, errorNo, strMsg);
        }
    }

    /**
     * For message 1 it parses the reply; with status 1 it reads data.quantity, so
     * {"status":1,"data":{"quantity":3}} sets the badge to "3" and shows it. The popup is
     * dismissed whatever the status.
     */
    class HandlerExtension extends Handler {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    String car_str = (String) msg.obj;
                    int status = JSON.parseObject(car_str).getIntValue("status");
                    if (status == 1) {
                        // "data" is read back as text and parsed a second time to get its fields.
                        JSONObject json_data = JSON.parseObject(JSON.parseObject(car_str).getString("data"));
                        int quantity = json_data.getIntValue("quantity");
                        GoodsDetailActivity.badge.setText(String.valueOf(quantity));
                        if (quantity != 0)
                            GoodsDetailActivity.badge.show();
                    }
                    dismiss();

                    break;
            }
        }
    }

    public void ShowAnimation() {
        // Start 45 px inside the panel's top-left corner; on a 1920 px screen that is (45, 685).
        int[] start_location = new int[]{45, screenHeight / 3 + 45};// 动画起始位置的X、Y坐标

        buyImg = new ImageView(mContext);// 执行动画的图片
        setAnim(buyImg, start_location);// 开始执行动画
    }

    /**
     * Each call adds a new full-screen transparent layer to the activity's decor view, plays a
     * 500 ms move on v and removes the layer at the end.
     */
    private void setAnim(final View v, int[] start_location) {

        anim_mask_layout = null;
        anim_mask_layout = createAnimLayout();
        anim_mask_layout.addView(v);//把动画图片添加到动画层

        // Returns v itself, with margins that place it at start_location inside the layer.
        final View view = addViewToAnimLayout(anim_mask_layout, v,
                start_location);

        // Left at {0, 0}, so the offsets below are the start negated: on a 1920 px screen endX is
        // -45 and endY is -685.
        int[] end_location = new int[2];// 这是用来存储动画结束位置的X、Y坐标

        int endX = end_location[0] - start_location[0];// 动画位移的X坐标
        int endY = end_location[1] - start_location[1];// 动画位移的y坐标


        // X moves at a steady rate while Y speeds up, so the image follows a curve rather than a
        // straight line.
        TranslateAnimation translateAnimationX = new TranslateAnimation(0, endX, 0, 0);
        translateAnimationX.setInterpolator(new LinearInterpolator());
        translateAnimationX.setRepeatCount(0);// 动画重复执行的次数
        translateAnimationX.setFillAfter(true);

        TranslateAnimation translateAnimationY = new TranslateAnimation(0, 0, 0, endY);
        translateAnimationY.setInterpolator(new AccelerateInterpolator());
        translateAnimationY.setRepeatCount(0);// 动画重复执行的次数
        translateAnimationX.setFillAfter(true);

        // Passing false lets each child keep its own interpolator; the 500 ms duration set below
        // applies to both children.
        AnimationSet set = new AnimationSet(false);

        set.setFillAfter(false);
        set.addAnimation(translateAnimationY);
        set.addAnimation(translateAnimationX);
        set.setDuration(500);// 动画的执行时间
        view.startAnimation(set);
        // 动画监听事件
        set.setAnimationListener(new Animation.AnimationListener() {
            // 动画的开始，显示v
            public void onAnimationStart(Animation animation) {
                v.setVisibility(View.VISIBLE);
            }

            public void onAnimationRepeat(Animation animation) {
            }

            // 动画的结束，隐藏v并关闭弹窗
            public void onAnimationEnd(Animation animation) {
                v.setVisibility(View.GONE);
                ((ViewGroup) ((Activity) mContext).getWindow().getDecorView()).removeView((View) v.getParent());
                dismiss();

            }
        });

    }

    /**
     * Adds a transparent full-screen LinearLayout with id Integer.MAX_VALUE to the activity's
     * decor view and returns it.
     */
    private ViewGroup createAnimLayout() {
        ViewGroup rootView = (ViewGroup) ((Activity) mContext).getWindow().getDecorView();
        LinearLayout animLayout = new LinearLayout(mContext);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        animLayout.setLayoutParams(lp);
        animLayout.setId(Integer.MAX_VALUE);
        animLayout.setBackgroundResource(android.R.color.transparent);
        rootView.addView(animLayout);
        return animLayout;
    }

    /**
     * Only sets margins from location, as x to leftMargin and y to topMargin; the caller has
     * already added the view to vg.
     */
    private View addViewToAnimLayout(final ViewGroup vg, final View view, int[] location) {
        int x = location[0];
        int y = location[1];
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.leftMargin = x;
        lp.topMargin = y;
        view.setLayoutParams(lp);
        return view;
    }
}
