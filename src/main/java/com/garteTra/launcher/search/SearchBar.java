/*
 * Searches apps, contacts and SMS messages for the text typed into the bar's field, and fills the
 * three item groups of searchList with the matches. Each edit calls valueChanged, which shows or
 * hides the clear button, stores the text in searchText and runs onSearchBtnClick. That method
 * empties the list, then getAppList, getContactList and getSmsList append rows to their groups,
 * and refreshResultView is called only after all three are refilled. Contacts come from two
 * queries that share contacstList, so the second query skips IDs the first one already added.
 * searchList must be assigned before the first edit, because onSearchBtnClick uses it directly.
 */
package com.garteTra.launcher.search;

import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.util.Log;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.garteTra.launcher.Desktop3D.DefaultLayout;
import com.garteTra.launcher.Desktop3D.R3D;
import com.garteTra.launcher.Desktop3D.Root3D;
import com.garteTra.launcher.UI3DEngine.TextField3D;
import com.garteTra.launcher.UI3DEngine.Utils3D;
import com.garteTra.launcher.UI3DEngine.View3D;
import com.garteTra.launcher.UI3DEngine.ViewGroup3D;
import com.garteTra.launcher.data.ShortcutInfo;
import com.garteTra.launcher.desktop.garteTraLauncher;

import java.util.ArrayList;
import java.util.List;

/**
 * Registers itself as the text field's listener, so typing starts a search with no separate
 * trigger.
 */
public class SearchBar extends ViewGroup3D implements TextField3D.TextFieldListener {
    private View3D searchbtnView = null;
    private View3D searchClearView = null;
    private TextField3D searchBarTextField = null;
    /**
     * Holds the last text from the field. An empty value means no search runs, and the provider
     * queries wrap the value in % wildcards.
     */
    public String searchText = "";
    public SearchList searchList;
    public Root3D root3d = null;
    /**
     * Holds the IDs of contacts added by the phone query during the current search, so that
     * getContactListNotPhoneNumber can skip them.
     */
    private List<Long> contacstList = new ArrayList<Long>();

    public SearchBar(String name) {
        super(name);
        color.a = 0.5f;
        // Design sizes in this class are multiplied by SearchUtil.xScale or yScale. At scale 1 the
        // bar is 121 units tall.
        setSize(Utils3D.getScreenWidth(), 121 * SearchUtil.yScale);
        setPosition(0, Utils3D.getScreenHeight() + Utils3D.getStatusBarHeight());
        Texture searchBtnTexture = SearchUtil.getTextureByPath(SearchUtil.picPath + "searchbtn.png");
        Texture clearTexture = SearchUtil.getTextureByPath(SearchUtil.picPath + "clearbtn.png");
        // A thin divider line, 2 units tall, sits at the bar's bottom edge and is offset sideways
        // by backLinePx.
        View3D backView = new View3D("searchBarBack", SearchUtil.searchItemBackRegion);
        backView.setSize(SearchUtil.backLineWidth * SearchUtil.xScale, 2 * SearchUtil.yScale);
        backView.setPosition(SearchUtil.backLinePx * SearchUtil.xScale, 0);
        searchbtnView = new View3D("searchbtn", searchBtnTexture);
        // Both sides use xScale, so the icon stays square even when the two scales differ.
        searchbtnView.setSize(30 * SearchUtil.xScale, 30 * SearchUtil.xScale);
        searchbtnView.setPosition(47 * SearchUtil.xScale, 25 * SearchUtil.yScale);
        searchClearView = new View3D("clearbtn", clearTexture);
        searchClearView.setSize(38 * SearchUtil.xScale, 38 * SearchUtil.xScale);
        searchClearView.setPosition(638 * SearchUtil.xScale, 20 * SearchUtil.yScale);
        // The clear button stays hidden until valueChanged receives text that is not blank.
        searchClearView.hide();
        searchBarTextField = new TextField3D("searchBarTextField", 505 * SearchUtil.xScale, 63 * SearchUtil.yScale);
        searchBarTextField.setSize(455 * SearchUtil.xScale, 63 * SearchUtil.yScale);
        searchBarTextField.setPosition(90 * SearchUtil.xScale, 2 * SearchUtil.yScale);
        // Text size is two thirds of the 63-unit field height, which is 42 at a yScale of 1.
        searchBarTextField.setTextSize(63 * SearchUtil.yScale * 2 / 3);
        searchBarTextField.setTitleFontColor(R3D.search_title_color);
        searchBarTextField.setTextFieldListener(this);
        searchBarTextField.setEditable(true);
        addView(backView);
        addView(searchbtnView);
        addView(searchClearView);
        addView(searchBarTextField);
    }

