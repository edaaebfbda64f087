/*
 * Defines the two-step hand-over that OperateDynamicProxy drives: onCreateDynamicInfo passes the
 * new list, then onDynamicDataChange asks for it to be applied. OperateDynamicProxy.deliver
 * retries both steps while the client reports it cannot go on. showWifiDownloadNotify passes on
 * finished silent downloads.
 */
package com.garteTra.launcher.Functions.DynamicEntry;

import cool.sdk.SAManager.SACoolDLMgr;
import cool.sdk.download.manager.dl_info;

import java.util.List;

/**
 * The launcher side of the operate-folder service: OperateDynamicProxy hands new entries to it
 * (DynamicClientImp implements it).
 */
public interface OperateDynamicClient {
	/**
	 * Asks the client to apply the entries handed over before. Returns false when it cannot now
	 * (the proxy asks again later).
	 */
	boolean onDynamicDataChange();

	/**
	 * Hands over the full list of entries. Returns false when the client took them.
	 */
	boolean onCreateDynamicInfo(List<OperateDynamicData> list);

	void showWifiDownloadNotify(SACoolDLMgr.NotifyType type, List<dl_info> list);
}
