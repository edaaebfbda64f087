/*
 * Builds one list cell as a group of child views described by ItemInfo: each IMAGE entry becomes a
 * ListItemIcon and each TEXT entry a ListItemTitle, each given its index in the child list. When
 * constructed, ItemInfo fixes the cell size and centres the children vertically and horizontally
 * by writing an X and a Y into each ListItemInfo. Clicks go to the item click listener when one is
 * set, and otherwise to the base group.
 */
package com.garteTra.launcher.miui;

import android.util.Log;

import com.garteTra.launcher.UI3DEngine.View3D;
import com.garteTra.launcher.UI3DEngine.ViewGroup3D;

import java.util.ArrayList;
import java.util.List;

public class NPageListItem extends ViewGroup3D {
    /**
     * Holds the last IMAGE child created; it stays null when the item has no image, and getIcon
     * then returns null.
     */
    protected ListItemIcon icon;
    protected ItemInfo mItemInfo;
    private NPageList.IListItemClickListener lsnListItemClick;
    private Object extraAttr;

    public NPageListItem(ItemInfo itemInfo, NPageList.IListItemClickListener lsnListItemClick) {
        width = itemInfo.itemWidth;
        height = itemInfo.itemHeight;

        mItemInfo = itemInfo;
        this.lsnListItemClick = lsnListItemClick;

        initItemChild(itemInfo.mItemChild);
    }

    protected void initItemChild(List<ListItemInfo> list) {
        for (int i = 0; i < list.size(); i++) {
            ListItemInfo item = list.get(i);
            View3D view3D = null;
            if (item.type == ListItemInfo.Type.IMAGE) {
                // add ListItemIcon
                view3D = new ListItemIcon(i, mItemInfo);
                icon = (ListItemIcon) view3D;
            }
            else if (item.type == ListItemInfo.Type.TEXT) {
                // add ListItemTitle
                view3D = new ListItemTitle(i, mItemInfo);
            }
            Log.d("Item_Refactor", "add view type is-----" + item.type);
            addView(view3D);
        }
    }

    //obtain the info from outside
    public Object getExtraAttr() {
        return extraAttr;
    }

    //set the info from outside
    public void setExtraAttr(Object extraAttribute) {
        this.extraAttr = extraAttribute;
    }

    public ListItemIcon getIcon() {
        return icon;
    }

    /*
     * Forwards the click to the item click listener when one is set.
     */
    @Override
    public boolean onClick(float x, float y) {
        if (lsnListItemClick != null) {
            Log.d("Refactor", "lsnListItemClick != null");
            // Returning true marks the click as handled, so the base group does not process it as
            // well.
            lsnListItemClick.onListItemClicked(this);
            return true;
        }
        else {
            return super.onClick(x, y);
        }
    }

    /**
     * Layout of one cell. Both constructors compute the padding before the positions.
     */
    public static class ItemInfo 
    {
        public float itemHeight;
        public float itemWidth;
        private float padding;// left-over space
        public float[] aryGap;
        public List<ListItemInfo> mItemChild = new ArrayList<ListItemInfo>();
        private String packageName;
        private String currSelected;

        public ItemInfo(float itemHeight, float itemWidth, float[] aryGap,List<ListItemInfo> mItemChild)
        {
            this.itemHeight = itemHeight;
            this.itemWidth = itemWidth;
            this.aryGap = aryGap;
            this.mItemChild = mItemChild;
            // Must run before caculateItemPosition, which reads padding.
            this.caculatePadding(mItemChild);
            this.caculateItemPosition(mItemChild);
            
        }

        public ItemInfo(float itemHeight, float itemWidth, float[] aryGap, List<ListItemInfo> mItemChild,String packageName,String currSelected)
        {
            this.itemHeight = itemHeight;
            this.itemWidth = itemWidth;
            this.aryGap = aryGap;
            this.mItemChild = mItemChild;
            this.packageName = packageName;
            this.currSelected = currSelected;
            this.caculatePadding(mItemChild);
            this.caculateItemPosition(mItemChild);           
        }

        /* Vertical padding that centers the children within the item
         * */
        private void caculatePadding(List<ListItemInfo> mItemChild){
            // The free height is split equally above and below: an item 100 high with children 30
            // and 20 and one gap of 10 gives (100 - 60) / 2 = 20.
            float minusHeight = 0f; 
            for(ListItemInfo li : mItemChild){
                minusHeight += li.height;
            }
            minusHeight += sum(this.aryGap);
            float avalibleheight = this.itemHeight - minusHeight;
            this.padding = avalibleheight/2f;
        }
        
        /* Calculate the location of each element
         * */
        private void caculateItemPosition(List<ListItemInfo> mItemChild){
            for(int i = 0;i < mItemChild.size();i++){
                float minusHeight = 0f;
                for(int j = 0;j < i;j++){
                    minusHeight +=  mItemChild.get(j).height +  this.aryGap[j];
                }
                // The first child gets the largest Y and later children stack below it. With the
                // numbers above, child 0 gets 100 - 20 - 0 - 30 = 50 and child 1 gets 100 - 20 -
                // 40 - 20 = 20. aryGap needs an entry for each child but the last.
                float y = this.itemHeight - this.padding - minusHeight - mItemChild.get(i).height;//y value
                mItemChild.get(i).setItemY(y);
                // Centred horizontally: a child 80 wide in an item 200 wide gets x 60.
                float x = (this.itemWidth - mItemChild.get(i).width)/2f;//x value
                mItemChild.get(i).setItemX(x);
            }
        }
        
        /* Sum of the gaps
         * */
        private float sum(float[] aryGap){
            float sum = 0f;
            for(int i = 0;i  < this.aryGap.length;i++){
                sum += aryGap[i];
            }
            return sum;
        }

        public List<ListItemInfo> getmItemChild() {
            return mItemChild;
        }

        public void setmItemChild(List<ListItemInfo> mItemChild) {
            this.mItemChild = mItemChild;
        }

        public String getPackagename() {
            return packageName;
        }

        public void setPackagename(String packagename) {
            this.packageName = packagename;
        }

        public String getCurrSelected() {
            return currSelected;
        }

        public void setCurrSelected(String currSelected) {
            this.currSelected = currSelected;
        }
    }

    public ItemInfo getmItemInfo() {
        return mItemInfo;
    }

}
