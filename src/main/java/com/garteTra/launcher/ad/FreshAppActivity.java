/*
 * Shows a scrollable list of app ads and lets the user open each one through the ad SDK. onCreate
 * builds the views and adapter, then asks KmobMessage for ads. KmobMessage later calls
 * requestDataSuccess or requestDataFailure, which refill mlist and switch between the list and a
 * failure panel. The inner adapter reads mlist by position, cycles four label and colour styles,
 * buckets each ad's numeric fields into 1–5 star ratings and loads images with one shared Volley
 * ImageLoader.
 */
package com.garteTra.launcher.ad;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.android.volley.toolbox.Volley;
import com.landalia.unilauncher.R;
import com.garteTra.launcher.Desktop3D.Log;
import com.garteTra.launcher.UI3DEngine.ConfigBase;
import com.kmob.kmobsdk.KmobManager;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class FreshAppActivity extends Activity implements FreshAppMessage {

	private static final String TAG = "FreshAppActivity";

	/**
	 * Set in onCreate and then used by the adapter for inflation and by the analytics calls, so
	 * those uses depend on onCreate having run.
	 */
	private static Context mContext;
	private ListView mHeartAppListView;
	private LinearLayout mFailedLayout;

	/**
	 * Rows the adapter shows; each successful load clears and refills it.
	 */
	private List<KmobInfo> mlist = new ArrayList<KmobInfo>();
	private MyAdapter mAdapter;
	private RequestQueue queue;

	// 推荐说明
	private int recommendation[] = {
			R.string.yeahmobi_editor_choice, R.string.yeahmobi_greatest_hit,
			R.string.yeahmobi_top_favorites, R.string.yeahmobi_nearby_explore,
	};

	// 推荐说明的背景
	private int recommendationBackground[] = {
			R.drawable.red_editor_favorite, R.drawable.green_editor_favorite,
			R.drawable.yellow_editor_favorite,
			R.drawable.blue_editor_favorite,
	};

	// yeahmobi_download button的背景颜色
	private int yeahmobiButtonBackground[] = {
			R.drawable.yeahmobi_redbtn_selector,
			R.drawable.yeahmobi_greenbtn_selector,
			R.drawable.yeahmobi_yellowbtn_selector,
			R.drawable.yeahmobi_bluebtn_selector,
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		Log.v(TAG, "onCreate");
		setContentView(R.layout.heart_app_listview);
		mContext = this;
		// The queue must exist before MyAdapter is built a few lines below, because the adapter's
		// constructor hands it to its ImageLoader.
		queue = Volley.newRequestQueue(mContext);		
		mHeartAppListView = (ListView) findViewById(R.id.lv_heart_app);
		mFailedLayout = (LinearLayout) findViewById(R.id.linear_failed);		
		mAdapter = new MyAdapter();
		mHeartAppListView.setAdapter(mAdapter);
		// Until this asynchronous request answers through one of the two callbacks, mlist is empty
		// and the list has no rows.
		KmobMessage.getFreshAppMessage(this, KmobMessage.adTwo, KmobMessage.MSG_FRESHAPP_COUNT);
	}

	public class MyAdapter extends BaseAdapter {
		private ImageLoader imageLoader;

		public MyAdapter() {
			imageLoader = new ImageLoader(queue, new BitmapCache());
		}

		@Override
		public int getCount() {
			return mlist.size();
		}

		@Override
		public Object getItem(int position) {
			return mlist.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@SuppressLint("InflateParams")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder = null;
			// A row is inflated and its child views cached in a ViewHolder only when no recycled
			// view is offered; otherwise the holder stored as the tag is reused, and every field
			// below is rebound.
			if (null == convertView) {
				convertView = LayoutInflater.from(mContext).inflate(R.layout.heart_app_item, null);
				viewHolder = new ViewHolder();

				viewHolder.mTextRecommendation = (TextView) convertView.findViewById(R.id.txt_recommendation);
				viewHolder.mAppTitle = (TextView) convertView.findViewById(R.id.txt_app_title);
				viewHolder.mAppIntroduction = (TextView) convertView.findViewById(R.id.txt_app_introduction);
				viewHolder.mAppImage = (NetworkImageView) convertView.findViewById(R.id.img_main);
				viewHolder.mAppIcon = (NetworkImageView) convertView.findViewById(R.id.img_icon);

				viewHolder.mHotRatingbar = (RatingBar) convertView.findViewById(R.id.hot_ratingbar);
				viewHolder.mDownloadRatingbar = (RatingBar) convertView.findViewById(R.id.download_ratingbar);
				viewHolder.mRateRatingbar = (RatingBar) convertView.findViewById(R.id.rate_ratingbar);
				viewHolder.mReviewRatingbar = (RatingBar) convertView.findViewById(R.id.review_ratingbar);

				viewHolder.mDownloadAppButton = (Button) convertView.findViewById(R.id.btn_download_app);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			final KmobInfo info = mlist.get(position);
			// Styles repeat every four rows: position 5 gives 5 % 4 = 1, so the second label, the
			// green background and the green button.
			viewHolder.mTextRecommendation.setText(recommendation[position % recommendation.length]);
			viewHolder.mTextRecommendation.setBackgroundResource(recommendationBackground[position % recommendationBackground.length]);
			viewHolder.mDownloadAppButton.setBackgroundResource(yeahmobiButtonBackground[position % yeahmobiButtonBackground.length]);
			// Each raw string is parsed and then bucketed to 1–5 stars; for example a download
			// count of 750 falls in 500–999 and gives 2 stars.
			viewHolder.mHotRatingbar.setRating(getHot(Float.valueOf(info.getAppsize())));
			viewHolder.mDownloadRatingbar.setRating(getDownload(Integer.valueOf(info.getDownload())));
			viewHolder.mRateRatingbar.setRating(getRate(Float.valueOf(info.getAppRating())));
			viewHolder.mReviewRatingbar.setRating(getReview(Integer.valueOf(info.getReview())));
			viewHolder.mAppTitle.setText(info.getHeadline());
			viewHolder.mAppIntroduction.setText(info.getDetails());

			// Placeholders are set before any URL is given, so the fallback drawable shows while
			// loading and when loading fails.
			viewHolder.mAppImage.setDefaultImageResId(R.drawable.failed_main_img);
			viewHolder.mAppImage.setErrorImageResId(R.drawable.failed_main_img);
			try {
				// The main-image field holds a JSON array of objects and only the "url" of the
				// first entry is loaded; a parse error is logged and the rest of the row is still
				// bound.
				JSONArray jsonArray = new JSONArray(info.getCtimg());
				if (jsonArray.length() != 0) {
					viewHolder.mAppImage.setImageUrl(jsonArray.optJSONObject(0).optString("url"), imageLoader);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
			viewHolder.mAppIcon.setDefaultImageResId(R.drawable.failed_icon);
			viewHolder.mAppIcon.setErrorImageResId(R.drawable.failed_icon);
			viewHolder.mAppIcon.setImageUrl(info.getAdlogo(), imageLoader);
			// A new listener is attached on each bind, so a recycled row reports the ad it now
			// shows rather than the one it was created for.
			viewHolder.mDownloadAppButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					KmobManager.onClickDone(info.getAdplaceid(), info.getAdid(), info.getClickurl(), info.getInteractiontype(), info.getOpen_type());

					// The SDK click is always reported; the analytics event only when the
					// ConfigBase switch is on.
					if (ConfigBase.switch_enable_umeng) {
						MobclickAgent.onEvent(mContext, "freshappdownload_click");
					}
				}
			});
			return convertView;
		}

	}

	/**
	 * Repeats the request from onCreate with the same slot and count; the answer comes back
	 * through the same two callbacks.
	 */
	public void failed(View view) {
		KmobMessage.getFreshAppMessage(this, KmobMessage.adTwo, KmobMessage.MSG_FRESHAPP_COUNT);
	}

	/**
	 * Below 1 gives 1, [1,5) gives 2, [5,10) gives 3, [10,20) gives 4 and 20 or more gives 5; e.g.
	 * 12.5 gives 4. The final 0 is reached only for NaN, since every comparison with NaN is false.
	 */
	private float getHot(float hot) {
		if (hot < 1) {
			return 1;
		}
		if (hot >= 1 && hot < 5) {
			return 2;
		}
		if (hot >= 5 && hot < 10) {
			return 3;
		}
		if (hot >= 10 && hot < 20) {
			return 4;
		}
		if (hot >= 20) {
			return 5;
		}
		return 0;
	}

	/**
	 * Under 50, 50–99, 100–499, 500–999 and 1000 or more map to 1 through 5; e.g. 120 gives 3.
	 */
	private float getReview(int review) {
		if (review < 50) {
			return 1;
		}
		if (review >= 50 && review < 100) {
			return 2;
		}
		if (review >= 100 && review < 500) {
			return 3;
		}
		if (review >= 500 && review < 1000) {
			return 4;
		}
		if (review >= 1000) {
			return 5;
		}
		return 0;
	}

	/**
	 * Each whole-unit band adds a star: 3.5 lies in [3,4) and gives 4, and 4 or more gives 5.
	 */
	private float getRate(float rate) {
		if (rate < 1) {
			return 1;
		}
		if (rate >= 1 && rate < 2) {
			return 2;
		}
		if (rate >= 2 && rate < 3) {
			return 3;
		}
		if (rate >= 3 && rate < 4) {
			return 4;
		}
		if (rate >= 4) {
			return 5;
		}
		return 0;
	}

	/**
	 * Under 500, 500–999, 1000–4999, 5000–9999 and 10000 or more map to 1 through 5.
	 */
	private float getDownload(int download) {
		if (download < 500) {
			return 1;
		}
		if (download >= 500 && download < 1000) {
			return 2;
		}
		if (download >= 1000 && download < 5000) {
			return 3;
		}
		if (download >= 5000 && download < 10000) {
			return 4;
		}
		if (download >= 10000) {
			return 5;
		}
		return 0;
	}

	static class ViewHolder {

		TextView mTextRecommendation;
		TextView mAppTitle;
		TextView mAppIntroduction;
		NetworkImageView mAppImage;
		NetworkImageView mAppIcon;
		RatingBar mHotRatingbar;
		RatingBar mDownloadRatingbar;
		RatingBar mRateRatingbar;
		RatingBar mReviewRatingbar;
		Button mDownloadAppButton;

	}

	@Override
	protected void onResume() {
		super.onResume();
		// The session is reported on every resume and closed in onPause; the screen-open event is
		// sent only when the switch is on.
		MobclickAgent.onResume(mContext);	
		if (ConfigBase.switch_enable_umeng) {
			MobclickAgent.onEvent(mContext, "freshapp_click");
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(mContext);
	}

	@Override
	public void requestDataSuccess(List<KmobInfo> list) {
		// notifyDataSetChanged must follow the refill so the ListView re-reads the row count and
		// rows.
		mlist.clear();
		mlist.addAll(list);
		mAdapter.notifyDataSetChanged();
		Log.w(TAG, "YeahMobiMessage mlist:" + mlist);
		// The list is shown again only if an earlier failure hid it; otherwise visibility is left
		// as it is.
		if(mHeartAppListView.getVisibility() == View.GONE) {
			mHeartAppListView.setVisibility(View.VISIBLE);
			mFailedLayout.setVisibility(View.GONE);
		}
	}

	@Override
	public void requestDataFailure() {
		// The first failure swaps the list for the failure panel; a failure while that panel is
		// already showing, such as after a retry, only raises a toast.
		if(mFailedLayout.getVisibility() == View.GONE) {
			mHeartAppListView.setVisibility(View.GONE);
			mFailedLayout.setVisibility(View.VISIBLE);
		}else{
			Toast.makeText(this, getResources().getString(R.string.ad_refresh_hint), Toast.LENGTH_SHORT).show();
		}
	}

}
