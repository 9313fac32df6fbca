package com.xc.util;

import java.util.regex.Pattern;

/**
 * Validates emails with a regex that requires a final domain label of two or more letters, so
 * "a@example" fails; null returns false.
 */
public class StringUtill {
	private static final Pattern EMAIL = Pattern
			.compile("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)*\\.[A-Za-z]{2,}$");

	/**
	 * 检查邮箱格式
	 */
	public static boolean checkEmail(String email) {
		return email != null && EMAIL.matcher(email).matches();
	}
}
