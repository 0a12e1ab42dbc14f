package com.welnotor.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;

import com.welnotor.jni.JniHelper;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;

public class LineShareProxy {
	private static LineShareProxy proxy = null;

	public IWeiboShareAPI api = null;
	
	/**
	 * Set by share and cleared by onResume, so the success callback is sent when the activity
	 * comes back to the foreground.
	 */
	private boolean bSuccess = false;
	
	protected LineShareProxy() {
		
	}
	
	public static LineShareProxy instance() {
		if(proxy == null) {
			proxy = new LineShareProxy();
		}
		return proxy;
	}
	
	public void share(String params) {
		if (!checkApkExist(JniHelper.instance(), "jp.naver.line.android")) {
			JniHelper.showMessage("Line not installation.");
			return;
		}
		// Expects "type,info": type 0 sends info as message text, type 1 treats info as the path
		// of an image file.
		String[] arr = params.split(",");
		String type = arr[0];
		String info = arr[1];
		if (type.equals("0")) {
			Intent it = new Intent(Intent.ACTION_VIEW, Uri.parse("line://msg/text/" + info));
			JniHelper.instance().startActivity(it);
		} else if (type.equals("1")) {
			// The image is copied to a fixed file in external storage, replacing any earlier copy,
			// and that path goes into the URI.
			String newLoc = Environment.getExternalStorageDirectory().toString() + "/welnotor_share_screen.png";
			// A missing source or failed copy returns before the app opens or bSuccess is set.
			if (!copyFile(info, newLoc)) {
				return;
			}
			Intent it = new Intent(Intent.ACTION_VIEW, Uri.parse("line://msg/image/" + newLoc));
			JniHelper.instance().startActivity(it);
		}
		bSuccess = true;
	}

	/**
	 * Copies in 1 KB chunks and returns true only when the source exists and no exception occurs;
	 * try-with-resources closes both streams.
	 */
	public static boolean copyFile(String oldPath, String newPath) { 
		try { 
			int bytesum = 0; 
			int byteread = 0; 
			boolean isok = true; 
			File oldfile = new File(oldPath); 
			if (oldfile.exists()) { //文件存在时 
				try (InputStream inStream = new FileInputStream(oldPath); //读入原文件 
						FileOutputStream fs = new FileOutputStream(newPath)) {
					byte[] buffer = new byte[1024]; 
					while ( (byteread = inStream.read(buffer)) != -1) { 
						bytesum += byteread; //字节数 文件大小 
						fs.write(buffer, 0, byteread); 
					} 
					fs.flush(); 
				}
			} else {
				return false;
			}
			return isok; 
		}catch (Exception e) { 
			e.printStackTrace(); 
		} 
		return false;
	} 
	
	public void onResume() {
		if (bSuccess) {
			JniHelper.sendJniCallback(10291, "1");
			bSuccess = false;
		}
	}
	
	public boolean checkApkExist(Context context, String packageName) {
		// Null or empty names count as not installed.
		if (packageName == null || "".equals(packageName)) {
			return false;
		}
		try {
			// getApplicationInfo throws NameNotFoundException for an unknown package;
			// GET_UNINSTALLED_PACKAGES also matches packages uninstalled with their data kept.
			context.getPackageManager()
					.getApplicationInfo(packageName, PackageManager.GET_UNINSTALLED_PACKAGES);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}
}
