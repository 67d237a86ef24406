/*
 * Stand-in for jfeinstein's SlidingMenu library
 * (com.jeremyfeinstein.slidingmenu.lib.app.SlidingFragmentActivity), which is not served. Written
 * from its caller in the app: MainActivity.
 */
package com.jeremyfeinstein.slidingmenu.lib.app;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

/**
 * A FragmentActivity whose window holds a SlidingMenu: setContentView puts the view above the
 * menu, setBehindContentView puts the view in the menu. Whichever comes first attaches the
 * SlidingMenu to the window, so views of both are found by findViewById (and can host fragments)
 * as soon as they are set.
 */
public class SlidingFragmentActivity extends FragmentActivity {
    private SlidingMenu slidingMenu;

    private boolean attached;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSlidingMenu();
    }

    @Override
    public void setContentView(int layoutResID) {
        setContentView(getLayoutInflater().inflate(layoutResID, getSlidingMenu(), false));
    }

    @Override
    public void setContentView(View view) {
        getSlidingMenu().setContent(view);
        attach();
    }

    public void setBehindContentView(int layoutResID) {
        setBehindContentView(getLayoutInflater().inflate(layoutResID, getSlidingMenu(), false));
    }

    public void setBehindContentView(View view) {
        getSlidingMenu().setMenu(view);
        attach();
    }

    public SlidingMenu getSlidingMenu() {
        if (slidingMenu == null) {
            // setContentView before onCreate's super call reached here
            slidingMenu = new SlidingMenu(this);
        }
        return slidingMenu;
    }

    public void toggle() {
        getSlidingMenu().toggle();
    }

    public void showContent() {
        getSlidingMenu().showContent();
    }

    private void attach() {
        if (!attached) {
            attached = true;
            super.setContentView(slidingMenu);
        }
    }
}
