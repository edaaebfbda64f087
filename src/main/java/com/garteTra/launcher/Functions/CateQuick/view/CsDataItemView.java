/*
 * Shows one app tile, name and icon, with the icon sized to a square of R3D.app_icon_size. A click
 * on a type 1 item launches the app, by explicit component when a class name is stored or else by
 * the package's launch intent. A type 0 item is passed to CsProxy with its title, category id,
 * bitmap path and size, and is also queued for download when CsProxy reports state -1.
 * updateaItemView rebinds the tile to another item; the click listener reads the field, so it
 * follows the rebound item.
 */
package com.garteTra.launcher.Functions.CateQuick.view;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.landalia.unilauncher.R;
import com.garteTra.launcher.Desktop3D.R3D;
import com.garteTra.launcher.Functions.CateQuick.CsAppInfoDataManager;
import com.garteTra.launcher.Functions.CateQuick.CsAppInfoItem;
import com.garteTra.launcher.Functions.CateQuick.CsProxy;

import java.io.File;

public class CsDataItemView extends RelativeLayout {
    private TextView textView_name;
    private ImageView imageView_icon;
    private CsAppInfoItem csAppInfoItem;

    public CsDataItemView(Context context, CsAppInfoItem csAppInfoItem) {
        super(context);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.cs_appinfoitem_view, this);

        textView_name = (TextView) findViewById(R.id.item_name);
        imageView_icon = (ImageView) findViewById(R.id.item_image);
        // The layout params are cast to RelativeLayout's, so the inflated layout must place the
        // icon inside a RelativeLayout.
        RelativeLayout.LayoutParams layoutParams = (LayoutParams) imageView_icon.getLayoutParams();
        layoutParams.width = R3D.app_icon_size;
        layoutParams.height = R3D.app_icon_size;

        this.csAppInfoItem = csAppInfoItem;
        textView_name.setText(csAppInfoItem.getName());
        imageView_icon.setImageDrawable(csAppInfoItem.getIcon());

        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Items of any type other than 0 or 1 ignore clicks.
                if(1 == CsDataItemView.this.csAppInfoItem.getType()) {
                    String className = CsDataItemView.this.csAppInfoItem.getClassName();
                    String packageName = CsDataItemView.this.csAppInfoItem.getPackageName();
                    if (className != null) {
                        StartActivityByClassName(packageName, className, getContext());
                    } else {
                        StartActivityByPackageName(packageName, getContext());
                    }
                } else if(CsDataItemView.this.csAppInfoItem.getType() == 0) {
                    String pkgName = CsDataItemView.this.csAppInfoItem.getPackageName();
                    String title = CsDataItemView.this.csAppInfoItem.getName();
                    // The category id comes from the shared data manager, converted to a string
                    // for CsProxy.
                    String categoryID = String.valueOf(CsAppInfoDataManager.getInstance().getCategoryID());
                    String bitMapPath = CsDataItemView.this.csAppInfoItem.getBitmapPath();
                    int appsize = CsDataItemView.this.csAppInfoItem.getAppSize();
                    Context context = getContext();
                    int state  = CsProxy.getInstance().getPkgNameCurrentState(pkgName);
                    // Only state -1 also queues a download; states 0, 1, 2 and 4 just forward the
                    // click, and any other state does nothing.
                    switch (state) {
                    case -1:
                        CsProxy.getInstance().virtualAppIconClick(context, pkgName, title, categoryID, bitMapPath,
                                appsize);
                        CsProxy.getInstance().addToDownloadList(pkgName, categoryID);
                        break;
                    case 0:
                        CsProxy.getInstance().virtualAppIconClick(context, pkgName, title, categoryID, bitMapPath,
                                appsize);
                        break;
                    case 1:
                        CsProxy.getInstance().virtualAppIconClick(context, pkgName, title, categoryID, bitMapPath,
                                appsize);
                        break;
                    case 2:
                        CsProxy.getInstance().virtualAppIconClick(context, pkgName, title, categoryID, bitMapPath,
                                appsize);
                        break;
                    case 4:
                        CsProxy.getInstance().virtualAppIconClick(context, pkgName, title, categoryID, bitMapPath,
                                appsize);
                        break;

                    default:
                        break;
                    }

                }
            }
        });

    }

    public void updateaItemView(CsAppInfoItem csAppInfoItem) {
        this.csAppInfoItem = csAppInfoItem;
        textView_name.setText(csAppInfoItem.getName());
        imageView_icon.setImageDrawable(csAppInfoItem.getIcon());
    }

    private void StartActivityByClassName(String pkgName, String className, Context mContext) {
        ComponentName componentName = new ComponentName(pkgName, className);
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.setComponent(componentName);
        // NEW_TASK is needed when the context is not an Activity; RESET_TASK_IF_NEEDED brings an
        // existing task of the app to its launch state.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        mContext.startActivity(intent);
    }

    /**
     * Returns false when the package has no launch intent or the lookup throws; the click handler
     * does not check the result.
     */
    private boolean StartActivityByPackageName(String pkgName, Context mContect) {
        PackageManager packageManager = mContect.getPackageManager();
        Intent intent = null;
        try {
            intent = packageManager.getLaunchIntentForPackage(pkgName);
        } catch (Exception e) {
            intent = null;
        }
        if (intent != null) {
            mContect.startActivity(intent);
            return true;

        } else {
            return false;
        }
    }


    /**
     * Opens the file at path with the package-archive MIME type in a new task.
     */
    public void installAPKFile(Context context, String path) {
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(android.content.Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(new File(path)), "application/vnd.android.package-archive");
        context.startActivity(intent);
    }
}
