/*
 * Binds one second-level category per grid cell. The name view gets the category id as its tag,
 * the image view gets the bean's url as a string tag, and the picture is loaded from the bean's
 * image field with a loading placeholder.
 */
package com.evrivel.zzbmall.adapter;

import android.content.Context;
import android.widget.TextView;

import com.evrivel.zzbmall.R;
import com.evrivel.zzbmall.bean.CategoryBean;
import com.evrivel.zzbmall.utils.ImageLoaderUtils;
import com.evrivel.zzbmall.view.SizeAwareImageView1;
import com.evrivel.zzbmall.view.ViewHolder;

import java.util.List;

/**
 * 分类中的二级分类gridview适配器
 */
public class CategoryGridviewAdapter extends CommonAdapter<CategoryBean>{

	public CategoryGridviewAdapter(Context mContext,
			List<CategoryBean> mDatas) {
		super(mContext, mDatas, R.layout.item_category_gridview);
	}

	@Override
	public void convert(ViewHolder holder, CategoryBean bean) {
		TextView tv_name = holder.getView(R.id.name);
		tv_name.setText(bean.getCate_name());
		tv_name.setTag(bean.getCate_id());
		SizeAwareImageView1 sai_Img = holder.getView(R.id.image);
		// Concatenating with "" turns a null url into the text "null" instead of a null tag.
		sai_Img.setTag(bean.getUrl()+"");
		ImageLoaderUtils.downLoadImage(mContext, sai_Img, bean.getImage(), R.drawable.ic_loading_default);
	}

}
