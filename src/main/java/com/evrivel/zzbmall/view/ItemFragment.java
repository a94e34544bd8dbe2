/*
 * Builds its view in code as a single centred TextView.
 */
package com.evrivel.zzbmall.view;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/** 首页分类页：显示参数"arg"中的分类名 */
public class ItemFragment extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		TextView text = new TextView(getActivity());
		text.setGravity(Gravity.CENTER);
		// Arguments must be set before the view is created: with no Bundle this throws, and a
		// missing arg key leaves the text empty.
		text.setText(getArguments().getString("arg"));
		return text;
	}
}
