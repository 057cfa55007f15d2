/*
 * Stand-in for the maker's framework (com.tjbaobao.framework) BaseTitleBar: the title bar a
 * TJActivity hands to onInitTitleBar. The callers set nothing on it.
 */
package com.tjbaobao.framework.ui;

import android.content.Context;
import android.widget.LinearLayout;

public class BaseTitleBar extends LinearLayout {
    public BaseTitleBar(Context context) {
        super(context);
    }
}
