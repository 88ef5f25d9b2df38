/*
 * Reads package and device details through the platform PackageManager and TelephonyManager.
 * getSign fetches a package's signatures and passes the first non-null encoded signature to
 * MD5Util.bytetoString. getPhoneNumber returns the line number with a leading +86 removed, and
 * getVerCode returns this app's versionName.
 */
package com.zalvivik.ability;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.telephony.TelephonyManager;

public class AppUtil {
	/**
	 * "获取指定应用程序的签名"
	 * @param packageName  包名
	 */
	public static String getSign(Context _context, String packageName) {
		String sign = null;
		PackageInfo pis;
		try {
			pis = _context.getPackageManager().getPackageInfo(packageName,
					PackageManager.GET_SIGNATURES);
		} catch (PackageManager.NameNotFoundException e){
			// An unknown package name gives null.
			return sign;
		}
		for (int j = 0; j < pis.signatures.length; j++) {
			// 返回签名
			byte[] ss = pis.signatures[j].toByteArray();
			if (ss != null) {
				sign = MD5Util.bytetoString(ss);
				break;
			}
		}
		return sign;
	}

	public static String getPhoneNumber(Context context) {
		
		TelephonyManager phoneMgr = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		String txtPhoneNumber = "";
		try {
			// If the lookup or trim throws, the exception is logged and the empty string set above
			// is returned.
			txtPhoneNumber = phoneMgr.getLine1Number().trim();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// For example "+8613800000000" becomes "13800000000"; the length check keeps a bare "+86"
		// unchanged.
		if(txtPhoneNumber != null && txtPhoneNumber.startsWith("+86") && txtPhoneNumber.length()>3){
			txtPhoneNumber = txtPhoneNumber.substring(3);
		}
		return txtPhoneNumber;
	}
	public static String getVerCode(Context context) {
		PackageManager pm = context.getPackageManager();
		PackageInfo packInfo = null;
		try {
			packInfo = pm.getPackageInfo(context.getPackageName(),0);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return packInfo.versionName;  
	}
	
}
