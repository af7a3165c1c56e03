/*
 * Turns each expression token in a chat text into an inline image. Tokens are found with the
 * regex, and each is looked up by its bracketed name in the Expressions name table. The image at
 * the same index is then drawn at the requested size over the token's characters.
 */
package com.yd.paoba.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;

import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Shows the expression tokens of a chat text ("f000" ...) as their images.
 */
public class ExpressionUtil {
	private static final Pattern TOKEN = Pattern.compile("f0\\d\\d");

	/**
	 * size is the side of each image in dp.
	 */
	public static SpannableString getExpressionString(Context context, String text, int size) {
		SpannableString ss = new SpannableString(text);
		List<String> names = Arrays.asList(Expressions.getExpressionNames());
		Matcher m = TOKEN.matcher(text);
		while (m.find()) {
			// Names are stored with brackets, so the match is wrapped before the lookup. A token
			// with no such name, such as f020 when only f000 to f019 are listed, stays as plain
			// text.
			int i = names.indexOf("[" + m.group() + "]");
			if (i >= 0) {
				Drawable d = context.getResources().getDrawable(Expressions.getExpressionImgs()[i]);
				d.setBounds(0, 0, DensityUtil.dip2px(size), DensityUtil.dip2px(size));
				ss.setSpan(new ImageSpan(d, ImageSpan.ALIGN_BOTTOM), m.start(), m.end(),
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		}
		return ss;
	}
}
