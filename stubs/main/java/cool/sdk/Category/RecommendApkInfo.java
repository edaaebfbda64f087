// Stand-in for the cool SDK's recommended-app record (outside code that can't be had).
package cool.sdk.Category;

public class RecommendApkInfo {
	private final String pkgName;
	private final String apkDLInfo;
	private final String apkCN;
	private final String apkEN;
	private final String apkFN;
	private final int apkSize;
	private final int flag;
	private final int apkType;
	private final String webLinkPkg;
	private final String linkAddr;
	private String apkIconpath;

	public RecommendApkInfo(String pkgName, String apkDLInfo, String apkCN, String apkEN, String apkFN, int apkSize,
			int flag, int apkType, String webLinkPkg, String linkAddr) {
		this.pkgName = pkgName;
		this.apkDLInfo = apkDLInfo;
		this.apkCN = apkCN;
		this.apkEN = apkEN;
		this.apkFN = apkFN;
		this.apkSize = apkSize;
		this.flag = flag;
		this.apkType = apkType;
		this.webLinkPkg = webLinkPkg;
		this.linkAddr = linkAddr;
	}

	public String getPkgName() {
		return pkgName;
	}

	/** The title in the device's language. */
	public String getTitle() {
		String lan = java.util.Locale.getDefault().toString();
		if (lan.startsWith("zh")) {
			return lan.contains("TW") || lan.contains("HK") ? apkFN : apkCN;
		}
		return apkEN;
	}

	/** Download tip. */
	public String getApkDLInfo() {
		return apkDLInfo;
	}

	public String getApkCN() {
		return apkCN;
	}

	public String getApkEN() {
		return apkEN;
	}

	public String getApkFN() {
		return apkFN;
	}

	/** KB */
	public int getApkSize() {
		return apkSize;
	}

	/** Download type. */
	public int getFlag() {
		return flag;
	}

	/** 2 app, 3 web link. */
	public int getApkType() {
		return apkType;
	}

	public String getWebLinkPkg() {
		return webLinkPkg;
	}

	public String getLinkAddr() {
		return linkAddr;
	}

	public String getApkIconpath() {
		return apkIconpath;
	}

	public void setApkIconpath(String apkIconpath) {
		this.apkIconpath = apkIconpath;
	}
}
