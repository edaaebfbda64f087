/*
 * Shows a view obtained from FavoritesPageManager inside this frame and applies visibility and
 * position commands to it. setLauncher must run before setVisible or setPosition, because both
 * post to the launcher's main handler, and setLauncher is also what attaches the view. Both
 * setters store the value in a field first and apply it on the main thread, so a position set
 * while hidden is used when the page is shown. dispatchTouchEvent sorts each drag, once it passes
 * a 20-unit threshold, into vertical (passed to the children) or horizontal (children get a
 * cancel), and isScrollV reports the result.
 */
package com.garteTra.launcher.favoritespage;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.landalia.favorites.host.FavoritesPageManager;
import com.garteTra.launcher.Desktop3D.DefaultLayout;
import com.garteTra.launcher.desktop.garteTraLauncher;

public class FavoritesPage extends FrameLayout implements IFavoritesPage {
    private static final String TAG = "FavoritesPage";
    /**
     * Fetched in the constructor but only added as a child in setLauncher, so nothing is displayed
     * before that call.
     */
    private View favoritePage = null;
    private boolean mVisible;
    private garteTraLauncher mLauncher;
    private float mX = 0f;
    private float mY = 0f;

    /**
     * Stays true while a gesture is undecided or vertical; only a horizontal swipe sets it to
     * false until the next ACTION_DOWN.
     */
    public boolean mCheckScrollV = true;
    /**
     * Set to true once the current gesture is judged vertical; cleared on ACTION_DOWN, on a
     * horizontal swipe and on hide.
     */
    public boolean mEnableScrollV = false;

    private float mTouchDownX = 0f;
    private float mTouchDownY = 0f;
    private float SCROLL_DISTANCE = 20f;

    public FavoritesPage(Context context) {
        super(context);
        favoritePage = FavoritesPageManager.getInstance(garteTraLauncher.getInstance()).getView();
    }

    @Override
    public void setLauncher(garteTraLauncher launcher) {
        this.mLauncher = launcher;
        this.addView(favoritePage);
    }

    @Override
    public void setVisible(final boolean visible) {
        // Repeating the current state returns early, so nothing is posted and the scroll flag
        // below is left as is.
        if (mVisible == visible) return;
        mVisible = visible;
        // The runnable reads mVisible when it runs rather than when it is posted, so after two
        // quick calls both runs apply the latest value.
        mLauncher.mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mVisible) {
                    if (getParent() != null) {
                        ((ViewGroup) getParent()).setVisibility(VISIBLE);
                    }
                    setVisibility(VISIBLE);
                    setX(mX);
                    setY(mY);
                } else {
                    if (getParent() != null) {
                        ((ViewGroup) getParent()).setVisibility(INVISIBLE);
                    }
                    setVisibility(INVISIBLE);
                }
            }
        });

        // Hiding ends any vertical scroll, so isScrollV returns false while hidden.
        if (!mVisible) {
            mEnableScrollV = false;
        }
    }

    @Override
    public void setPosition(float x, float y) {
        // FavoritesPage3D calls this on every draw, so unchanged coordinates are dropped here
        // instead of posting a runnable each frame.
        if (mX == x && mY == y) return;
        mX = x;
        mY = y;
        mLauncher.mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                // A position set while hidden is applied when the page is shown.
                if (getVisibility() == VISIBLE) {
                    setX(mX);
                    setY(mY);
                    requestLayout();
                }
            }
        });
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        boolean bRet = false;
        int iAction = ev.getAction();

        switch (iAction) {
            case MotionEvent.ACTION_DOWN: {
                // Each new touch starts undecided: children get events, but classification begins
                // again from this point.
                mCheckScrollV = true;
                mEnableScrollV = false;
                mTouchDownX = ev.getX();
                mTouchDownY = ev.getY();
            }
            break;
            case MotionEvent.ACTION_MOVE: {
                // A vertical gesture leaves bRet false, so events keep going to the children.
                if (mEnableScrollV) {
                } else if (!mCheckScrollV) {
                    bRet = true;
                } else {
                    float moveX = Math.abs(ev.getX() - mTouchDownX);
                    float moveY = Math.abs(ev.getY() - mTouchDownY);
                    // For a move of 30 across and 6 down the ratio is 0.2; it counts as horizontal
                    // when that ratio is at most the configured sensibility.
                    if ((moveX > SCROLL_DISTANCE) && ((moveY / moveX) <= DefaultLayout.favorites_page_scroll_to_normal_sensibility)) {
                        // Horizontal swipe: cancel the gesture for the children and stop handling it here
                        bRet = true;
                        mCheckScrollV = false;
                        mEnableScrollV = false;
                        // The children get a cancel, then the action is restored so the caller
                        // still sees the original move.
                        ev.setAction(MotionEvent.ACTION_CANCEL);
                        super.dispatchTouchEvent(ev);
                        ev.setAction(iAction);
                    } else if ((moveY > SCROLL_DISTANCE)
                                    || ((moveX > SCROLL_DISTANCE) && ((moveY / moveX) > DefaultLayout.favorites_page_scroll_to_normal_sensibility))) {
                        mEnableScrollV = true;
                    } else {
                        // Moves under 20 units in both directions are held back from the children
                        // until the direction is known.
                        bRet = true;
                    }
                }
            }
            break;
            default:
                break;
        }

        if (!bRet) {
            super.dispatchTouchEvent(ev);
        }

        // The caller gets false for every event after a horizontal swipe and true otherwise.
        if (mCheckScrollV) {
            return true;
        } else {
            return false;
        }
    }

    public boolean isScrollV() {
        return mEnableScrollV;
    }
}