    @Override
    public void valueChanged (TextField3D textField, String newValue) {
        // Whitespace-only text hides the clear button but is still stored and searched, because
        // onSearchBtnClick checks the untrimmed length. For example, " " runs a query for "% %".
        if (newValue == null || newValue.trim().length() == 0) {
            searchClearView.hide();
        } else {
            searchClearView.show();
        }
        searchText = newValue;
        // Every keystroke clears and rebuilds all three result groups.
        onSearchBtnClick();
    }

    @Override
    public void draw(SpriteBatch batch, float parentAlpha)
    {
        super.draw(batch, parentAlpha);
    }

    /**
     * Splits the bar into horizontal zones by x. Up to twice the search icon width starts a
     * search, up to the text field's right edge goes to the field, and up to the clear button's
     * right edge clears. Any other x goes to the default handler. With xScale 1 the icon is 30
     * wide, so any x in (0, 60] searches.
     */
    @Override
    public boolean onClick (float x, float y) {
        if (x > 0 && x <= (searchbtnView.width * 2)) {
            onSearchBtnClick();
            return true;
        } else if (x > (searchbtnView.width * 2) && x < (searchBarTextField.x + searchBarTextField.width)) {
            return super.onClick(x, y);
        } else if (x >= (searchBarTextField.x + searchBarTextField.width) && x < (searchClearView.x + searchClearView.width)) {
            onSearchClearClick();
            return true;
        }
        return super.onClick(x, y);
    }

    public void popInput() {
        searchBarTextField.popKeyBoard();
    }

    public void hideInputKeyboard() {
        searchBarTextField.hideInputKeyboard();
    }

    /**
     * Resets the field, the stored text and the list, and frees the result textures through
     * clearList.
     */
    public void onSearchClearClick() {
        Log.v("test","search clear btn click");
        searchClearView.hide();
        searchList.hide();
        searchText = "";
        searchBarTextField.clear();
        if (searchList != null)
        {
            searchList.clearList();
        }
        // This only asks the VM to collect garbage; collection is not guaranteed.
        System.gc();
    }

    /**
     * The list is emptied first, so results never build up across searches. Blank text just hides
     * the list.
     */
    public void onSearchBtnClick() {
        searchList.clearList();
        System.gc();
        if (searchText == null || searchText.length() == 0) {
            searchList.hide();
        } else {
            // A list that has faded to zero alpha is made fully opaque again before it is shown.
            if (searchList.color.a == 0.0f)
                searchList.color.a = 1.0f;
            searchList.show();
            getAppList(searchList.appItemGroup);
            getContactList(searchList.contactItemGroup);
            getSmsList(searchList.smsItemGroup);
            searchList.refreshResultView();
        }
    }


    /**
     * Matches phone-number rows whose display name, number or sort key contains the text, in
     * localized sort-key order. It adds up to 10 rows, each of which opens the contact. Since
     * there is one row per number, a contact can appear once for each matching number.
     */
    private void getContactList(SearchItemGroup contactItemGroup)
    {
        ContentResolver cr = garteTraLauncher.getInstance().getContentResolver();
        Cursor cursor = null;
        String[] projection = new String[] {
                ContactsContract.CommonDataKinds.Phone.CONTACT_ID,
                ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                ContactsContract.CommonDataKinds.Phone.NUMBER,
                ContactsContract.CommonDataKinds.Phone.SORT_KEY_PRIMARY
        };
        // Wraps the text for a LIKE substring match, so "an" becomes "%an%" and matches "Dana".
        String searchText_temp = "%" + this.searchText + "%";
        int i = 0;
        int contactMaxCount = 10;
        // Cleared here so that IDs from an earlier search do not hide contacts in this one.
        contacstList.clear();
        try {
            cursor = cr.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, projection,
                    ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME + " like ? or "
                            + ContactsContract.CommonDataKinds.Phone.NUMBER + " like ? or "
                            + ContactsContract.CommonDataKinds.Phone.SORT_KEY_PRIMARY + " like ?"
                    , new String[]{searchText_temp, searchText_temp, searchText_temp}, "sort_key COLLATE LOCALIZED asc");

            while (cursor.moveToNext()) {
                // 取得联系人名字
                int nameFieldColumnIndex = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME);
                int ContactIndex = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.CONTACT_ID);
                String name = cursor.getString(nameFieldColumnIndex);
                long contactId = cursor.getLong(ContactIndex);
                // Records the ID so that getContactListNotPhoneNumber does not add this contact a
                // second time.
                contacstList.add(contactId);

