/*
 * Shows a full-screen dialog whose content depends on an integer id in the launching intent's
 * extras. One layout serves two cases: a grid of up to four icons that install an
 * already-downloaded app, or a single "download next" card that starts a download. onCreate reads
 * the id and calls a builder. Each builder parses the SMART_INFO string, which is either the
 * DYNAMIC_VERSION marker or JSON, composes icons through DynamicEntryDialogUtil and wires click
 * listeners that finish the activity. onPause always finishes it as well.
 */
package com.garteTra.launcher.Functions.DynamicEntry.Dialog;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.landalia.unilauncher.R;
import com.garteTra.launcher.Functions.DynamicEntry.DLManager.DlManager;
import com.garteTra.launcher.Functions.DynamicEntry.Handle.DynamicEntryHandle;
import com.garteTra.launcher.Functions.DynamicEntry.Handle.SharedPreferenceHandle;
import com.garteTra.launcher.Functions.DynamicEntry.OperateDynamicUtils;
import com.garteTra.launcher.desktop.garteTraLauncher;

import cool.sdk.SAManager.SAHelper;
import cool.sdk.download.manager.dl_info;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DynamicEntryDialogActivity extends Activity {

    /**
     * Holds the DIALOG_ID extra. It defaults to 0, which matches none of the ids 1 to 3, so
     * onCreate takes the default branch.
     */
    private int                                        dialog_id = 0;
    /**
     * Set only by the JSON branch of processSmartDownloadInfo from its "normal" flag.
     * smartDownloadDialog must build its list before it reads this field, so the flag is current
     * at that point.
     */
    private boolean                                  normalOpen = false;
    /**
     * Refers to the most recently created dialog. The field is private, and nothing in this class
     * ever resets it to null.
     */
    private static DynamicEntryDialogActivity instance = null;

    public static DynamicEntryDialogActivity getInstance() {
        return instance;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Context context =  this.getApplicationContext();
        Bundle bundle = this.getIntent().getExtras();
        dialog_id = bundle.getInt(DynamicEntryDialogConstant.DIALOG_ID,0);
        switch (dialog_id) {
        case DynamicEntryDialogConstant.DIALOG_DISCLAIMER:
            // The key is "disclaimer", with -1 when the extra is absent.
            int resource = bundle.getInt("disclaimer", -1);
            disclaimerDialog(context,resource);
            break;
        case DynamicEntryDialogConstant.DIALOG_SMARTDOWNLOAD:
            // A missing smart info string closes the activity at once, before any layout is set.
            String smart_info = bundle.getString(DynamicEntryDialogConstant.SMART_INFO, null);
            if (smart_info != null) {
                smartDownloadDialog(context,smart_info);
            } else {
                finish();
            }
            break;
        case DynamicEntryDialogConstant.DIALOG_DOWNLOADONE:
            String smart_info_download = bundle.getString(DynamicEntryDialogConstant.SMART_INFO, null);
            if (smart_info_download != null) {
                downloadNextDialog(context,smart_info_download);
            } else {
                finish();
            }
            break;
        // Unknown ids, including 0 from a missing extra, build no view here.
        default:
            break;
        }
        // This is assigned after the dispatch, so it runs even when a builder has already called
        // finish().
        instance = this;
    }

    /**
     * Fills up to four icon slots from the parsed list and overlays a localized "download over"
     * image on each icon. Any slot whose icon cannot be built ends the dialog.
     */
    private void smartDownloadDialog(final Context context,String smart_info) {
        this.setContentView(R.layout.dynamic_smart_download_dialog);
        this.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
        final ImageView image_zero = (ImageView) this.findViewById(R.id.image_zero);
        final ImageView image_one = (ImageView) this.findViewById(R.id.image_one);
        final ImageView image_two = (ImageView) this.findViewById(R.id.image_two);
        final ImageView image_three = (ImageView) this.findViewById(R.id.image_three);
        final ImageView image_cancel = (ImageView) this.findViewById(R.id.dialog_cancel);
        final TextView itemtitle0 = (TextView) this.findViewById(R.id.itemtitle0);
        final TextView itemtitle1 = (TextView) this.findViewById(R.id.itemtitle1);
        final TextView itemtitle2 = (TextView) this.findViewById(R.id.itemtitle2);
        final TextView itemtitle3 = (TextView) this.findViewById(R.id.itemtitle3);
        // The list is built before the title check because parsing is what sets normalOpen.
        final ArrayList<DynamicEntrySmartDownloadInfo> list = processSmartDownloadInfo(context,smart_info);
        // An empty list closes the dialog. This covers no matching silent downloads, malformed
        // JSON and a missing SmartDownloadInfo array.
        if (list.size() == 0) {
            finish();
            return;
        }
        // The description replaces the title unless the JSON carried "normal": true. The
        // DYNAMIC_VERSION path never sets the flag, so it always shows the description.
        if (!normalOpen) {
            TextView title = (TextView) DynamicEntryDialogActivity.this.findViewById(R.id.dialog_title);
            title.setText(R.string.dynamic_smart_download_desc);
        }
        String lan = OperateDynamicUtils.getCurLanguage();
        String pathOver;
        // Only the zh_CN and zh_TW locales get the overlay without the _en suffix.
        if (lan.equals("zh_CN") || lan.equals("zh_TW")) {
            pathOver = "theme/uishowfolder/downloadtip/OperateFolderToDownloadOver_v2.png";
        } else {
            pathOver = "theme/uishowfolder/downloadtip/OperateFolderToDownloadOver_v2_en.png";
        }
        // The overlay goes through createBitmap, so it is resized to the app icon size. If it is
        // null, mergeImage shows the bare icon.
        Bitmap bitmapOver = DynamicEntryDialogUtil.createBitmap(context,pathOver);
        boolean mergeResult = mergeImage(context,DynamicEntryDialogUtil.createBitmap(context,list.get(0).getBitmap()),bitmapOver,image_zero);
        if (!mergeResult) {
            finish();
            return;
        }
        itemtitle0.setText(list.get(0).getTitle());
        image_zero.setTag(list.get(0).getPkgName());
        OnClickListener listener = null;
        // Hiding cascades across the three checks. With two items, this branch fills slot 1, the
        // next hides icon2 and icon3, and the last hides icon3 again.
        if (list.size() > 1) {
            mergeResult = mergeImage(context,DynamicEntryDialogUtil.createBitmap(context,list.get(1).getBitmap()),bitmapOver,image_one);
            if (!mergeResult) {
                finish();
                return;
            }
            itemtitle1.setText(list.get(1).getTitle());
            image_one.setTag(list.get(1).getPkgName());
        } else {
            findViewById(R.id.icon1).setVisibility(View.GONE);
            findViewById(R.id.icon2).setVisibility(View.GONE);
            findViewById(R.id.icon3).setVisibility(View.GONE);
        }
        if (list.size() > 2) {
            mergeResult = mergeImage(context,DynamicEntryDialogUtil.createBitmap(context,list.get(2).getBitmap()),bitmapOver,image_two);
            if (!mergeResult) {
                finish();
                return;
            }
            itemtitle2.setText(list.get(2).getTitle());
            image_two.setTag(list.get(2).getPkgName());
        } else {
            findViewById(R.id.icon2).setVisibility(View.GONE);
            findViewById(R.id.icon3).setVisibility(View.GONE);
        }
        if (list.size() > 3) {
            mergeResult = mergeImage(context,DynamicEntryDialogUtil.createBitmap(context,list.get(3).getBitmap()),bitmapOver,image_three);
            if (!mergeResult) {
                finish();
                return;
            }
            itemtitle3.setText(list.get(3).getTitle());
            image_three.setTag(list.get(3).getPkgName());
        } else {
            findViewById(R.id.icon3).setVisibility(View.GONE);
        }
        // One listener serves all five views and maps each view to its list index. The cancel view
        // matches no branch, and every click ends in finish().
        listener = new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (v == image_zero) {
                    processClick(context,list,0);
                } else if (v == image_one) {
                    processClick(context,list,1);
                } else if (v == image_two) {
                    processClick(context,list,2);
                } else if (v == image_three) {
                    processClick(context,list,3);
                }
                finish();
            }
        };
        image_zero.setOnClickListener(listener);
        image_one.setOnClickListener(listener);
        image_two.setOnClickListener(listener);
        image_three.setOnClickListener(listener);
        image_cancel.setOnClickListener(listener);
    }

    /**
     * Installs the chosen package from its downloaded APK path. It installs only when the package
     * is not already present; otherwise the caller's finish() simply closes the dialog.
     */
    private void processClick(Context context,ArrayList<DynamicEntrySmartDownloadInfo> list, int index) {
        String filePath = DynamicEntryHandle.getDownloadHandle().getMeApkDownloadPath(list.get(index).getPkgName());
        // A null path means no APK is known for the package, so the dialog closes without
        // installing.
        if (filePath == null) {
            finish();
            return;
        }
        if (!OperateDynamicUtils.checkApkExist(context,list.get(index).getPkgName())) {
            OperateDynamicUtils.installAPKFile(context,filePath);
        }
    }

    private ArrayList<DynamicEntrySmartDownloadInfo> processSmartDownloadInfo(Context context,String smart_info) {
        ArrayList<DynamicEntrySmartDownloadInfo> list = new ArrayList<DynamicEntrySmartDownloadInfo>();
        // DYNAMIC_VERSION is a marker rather than JSON. It switches to the silent-download list,
        // and any other string is parsed as JSON.
        if (smart_info.equals(DynamicEntryDialogConstant.DYNAMIC_VERSION)) {
            // Silently downloaded but not yet installed apps; the first matching entry is skipped
            List<dl_info> dl_info_list = SAHelper.getInstance(garteTraLauncher.getInstance()).getSuccessButNotInstallList();
            if (dl_info_list != null) {
                int count = 0;
                for (dl_info info : dl_info_list) {
                    // The value under "p2" is used as the package name. Entries without it are
                    // skipped.
                    String pkgName = (String) info.getValue("p2");
                    if (pkgName == null) {
                        continue;
                    }
                    String shard_mode = DynamicEntryHandle.getSharedPreferenceHandle().getValue("prefix_silent" + pkgName);
                    // An entry is kept only when its "prefix_silent" + package preference equals
                    // SIENT_SHOW as a string.
                    if (shard_mode == null || !shard_mode.equals(String.valueOf(SharedPreferenceHandle.SIENT_SHOW))) {
                        continue;
                    }
                    if (count == 0) {
                        count++;
                        continue;
                    }
                    String title = DynamicEntryHandle.getWifiSAHandle().getTitleName(info);
                    Bitmap bitmap = DynamicEntryHandle.getDownloadHandle().getDownBitmap(pkgName);
                    // The path is null here, so the icon comes only from the bitmap supplied by
                    // the download handle.
                    list.add(new DynamicEntrySmartDownloadInfo(pkgName,title,null,bitmap));
                }
            }
        } else {
            try {
                // The expected shape is {"normal": bool, "SmartDownloadInfo": [{"pkgName",
                // "title", "path"}]}. If getJSONArray throws, the exception is caught and the list
                // stays empty.
                JSONObject content = new JSONObject(smart_info);
                normalOpen = content.optBoolean("normal");
                JSONArray infos = content.getJSONArray("SmartDownloadInfo");
                for (int j = 0; j < infos.length(); j++) {
                    JSONObject item = infos.getJSONObject(j);
                    String pkgName = item.optString("pkgName");
                    String title = item.optString("title");
                    String path = item.optString("path");
                    // findBitmap tries the path as a file first, then as an asset.
                    Bitmap bitmap = DynamicEntryDialogUtil.findBitmap(context,path);
                    list.add(new DynamicEntrySmartDownloadInfo(pkgName,title,path,bitmap));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return list;
    }

    /**
     * Layers the icon under the overlay when an overlay exists. It returns false only when the
     * base bitmap is null, and callers treat that as a reason to finish.
     */
    private boolean mergeImage(Context context,Bitmap bitmap, Bitmap bitmapOver, ImageView imageView) {
        if (bitmap != null) {
            if (bitmapOver != null) {
                Drawable[] array = new Drawable[2];
                array[0] = new BitmapDrawable(bitmap);
                array[1] = new BitmapDrawable(bitmapOver);
                LayerDrawable la = new LayerDrawable(array);
                imageView.setImageDrawable(la);
            } else {
                imageView.setImageBitmap(bitmap);
            }
        } else {
            return false;
        }
        return true;
    }

    /**
     * Same as the other overload, except the overlay is already a Drawable.
     */
    private boolean mergeImage(Bitmap bitmap, Drawable drawableOver, ImageView imageView) {
        if (bitmap != null) {
            if (drawableOver != null) {
                Drawable[] array = new Drawable[2];
                array[0] = new BitmapDrawable(bitmap);
                array[1] = drawableOver;
                LayerDrawable la = new LayerDrawable(array);
                imageView.setImageDrawable(la);
            } else {
                imageView.setImageBitmap(bitmap);
            }
        } else {
            return false;
        }
        return true;
    }

    private void disclaimerDialog(Context context,int disclaimer) {

    }
    /**
     * Copies one JSON object's fields into info and returns its required "last_name". When
     * last_name is empty or the JSON is malformed, it returns null and info is left untouched. A
     * missing "size" becomes 0.
     */
    private String processSmartItem(String res, DynamicEntrySmartDownloadInfo info) {
        try {
            JSONObject item = new JSONObject(res);
            String last_name = item.optString("last_name");
            if (last_name == null || last_name.equals("")) {
                return null;
            }
            String pkgName = item.optString("pkgName");
            String title = item.optString("title");
            String path = item.optString("path");
            int size = item.optInt("size");
            info.setPkgName(pkgName);
            info.setTitle(title);
            info.setPath(path);
            info.setSize(size);
            return last_name;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }
    /**
     * Reuses the smart-download layout, but hides the icon grid and shows the single next_download
     * card.
     */
    private void downloadNextDialog(final Context context,final String res) {
        this.setContentView(R.layout.dynamic_smart_download_dialog);
        this.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
        this.findViewById(R.id.icons).setVisibility(View.GONE);
        this.findViewById(R.id.next_download).setVisibility(View.VISIBLE);
        TextView title = (TextView) DynamicEntryDialogActivity.this.findViewById(R.id.dialog_title);
        title.setText(R.string.dynamic_other_download);
        final DynamicEntrySmartDownloadInfo sdInfo = new DynamicEntrySmartDownloadInfo();
        // A null last_name means the item was unusable, so the dialog closes.
        String last_name = processSmartItem(res,sdInfo);
        if (last_name == null) {
            finish();
            return;
        }
        ImageView next_icon = (ImageView) this.findViewById(R.id.next_icon);
        TextView next_name = (TextView) this.findViewById(R.id.next_title);
        TextView next_size = (TextView) this.findViewById(R.id.next_size);

        // The icon is composed from the item's path, and a null result closes the dialog.
        Bitmap bitmap = DynamicEntryDialogUtil.createBitmap(context,sdInfo.getPath());
        if (bitmap == null) {
            finish();
            return;
        }
        next_icon.setImageBitmap(bitmap);
        next_name.setText(sdInfo.getTitle());
        int size = sdInfo.getSize();
        DecimalFormat decimalFormat = new DecimalFormat("0.00");
        // The size is divided by 1024 and shown with two decimals. For example, 2560 becomes
        // "2.50M".
        String Ssize = decimalFormat.format(size / 1024.0) + "M";
        next_size.setText(context.getResources().getString(R.string.dynamic_next_size) + Ssize);
        Button next_button = (Button) this.findViewById(R.id.next_button);
        next_button.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // The download runs through the launcher activity's runOnUiThread. The dialog
                // finishes right after, without waiting for the download.
                Runnable runnable = new Runnable() {
                    public void run() {
                        DlManager.getInstance().downloadFile(garteTraLauncher.getInstance(),sdInfo.getTitle(),sdInfo.getPkgName(),false);
                    }
                };
                ((Activity) garteTraLauncher.getInstance()).runOnUiThread(runnable);
                DynamicEntryDialogActivity.this.finish();
            }
        });
        ImageView image_cancel = (ImageView) this.findViewById(R.id.dialog_cancel);
        image_cancel.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void onPause() {
        Log.i("smart","onPause");
        super.onPause();
        // Any pause, such as the home key, screen-off or another activity on top, discards the
        // dialog, so it is never resumed.
        finish();
    }
}
