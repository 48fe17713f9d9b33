/*
 * Checks the installed version against a given one and, if they differ, offers an update. On
 * confirm, a background thread downloads the APK to external storage while a progress dialog
 * tracks the bytes. A completion message to the handler then closes the dialog and hands the file
 * to the system installer. The file is only installed when its package name and signatures match
 * the running app; otherwise it is deleted. The handler is bound to the looper of the thread that
 * builds this object, so that thread must have one.
 */
package com.example.dinddingapplication.util;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Arrays;

public class UpdateManager {
	private Context context;
	private String newversionName;
	/**
	 * Download URL of the new APK.
	 */
	private String urlapk;
	/**
	 * Caller tag read in checkUpdate: "set" or "main".
	 */
	private String code;
	/**
	 * File name under external storage, used both when writing and when installing.
	 */
	private String UPDATE_SERVERAPK = "app-release.apk";
	/**
	 * Shared by the confirm click, the download thread and the handler; it is set only after the
	 * user confirms.
	 */
	private ProgressDialog pd;
	Handler handler = new Handler() {
		// Any message counts as "download finished": the dialog closes, then the file is verified
		// and installed.
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			pd.cancel();
			update();
		}
	};

	// 构造函数
	public UpdateManager(Context context, String newversionName, String urlapk, String code) {
		this.context = context;
		this.newversionName = newversionName;
		this.urlapk = urlapk;
		this.code = code;

	}

	// 安装应用
	private void update() {
		// Same path downFile wrote to.
		File apk = new File(Environment.getExternalStorageDirectory(), UPDATE_SERVERAPK);
		// A file that fails the check is removed instead of being offered for install.
		if (!isSignedLikeThisApp(apk)) {
			apk.delete();
			Toast.makeText(context, "更新包校验失败", Toast.LENGTH_LONG).show();
			return;
		}
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(apk),
				"application/vnd.android.package-archive");
		context.startActivity(intent);
	}

	// 校验安装包的包名和签名与当前应用一致
	private boolean isSignedLikeThisApp(File apk) {
		PackageManager pm = context.getPackageManager();
		try {
			PackageInfo archive = pm.getPackageArchiveInfo(apk.getPath(), PackageManager.GET_SIGNATURES);
			PackageInfo installed = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
			// An archive that cannot be parsed, or has no signatures on either side, fails the
			// check.
			if (archive == null || archive.signatures == null || archive.signatures.length == 0
					|| installed.signatures == null) {
				return false;
			}
			// Both the package name and the full, ordered signature arrays must match;
			// Arrays.equals compares each Signature with equals.
			return context.getPackageName().equals(archive.packageName)
					&& Arrays.equals(archive.signatures, installed.signatures);
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	// 检查更新
	public void checkUpdate() {
		// Plain string equality: any difference, older or newer, leads to the dialog. If the
		// lookup failed, "0" differs from nearly any server value.
		String versionName = getVerCode(context);
		if (newversionName.equals(versionName)) {
			// "set" reports that the app is up to date; "main" stays silent.
			if (code.equals("set")) {
				Toast.makeText(context, "当前软件已经是最新版本，不需要更新", Toast.LENGTH_LONG).show();
			} else if (code.equals("main")) {

			}
		} else {
			doNewVersionUpdate(context);
		}
	}

	// 有新版本
	public void doNewVersionUpdate(Context context) {
		// Replaces the stored context, so later toasts, dialogs and the install intent use this
		// one.
		this.context = context;
		String versionName = getVerCode(context);
		StringBuffer sb = new StringBuffer();
		sb.append("当前版本:");
		sb.append(versionName);
		sb.append("\n最新版本:");
		sb.append(newversionName);
		Dialog dialog = new AlertDialog.Builder(context).setTitle("软件更新").setMessage(sb.toString())
				.setPositiveButton("确认更新", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						pd = new ProgressDialog(context);
						// 进度条
						pd.setTitle("正在下载");
						pd.setMessage("请稍后...");
						pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
						pd.setProgress(0);
						pd.show();
						downFile(urlapk);
					}
				}).setNegativeButton("暂不更新", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						// 关闭对话框
						dialog.dismiss();
					}
				}).create();// 创建
		// 显示对话框
		dialog.show();
	}

	// 下载文件
	private void downFile(String url) {
		pd.show();
		// Network and file work run off the main thread.
		new Thread() {
			@Override
			public void run() {
				HttpURLConnection conn;
				try {
					URL url1 = new URL(url);
					conn = (HttpURLConnection) url1.openConnection();
					conn.connect();
					// The length sets the bar maximum and progress is the running byte count. For
					// example, a 2,048,000-byte file reaches the maximum after 2000 full 1024-byte
					// reads.
					int length = conn.getContentLength();
					pd.setMax(length);
					// 得到输入流
					InputStream is = conn.getInputStream();
					FileOutputStream fs = null;
					if (is != null) {
						File file = new File(Environment.getExternalStorageDirectory(), UPDATE_SERVERAPK);
						fs = new FileOutputStream(file);
						byte[] b = new byte[1024];
						int char1 = 0;
						int count = 0;
						while ((char1 = is.read(b)) != -1) {
							fs.write(b, 0, char1);
							count += char1;
							pd.setProgress(count);
						}
					}
					fs.flush();
					if (fs != null) {
						fs.close();
					}
					is.close();
					conn.disconnect();
					// Completion is signalled only after the stream is closed, so update() reads
					// the whole file.
					down();
				} catch (MalformedURLException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
					// The failure UI is posted to the handler's thread, where the dialog and
					// toasts belong.
					handler.post(new Runnable() {
						public void run() {
							pd.cancel();
							Toast.makeText(context, "更新包下载失败", Toast.LENGTH_LONG).show();
						}
					});
				}

			}
		}.start();
	}

	// 下载
	private void down() {

		// Sends an empty message from another thread; handleMessage then runs on the handler's
		// looper thread.
		new Thread() {
			@Override
			public void run() {
				Message message = handler.obtainMessage();
				handler.sendMessage(message);
			}
		}.start();
	}

	/**
	 * Gives the installed app's versionName, or "0" if the package lookup fails.
	 */
	private String getVerCode(Context context) {
		String verName = "0";
		try {
			verName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			Log.e("版本号获取异常", e.getMessage());
		}
		return verName;

	}

}
