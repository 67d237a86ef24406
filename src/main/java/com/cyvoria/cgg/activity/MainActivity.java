/*
 * Home screen with a content fragment and a left sliding menu. onCreate shows a NameFragment and
 * puts MenuLeftFragment in the menu. It registers the activity with ActivityTaskManager under its
 * simple class name, and onDestroy removes it again. onCreate also starts a background version
 * check and records protocol agreement. The check thread posts the server JSON to mHandler, which
 * opens UpdateActivity when ToolUtil judges the offered version newer. Menu fragments swap the
 * content through switchFragment, and a second back press within EXIT_TIME finishes the activity.
 */
package com.cyvoria.cgg.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.cyvoria.cgg.Config;
import com.cyvoria.cgg.base.ActivityTaskManager;
import com.cyvoria.cgg.boss.R;
import com.cyvoria.cgg.fragment.MenuLeftFragment;
import com.cyvoria.cgg.fragment.NameFragment;
import com.cyvoria.cgg.fragment.WorkFragment;
import com.cyvoria.cgg.http.HttpUtil;
import com.cyvoria.cgg.util.ApkUtil;
import com.cyvoria.cgg.util.PrivacyUtil;
import com.cyvoria.cgg.util.ToastUtil;
import com.cyvoria.cgg.util.ToolUtil;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.jeremyfeinstein.slidingmenu.lib.app.SlidingFragmentActivity;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

public class MainActivity extends SlidingFragmentActivity {
    private Fragment fragment;
    private long pressReturnTime;
    /**
     * Window in milliseconds for the second back press that exits.
     */
    private static final long EXIT_TIME = 2000;


    /**
     * Message code that CheckAppVersionThread posts to mHandler.
     */
    private final int CHECK_UPDATE = 100;

    /**
     * Set by the first back press and never reset afterwards; later presses are timed only by
     * pressReturnTime.
     */
    private boolean isPressReturn = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        initView();
        initSlidingMenu(savedInstanceState);
        ActivityTaskManager.getInstance().putActivity(this.getClass().getSimpleName(), this);

        new CheckAppVersionThread().start();
        PrivacyUtil.updateAgreeProtocol(this, true);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityTaskManager.getInstance().removeActivity(this.getClass().getSimpleName());
    }

    private void initView() {
        NameFragment newContent = new NameFragment();

        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_content, newContent).commit();
    }

    private void initSlidingMenu(Bundle savedInstanceState) {
        // 如果保存的状态不为空则得到之前保存的Fragment，否则实例化NameFragment
        if (savedInstanceState != null) {
            fragment = getSupportFragmentManager().getFragment(savedInstanceState, "mFragment");
        }

        // Falls back to a new NameFragment when nothing was restored, so fragment is never null
        // after this point.
        if (fragment == null) {
            fragment = new NameFragment();
        }

        // 设置左侧滑动菜单
        setBehindContentView(R.layout.left_menu);
        getSupportFragmentManager().beginTransaction().replace(R.id.left_menu, new MenuLeftFragment()).commit();

        SlidingMenu sm = getSlidingMenu();
        sm.setMode(SlidingMenu.LEFT); // 设置是左滑还是右滑，还是左右全滑
        sm.setShadowWidthRes(R.dimen.shadow_width); // 设置左菜单阴影的宽度
        sm.setShadowDrawable(null); // 设置左菜单阴影图片
        sm.setBehindOffsetRes(R.dimen.slidingmenu_offset); // 设置左滑菜单可以由手指滑出的距离，这里由像素转换为dp
        sm.setFadeDegree(0.35f); // 设置左滑菜单的渐入渐出程度
        sm.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN); // 设置触摸屏幕的模式,MARGIN就是边缘,FULLSCREEN就是全屏
        sm.setBehindScrollScale(0.0f); // 设置滑动菜单视图的缩放比例
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    /**
     * Records the new content fragment, replaces fragment_content with it and closes the menu so
     * the new page is visible.
     */
    public void switchFragment(Fragment fragment) {
        this.fragment = fragment;
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_content, fragment).commit();
        getSlidingMenu().showContent();// 切换fragment后显示内容页面
    }

    public void switchAnimation(int in, int out) {
        overridePendingTransition(in, out);
    }

    public void showSlideMenu() {
        toggle();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        // Hands fragments the results of their own requests.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the location request code is handled. Its results are forwarded to the fragment in
        // fragment_content, which must be the WorkFragment that made the request.
        switch (requestCode) {
            case Config.MY_PERMISSIONS_LOCATION:
                WorkFragment workFragment = (WorkFragment) this.getSupportFragmentManager().findFragmentById(R.id.fragment_content);
                workFragment.locationPermission(grantResults);
                break;
        }
    }


    /**
     * Created on the main thread, so the update prompt starts from the UI thread even though the
     * JSON arrives from a worker.
     */
    private Handler mHandler = new Handler() {

        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case CHECK_UPDATE:
                    String jsonString = (String) msg.obj;
                    if (jsonString != null && !jsonString.isEmpty()) {
                        JSONObject jsonObject;
                        try {
                            jsonObject = new JSONObject(jsonString);
                            // getString throws JSONException when a key is missing; the catch
                            // prints it and no update screen opens.
                            String newVersion = jsonObject.getString("version");
                            String description = jsonObject.getString("description");
                            String currentVersion = ToolUtil.getVersion(MainActivity.this);
                            // UpdateActivity opens only when ToolUtil.needUpdate reports the
                            // server version as newer than the installed one.
                            if (ToolUtil.needUpdate(currentVersion, newVersion)) {
                                Intent intent = new Intent(MainActivity.this, UpdateActivity.class);
                                intent.putExtra("version", newVersion);
                                intent.putExtra("description", description);
                                startActivity(intent);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    break;
            }

        }
    };

    private class CheckAppVersionThread extends Thread {
        @Override
        public void run() {
            super.run();
            // Language code sent to the server: "SC" for Chinese in zh-CN, "TC" for other Chinese
            // locales, and "E" for everything else.
            String lang = "";
            if (ApkUtil.isZH(MainActivity.this)) {
                if (ApkUtil.isZhCN(MainActivity.this)) {
                    lang = "SC";
                } else {
                    lang = "TC";
                }
            } else {
                lang = "E";
            }

            // Asks about the "boss" app on the "android" platform.
            Map<String, Object> result = HttpUtil.checkAppVersion("boss", "android", lang);

            String jsonString = (String) result.get("jsonString");

            // A null or empty reply posts nothing, so no update check happens on this launch.
            if (jsonString != null && !jsonString.isEmpty()) {
                Message msg = new Message();
                msg.obj = jsonString;
                msg.what = CHECK_UPDATE;
                mHandler.sendMessage(msg);
            }
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Example with EXIT_TIME 2000: a first press at 10000 ms shows the toast. A press at 11500
        // ms finishes the activity, since the gap of 1500 is within the window. A press at 13000
        // ms instead shows the toast again and restarts the timer.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (isPressReturn) {
                if (System.currentTimeMillis() - pressReturnTime > EXIT_TIME) {
                    pressReturnTime = System.currentTimeMillis();
                    ToastUtil.makeTextImmediately(MainActivity.this, getString(R.string.again_to_exit),
                            Toast.LENGTH_SHORT);
                    isPressReturn = true;
                } else {
                    finish();
                }
            } else {
                pressReturnTime = System.currentTimeMillis();
                ToastUtil.makeTextImmediately(MainActivity.this, getString(R.string.again_to_exit),
                        Toast.LENGTH_SHORT);
                isPressReturn = true;
            }
            // Returning true consumes the back key so the default handling does not also close the
            // activity.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

}
