/*
 * Lays out a row of images loaded from URLs, each one third of the parent's width after two
 * 30-pixel gaps. addChilds stores the URL list and draws at once if a width is known. Otherwise
 * drawing waits for onMeasure, which copies the parent's measured size into static width and
 * height fields shared by every instance. isDrawChildView stops repeated measure passes from
 * rebuilding the children until addChilds supplies a new list.
 */
package com.melnoren.ydyl.dataviews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.melnoren.ydyl.adapter.ConsultDoctorAdapter;
import com.melnoren.ydyl.utils.XUtilsImageLoader;
import com.lidroid.xutils.util.LogUtils;

import java.util.ArrayList;
import java.util.List;

/*
 * 横向排列图片的布局，每行三张图片
 */
public class HorScrollContentView extends LinearLayout
{
	protected static final String TAG = "HorScrollContentView";

	private List<String> mList = new ArrayList<String>();
	
	public static int width = 0;
	public static int height = 0;

	// 适配器
	public ConsultDoctorAdapter adapter;

	public boolean isDrawChildView = false;
	
	private boolean isInit = false;
	private final boolean is_reward;

	public HorScrollContentView(Context context, AttributeSet attrs)
	{
		this(context, attrs, false);
	}
	public HorScrollContentView(Context context, AttributeSet attrs, boolean is_reward)
	{
		super(context, attrs);
		this.is_reward = is_reward;
	}

	void initObserver()
	{

	}
	
	private View createChildImageViewWithURL(String url) 
	{
		//返回一个图片ImageView
		ImageView slideView = new ImageView(getContext());
		slideView.setScaleType(ImageView.ScaleType.FIT_XY);
		// The loader sets the picture on the ImageView, so the view is returned and added to the
		// row before its image is shown.
		XUtilsImageLoader.getBitmapUtils().display(slideView, url);
		return slideView;
	}
	
	private void drawViews() 
	{
		//当前元素没有被初始化 
		if (width == 0) 
		{
			return;
		}
		
		if (isDrawChildView) 
		{
			return;
		}
		
		if (mList == null) 
		{
			return;
		}
		
		// Old children are removed before rebuilding, so a new list replaces the row instead of
		// extending it.
		removeAllViews();
		
		isDrawChildView = true;
		
		LogUtils.d("custom view width " + width + " height " + height);
		
		//两个间距 30*2 = 60
		int imageViewWidth = (width - 60)/3;
		for (int i = 0; i < mList.size(); i++) 
		{
			//拿到图片的链接地址
			String  imgUrl = mList.get(i);
			//创建一个ImageView图片
			View  view =  createChildImageViewWithURL(imgUrl);
			LayoutParams layoutParams = new LayoutParams(
					imageViewWidth, LayoutParams.MATCH_PARENT);
			
			// Only images after the first get a left margin, which gives the two 30-pixel gaps
			// between three images.
			if (i > 0) 
			{
				layoutParams.setMargins(30,  0, 0, 0);
			}
			
			addView(view, layoutParams);
		}
	}

	public void addChilds(ArrayList<String> mList) 
	{
		this.mList = mList;
		isDrawChildView = false;
		drawViews();
	}
	
	//重写尺寸测量方法，在该方法中能够获取到父元素的尺寸
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) 
	{
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		
		//获取父类元素
		View parentView = (View)this.getParent();
		if (parentView != null) 
		{
			width = parentView.getMeasuredWidth();
			height = parentView.getMeasuredHeight();
			
			if ( (width + height) > 0) 
			{
				drawViews();
			}
		}
	}
}
