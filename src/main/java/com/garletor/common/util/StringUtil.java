package com.garletor.common.util;

import android.text.InputFilter;
import android.text.Spanned;

import com.garletor.entity.StudyChannelItemInfo;
import com.garletor.service.DbService;

import java.util.List;
import java.util.regex.Pattern;

public class StringUtil {

	// 表情符号：代理对和杂项符号区
	private static final Pattern EMOJI = Pattern.compile("[\ud83c\udc00-\ud83f\udfff]|[\u2600-\u27ff]");

	/**
	 * 禁止输入表情
	 */
	public static InputFilter getInputFilter() {
		return new InputFilter() {
			@Override
			public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
				// If any character in the inserted chunk matches, the whole chunk is dropped, not
				// just the emoji; returning null keeps the input as typed.
				if (EMOJI.matcher(source).find()) {
					return "";
				}
				return null;
			}
		};
	}

	/**
	 * 全角转半角，使TextView中英文混排时换行整齐
	 */
	public static String toDBC(String input) {
		if (input == null) {
			return null;
		}
		char[] c = input.toCharArray();
		for (int i = 0; i < c.length; i++) {
			// 12288 (the ideographic space) becomes an ASCII space. 65281–65374 (full-width ! to
			// ~) shift down by 65248 to ASCII 33–126, e.g. full-width A at 65313 becomes 65, 'A'.
			if (c[i] == 12288) {
				c[i] = (char) 32;
			} else if (c[i] > 65280 && c[i] < 65375) {
				c[i] = (char) (c[i] - 65248);
			}
		}
		return new String(c);
	}

	/**
	 * 把 \\uXXXX 转义还原成字符，其余原样保留
	 */
	public static String decodeUnicode(String str) {
		StringBuilder sb = new StringBuilder();
		int i = 0;
		while (i < str.length()) {
			if (str.startsWith("\\u", i) && i + 6 <= str.length()) {
				try {
					sb.append((char) Integer.parseInt(str.substring(i + 2, i + 6), 16));
					i += 6;
					continue;
				} catch (NumberFormatException e) {
				}
			}
			sb.append(str.charAt(i));
			i++;
		}
		return sb.toString();
	}

	/**
	 * Maps null to an empty string; any other string, including an empty one, is returned as is.
	 */
	public static String returnNull(String str) {
		return str == null ? "" : str;
	}

	/**
	 * Null or empty becomes "0"; a string of spaces is returned unchanged.
	 */
	public static String returnZero(String str) {
		return (str == null || str.length() == 0) ? "0" : str;
	}

	/**
	 * 用户已订阅的频道id，逗号分隔
	 */
	public static String getChannelData(String infoType) {
		List<StudyChannelItemInfo> channels = DbService.getInstance().selectUserChannel(infoType);
		StringBuilder sb = new StringBuilder();
		// Joins the ids in list order with no trailing comma; an empty list gives an empty string.
		for (int i = 0; i < channels.size(); i++) {
			if (i > 0) {
				sb.append(",");
			}
			sb.append(channels.get(i).getId());
		}
		return sb.toString();
	}

	/**
	 * 换行符个数
	 */
	public static int enterCount(String str) {
		int count = 0;
		if (str == null) {
			return count;
		}
		for (int i = 0; i < str.length(); i++) {
			if (str.charAt(i) == '\n') {
				count++;
			}
		}
		return count;
	}
}
