/*
 * Replaces smiley codes with inline images. The constructor loads the code strings, and replace
 * covers each occurrence of code i with an ImageSpan of SMILEYS[i] on a SpannableStringBuilder.
 * The text itself is left unchanged.
 */
package com.xc.util;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ImageSpan;

import com.xc.activity.R;

/**
 * 把文字中的表情代码换成表情图片
 */
public class SimlePaser {
	/**
	 * 表情图片, 与R.array.default_smiley_texts中的代码一一对应
	 */
	private static final int[] SMILEYS = { R.drawable.weixiao2,
			R.drawable.fandui, R.drawable.zhadan2, R.drawable.cy2,
			R.drawable.zhichi, R.drawable.zutou, R.drawable.touxiao,
			R.drawable.zuqiu, R.drawable.dao, R.drawable.dabing,
			R.drawable.bishou, R.drawable.dabian, R.drawable.han,
			R.drawable.yeah, R.drawable.wushou, R.drawable.bye, R.drawable.wen,
			R.drawable.ok, R.drawable.hanxiao, R.drawable.aixin,
			R.drawable.meigui, R.drawable.nanguo, R.drawable.shuai,
			R.drawable.kulou };

	private Context context;
	private String[] texts;

	public SimlePaser(Context context) {
		this.context = context;
		this.texts = context.getResources().getStringArray(
				R.array.default_smiley_texts);
	}

	public CharSequence replace(String text) {
		SpannableStringBuilder builder = new SpannableStringBuilder(text);
		// texts must not hold more entries than SMILEYS (24), because index i is used in both
		// arrays.
		for (int i = 0; i < texts.length; i++) {
			int start = text.indexOf(texts[i]);
			// Each search resumes after the previous match, so a repeated code gets one span per
			// occurrence. In "还有机会[足球]" the span starts at index 4, the length of the text before
			// it.
			while (start != -1) {
				builder.setSpan(new ImageSpan(context, SMILEYS[i]), start, start
						+ texts[i].length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				start = text.indexOf(texts[i], start + texts[i].length());
			}
		}
		return builder;
	}
}
