/*
 * Walks the user through a self-update. checkUpdate compares the given versionCode with the
 * installed one and shows a notice with the server's content text, and accepting opens a progress
 * dialog and starts DownloadApkThread. The thread writes the apk into the app's external files
 * folder and posts messages to mHandler: DOWNLOAD with the percentage done, and DOWNLOAD_FINISH at
 * the end. mHandler runs on the looper of the thread that built the manager, where it moves the
 * bar, or dismisses the dialog and starts the installer. The cancel button only sets cancelUpdate,
 * which the download loop checks once per block.
 */
package com.app.jxt.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;

import com.app.jxt.R;

/**
 * 软件版本更新: offers the new version when the server's versionCode is above the installed one,
 * downloads the apk with a progress dialog and hands it to the package installer.
 */
public class UpdateManager {
	private static final int DOWNLOAD = 1;
	private static final int DOWNLOAD_FINISH = 2;
	private static final String APK_NAME = "jxt.apk";

	private Context mContext;
	private String url;
	private String content;
	/** 下载的安装包 */
	private File apkFile;
	/**
	 * A percentage from 0 to 100, written by the download thread and read by mHandler. Each
	 * message reads the field when it runs, so only the latest value is shown.
	 */
	private int progress;
	/** 取消下载 */
	private boolean cancelUpdate = false;
	private ProgressBar mProgress;
	private Dialog mDownloadDialog;

	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case DOWNLOAD:
				mProgress.setProgress(progress);
				break;
			case DOWNLOAD_FINISH:
				mDownloadDialog.dismiss();
				installApk();
				break;
			default:
				break;
			}
		}
	};

	public UpdateManager(Context context, int versionCode, String url, String content) {
		this.mContext = context;
		this.url = url;
		this.content = content;
	}

	/**
	 * 检测软件更新: shows the update dialog only when versionCode is newer than the installed one.
	 */
	public void checkUpdate(int versionCode) {
		// An equal versionCode shows nothing. A failed package lookup counts the installed version
		// as 0, so any positive code shows the notice.
		if (versionCode > getVersionCode()) {
			showNoticeDialog();
		}
	}

	private int getVersionCode() {
		int versionCode = 0;
		try {
			versionCode = mContext.getPackageManager().getPackageInfo(
					mContext.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionCode;
	}

	/** 显示软件更新对话框 */
	private void showNoticeDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setTitle(R.string.soft_update_title);
		// The server's content text goes on a new line under the fixed notice.
		builder.setMessage(mContext.getString(R.string.soft_update_info) + "\n" + content);
		builder.setPositiveButton(R.string.soft_update_updatebtn,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						showDownloadDialog();
					}
				});
		builder.setNegativeButton(R.string.soft_update_later,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		builder.create().show();
	}

	/** 显示软件下载对话框 */
	private void showDownloadDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setTitle(R.string.soft_updating);
		View v = LayoutInflater.from(mContext).inflate(R.layout.softupdate_progress, null);
		mProgress = (ProgressBar) v.findViewById(R.id.update_progress);
		builder.setView(v);
		builder.setNegativeButton(R.string.soft_update_cancel,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						cancelUpdate = true;
					}
				});
		mDownloadDialog = builder.create();
		mDownloadDialog.show();
		// The thread starts only after mProgress and mDownloadDialog are set, because mHandler
		// uses both.
		new DownloadApkThread().start();
	}

	/** 下载文件线程 */
	private class DownloadApkThread extends Thread {
		@Override
		public void run() {
			try {
				File dir = mContext.getExternalFilesDir(null);
				dir.mkdirs();
				apkFile = new File(dir, APK_NAME);
				HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
				conn.connect();
				// getContentLength gives -1 when the server sends no length, and the progress then
				// stays at 0.
				int length = conn.getContentLength();
				InputStream is = conn.getInputStream();
				FileOutputStream fos = new FileOutputStream(apkFile);
				int count = 0;
				byte buf[] = new byte[1024];
				int numread;
				// 点击取消就停止下载
				while (!cancelUpdate && (numread = is.read(buf)) > 0) {
					count += numread;
					// Float division keeps the fraction: 512000 of 1024000 bytes gives 0.5 × 100 =
					// 50. Integer division would give 0 until the last byte.
					progress = length > 0 ? (int) (((float) count / length) * 100) : 0;
					// One message is sent per block of up to 1024 bytes, and the handler redraws
					// with whatever progress holds when the message runs.
					mHandler.sendEmptyMessage(DOWNLOAD);
					fos.write(buf, 0, numread);
				}
				fos.close();
				is.close();
				conn.disconnect();
				// A cancelled download never reaches the installer.
				if (!cancelUpdate) {
					mHandler.sendEmptyMessage(DOWNLOAD_FINISH);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/** 安装APK文件 */
	private void installApk() {
		Intent i = new Intent(Intent.ACTION_VIEW);
		i.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
		// NEW_TASK lets the installer start even when mContext is not an Activity.
		i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		mContext.startActivity(i);
	}
}
