/*
 * Backs a list of service shops with rows in two layouts: a text-only row when the item has no
 * image file or its type is the literal "文字", and a picture row otherwise. getItemViewType and
 * getView apply the same test, so the list only hands back a recycled row of the matching layout.
 * A ViewHolder kept in each row's tag saves repeated view lookups, and pictures come through a
 * Volley queue and image loader that each adapter instance builds in its constructor.
 */
package com.app.jxt.adapter;

import com.app.jxt.Constant;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;
import com.app.jxt.R;
import com.app.jxt.bean.FuwuListBean;
import com.app.jxt.util.BitmapCache;

import java.util.ArrayList;

public class Auto4SshopViewAdapter extends BaseAdapter{
	private Context context;
	/**
	 * Holds the caller's list itself rather than a copy; getCount, getItem and getView read it on
	 * every call.
	 */
	private ArrayList<FuwuListBean> shopList;
	private final static int VIEW_NO_IMAGE=0;
	private final static int VIEW_WITH_IMAGE=1;
	
	private RequestQueue mQueue;
	private ImageLoader imageLoader;
	@Override
	public int getCount() {
		return shopList.size();
	}

	public Auto4SshopViewAdapter() {
	}

	public Auto4SshopViewAdapter(Context context,
			ArrayList<FuwuListBean> shopList) {
		super();
		this.context = context;
		this.shopList = shopList;
		
		// Each adapter instance creates its own request queue and a new BitmapCache instance for
		// its loader.
		mQueue = Volley.newRequestQueue(context);
		imageLoader = new ImageLoader(mQueue, new BitmapCache());
	}

	@Override
	public Object getItem(int position) {
		return shopList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	/**
	 * Returns 0 or 1, in line with the count of 2 below; both getters must return non-null or this
	 * throws NullPointerException.
	 */
	public int getItemViewType(int position) {
		FuwuListBean shop=shopList.get(position);
		if(shop.getImgFile().equals("")|shop.getType().equals("文字")){
			return VIEW_NO_IMAGE;
		}
		else {
			return VIEW_WITH_IMAGE;
		}
	}
	
	public int getViewTypeCount() {
		return 2;
	}
	static private class ViewHolder {
		TextView Company;
		TextView address;
		TextView district;
		TextView telephone;
		ImageView imgUrl;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		ViewHolder holder = new ViewHolder();
		FuwuListBean shop=shopList.get(position);
		// A fresh row is inflated by the same test as getItemViewType, so its layout agrees with
		// the type the list will later recycle it under.
		if (convertView == null) {
			if(shop.getImgFile().equals("")|shop.getType().equals("文字")){
				convertView = inflater.inflate(R.layout.auto4s_shop, parent,
						false);
				holder.Company = (TextView) convertView.findViewById(R.id.auto1_textView1);
				holder.address = (TextView) convertView.findViewById(R.id.auto1_textView2);
				holder.telephone = (TextView) convertView.findViewById(R.id.auto1_textView3);
				
				convertView.setTag(holder);
			}
			else{
				convertView = inflater.inflate(R.layout.auto4s_shop_image, parent,
						false);
				holder.Company = (TextView) convertView.findViewById(R.id.auto2_textView1);
				holder.address = (TextView) convertView.findViewById(R.id.auto2_textView2);
				holder.telephone = (TextView) convertView.findViewById(R.id.auto2_textView3);
				holder.imgUrl = (ImageView) convertView.findViewById(R.id.auto2_imageView1);
				
				convertView.setTag(holder);
			}
		} else {
			// A reused row keeps the holder made when it was first inflated, and the new holder
			// created above is dropped.
			holder = (ViewHolder) convertView.getTag();
		}

		if (shopList != null) {
			holder.Company.setText(shop.getTitle());
			holder.address.setText(shop.getAddr());
			holder.telephone.setText(shop.getTel());
		}
		// Only the picture layout fills imgUrl, so text-only rows skip image loading entirely.
		if (holder.imgUrl != null) {
			
			// For an image file "a.jpg" this gives Constant.SERVER followed by "/u/a.jpg".
			String imageurl=Constant.SERVER + "/u/"+shop.getImgFile();
		
			ImageLoader.ImageListener listener = ImageLoader.getImageListener(holder.imgUrl, R.drawable.pictures_no,
					R.drawable.t3);
			// Decodes the image to at most 200x200. The listener shows pictures_no while loading
			// and t3 on error. A reused row's earlier request is cancelled first.
			ImageLoader.ImageContainer earlier = (ImageLoader.ImageContainer) holder.imgUrl.getTag();
			if (earlier != null)
				earlier.cancelRequest();
			holder.imgUrl.setTag(imageLoader.get(imageurl, listener, 200, 200));

		}
		return convertView;
	}

}
