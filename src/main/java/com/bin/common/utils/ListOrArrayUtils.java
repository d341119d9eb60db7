/*
 * Picks random distinct elements by shuffling a copy and taking its head, so the caller's list is
 * never reordered.
 */
package com.bin.common.utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ListOrArrayUtils {

	/**
	 * 从 list 中随机取 count 个不重复的元素（不足 count 个时全部打乱返回）；list 为 null 时返回 null
	 */
	public static <T> List<T> getRandomList(List<? extends T> list, int count) {
		if (list == null)
			return null;
		List<T> copy = new ArrayList<T>(list);
		Collections.shuffle(copy);
		// With 5 elements: a count of 3 gives 3 elements, 9 gives all 5, and -1 gives an empty
		// list.
		return new ArrayList<T>(copy.subList(0, Math.min(Math.max(count, 0), copy.size())));
	}
}
