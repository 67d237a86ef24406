/*
 * Stand-in for jfeinstein's SlidingMenu library (com.jeremyfeinstein.slidingmenu.lib.SlidingMenu),
 * which is not served. Written from its caller in the app: MainActivity (through
 * SlidingFragmentActivity). The sliding itself is handed on to androidx DrawerLayout.
 */
package com.jeremyfeinstein.slidingmenu.lib;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.drawerlayout.widget.DrawerLayout;

/**
 * A menu that lies behind the content and slides in from the side. It is a DrawerLayout: the
 * content view is its main child and the behind (menu) view is its drawer, as wide as this view
 * less the behind offset. While the menu slides, the content is pushed aside by as much as the menu
 * shows, and the menu itself moves at the behind scroll scale (0 keeps it still, 1 moves it with
 * the content).
 */
public class SlidingMenu extends DrawerLayout {
    /**
     * Mode for setMode: the menu lies on the left.
     */
    public static final int LEFT = 0;

    /**
     * Mode for setTouchModeAbove: a swipe anywhere on the content opens the menu (otherwise only
     * DrawerLayout's own swipe from the edge does).
     */
    public static final int TOUCHMODE_FULLSCREEN = 1;

    private View content;
    private View behind;

    private int mode = LEFT;
    private int touchModeAbove;
    private int behindOffset;
    private int shadowWidth;
    private Drawable shadowDrawable;
    private float behindScrollScale = 1.0f;

    /**
     * Where the menu is going: true from showMenu until it closes again, so it reads right while
     * the slide is still running.
     */
    private boolean menuShowing;

    private int drawerState = STATE_IDLE;

    private final int touchSlop;
    private float downX;
    private float downY;
    private boolean trackingSwipe;

    /**
     * Moves the slide on each frame until it settles. DrawerLayout moves it from computeScroll,
     * which only runs when the view is drawn; this keeps it going when nothing draws.
     */
    private final Runnable settleStep = new Runnable() {
        @Override
        public void run() {
            if (drawerState != STATE_IDLE) {
                computeScroll();
                postOnAnimation(this);
            }
        }
    };

