// Stand-in for the cool SDK's category request callback (outside code that can't be had).
package cool.sdk.Category;

import java.util.List;

public interface CaregoryReqCallBack {
	/** pkgs: the packages of the request that now have a category in CategoryUpdate.cateinfoMap. */
	void ReqSucess(CaregoyReqType type, List<String> pkgs);

	void ReqFailed(CaregoyReqType type, String msg);
}
