/*
 * Stand-in for the maker's framework (com.tjbaobao.framework) BaseActivity: an AppCompat activity
 * that hands out itself as its context and a main-thread handler.
 */
package com.tjbaobao.framework.base;

import android.os.Handler;
import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;

public class BaseActivity extends AppCompatActivity {
    private final Handler handler = new Handler(Looper.getMainLooper());

    public BaseActivity getContext() {
        return this;
    }

    public Handler getHandler() {
        return handler;
    }
}
