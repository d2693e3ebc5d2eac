// Stand-in for ShareSDK's OnekeyShare (cn.sharesdk.onekeyshare): show(Context) hands the title, the text
// and the links (setTitleUrl, then setUrl) to Android's own share chooser (ACTION_SEND, text/plain). The other
// settings are accepted and not used.
package cn.sharesdk.onekeyshare;

import android.content.Context;
import android.content.Intent;

public class OnekeyShare {
	private String title;
	private String text;
	private String titleUrl;
	private String url;

	public void disableSSOWhenAuthorize() {
	}

	public void setNotification(int icon, String title) {
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setTitleUrl(String titleUrl) {
		this.titleUrl = titleUrl;
	}

	public void setText(String text) {
		this.text = text;
	}

	public void setImageUrl(String imageUrl) {
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setComment(String comment) {
	}

	public void setSite(String site) {
	}

	public void setSiteUrl(String siteUrl) {
	}

	public void show(Context context) {
		Intent send = new Intent(Intent.ACTION_SEND);
		send.setType("text/plain");
		send.putExtra(Intent.EXTRA_SUBJECT, title);
		String links = titleUrl == null ? url : titleUrl + "\n" + url;
		send.putExtra(Intent.EXTRA_TEXT, text == null ? links : text + "\n" + links);
		context.startActivity(Intent.createChooser(send, title));
	}
}