                // The intent views the contact by its contact ID, not by the phone data row.
                Uri personUri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, contactId);
                final Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                intent.setData(personUri);

                SearchItem item = new SearchItem(name, intent, SearchUtil.searchItemContactRegion, SearchUtil.SearchRegionItemName.contact, null);
                contactItemGroup.searchItems.add(item);
                i++;
                if (i >= contactMaxCount)
                {
                    break;
                }
            }
        } catch (Exception e) {
            // A failure is only printed. Rows added before the error stay in the group.
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            // Fill the remaining slots with contacts that have no phone number
            if (i < contactMaxCount) {
                // Because this sits in finally, it also runs after a failed phone query, with the
                // count reached so far. For example, 4 phone matches leave room for up to 6 more
                // rows.
                getContactListNotPhoneNumber(contactItemGroup, contactMaxCount, i);
            }
        }
    }

    /**
     * Matches all contacts by display name only and appends those not in contacstList until i
     * reaches contactMaxCount. Here i is a local copy, so the caller's count does not change.
     */
    private void getContactListNotPhoneNumber(SearchItemGroup contactItemGroup, int contactMaxCount, int i)
    {
        ContentResolver cr = garteTraLauncher.getInstance().getContentResolver();
        Cursor cursor = null;
        String searchText_temp = "%" + this.searchText + "%";
        try {
            // A null projection returns every column of the contacts table.
            cursor = cr.query(ContactsContract.Contacts.CONTENT_URI, null,
                    ContactsContract.Contacts.DISPLAY_NAME + " like ? ",
                    new String[]{searchText_temp}, "sort_key COLLATE LOCALIZED asc");
            while (cursor.moveToNext()) {
                // 取得联系人名字
                int nameFieldColumnIndex = cursor
                        .getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME);
                int ContactIndex = cursor.getColumnIndex(ContactsContract.Contacts._ID);
                String name = cursor.getString(nameFieldColumnIndex);
                long contactId = cursor.getLong(ContactIndex);
                // Contacts that were already listed are skipped, and skipped rows do not count
                // toward the limit.
                if (!contacstList.contains(contactId)) {
                    Uri personUri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, contactId);
                    final Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.setData(personUri);

                    SearchItem item = new SearchItem(name, intent, SearchUtil.searchItemContactRegion, SearchUtil.SearchRegionItemName.contact, null);
                    contactItemGroup.searchItems.add(item);
                    i++;
                    if (i >= contactMaxCount)
                    {
                        break;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Finds up to 10 messages whose person or body column contains the text, in the provider's
     * default order. Each row shows a sender name as its title and the full body as its subtitle.
     * The name comes from a phone lookup on the address. If that fails, the thread's first
     * recipient is resolved to a canonical address and looked up again. If that also fails, the
     * address itself is used.
     */
    public void getSmsList(SearchItemGroup msgItemGroup)
    {
        ContentResolver cr = garteTraLauncher.getInstance().getContentResolver();
        Cursor cursor = null;
        String[] projection = new String[] {
                "_id",
                "thread_id",
                "person",
                "address",
                "body"
        };
        String[] selectionArgs = new String[]{"%" + this.searchText + "%", "%" + this.searchText + "%"};
        int i = 0;
        int smsMaxCount = 10;
        try {
            cursor = cr.query(Uri.parse("content://sms"), projection, "person like ? or body like ?", selectionArgs, null);

            while (cursor.moveToNext()) {
                int thread_idColumnIndex = cursor.getColumnIndex("thread_id");
                String thread_id = cursor.getString(thread_idColumnIndex);

                int addressColumnIndex = cursor.getColumnIndex("address");
                String address = cursor.getString(addressColumnIndex);

                String contactId = getContactByAddr(address);

                int bodyColumnIndex = cursor.getColumnIndex("body");
                String body = cursor.getString(bodyColumnIndex);

                String subtitle = "";
                subtitle += body;

                // This fallback also replaces address, so the intent built below uses the
                // canonical address.
                if(contactId == null || contactId.isEmpty())
                {
                    long recipient_id = getRecipientByThreadId(thread_id);
                    address = getContactByRecipient(recipient_id);
                    contactId = getContactByAddr(address);
                }
                // The last resort uses the address as the title. That address is empty when both
                // lookups failed, and the message row then shows no title line.
                if(contactId == null || contactId.isEmpty())
                {  contactId = address;}

                final Intent intent = new Intent();
                // When both a package and a class are configured, the conversation opens by thread
                // ID in that component. Otherwise a generic view intent with the mms-sms directory
                // type and the address extra is used.
                if (!DefaultLayout.search_sms_pkg.equals("") && !DefaultLayout.search_sms_cls.equals("")) {
                    Uri smsToUri = Uri.parse("content://mms-sms/conversations/" + thread_id);
                    ComponentName comp = new ComponentName(DefaultLayout.search_sms_pkg, DefaultLayout.search_sms_cls);
                    intent.setComponent(comp);
                    intent.setData(smsToUri);
                } else {
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.putExtra("address", address);
                    intent.setType("vnd.android-dir/mms-sms");
                }
                SearchItem item = new SearchItem(contactId, intent, null, SearchUtil.SearchRegionItemName.msg, subtitle);
                msgItemGroup.searchItems.add(item);
                i++;
                if(i >= smsMaxCount)
                {break;}
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if(cursor != null)
            {
                cursor.close();
            }
        }

    }

    /**
     * Returns the address stored under a canonical-address ID. It returns an empty string when no
     * row matches or the query throws.
     */
    private String getContactByRecipient(long recipient_id)
    {
        Cursor cursor = null;
        String address = "";
        try {
            String[] projection = new String[] { "_id", "address" };
            ContentResolver cr = garteTraLauncher.getInstance().getContentResolver();
            cursor = cr.query(Uri.parse("content://mms-sms/canonical-addresses"), projection,
                    "_id=" + recipient_id , null, null);
            if (cursor.moveToFirst()) {
                int addrFieldIndex = cursor.getColumnIndex("address");
                address = cursor.getString(addrFieldIndex);
                cursor.close();
            }
        } catch (Exception e) {
        } finally {
            if(cursor != null)
            {
                cursor.close();
            }
        }
        return address;
    }

    /**
     * Reads recipient_ids for the thread from the simple conversations view. It returns -1 when
     * the thread is not found or the query throws.
     */
    private long getRecipientByThreadId(String threadId)
    {
        Cursor cursor = null;
        long recipient_id = -1l;
        try {
            String[] projection = new String[] { "_id", "recipient_ids" };
            ContentResolver cr = garteTraLauncher.getInstance().getContentResolver();
            cursor = cr.query(Uri.parse("content://mms-sms/conversations?simple=true"), projection,
                    "_id=" + threadId , null, null);

            if (cursor.moveToFirst()) {
                int ridFieldIndex = cursor.getColumnIndex("recipient_ids");
                //Now just get the first recipient id because GROUP MMS has more than one.
                recipient_id = cursor.getInt(ridFieldIndex);
                cursor.close();
            }
        } catch (Exception e) {
        } finally {
            if(cursor != null)
            {
                cursor.close();
            }
        }
        return recipient_id;
    }

    /**
     * Looks up a phone number through PhoneLookup and returns the first display name found. Empty
     * input, no match and a failed query all return an empty string, which callers treat as not
     * found.
     */
    private String getContactByAddr(String address) {
        if (address == null || address.length() == 0) {
            return "";
        }
        String strPerson="";
        Cursor cursor = null;
        try {
            Uri personUri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, address);
            cursor = garteTraLauncher.getInstance().getContentResolver().query(personUri,
                    new String[] { ContactsContract.PhoneLookup.DISPLAY_NAME }, null, null, null);

            if (cursor.moveToFirst()) {
                int nameFieldIndex = cursor.getColumnIndex(ContactsContract.PhoneLookup.DISPLAY_NAME);
                strPerson = cursor.getString(nameFieldIndex);
                cursor.close();
            }
        } catch (Exception e) {
        } finally {
            if(cursor != null)
            {
                cursor.close();
            }
        }
        return strPerson;
    }

    /**
     * Matches the text case-insensitively as a substring of each shortcut title, in the order of
     * SearchUtil.allShortcunInfo, and adds at most 10 app rows with the shortcut's intent and a
     * rescaled icon region.
     */
    public void getAppList(SearchItemGroup appItemGroup)
    {
        int i = 0;
        int appMaxCount = 10;
        for (int j = 0; j < SearchUtil.allShortcunInfo.size(); j++)
        {
            ShortcutInfo item = SearchUtil.allShortcunInfo.get(j);
            if(item.title.toString().toLowerCase().contains(searchText.toLowerCase()))
            {
                // One theme-settings activity is left out of the results by its package and class
                // name.
                if (item.intent != null && item.intent.getComponent() != null) {
                    ComponentName component = item.intent.getComponent();
                    if ("com.huaqin.thememgr".equals(component.getPackageName())
                            && "com.huaqin.thememgr.ThemeSettingActivity".equals(component.getClassName())) {
                        continue;
                    }
                }
                float scale = Utils3D.getIconBmpHeight() / R3D.workspace_cell_height;
                SearchItem searchItem = new SearchItem(item.title.toString(), item.intent, SearchUtil.changeTextureRegionHeight(R3D.findRegion(item), scale), SearchUtil.SearchRegionItemName.app, null);
                appItemGroup.searchItems.add(searchItem);
                i++;
                // Only rows that are actually added count toward the limit, so the excluded
                // activity does not use up a slot.
                if(i >= appMaxCount) { break;}
            }
        }
    }
}
