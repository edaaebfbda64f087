// Stand-in for the cool SDK's category data (outside code that can't be had). Written by
// CategoryHelper under lockMap's write lock; readers hold its read lock.
package cool.sdk.Category;

import java.util.LinkedHashMap;
import java.util.Map;

public class CategoryUpdate {
	/** Category id -> names and order. */
	public static Map<Integer, DictData> dictMap = new LinkedHashMap<Integer, DictData>();
	/** Package -> category id. */
	public static Map<String, Integer> cateinfoMap = new LinkedHashMap<String, Integer>();
	/** Category id -> recommended apps. */
	public static Map<Integer, RecommendInfo> RecommendInfoMap = new LinkedHashMap<Integer, RecommendInfo>();
}
