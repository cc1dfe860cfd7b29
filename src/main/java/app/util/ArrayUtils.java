/*
 * Wraps an array as a fixed-size List backed by it.
 */
package app.util;

import java.util.Arrays;
import java.util.List;

public class ArrayUtils {

	public static <T> List<T> toList(T[] arr) {
		return Arrays.asList(arr);
	}
	
}