    public SlidingMenu(Context context) {
        super(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        setFadeDegree(0.0f);
        addDrawerListener(new SimpleDrawerListener() {
            @Override
            public void onDrawerSlide(@NonNull View drawerView, float slideOffset) {
                followSlide(slideOffset);
            }

            @Override
            public void onDrawerOpened(@NonNull View drawerView) {
                menuShowing = true;
                followSlide(1.0f);
            }

            @Override
            public void onDrawerClosed(@NonNull View drawerView) {
                menuShowing = false;
                followSlide(0.0f);
            }

            @Override
            public void onDrawerStateChanged(int newState) {
                drawerState = newState;
                if (newState == STATE_SETTLING) {
                    removeCallbacks(settleStep);
                    postOnAnimation(settleStep);
                }
            }
        });
    }

    /**
     * Puts the view above the menu, filling this view; a previous content view is removed.
     */
    public void setContent(View view) {
        if (content != null) {
            removeView(content);
        }
        content = view;
        LayoutParams lp = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        lp.gravity = Gravity.NO_GRAVITY;
        // the content is always the first child of a DrawerLayout
        addView(view, 0, lp);
        followSlide(menuShowing ? 1.0f : 0.0f);
    }

    /**
     * Puts the view behind the content as the menu; a previous menu view is removed.
     */
    public void setMenu(View view) {
        if (behind != null) {
            removeView(behind);
        }
        behind = view;
        LayoutParams lp = new LayoutParams(behindWidth(getWidth()), ViewGroup.LayoutParams.MATCH_PARENT, menuGravity());
        addView(view, lp);
        updateShadow();
    }

    public void setMode(int mode) {
        this.mode = mode;
        if (behind != null) {
            ((LayoutParams) behind.getLayoutParams()).gravity = menuGravity();
            requestLayout();
        }
        updateShadow();
    }

    public void setShadowWidthRes(int resId) {
        shadowWidth = getResources().getDimensionPixelSize(resId);
        updateShadow();
    }

    /**
     * A null drawable means no shadow.
     */
    public void setShadowDrawable(Drawable drawable) {
        shadowDrawable = drawable;
        updateShadow();
    }

    /**
     * The part of the content that stays in view while the menu shows.
     */
    public void setBehindOffsetRes(int resId) {
        behindOffset = getResources().getDimensionPixelSize(resId);
        requestLayout();
    }

    /**
     * How dark the content gets while the menu shows, 0 (not at all) to 1 (black).
     */
    public void setFadeDegree(float fadeDegree) {
        setScrimColor(Color.argb(Math.round(fadeDegree * 255), 0, 0, 0));
    }

    public void setTouchModeAbove(int touchMode) {
        touchModeAbove = touchMode;
    }

    /**
     * scale is 0 to 1.
     */
    public void setBehindScrollScale(float scale) {
        behindScrollScale = scale;
        followSlide(menuShowing ? 1.0f : 0.0f);
    }

    public void showMenu() {
        menuShowing = true;
        openDrawer(menuGravity());
    }

    public void showContent() {
        menuShowing = false;
        closeDrawer(menuGravity());
    }

    public void toggle() {
        if (isMenuShowing()) {
            showContent();
        } else {
            showMenu();
        }
    }

    public boolean isMenuShowing() {
        return menuShowing;
    }

    private int menuGravity() {
        return mode == LEFT ? Gravity.START : Gravity.END;
    }

    private int behindWidth(int totalWidth) {
        if (totalWidth <= 0) {
            return getResources().getDisplayMetrics().widthPixels - behindOffset;
        }
        return Math.max(0, totalWidth - behindOffset);
    }

    private void updateShadow() {
        if (behind == null) {
            return;
        }
        // DrawerLayout draws its shadow from the drawer's elevation; none when no drawable is set
        setDrawerElevation(shadowDrawable != null ? shadowWidth : 0);
        if (shadowDrawable != null) {
            setDrawerShadow(shadowDrawable, menuGravity());
        }
    }

    /**
     * Pushes the content aside by as much of the menu as shows, and holds the menu back by
     * (1 - behind scroll scale) of its slide.
     */
    private void followSlide(float slideOffset) {
        int width = behind != null ? behind.getWidth() : 0;
        int direction = mode == LEFT ? 1 : -1;
        if (content != null) {
            content.setTranslationX(direction * width * slideOffset);
            // the content lies above a menu that does not move with it
            content.setTranslationZ(behindScrollScale < 1.0f ? getDrawerElevation() + 1 : 0);
        }
        if (behind != null) {
            behind.setTranslationX(direction * width * (1 - slideOffset) * (1 - behindScrollScale));
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (behind != null) {
            behind.getLayoutParams().width = behindWidth(MeasureSpec.getSize(widthMeasureSpec));
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * In TOUCHMODE_FULLSCREEN a sideways swipe anywhere on the content opens the menu; the edge
     * swipe and everything else stay DrawerLayout's. The swipe is watched both on its way to the
     * content (which may consume it) and here when no child takes it.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean intercept = super.onInterceptTouchEvent(ev);
        return followSwipe(ev) || intercept;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        boolean handled = super.onTouchEvent(ev);
        return followSwipe(ev) || handled;
    }

    /**
     * True when this event completes a swipe that opens the menu.
     */
    private boolean followSwipe(MotionEvent ev) {
        if (touchModeAbove != TOUCHMODE_FULLSCREEN || menuShowing || behind == null) {
            trackingSwipe = false;
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                trackingSwipe = true;
                break;
            case MotionEvent.ACTION_MOVE:
                if (trackingSwipe) {
                    float dx = (ev.getX() - downX) * (mode == LEFT ? 1 : -1);
                    float dy = Math.abs(ev.getY() - downY);
                    if (dx > touchSlop && dx > 2 * dy) {
                        trackingSwipe = false;
                        showMenu();
                        return true;
                    } else if (-dx > touchSlop || dy > touchSlop) {
                        // a swipe the other way or a scroll: leave it to the content
                        trackingSwipe = false;
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                trackingSwipe = false;
                break;
        }
        return false;
    }
}
