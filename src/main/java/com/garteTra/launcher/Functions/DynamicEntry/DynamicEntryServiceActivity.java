/*
 * Shows a disclaimer dialog when started with a "disclaimer" int extra, and closes at once without
 * one. Either button finishes the dialog and starts the launcher activity in a new task. The
 * update button also asks the running launcher to show its dynamic update wait dialog.
 */
package com.garteTra.launcher.Functions.DynamicEntry;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.landalia.unilauncher.R;
import com.garteTra.launcher.desktop.garteTraApplication;
import com.garteTra.launcher.desktop.garteTraLauncher;

public class DynamicEntryServiceActivity extends Activity{
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        Intent intent = this.getIntent();
        int disclaimer = intent.getIntExtra("disclaimer", -1);
        if(disclaimer == -1) {
            finish();
            return;
        }
        setContentView(R.layout.dynamic_disclaimer_dialog);
        View cancel = findViewById(R.id.discalmer_del);
        // Any value other than 0 hides the cancel view, leaving only update.
        if(disclaimer != 0) {
            cancel.setVisibility(View.INVISIBLE);
        }
        View update = findViewById(R.id.disclaimer_update);
        View.OnClickListener listener = new View.OnClickListener(){

            @Override
            public void onClick(View v)
            {
                DynamicEntryServiceActivity.this.finish();
                Intent intent = new Intent();
                intent.setClassName(garteTraApplication.ctx,"com.garteTra.launcher.desktop.garteTraLauncher");
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                garteTraApplication.ctx.startActivity(intent);
                // Both buttons share one listener, so the clicked view is compared with update to
                // tell them apart.
                if(v == update){
                	garteTraLauncher.getInstance().showDynamicUpdateWaiteDialog();
                }
            }
            
        };
        
        update.setOnClickListener(listener);
        cancel.setOnClickListener(listener);
    }

}
