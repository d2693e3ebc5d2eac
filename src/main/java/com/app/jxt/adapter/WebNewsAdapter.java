/*
 * Shows news items in a list, with each row's picture built from the item's image file and the
 * list address passed in as goto_url. getItemViewType splits rows into text-only (no image file,
 * or type equal to the literal "文字") and picture rows, and getView uses the same test when
 * inflating, so recycled rows come back with a holder of the right shape. For picture rows,
 * convertToImageUrl derives the image path from goto_url and a per-instance Volley loader fetches
 * it.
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
import com.app.jxt.bean.WebNews;
import com.app.jxt.util.BitmapCache;

import java.util.ArrayList;

public class WebNewsAdapter extends BaseAdapter {
	private ArrayList<WebNews> newslist;
	private Context context;

	private final static int VIEW_NO_IMAGE = 0;
	private final static int VIEW_WITH_IMAGE = 1;

	private RequestQueue mQueue;
	private ImageLoader imageLoader;
	private String goto_url;

	public WebNewsAdapter(Context context, ArrayList<WebNews> news,
			String goto_url) {
		this.newslist = news;
		this.context = context;
		this.goto_url = goto_url;

		// Every adapter instance creates its own Volley queue and a new BitmapCache instance.
		mQueue = Volley.newRequestQueue(context);
		imageLoader = new ImageLoader(mQueue, new BitmapCache());
	}

	@Override
	public int getItemViewType(int position) {// 根据位置判断样式
		WebNews webnews = newslist.get(position);
		if (webnews.getImgFile().equals("")
				| webnews.getType().equals("文字")) {
			return VIEW_NO_IMAGE;
		} else {
			return VIEW_WITH_IMAGE;
		}
	}

	@Override
	public int getViewTypeCount() {// 总类型数目
		return 2;
	}

	@Override
	public int getCount() {
		return newslist.size();
	}

	@Override
	public Object getItem(int position) {
		return newslist.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	static class ViewHolder {
		public TextView tvTitle;
		public TextView tvContent;
		public TextView tvSendTime;

		public ImageView imgView;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		ViewHolder holder = new ViewHolder();
		WebNews webnews = newslist.get(position);
		if (convertView == null) {
			// Both branches inflate listview_item; the text-only holder simply leaves imgView
			// null, which is what skips image loading for those rows below.
			if (webnews.getImgFile().equals("")
					| webnews.getType().equals("文字")) {
				convertView = inflater.inflate(R.layout.listview_item, parent,
						false);
				holder.tvTitle = (TextView) convertView
						.findViewById(R.id.lvItem_textView1);
				holder.tvContent = (TextView) convertView
						.findViewById(R.id.lvItem_textView2);
				holder.tvSendTime = (TextView) convertView
						.findViewById(R.id.lvItem_textView3);

				convertView.setTag(holder);
			} else {
				convertView = inflater.inflate(R.layout.listview_item, parent,
						false);
				holder.tvTitle = (TextView) convertView
						.findViewById(R.id.lvItem_textView1);
				holder.tvContent = (TextView) convertView
						.findViewById(R.id.lvItem_textView2);
				holder.tvSendTime = (TextView) convertView
						.findViewById(R.id.lvItem_textView3);
				holder.imgView = (ImageView) convertView.findViewById(R.id.img);

				convertView.setTag(holder);
			}
		} else {
			// A recycled row brings the holder from its first inflation, matched to this row's
			// type because getViewTypeCount reports 2.
			holder = (ViewHolder) convertView.getTag();
		}

		if (newslist != null) {
			holder.tvTitle.setText(webnews.getTitle());
			holder.tvSendTime.setText(webnews.getDateTime());
			holder.tvContent.setText(webnews.getContent());
		}
		if (holder.imgView != null) {
			// Any exception while building the URL or starting the load is printed, and the row is
			// still returned with its text set.
			try {
				String url = convertToImageUrl(webnews, goto_url);
				ImageLoader.ImageListener listener = ImageLoader.getImageListener(
						holder.imgView, R.drawable.yijuwangluo, R.drawable.t3);
				// Decodes to at most 80x80. yijuwangluo shows while loading and t3 on error. A
				// reused row's earlier request is cancelled first.
				ImageLoader.ImageContainer earlier = (ImageLoader.ImageContainer) holder.imgView.getTag();
				if (earlier != null)
					earlier.cancelRequest();
				holder.imgView.setTag(imageLoader.get(url, listener, 80, 80));

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return convertView;
	}

	/**
	 * Maps the list address to an image URL by exact string match against five addresses, and any
	 * other address returns null. For goto_url equal to Constant.SERVER plus
	 * "/mobi/list.php?a=jtjs-aqjx" and image file "p.jpg", the result is Constant.SERVER plus
	 * "/mobi/Uploads/jtjs/aqjx/b/s_p.jpg". A null url throws NullPointerException, which the catch
	 * in getView prints.
	 */
	private String convertToImageUrl(WebNews webnews, String url) {
		String result = null;
		if (url.equals(Constant.SERVER + "/mobi/list.php?a=jtjs-aqjx")) {
			result = Constant.SERVER + "/mobi/Uploads/jtjs/aqjx/b/s_"
					+ webnews.getImgFile();
		} else if (url
				.equals(Constant.SERVER + "/mobi/list.php?a=jtjs-zsxc")) {
			result = Constant.SERVER + "/mobi/Uploads/jtjs/zsxc/b/s_"
					+ webnews.getImgFile();
		} else if (url.equals(Constant.SERVER + "/mobi/list.php?a=jtjs-xcyh")) {
			// This address and the two news.php addresses below all use the shared "/u/" path.
			result = Constant.SERVER + "/u/" + webnews.getImgFile();

		} else if (url
				.equals(Constant.SERVER + "/v2/mobi/news.php?c=1")) {
			result = Constant.SERVER + "/u/" + webnews.getImgFile();

		} else if (url
				.equals(Constant.SERVER + "/v2/mobi/news.php?c=2")) {
			result = Constant.SERVER + "/u/" + webnews.getImgFile();

		}
		return result;
	}

}
