// Stand-in for the cool SDK's category record (outside code that can't be had): the names of a
// category and its place in the order of folders.
package cool.sdk.Category;

public class DictData {
	private final String en;
	private final String cn;
	private final int od;

	public DictData(String en, String cn, int od) {
		this.en = en;
		this.cn = cn;
		this.od = od;
	}

	public String getEn() {
		return en;
	}

	public String getCn() {
		return cn;
	}

	public int getOd() {
		return od;
	}
}
