/*
 * Abstract base activity that opens a titleless window, registers itself with AppManager, inflates
 * the subclass layout and then, if checkPerm allows, runs startNormalWork, which applies the
 * stored language and calls initData, initView and afterViewInit in that order. Touch events
 * passed through onTouch go to a GestureDetector whose fling handler finishes the activity on a
 * mostly horizontal swipe, and the back key finishes it unless the video player consumes the key
 * first. checkPerms requests a batch of permissions under ASK_FOR_PERMISSION, and
 * onRequestPermissionsResult hands the denied ones to the registered PermissionCallback. A
 * subclass that overrides checkPerm to return false must call startNormalWork itself, or the init
 * hooks are not run from onCreate.
 */
package com.drabetro.cloud.base;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import com.drabetro.ctmediacloud.OpenCmsClient;
import com.cmstopcloud.librarys.utils.AnimationUtil;
import com.cmstopcloud.librarys.utils.AppManager;
import com.cmstopcloud.librarys.utils.ToastUtils;
import com.cmstopcloud.librarys.utils.XmlUtils;
import com.loopj.android.http.AsyncHttpClient;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;
import com.zt.player.IjkVideoPlayerManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public abstract class BaseActivity extends Activity implements GestureDetector.OnGestureListener, View.OnClickListener, View.OnTouchListener {
    protected boolean mNightOrDay = false;
    /**
     * Request code that checkPerms sends and that onRequestPermissionsResult matches; results
     * under any other code are ignored here.
     */
    protected static final int ASK_FOR_PERMISSION = 100;
    protected static final String STORAGE_PERM = "android.permission.WRITE_EXTERNAL_STORAGE";
    protected static final String DEVICE_PERM = "android.permission.READ_PHONE_STATE";
    protected static final String LOCATION_PERM = "android.permission.ACCESS_FINE_LOCATION";
    protected static final String CAMERA_PERM = "android.permission.CAMERA";
    protected static final String RECORD_PERM = "android.permission.RECORD_AUDIO";
    /**
     * Values compared with the int stored under "language" in switchLang.
     */
    private static final int CHINESE = 0;
    private static final int KOREAN = 1;

    /**
     * Set to this in onCreate, so it is null before then.
     */
    protected Activity activity;
    protected GestureDetector gestureDetector;
    protected ImageLoader imageLoader;
    /**
     * Only notified for results that arrive under ASK_FOR_PERMISSION.
     */
    private PermissionCallback permissionCallback;
    protected Bundle savedInstanceState;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The no-title feature has to be requested before setContentView adds content, or the
        // framework throws.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        AppManager.getAppManager().addActivity(this);
        // Subclass hook that runs before the layout is inflated, so window flags are in place
        // before content is added.
        setWindowFlag();
        this.setContentView(getLayoutId());
        imageLoader = ImageLoader.getInstance();
        gestureDetector = new GestureDetector(this, this);
        activity = this;
        this.savedInstanceState = savedInstanceState;

        if (checkPerm()) {
            startNormalWork();
        }
    }

    /**
     * The locale switch comes first, so resources read in initData and initView resolve in the
     * chosen language.
     */
    protected void startNormalWork() {
        switchLang();
        this.initData(savedInstanceState);
        this.initView();
        this.afterViewInit();
    }

    protected void setWindowFlag() {
    }

    /**
     * Reads "language" with a default of 1000, which matches neither constant, so the current
     * locale stays. For example, a stored 1 selects Locale.KOREA and a stored 0 selects
     * Locale.CHINESE. updateConfiguration runs in every case, even when nothing changed.
     */
    protected void switchLang() {
        XmlUtils xml = XmlUtils.getInstance(this);
        Locale locale = null;
        int lang = xml.getKeyIntValue("language", 1000);
        Resources resources = this.getResources();
        Configuration config = resources.getConfiguration();
        DisplayMetrics dm = resources.getDisplayMetrics();
        if (lang==KOREAN) {
            locale = Locale.KOREA;
            config.locale = locale;
        }
        if (lang==CHINESE) {
            locale = Locale.CHINESE;
            config.locale  = locale;
        }
        resources.updateConfiguration(config, dm);
    }


    /**
     * Removes the activity through AppManager. A startMark of -1 skips the transition; any other
     * value is passed to AnimationUtil as the animation mark.
     */
    protected void finishActi(Activity activity, int startMark) {
        AppManager.getAppManager().finishActivity(activity);
        if (startMark != -1) {
            AnimationUtil.setActivityAnimation(this, startMark);
        }
    }

    protected abstract void afterViewInit();

    protected abstract int getLayoutId();

    protected abstract void initView();

    protected abstract void initData(Bundle savedInstanceState);

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Also removes this activity from AppManager when it is destroyed by any route other than
        // finishActi.
        AppManager.getAppManager().finishActivity(this);
    }

    protected void finishAllActi() {
        AppManager.getAppManager().finishAllActivity();
    }

    protected void startActi(Class<?> class1) {
        startActi(null, class1);
    }

    /**
     * 打开Activity
     *
     * @param bundle 要传递的参数
     * @param class1 目标Activity的类
     */
    protected void startActi(Bundle bundle, Class<?> class1) {
        Intent intent = new Intent(this, class1);
        // A null bundle starts the activity with no extras.
        if (bundle != null)
            intent.putExtras(bundle);
        this.startActivity(intent);
    }

    /**
     * Hook that onCreate checks before startNormalWork; the default lets the init sequence run at
     * once.
     */
    protected boolean checkPerm() {
        return  true;
    }

    protected void closeKeyboard() {
        try {
            // Hides the keyboard only when the window's soft input mode is unspecified. When
            // nothing has focus, getCurrentFocus returns null, and the NullPointerException is
            // swallowed so the call does nothing.
            if (getWindow().getAttributes().softInputMode == WindowManager.LayoutParams.SOFT_INPUT_STATE_UNSPECIFIED) {
                InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        } catch (NullPointerException e) {
        }
    }

    protected void openKeyBoard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        //切换软键盘
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        switch (event.getKeyCode()) {
            // Returning false for menu and volume keys skips this activity's normal dispatch, so
            // views and onKeyDown never see these keys.
            case KeyEvent.KEYCODE_MENU:
                return false;
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                return false;
            case KeyEvent.KEYCODE_VOLUME_UP:
                return false;
            default:
                return super.dispatchKeyEvent(event);
        }
    }

    protected boolean boolDoubleClick = true;
    protected Handler doubleHandler = new Handler();

    public <T extends View> T findView(int viewId) {
        // Unchecked cast: a wrong target type fails with ClassCastException where the caller
        // assigns the result.
        return (T) findViewById(viewId);
    }

    @Override
    public boolean onDown(MotionEvent e) {
        return false;
    }

    /**
     * 有Flint就要有Down事件和MOVE事件，这个是直接Flinging到UP事件。处理快速滑动
     */
    @Override
    public boolean onFling(MotionEvent e1,
                           MotionEvent e2, float velocityX,
                           float velocityY) {
        // The detector can deliver a null start event, so the fling is ignored then.
        if (e1 == null || e2 == null)
            return false;
        int deltaX = (int) (e2.getX()
                - e1.getX());
        int deltaY = (int) (e2.getY()
                - e1.getY());

        //水平方向滑动
        if (Math.abs(velocityX) > Math.abs(velocityY) && Math.abs(velocityX) > 0) {
            if (Math.abs(deltaX) - Math.abs(deltaY) > 200) {
                finishActi(this, 1);
                AnimationUtil.setActivityAnimation(this, 1);
            }
            // The result is always false, so the fling is never reported as consumed.
            return false;
        }
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {
    }

    @Override
    public boolean onScroll(MotionEvent e1,
                            MotionEvent e2, float distanceX,
                            float distanceY) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // Only views that have this activity set as their touch listener feed the gesture
        // detector.
        return this.gestureDetector.onTouchEvent(motionEvent);
    }

    protected void showToast(int id) {
        String str = getString(id);
        ToastUtils.show(this, str);
    }

    protected void showToast(String str) {
        ToastUtils.show(this, str);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The player gets the back key first; if it handles the key (for example, leaving full
            // screen), the activity stays open.
            if (IjkVideoPlayerManager.getInstance().onBackKeyPressed()) {
                return true;
            }
            // After finishing, the key still goes to super.onKeyDown.
            finishActi(this, 1);
        }

        return super.onKeyDown(keyCode, event);
    }

    protected void cancleApiRequest(Context context, AsyncHttpClient mHttpClient) {
        // A null client is ignored; true lets requests that are already running be interrupted.
        if (mHttpClient != null)
            mHttpClient.cancelRequests(context, true);
    }

    protected void cancelApiRequest(OpenCmsClient client) {
        if (client != null)
            client.cancelRequests();
    }

    protected List<String> getDeniedPerms(String[] perms, boolean needAll) {
        // Returns null for null or empty input, but an empty list when every permission is
        // granted.
        if (perms == null || perms.length == 0)
            return null;
        List<String> notPassed = new ArrayList<>();
        for (String perm : perms) {
            if (ContextCompat.checkSelfPermission(this, perm) != PackageManager.PERMISSION_GRANTED) {
                // With needAll, every ungranted permission is returned. Otherwise, ungranted
                // storage is always returned, but any other ungranted permission is returned only
                // when rationale should be shown. For example, a camera permission that was never
                // asked for is left out.
                if (needAll) {
                    notPassed.add(perm);
                } else {
                    if (Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(perm)) {
                        notPassed.add(perm);
                    } else {
                        if (ActivityCompat.shouldShowRequestPermissionRationale(this, perm)) {
                            notPassed.add(perm);
                        }
                    }
                }
            }
        }
        return notPassed;
    }


    @Override
    @SuppressLint("Override")
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case ASK_FOR_PERMISSION:
                List<String> deniedPerms = new ArrayList<>();
                // grantResults can be empty when the request is interrupted, and the callback then
                // gets an empty list.
                for (int i = 0; i < grantResults.length; i++) {
                    int result = grantResults[i];
                    if (result != PackageManager.PERMISSION_GRANTED)
                        deniedPerms.add(permissions[i]);
                }
                // The callback runs even when everything was granted, and then it receives an
                // empty list.
                if (this.permissionCallback != null)
                    this.permissionCallback.noPermission(deniedPerms);
                break;
        }
    }

    public void setPermissionCallback(PermissionCallback callback) {
        this.permissionCallback = callback;
    }

    public static interface PermissionCallback {
        void noPermission(List<String> lists);
    }

    /*判断是否有这些权限  如果没有就去申请*/
    protected boolean checkPerms(String[] perms) {
        // Below API 23, permissions are granted at install time, so there is nothing to request.
        if (Build.VERSION.SDK_INT < 23)
            return true;
        List<String> notPassed = new ArrayList<>();
        // A null array throws NullPointerException here on API 23 and above.
        for (String perm : perms) {
            if (ContextCompat.checkSelfPermission(this, perm) != PackageManager.PERMISSION_GRANTED) {
                notPassed.add(perm);
            }
        }
        if (notPassed.size() > 0) {
            // Requests the whole array, not only the missing entries, and returns false while the
            // answer is pending; the answer arrives in onRequestPermissionsResult.
            ActivityCompat.requestPermissions(this, perms, ASK_FOR_PERMISSION);
            return false;
        }
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The analytics agent expects onResume and onPause in pairs to measure each session.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

}
