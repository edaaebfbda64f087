/*
 * Shows an update button and an underlined ignore link, and passes their clicks to a callback set
 * through setCallBack. The views are looked up in the host activity in onActivityCreated, so
 * changeBtnText does nothing before that point. In check mode the button reads as a check button
 * and the ignore link is hidden; in update mode the link is shown again. Clicks that arrive while
 * no callback is set are ignored.
 */
package com.garteTra.launcher.update;

import android.app.Fragment;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.landalia.unilauncher.R;
import com.garteTra.launcher.Desktop3D.R3D;

public class UpdateBtnFragment extends Fragment {
    private Button mUpdateBtn;
    private TextView mIgnoreBtn;
    private UpdateBtnCallBack mCallBack;

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.update_btn, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The button is looked up through the activity rather than the inflated view, so it must
        // be present in the activity's hierarchy by now.
        mUpdateBtn = (Button) getActivity().findViewById(R.id.updateBtn);
        mUpdateBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mCallBack != null) mCallBack.updateBtnClick();
            }
        });

        mIgnoreBtn = (TextView) getActivity().findViewById(R.id.ignoreBtn);
        // setFlags replaces the paint's existing flags with only the underline flag.
        mIgnoreBtn.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        mIgnoreBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mCallBack != null) mCallBack.ignoreBtnClick();
            }
        });
    }

    public void changeBtnText(boolean isCheckBtn) {
        if (isCheckBtn) {
            if (mUpdateBtn != null) {
                mUpdateBtn.setText(R3D.getString(R.string.checkButton));
            }
            if (mIgnoreBtn != null) {
                mIgnoreBtn.setVisibility(View.GONE);
            }
        } else {
            if (mUpdateBtn != null) {
                mUpdateBtn.setText(R3D.getString(R.string.updateButton));
            }
            if (mIgnoreBtn != null) {
                mIgnoreBtn.setVisibility(View.VISIBLE);
            }
        }
    }

    public void setCallBack(UpdateBtnCallBack callBack) {
        mCallBack = callBack;
    }

    public interface UpdateBtnCallBack {
        public void updateBtnClick();

        public void ignoreBtnClick();
    }

}
