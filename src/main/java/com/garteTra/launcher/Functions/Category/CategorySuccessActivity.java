/*
 * Shows a short summary of a finished category run: elapsed time, sorted count and failed count,
 * all read from the launching intent's extras. It closes itself after 3000 ms through a Timer
 * task, or earlier when the user touches down outside the content layout. Both ways of closing
 * cancel the timer, finish the activity and ask the 3D scene to redraw.
 */
package com.garteTra.launcher.Functions.Category;

import android.app.Activity;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.MotionEvent;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.landalia.unilauncher.R;
import com.garteTra.launcher.MList.MELOG;
import com.garteTra.launcher.UI3DEngine.Utils3D;
import com.garteTra.launcher.desktop.garteTraLauncher;

import java.text.DecimalFormat;
import java.util.Timer;
import java.util.TimerTask;

public class CategorySuccessActivity extends Activity
{
	private LinearLayout layout;
	private Timer timer = null;
	private TimerTask timerTask = null;

	protected void onCreate(Bundle savedInstanceState)
	{
		MELOG.v("COOL", "CategorySuccessActivity  onCreate");
		super.onCreate(savedInstanceState);
		openWindowViews();
		timer = new Timer();
		timerTask = new TimerTask()
		{
			@Override
			public void run()
			{
				// The task runs on the Timer's own thread, and stopTimer here cancels the timer
				// and clears both fields.
				stopTimer();
				CategorySuccessActivity.this.finish();
				Utils3D.forceRender();
			}
		};
		timer.schedule(timerTask, 3000);
	}

	private void stopTimer()
	{
		if (timer != null)
		{
			timer.cancel();
			timer = null;
		}
		if (timerTask != null)
		{
			timerTask.cancel();
			timerTask = null;
		}
	}

	private void openWindowViews()
	{
		Bundle bundle = getIntent().getExtras();
		setContentView(R.layout.category_success);
		layout = (LinearLayout) findViewById(R.id.category_success);
		TextView time_result = (TextView) findViewById(R.id.category_time_result);
		TextView num_result = (TextView) findViewById(R.id.category_num_result);
		TextView fail_result = (TextView) findViewById(R.id.category_fail_result);
		// The time extra is in milliseconds; 12340 becomes 12.34 and is shown as "12.3" by the
		// "0.0" format.
		double time = bundle.getLong("category_time", 0) * 1.0 / 1000;
		int num = bundle.getInt("category_num", 0);
		int fail = bundle.getInt("category_fail", 0);
		Resources mResources = garteTraLauncher.getInstance().getResources();
		DecimalFormat df = new DecimalFormat("0.0");
		time_result.setText(df.format(time) + " " + mResources.getString(R.string.classified_second));
		num_result.setText(num + " " + mResources.getString(R.string.class_count));
		fail_result.setText(fail + " " + mResources.getString(R.string.class_count));
	}

	public boolean onTouchEvent(MotionEvent event)
	{
		if (event.getAction() == MotionEvent.ACTION_DOWN)
		{
			// Touches inside the layout, widened by 10 px on the left, top and right and by 20 px
			// at the bottom, are passed on; any other touch-down closes at once.
			if ((event.getX() >= -10 && event.getY() >= -10) && (event.getX() < layout.getWidth() + 10 && event.getY() < layout.getHeight() + 20))
			{
				return super.onTouchEvent(event);
			}
			stopTimer();
			finish();
			Utils3D.forceRender();
			return true;
		}
		return super.onTouchEvent(event);
	}

}
