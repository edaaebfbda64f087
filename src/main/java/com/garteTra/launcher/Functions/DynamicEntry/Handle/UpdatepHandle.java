/*
 * Minimal VirtualHandle subclass: test() logs under tag "UpdateHandle" and calls onNotify(0), and
 * the override of onNotify only delegates to VirtualHandle.
 */
package com.garteTra.launcher.Functions.DynamicEntry.Handle;

import com.garteTra.launcher.Desktop3D.Log;

public class UpdatepHandle extends VirtualHandle {

    protected UpdatepHandle(DynamicEntryHandle Manager) {
        super(Manager);
    }

    private static final String TAG = "UpdateHandle";

    public void test() {
        Log.v(TAG, "this is UpdatepHandle Test");
        onNotify(0);
    }

    @Override
    protected void onNotify(int msgID) {
        super.onNotify(msgID);
    }
}
