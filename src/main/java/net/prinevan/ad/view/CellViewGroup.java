/*
 * Builds one clickable text view per app bean, showing the app's name and an icon loaded from its
 * URL, and places them in a grid whose cell size scales with screen density. Each child's tag
 * holds its AppBean, and onMeasure, onLayout and onClick all read it back from there. If the first
 * child is flagged top, it gets its own full-width row. All other children go in rows of three
 * fixed-size cells. A click opens the app's market URL and reports the click to analytics.
 */
package net.prinevan.ad.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Date;

import net.prinevan.ad.bean.AppBean;
import net.prinevan.ad.constant.AdLayoutConstant;
import net.prinevan.ad.util.BIInterface;
import net.prinevan.ad.util.Utils;

/**
 * Lays out app icons in rows of three, with an optional full-width top entry.
 */
public class CellViewGroup extends ViewGroup implements View.OnClickListener{

	private float density;
	public static final int ICON_WIDTH = 80;				//应用图标的宽度
	public static final int ICON_HEIGHT = 80;				//应用图标的高度
	private final int LEFT = 5;
	private final int TOP = 5;	
	private int mWidth;
	private int mHeight;
	private DisplayMetrics dm = null;


	public CellViewGroup(Context context, ArrayList<AppBean> apps) {
		super(context);
		init(context, apps);
	}

	private void init(Context context, ArrayList<AppBean> apps) {
		dm = new DisplayMetrics();
		dm = context.getResources().getDisplayMetrics();
		density = dm.density;
		// Cells are 80 density-independent units square, so a density of 1.5 gives 120 px cells.
		mWidth = (int) (ICON_WIDTH * density);
		mHeight = (int) (ICON_HEIGHT * density);
		
		int size = apps.size();
 		for(int i = 0;i < size; i++){	
			AsyncTextView text  = new AsyncTextView(context);
			text.setDensity(density);
			String name = apps.get(i).getName();
			text.setText(apps.get(i).getName());
			text.setUrl(apps.get(i).getIconUrl());
			text.setTag(apps.get(i));
			text.setTextColor(Color.WHITE);
			text.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
			text.setSingleLine();
			// Non-top names are cut to TEXT_LENGTH (9) with Utils.stringformat and get an end
			// ellipsis. A top entry has a full row, so it keeps its whole name.
			if(!apps.get(i).isTop()){
				text.setEllipsize(TextUtils.TruncateAt.END);
				text.setText((Utils.stringformat(name,TEXT_LENGTH)));
			}else{
				text.setText(name);
			}
			text.setGravity(Gravity.CENTER);
			// Text size depends on the exact screen pixels in either orientation. For example, a
			// 720x1280 screen at density 2 gives 7 * 2 = 14.
			if(is320x480()){
				text.setTextSize(15 * density);
			}else if(is720x1280()){
				text.setTextSize(7 * density);
			}else {
				text.setTextSize(8 * density);
			}
			

			text.setOnClickListener(this);
			addView(text);
		}
	}
	
	private boolean is320x480(){
		if ((dm.widthPixels == 320 && dm.heightPixels == 480)
				|| (dm.widthPixels == 480 && dm.heightPixels == 320))
		{
			return true;
		} 
		return false;
	}
	
	private boolean is720x1280(){
		if ((dm.widthPixels == 720 && dm.heightPixels == 1280)
				|| (dm.widthPixels == 1280 && dm.heightPixels == 720))
		{
			return true;
		} 
		return false;
	}
	
	
	/**
	 * Every child's tag must be an AppBean, as init sets it, or the cast fails.
	 */
	private boolean isMainApp(View v){
		return ((AppBean)v.getTag()).isTop();
	}

	protected String getActivityName(){
		return getContext().getClass().getName();
	}
	
	@Override
	public void onClick(View v) {
		AppBean app =(AppBean) v.getTag();
		if (app != null) {
			Utils.enterPage(app.getMarketUrl(), getContext());
			  // Push apps report isCore 1 and clickType 2, and all others report 2 and 1. Both
			  // values go to the analytics calls with a fixed 3.
			  int isCore = app.isPush() ? 1:2;   //是否是核心  
		     int clickType = app.isPush() ? 2:1;   //Ad type，1：主提醒，2：核心
				  BIInterface.adClick(v.getContext(), new Date(), app.getId(), app.getPlanId(), BIInterface.getAdType(clickType,3), isCore, getActivityName());
				  BIInterface.uploadAnalysisLogClick(app.getId(), app.getPlanId(), AdLayoutConstant.AdType.getTarget(clickType, 3, 1));
		}
	}

	private final int TEXT_LENGTH = 3*3;
	
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// Cells start 5 dp in from the left edge, and the first row starts at the top.
		int left = (int) (5 * density);
		int top = 0;		
		int childCount = getChildCount();
		int padding = (int) (5 * density);
		if(childCount > 0){
			int shift = 0;
			View v = getChildAt(0);
			// Only child 0 is checked for the top flag, so a top app placed later is laid out as
			// an ordinary cell.
			if(isMainApp(v)){
				v.layout(left, top, getWidth(), top + mHeight);
				shift =1;
				left = padding;
				top = (int) (top + mHeight + 5* density);
			}	
			// The outer loop steps through fixed groups of three children. With seven ordinary
			// children the rows hold 3, 3 and 1. A GONE child is skipped but still counts toward
			// its group, so that row simply ends up shorter.
			for(int i=shift;i < childCount;){
				for(int j=i;j <(i+3 > childCount?childCount:i+3);j++ ){
					View view = getChildAt(j);
					int visibility = view.getVisibility();
					if(visibility == View.GONE){
						continue;
					}
					view.layout(left, top, left + mWidth  , top + mHeight );
					left = (int) (left + mWidth + 5* density);
				}
				i =i+3;
				top = (int) (top + mHeight + 5* density);
				left = padding;
			}
		}
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The group takes the size from each spec whatever its mode, so the parent must supply
		// real bounds.
		setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec),MeasureSpec.getSize(heightMeasureSpec));
		int count = getChildCount();
		for(int i =0;i<count;i++){
			View v = getChildAt(i);		
			if(isMainApp(v)){
				v.measure(MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(mHeight, MeasureSpec.EXACTLY));	
			}else{
				v.measure(MeasureSpec.makeMeasureSpec(mWidth, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(mHeight, MeasureSpec.EXACTLY));	
			}
		}
	}
}
