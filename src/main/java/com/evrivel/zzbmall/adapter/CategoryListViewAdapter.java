/*
 * Binds first-level categories into list rows and stores the category id and a usable image value
 * as view tags. It highlights the first row once, on the first bind.
 */
package com.evrivel.zzbmall.adapter;

import android.content.Context;
import android.widget.TextView;

import com.evrivel.zzbmall.R;
import com.evrivel.zzbmall.bean.CategoryBean;
import com.evrivel.zzbmall.utils.Utils;
import com.evrivel.zzbmall.view.ViewHolder;

import java.util.List;

/**
 * 分类中的一级分类listview适配器
 */
public class CategoryListViewAdapter extends CommonAdapter<CategoryBean>{
	private Context mContext;
	/**
	 * Set to false after the first convert call, whatever that call's position is. The pink
	 * highlight is therefore applied at most once per adapter and is never reapplied when rows are
	 * rebound.
	 */
	private boolean isFirstLoad = true;
	public CategoryListViewAdapter(Context mContext,
			List<CategoryBean> mDatas) {
		super(mContext, mDatas, R.layout.item_category_listview);
		this.mContext = mContext;
	}

	@Override
	public void convert(ViewHolder holder, CategoryBean bean) {
		TextView tv_name = holder.getView(R.id.name);
		TextView tv_cate_id = holder.getView(R.id.tv_cate_id);
		tv_cate_id.setTag(bean.getCate_id());
		tv_name.setText(bean.getCate_name());
		//存放分类图片
		if(!Utils.isEmpty(bean.getImage()) && !"null".equals(bean.getImage()) && !"[]".equals(bean.getImage())){
			tv_name.setTag(bean.getImage() + "");
		}else{
			// Image values that are empty, the literal text "null" or an empty JSON array "[]" all
			// become an empty-string tag.
			tv_name.setTag("");
		}
		if(isFirstLoad){ //第一次加载时初始化
			int position = holder.getPosition();
			if(position == 0){
				tv_name.setBackgroundResource(R.drawable.ic_list_select_bg);
				tv_name.setTextColor(mContext.getResources().getColor(R.color.main_pink));
			}
			isFirstLoad = false;
		}
	}
}
