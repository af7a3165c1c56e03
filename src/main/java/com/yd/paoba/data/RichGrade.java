/*
 * Maps a wealth level from 0 to 27 to a pair of drawable resource IDs, with the same layout and
 * lookups as CharmGrade. Each row holds a per-level zone_send icon and a band image shared by runs
 * of levels: 1–3, 4–9, 10–15, 16–24 and 25–27. Level 0 reuses the charm band image charm_pb_0. New
 * levels go at the end of the table in order, since the level is the row index.
 */
package com.yd.paoba.data;

import com.zennolia.paoba.R;

/**
 * 财富等级标准
 * 
 */
public class RichGrade {
	/**
	 * 0-27级 如果增加等级标准，在此数组中按级别顺推添加
	 * [0]:经验值图标ID
	 * [1]:等级图片ID
	 */
	private static int[][] grade = { 
		{ R.drawable.zone_send_0, R.drawable.charm_pb_0 }, 
		{ R.drawable.zone_send_1, R.drawable.rich_pb_a },
		{ R.drawable.zone_send_2, R.drawable.rich_pb_a }, 
		{ R.drawable.zone_send_3, R.drawable.rich_pb_a }, 
		{ R.drawable.zone_send_4, R.drawable.rich_pb_b }, 
		{ R.drawable.zone_send_5, R.drawable.rich_pb_b },
		{ R.drawable.zone_send_6, R.drawable.rich_pb_b },
		{ R.drawable.zone_send_7, R.drawable.rich_pb_b }, 
		{ R.drawable.zone_send_8, R.drawable.rich_pb_b }, 
		{ R.drawable.zone_send_9, R.drawable.rich_pb_b }, 
		{ R.drawable.zone_send_10, R.drawable.rich_pb_c }, 
		{ R.drawable.zone_send_11, R.drawable.rich_pb_c },
		{ R.drawable.zone_send_12, R.drawable.rich_pb_c }, 
		{ R.drawable.zone_send_13, R.drawable.rich_pb_c }, 
		{ R.drawable.zone_send_14, R.drawable.rich_pb_c }, 
		{ R.drawable.zone_send_15, R.drawable.rich_pb_c }, 
		{ R.drawable.zone_send_16, R.drawable.rich_pb_d }, 
		{ R.drawable.zone_send_17, R.drawable.rich_pb_d }, 
		{ R.drawable.zone_send_18, R.drawable.rich_pb_d }, 
		{ R.drawable.zone_send_19, R.drawable.rich_pb_d }, 
		{ R.drawable.zone_send_20, R.drawable.rich_pb_d },
		{ R.drawable.zone_send_21, R.drawable.rich_pb_d }, 
		{ R.drawable.zone_send_22, R.drawable.rich_pb_d }, 
		{ R.drawable.zone_send_23, R.drawable.rich_pb_d }, 
		{ R.drawable.zone_send_24, R.drawable.rich_pb_d }, 
		{ R.drawable.zone_send_25, R.drawable.rich_pb_e }, 
		{ R.drawable.zone_send_26, R.drawable.rich_pb_e }, 
		{ R.drawable.zone_send_27, R.drawable.rich_pb_e }};

	/**
	 * @param curScore
	 *            等级，作为数组下标取得相应的图标
	 * 
	 */
	
	public static int [] getCurGrade(int curScore) {
		// Only levels 0 to 27 are valid; any other value throws ArrayIndexOutOfBoundsException.
		// Level 12, for example, gives zone_send_12 with rich_pb_c.
		return grade[curScore];
	}

	/**
	 * Level 24 returns row 25, which moves from band rich_pb_d to rich_pb_e. Input -1 clamps to
	 * row 0, but anything below -1 throws.
	 */
	public static int[] getNextGrade(int curScore) {
		
		// At the top level 27 there is no next level, so the top level's row is returned.
		return grade[Math.min(curScore + 1, grade.length - 1)] ;
	}

	

}
