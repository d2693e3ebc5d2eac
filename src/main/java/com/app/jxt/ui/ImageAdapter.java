/*
 * Adapter for a banner list that loads each image URL through AQuery, scaled to the screen width.
 * The URL array is static and set by the three-argument constructor, so every instance shares the
 * array set last; the one-argument constructor sets neither the array nor the AQuery.
 */
package com.app.jxt.ui;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.androidquery.AQuery;
import com.app.jxt.R;

public class ImageAdapter extends BaseAdapter {
	public static String AdImages[];
	private Context context;
	private AQuery listAq;

	public ImageAdapter(Context context) {
		this.context = context;
	}

	@Override
	public int getCount() {
		return AdImages.length;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public Object getItem(int position) {
		// Index wraps by array length, for example position 7 with 3 images gives index 1.
		return AdImages[position % AdImages.length];
	}

	public ImageAdapter(Context context, String[] AdImages, AQuery listAq) {
		this.context = context;
		this.AdImages = AdImages;
		this.listAq = listAq;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.list_item_ads, null);
		}
		 // Rebinds the shared AQuery to this row so the reused view gets the new image.
		 AQuery aq = listAq.recycle(convertView);
        DisplayMetrics dm = context.getResources().getDisplayMetrics(); 
        int screenWidth = dm.widthPixels; // 屏幕宽
        int screenHeight = dm.heightPixels; // 屏幕高
        int imgWidth = screenWidth;
		 
		// Memory and file caching are on, and the download is scaled to the screen width; 0 means
		// no fallback image.
		aq.id(R.id.ads_img).image(AdImages[position % AdImages.length], true,true,imgWidth,0);
		return convertView;
	}

	public String[] getAdImages() {
		return AdImages;
	}

	public Context getContext() {
		return context;
	}
}
