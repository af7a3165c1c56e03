/*
 * Maps a charm level from 0 to 44 to a pair of drawable resource IDs: a per-level icon and a band
 * image shared by runs of levels (0 alone, then 1–3, 4–6, 7–11, 12–20, 21–29, 30–38 and 39–44).
 * One static table backs both lookups. getCurGrade returns the row for a level and getNextGrade
 * the row one step above, stopping at the top row.
 */
package com.yd.paoba.data;

import com.zennolia.paoba.R;

/**
 * 魅力等级标准
 */
public class CharmGrade {
	/**
	 * 0-44级
	 * [0]:经验值图标ID
	 * [1]:等级图片ID
	 */
	private static int[][] grade = { 
		{ R.drawable.zone_r_0, R.drawable.charm_pb_0 }, 
		{ R.drawable.zone_r_1, R.drawable.charm_pb_a },
		{ R.drawable.zone_r_2, R.drawable.charm_pb_a }, 
		{ R.drawable.zone_r_3, R.drawable.charm_pb_a }, 
		{ R.drawable.zone_r_4, R.drawable.charm_pb_b }, 
		{ R.drawable.zone_r_5, R.drawable.charm_pb_b },
		{ R.drawable.zone_r_6, R.drawable.charm_pb_b },
		{ R.drawable.zone_r_7, R.drawable.charm_pb_c }, 
		{ R.drawable.zone_r_8, R.drawable.charm_pb_c }, 
		{ R.drawable.zone_r_9, R.drawable.charm_pb_c }, 
		{ R.drawable.zone_r_10, R.drawable.charm_pb_c }, 
		{ R.drawable.zone_r_11, R.drawable.charm_pb_c },
		{ R.drawable.zone_r_12, R.drawable.charm_pb_d }, 
		{ R.drawable.zone_r_13, R.drawable.charm_pb_d }, 
		{ R.drawable.zone_r_14, R.drawable.charm_pb_d }, 
		{ R.drawable.zone_r_15, R.drawable.charm_pb_d }, 
		{ R.drawable.zone_r_16, R.drawable.charm_pb_d }, 
		{ R.drawable.zone_r_17, R.drawable.charm_pb_d }, 
		{ R.drawable.zone_r_18, R.drawable.charm_pb_d }, 
		{ R.drawable.zone_r_19, R.drawable.charm_pb_d }, 
		{ R.drawable.zone_r_20, R.drawable.charm_pb_d },
		{ R.drawable.zone_r_21, R.drawable.charm_pb_e }, 
		{ R.drawable.zone_r_22, R.drawable.charm_pb_e }, 
		{ R.drawable.zone_r_23, R.drawable.charm_pb_e }, 
		{ R.drawable.zone_r_24, R.drawable.charm_pb_e }, 
		{ R.drawable.zone_r_25, R.drawable.charm_pb_e }, 
		{ R.drawable.zone_r_26, R.drawable.charm_pb_e }, 
		{ R.drawable.zone_r_27, R.drawable.charm_pb_e }, 
		{ R.drawable.zone_r_28, R.drawable.charm_pb_e }, 
		{ R.drawable.zone_r_29, R.drawable.charm_pb_e }, 
		{ R.drawable.zone_r_30, R.drawable.charm_pb_f },
		{ R.drawable.zone_r_31, R.drawable.charm_pb_f }, 
		{ R.drawable.zone_r_32, R.drawable.charm_pb_f }, 
		{ R.drawable.zone_r_33, R.drawable.charm_pb_f }, 
		{ R.drawable.zone_r_34, R.drawable.charm_pb_f }, 
		{ R.drawable.zone_r_35, R.drawable.charm_pb_f }, 
		{ R.drawable.zone_r_36, R.drawable.charm_pb_f }, 
		{ R.drawable.zone_r_37, R.drawable.charm_pb_f }, 
		{ R.drawable.zone_r_38, R.drawable.charm_pb_f }, 
		{ R.drawable.zone_r_39, R.drawable.charm_pb_g }, 
		{ R.drawable.zone_r_40, R.drawable.charm_pb_g }, 
		{ R.drawable.zone_r_41, R.drawable.charm_pb_g }, 
		{ R.drawable.zone_r_42, R.drawable.charm_pb_g }, 
		{ R.drawable.zone_r_43, R.drawable.charm_pb_g }, 
		{ R.drawable.zone_r_44, R.drawable.charm_pb_g } };

	/**
	 * 
	 * @param curScore
	 *            等级，作为数组下标取得相应的图标
	 * 
	 */

	public static int[] getCurGrade(int curScore) {
		// The level is used directly as the row index, so only 0 to 44 are valid; anything else
		// throws ArrayIndexOutOfBoundsException. The row returned is the table's own array, so a
		// write into it changes what every later call returns. For example, level 7 gives zone_r_7
		// with charm_pb_c.
		return grade[curScore];
	}

	/**
	 * The row for level 10 is row 11 (zone_r_11, charm_pb_c). Input -1 clamps to row 0 instead of
	 * throwing, but anything below -1 still throws.
	 */
	public static int[] getNextGrade(int curScore) {

		// At the top level 44 there is no next level, so the top level's row is returned.
		return grade[Math.min(curScore + 1, grade.length - 1)];
	}

}
