/*
 * Builds a fixed web section of two rows: a browser row at y 0, and an encyclopedia row placed one
 * row-height above it. Each row carries a view intent for a fixed web address, aimed at the
 * browser component configured in DefaultLayout. The search text plays no part here.
 */
package com.garteTra.launcher.search;

import android.content.Intent;
import android.net.Uri;

import com.landalia.unilauncher.R;
import com.garteTra.launcher.Desktop3D.DefaultLayout;
import com.garteTra.launcher.UI3DEngine.ViewGroup3D;
import com.garteTra.launcher.desktop.garteTraLauncher;

public class SearchItemWeb extends ViewGroup3D {

    public int ScissorY = 0;
    public SearchItemWeb(String name, float width, float height, SearchList searchList) {
        super(name);
        setSize(width, height);
        addWebList(searchList);
    }

    private void addWebList(SearchList searchList) {
        Uri uri = Uri.parse("http://www.baidu.com/");
        final Intent mBrowsIntent = new Intent("android.intent.action.VIEW", uri);
        // setClassName targets one explicit component, so the intent resolves only if
        // search_web_pkg and search_web_cls name an installed activity.
        mBrowsIntent.setClassName(DefaultLayout.search_web_pkg, DefaultLayout.search_web_cls);
        String title = garteTraLauncher.getInstance().getString(R.string.search_list_default_browser_title);
        String subtitle = garteTraLauncher.getInstance().getString(R.string.search_list_default_browser_subtitle);
        SearchBaiduItem itemBrowser= new SearchBaiduItem(title, mBrowsIntent, searchList);
        itemBrowser.setPosition(0, 0);

        Uri wapBaikeUri = Uri.parse("http://wapbaike.baidu.com/" );
        final Intent baikeIntent = new Intent("android.intent.action.VIEW", wapBaikeUri);
        baikeIntent.setClassName(DefaultLayout.search_web_pkg,DefaultLayout.search_web_cls);
        SearchWeiKiItem itemBaike = new SearchWeiKiItem(subtitle, baikeIntent, searchList);
        // The second row is offset by the first row's height, so the two rows do not overlap.
        itemBaike.setPosition(0, itemBrowser.height);

        addView(itemBrowser);
        addView(itemBaike);
    }
}
