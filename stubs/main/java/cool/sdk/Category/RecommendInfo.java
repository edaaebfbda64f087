// Stand-in for the cool SDK's recommendations of one category (outside code that can't be had):
// apps keyed "<folderID>_<i>", i counting from 0.
package cool.sdk.Category;

import java.util.LinkedHashMap;
import java.util.Map;

public class RecommendInfo {
	private final int folderID;
	private final Map<String, RecommendApkInfo> apkinfoMap = new LinkedHashMap<String, RecommendApkInfo>();

	public RecommendInfo(int folderID) {
		this.folderID = folderID;
	}

	public int getFolderID() {
		return folderID;
	}

	public Map<String, RecommendApkInfo> getApkinfoMap() {
		return apkinfoMap;
	}
}
