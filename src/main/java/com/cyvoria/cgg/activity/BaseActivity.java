package com.cyvoria.cgg.activity;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.cyvoria.cgg.base.ActivityTaskManager;

/**
 * Base of the app's plain screens. Each screen registers itself with ActivityTaskManager under its
 * simple class name while it lives, as MainActivity does by hand, so finishAll can close it.
 * FragmentActivity (not AppCompatActivity) keeps these screens independent of the window theme;
 * getFragmentManager() for the framework MapFragment is still there.
 */
public class BaseActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityTaskManager.getInstance().putActivity(this.getClass().getSimpleName(), this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityTaskManager.getInstance().removeActivity(this.getClass().getSimpleName());
    }
}
