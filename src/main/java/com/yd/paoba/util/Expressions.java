package com.yd.paoba.util;

import com.zennolia.paoba.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The chat expressions, in the order of the expression panel: one page of 20 expressions,
 * followed by the delete key. An expression is sent as its token ("f000"); its name is the token
 * in brackets ("[f000]") and its image is the drawable of the token's name.
 */
public class Expressions {
	private static final int[] IMGS = {
			R.drawable.f000, R.drawable.f001, R.drawable.f002, R.drawable.f003, R.drawable.f004, R.drawable.f005, R.drawable.f006,
			R.drawable.f007, R.drawable.f008, R.drawable.f009, R.drawable.f010, R.drawable.f011, R.drawable.f012, R.drawable.f013,
			R.drawable.f014, R.drawable.f015, R.drawable.f016, R.drawable.f017, R.drawable.f018, R.drawable.f019, R.drawable.expression_delete };
	private static final String[] NAMES = new String[IMGS.length];

	static {
		for (int i = 0, n = 0; i < IMGS.length; i++) {
			NAMES[i] = IMGS[i] == R.drawable.expression_delete ? "" : String.format("[f%03d]", n++);
		}
	}

	public static List<Integer> getImgList() {
		List<Integer> list = new ArrayList<Integer>();
		for (int id : IMGS) {
			list.add(id);
		}
		return list;
	}

	public static int[] getExpressionImgs() {
		return IMGS;
	}

	public static String[] getExpressionNames() {
		return NAMES;
	}
}
