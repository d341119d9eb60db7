/*
 * Draws random integers from one shared Random. Example: (3, 5) gives 3 or 4.
 */
package com.bin.common.utils;

import java.util.Random;

public class NumberUtils {

	private static final Random random = new Random();

	/**
	 * 随机整数 min <= n < max（max <= min 时返回 min）
	 */
	public static int getRandom(int min, int max) {
		if (max <= min)
			return min;
		return min + random.nextInt(max - min);
	}
}
