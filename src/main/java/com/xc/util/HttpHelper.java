/*
 * Wraps HttpURLConnection for GETs that return an HttpResult, form and multipart POSTs that return
 * the body as text, and file downloads. Every request opens through open, which sets the 15-second
 * timeouts, and reads through read, which turns any non-2xx status into an IOException. Callers
 * therefore see failure as state -1, "" or false. Bodies are decoded with the charset the response
 * declares, or else a fallback chosen per method.
 */
package com.xc.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.xc.model.HttpResult;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

import org.apache.http.NameValuePair;

/**
 * 网络请求工具类
 */
public class HttpHelper {
	private static final int TIMEOUT = 15000;

	/**
	 * GET请求, 按响应声明的编码解码, 未声明时按ISO-8859-1(调用者会按UTF-8重新解码)
	 */
	public static HttpResult get(String url) {
		// ISO-8859-1 maps each byte to one char, so raw bytes survive decoding.
		// AccountTest.serverAvatar relies on this by re-encoding the text with ISO-8859-1.
		return get(url, null, "ISO-8859-1");
	}

	/**
	 * GET请求, 按给定的编码解码
	 */
	public static HttpResult get(String url, String encoding) {
		// The given encoding is passed as both arguments, so any charset the response declares is
		// ignored.
		return get(url, encoding, encoding);
	}

	/**
	 * GET请求XML或JSON数据, 未声明编码时按UTF-8解码
	 */
	public static HttpResult getXml(String url) {
		return get(url, null, "UTF-8");
	}

	private static HttpResult get(String url, String encoding, String fallback) {
		HttpResult result = new HttpResult();
		try {
			HttpURLConnection con = open(url);
			byte[] body = read(con);
			// read has already thrown for non-2xx, so the state stored here is always between 200
			// and 299.
			result.setState(con.getResponseCode());
			// An unknown charset name throws UnsupportedEncodingException, which is an
			// IOException, so it also produces state -1.
			result.setResult(new String(body, encoding != null ? encoding
					: charset(con, fallback)));
		} catch (IOException e) {
			result.setState(-1);
		}
		return result;
	}

	/**
	 * 表单POST, 返回响应内容, 失败时返回空字符串
	 */
	public static String doPost(String url, List<NameValuePair> params) {
		try {
			StringBuilder form = new StringBuilder();
			// Names and values are URL-encoded as UTF-8, so "goal&2026" is sent as goal%262026 and
			// "+" as %2B, and neither can split a field. The '&' goes only between pairs, so an
			// empty list gives an empty body.
			for (NameValuePair p : params) {
				if (form.length() > 0)
					form.append('&');
				form.append(URLEncoder.encode(p.getName(), "UTF-8")).append('=')
						.append(URLEncoder.encode(p.getValue(), "UTF-8"));
			}
			HttpURLConnection con = open(url);
			con.setDoOutput(true);
			con.setRequestProperty("Content-Type",
					"application/x-www-form-urlencoded; charset=UTF-8");
			OutputStream out = con.getOutputStream();
			out.write(form.toString().getBytes("UTF-8"));
			out.close();
			// Any failure here, including a non-2xx status, is caught and returns "".
			return new String(read(con), charset(con, "UTF-8"));
		} catch (IOException e) {
			return "";
		}
	}

	/**
	 * 上传头像图片(multipart), 返回服务器的响应内容
	 */
	public static String uploadFile2(File file) throws IOException {
		// A boundary based on the current time is unlikely to occur in the file bytes. This method
		// lets IOException propagate instead of catching it.
		String boundary = "----xc" + System.currentTimeMillis();
		HttpURLConnection con = open(MyApplication.urlHeader + "uploadHeader.htm");
		con.setDoOutput(true);
		con.setRequestProperty("Content-Type", "multipart/form-data; boundary="
				+ boundary);
		OutputStream out = con.getOutputStream();
		out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"file\"; filename=\""
				+ file.getName() + "\"\r\nContent-Type: image/jpeg\r\n\r\n").getBytes("UTF-8"));
		InputStream in = new FileInputStream(file);
		copy(in, out);
		in.close();
		// A boundary ending in "--" closes the multipart body.
		out.write(("\r\n--" + boundary + "--\r\n").getBytes("UTF-8"));
		out.close();
		return new String(read(con), charset(con, "UTF-8"));
	}

	/**
	 * 下载文件保存到path
	 */
	public static boolean downLoadFile(String url, String path) {
		try {
			HttpURLConnection con = open(url);
			// The whole body is buffered first, so on a non-2xx status no file is created.
			byte[] body = read(con);
			OutputStream out = new FileOutputStream(path);
			out.write(body);
			out.close();
			return true;
		} catch (IOException e) {
			return false;
		}
	}

	/**
	 * 检查网络是否可用
	 */
	public static boolean checkNetWorkStatus(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	private static HttpURLConnection open(String url) throws IOException {
		HttpURLConnection con = (HttpURLConnection) new URL(url).openConnection();
		con.setConnectTimeout(TIMEOUT);
		con.setReadTimeout(TIMEOUT);
		return con;
	}

	/** 读取响应内容, 非2xx的响应算作失败 */
	private static byte[] read(HttpURLConnection con) throws IOException {
		int code = con.getResponseCode();
		if (code < 200 || code >= 300) {
			con.disconnect();
			throw new IOException("HTTP " + code);
		}
		InputStream in = con.getInputStream();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		copy(in, out);
		in.close();
		return out.toByteArray();
	}

	private static void copy(InputStream in, OutputStream out) throws IOException {
		byte[] buffer = new byte[4096];
		int len;
		while ((len = in.read(buffer)) != -1) {
			out.write(buffer, 0, len);
		}
	}

	/**
	 * Parts are matched case-insensitively. For example, `application/json; Charset="utf-8"`
	 * yields utf-8: substring(8) drops the prefix and the quotes are removed. With no match, the
	 * fallback is returned.
	 */
	private static String charset(HttpURLConnection con, String fallback) {
		String type = con.getContentType();
		if (type != null) {
			for (String part : type.split(";")) {
				part = part.trim();
				if (part.toLowerCase().startsWith("charset=")) {
					return part.substring(8).replace("\"", "");
				}
			}
		}
		return fallback;
	}
}
