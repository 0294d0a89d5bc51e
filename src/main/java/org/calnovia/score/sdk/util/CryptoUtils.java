package org.calnovia.score.sdk.util;

import java.net.URLEncoder;

import org.calnovia.score.sdk.SdkConfig;

/**
 * 积分墙页面请求参数的编码: 查询串的UTF-8字节按SdkConfig.BASE64Char做Base64, 再做URL转义;
 * getCode()是该编码方式的编号, 随请求以c=传给服务器
 */
public class CryptoUtils {

	private static final String CODE = "1";

	public static String encrypt(String query) throws Exception {
		byte[] b = query.getBytes("UTF-8");
		char[] t = SdkConfig.BASE64Char;
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < b.length; i += 3) {
			int n = (b[i] & 0xff) << 16;
			if (i + 1 < b.length) {
				n |= (b[i + 1] & 0xff) << 8;
			}
			if (i + 2 < b.length) {
				n |= b[i + 2] & 0xff;
			}
			sb.append(t[n >> 18 & 63]).append(t[n >> 12 & 63]);
			sb.append(i + 1 < b.length ? t[n >> 6 & 63] : '=');
			sb.append(i + 2 < b.length ? t[n & 63] : '=');
		}
		return URLEncoder.encode(sb.toString(), "UTF-8");
	}

	public static String getCode() {
		return CODE;
	}
}
