package com.cyvoria.cgg.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.cyvoria.cgg.base.ActivityTaskManager;

/**
 * Base of the screens that use the support action bar. Registers with ActivityTaskManager under
 * its simple class name while it lives, like BaseActivity.
 */
public class BaseAppCompatActivity extends AppCompatActivity {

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
