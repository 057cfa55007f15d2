/*
 * Stand-in for the maker's framework (com.tjbaobao.framework) TJActivity: onCreate runs the four
 * set-up steps in order (values, title bar, views, data), and Back can ask for a second press
 * before the activity closes.
 */
package com.tjbaobao.framework.tjbase;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.tjbaobao.framework.base.BaseActivity;
import com.tjbaobao.framework.ui.BaseTitleBar;

public abstract class TJActivity extends BaseActivity {
    /** A second Back within this time closes the activity. */
    private static final long TWO_EXIT_TIME = 2000L;

    private final AppHelper appHelper = new AppHelper();
    private String twoExitTip;
    private long lastBackAt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        onInitValues(savedInstanceState);
        onInitTitleBar(new BaseTitleBar(this));
        onInitView();
        onLoadData();
    }

    protected abstract void onInitValues(Bundle savedInstanceState);

    protected abstract void onInitTitleBar(BaseTitleBar titleBar);

    protected abstract void onInitView();

    protected abstract void onLoadData();

    /** Two-press exit is on once a tip for the first press has been set. */
    public boolean isOnclickTwoExit() {
        return twoExitTip != null;
    }

    public void setOnclickTwoExitTip(String tip) {
        twoExitTip = tip;
    }

    public AppHelper getAppHelper() {
        return appHelper;
    }

    public void startActivity(Class<?> cls) {
        startActivity(new Intent(this, cls));
    }

    @Override
    public void onBackPressed() {
        if (isOnclickTwoExit()) {
            long now = System.currentTimeMillis();
            if (now - lastBackAt > TWO_EXIT_TIME) {
                lastBackAt = now;
                Toast.makeText(this, twoExitTip, Toast.LENGTH_SHORT).show();
                return;
            }
        }
        super.onBackPressed();
    }

    /** Work the activity has handed to the framework. */
    public class AppHelper {
        /** Drops the work still queued on the activity's handler. */
        public void release() {
            getHandler().removeCallbacksAndMessages(null);
        }
    }
}
