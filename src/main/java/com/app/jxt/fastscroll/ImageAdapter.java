package com.app.jxt.fastscroll;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.androidquery.AQuery;
import com.app.jxt.R;
import com.app.jxt.activity.WebZSSCActivity;

/**
 * 首页广告: the banner images, repeated without end (position modulo the number of images), so
 * that the ViewFlow can start in the middle and page both ways. A tap opens the banner's page.
 */
public class ImageAdapter extends BaseAdapter {
	private Context context;
	private AQuery listAq;
	private String[] adImages;
	private String[] ids;

	/**
	 * The event types are taken as the banner list gives them; every banner opens its page by id.
	 */
	public ImageAdapter(Context context, String[] adImages, String[] types, String[] ids) {
		this.context = context;
		this.adImages = adImages;
		this.ids = ids;
		listAq = new AQuery(context);
	}

	@Override
	public int getCount() {
		return Integer.MAX_VALUE;
	}

	@Override
	public Object getItem(int position) {
		return adImages[position % adImages.length];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.list_item_ads, null);
		}
		int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
		// Cached in memory and on file, scaled to screen width.
		listAq.recycle(convertView).id(R.id.ads_img)
				.image(adImages[position % adImages.length], true, true, screenWidth, 0);
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, WebZSSCActivity.class);
				intent.putExtra("path", "bannerJump");
				intent.putExtra("id", ids[position % ids.length]);
				context.startActivity(intent);
			}
		});
		return convertView;
	}

}
