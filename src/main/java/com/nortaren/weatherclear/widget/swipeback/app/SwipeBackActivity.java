/*
 * Base activity that registers itself with the App while alive, wraps its base context in the
 * language chosen in WeatherPreferences, and hands swipe-back handling to a SwipeBackHelper. The
 * helper's layout is inflated in onCreate and attached in onPostCreate, so setSwipeMode must be
 * called before onPostCreate to take effect.
 */
package com.nortaren.weatherclear.widget.swipeback.app;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.nortaren.weatherclear.core.App;
import com.nortaren.weatherclear.data.LocaleContextUtil;
import com.nortaren.weatherclear.model.WeatherPreferences;

public class SwipeBackActivity extends AppCompatActivity implements SwipeBackHost {

    private SwipeBackHelper swipeHelper;
    /**
     * Stays 0 unless setSwipeMode is called before the layout is bound.
     */
    private int swipeMode;

    /**
     * Edge flags for swiping back (1 = left edge); applied when the layout is bound.
     */
    public void setSwipeMode(int mode) {
        swipeMode = mode;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
        App.getInstance().addActivity(this);
    	swipeHelper = new SwipeBackHelper(this);
    	swipeHelper.initSwipeLayout();
    }

    
	@Override
	protected void attachBaseContext(Context newBase) {
		Context localizedContext = LocaleContextUtil.createLocalizedContext(newBase, WeatherPreferences.getInstance().getLanguageUnit());
		super.attachBaseContext(localizedContext);
	}

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
    	super.onPostCreate(savedInstanceState);
    	swipeHelper.bindLayout(swipeMode);
    }

    @Override
    public View findViewById(int id) {
    	View v = super.findViewById(id);
    	// The helper null check covers lookups made before onCreate creates it; after that, views
    	// missing from the content are searched in the swipe layout.
    	if(null == v && null != swipeHelper)
    		v = swipeHelper.findViewById(id);
    	return v;
    }

	@Override
	protected void onDestroy() {
		super.onDestroy();
		App.getInstance().removeActivity(this);
	}
}
