/*
 * Hosts the four bottom tabs, creating one instance of each fragment in onCreate and switching by
 * hiding the current one and showing the target, so tab views and state survive switches. On start
 * it selects the first tab, fetches the profile into the static user field, and may show a pending
 * notice, the last recorded crash and a delayed update check. A static INSTANCE lets other code
 * reach the live activity, for example to switch tabs through gotoTransfer or gotoShop. A profile
 * failure with a login-related message clears the account and returns to LoginActivity.
 */
package com.pelmebex.pan.ui;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.OvershootInterpolator;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.pelmebex.pan.App;
import com.pelmebex.pan.R;
import com.pelmebex.pan.api.Api;
import com.pelmebex.pan.api.Http;
import com.pelmebex.pan.databinding.ActivityMainBinding;
import com.pelmebex.pan.dialog.NoticeDialog;
import com.pelmebex.pan.model.User;
import com.pelmebex.pan.util.SP;
import com.pelmebex.pan.util.Theme;
import com.pelmebex.pan.util.UpdateManager;

public class MainActivity extends AppCompatActivity {

    private ActivityMainBinding b;
    private HomeFragment homeFragment;
    private TransferFragment transferFragment;
    private ShopFragment shopFragment;
    private MineFragment mineFragment;
    private Fragment current;
    /**
     * Starts at -1 so the first select(0) passes the same-tab check and slides in from the right.
     */
    private int lastTab = -1;

    /** 全局当前用户 */
    public static User user;

    /**
     * Set in onCreate and cleared in onDestroy only if it still points at this activity, so a
     * newer instance is not wiped when an older one is destroyed; volatile so other threads see
     * the latest value.
     */
    private static volatile MainActivity INSTANCE;
    public static MainActivity get() { return INSTANCE; }

    @Override
    protected void onCreate(Bundle s) {
        super.onCreate(s);
        INSTANCE = this;
        b = ActivityMainBinding.inflate(getLayoutInflater());
        setContentView(b.getRoot());

        homeFragment = new HomeFragment();
        transferFragment = new TransferFragment();
        shopFragment = new ShopFragment();
        mineFragment = new MineFragment();

        b.tabHome.setOnClickListener(v -> select(0));
        b.tabTransfer.setOnClickListener(v -> select(1));
        b.tabShop.setOnClickListener(v -> select(2));
        b.tabMine.setOnClickListener(v -> select(3));
        select(0);
        loadUser();
        showNoticeOnce();
        showLastCrash();
        // 启动后延迟静默检查更新
        b.getRoot().postDelayed(() -> { if (!isFinishing()) UpdateManager.get().check(this, false); }, 1200);

        // TabBar 上升动效
        b.bottomBar.setAlpha(0f);
        b.bottomBar.setTranslationY(dp(28));
        b.bottomBar.animate()
                .alpha(1f).translationY(0f)
                .setStartDelay(140).setDuration(480)
                .setInterpolator(new DecelerateInterpolator(1.6f))
                .start();
    }

    /**
     * Converts dp to pixels, rounding to nearest: at density 2.75, 28 dp gives 77 + 0.5, truncated
     * to 77 px.
     */
    private int dp(float v) { return (int) (v * getResources().getDisplayMetrics().density + 0.5f); }

    /** 上次运行若捕获过异常，弹窗展示（可复制） */
    private void showLastCrash() {
        try {
            // The crash record is cleared before the dialog is built, so each one is offered once
            // even if showing fails; any exception is swallowed so onCreate carries on.
            String crash = App.lastCrash();
            if (crash == null || crash.isEmpty()) return;
            App.clearCrash();
            new AlertDialog.Builder(this)
                    .setTitle("上次运行出现异常")
                    .setMessage("错误信息（可长按选择复制后反馈）：\n\n" + crash)
                    .setPositiveButton("知道了", null)
                    .setNegativeButton("复制", (d, w) -> {
                        ClipboardManager cb = (ClipboardManager)
                                getSystemService(CLIPBOARD_SERVICE);
                        cb.setPrimaryClip(ClipData.newPlainText("crash", crash));
                    })
                    .show();
        } catch (Exception ignored) {}
    }

    private void select(int index) {
        // Fragment transactions and view styling belong on the main thread, so calls from other
        // threads re-post themselves there.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            runOnUiThread(() -> select(index));
            return;
        }
        // Reselecting the current tab does nothing, not even an onSelected call.
        if (lastTab == index) return;
        Fragment target;
        switch (index) {
            case 1: target = transferFragment; break;
            case 2: target = shopFragment; break;
            case 3: target = mineFragment; break;
            default: target = homeFragment;
        }
        // 方向滑动动画：往右切换则新页从右进；往左则从左进
        boolean goRight = index > lastTab;
        int inAnim = goRight ? R.anim.slide_in_right : R.anim.slide_in_left;
        int outAnim = goRight ? R.anim.slide_out_left : R.anim.slide_out_right;
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.setCustomAnimations(inAnim, outAnim, inAnim, outAnim);
        // Fragments are added once and afterwards only hidden and shown, never replaced, so their
        // views persist across switches.
        if (!target.isAdded()) ft.add(R.id.container, target);
        if (current != null && current != target) ft.hide(current);
        ft.show(target);
        // The commit is asynchronous, so a fragment first added here usually has no view yet when
        // the onSelected check below runs; later selections reach it.
        ft.commitAllowingStateLoss();
        current = target;
        lastTab = index;
        tint(index);
        // 通知已显示的 Tab 页被选中
        if (target.isAdded() && target.getView() != null && target instanceof Reloadable) {
            ((Reloadable) target).onSelected();
        }
    }

    /** Tab 选中态着色 + 选中胶囊背景 + 图标弹性动效 */
    private void tint(int index) {
        int primary = Theme.primary();
        // Unselected tabs use a fixed gray; only the selected color comes from the theme.
        int gray = Color.parseColor("#9AA0AA");

        // 文字 + 图标着色
        b.ivHome.setColorFilter(index == 0 ? primary : gray);
        b.tvHome.setTextColor(index == 0 ? primary : gray);
        b.ivTransfer.setColorFilter(index == 1 ? primary : gray);
        b.tvTransfer.setTextColor(index == 1 ? primary : gray);
        b.ivShop.setColorFilter(index == 2 ? primary : gray);
        b.tvShop.setTextColor(index == 2 ? primary : gray);
        b.ivMine.setColorFilter(index == 3 ? primary : gray);
        b.tvMine.setTextColor(index == 3 ? primary : gray);

        // 选中态：胶囊背景 —— 仅选中项显示，其余清空
        View[] tabs = {b.tabHome, b.tabTransfer, b.tabShop, b.tabMine};
        // Every tab's background is cleared before the pill is set, so only the selected tab shows
        // it.
        for (int i = 0; i < tabs.length; i++) {
            tabs[i].setBackground(null);
        }
        float density = getResources().getDisplayMetrics().density;
        GradientDrawable pill = new GradientDrawable();
        pill.setShape(GradientDrawable.RECTANGLE);
        // An 18 dp corner radius in pixels, e.g. 49.5 px at density 2.75.
        pill.setCornerRadius(18 * density);
        pill.setColor(Theme.softBg());
        tabs[index].setBackground(pill);

        // 选中图标先缩小，再放大后回弹
        View activeIcon;
        switch (index) {
            case 1: activeIcon = b.ivTransfer; break;
            case 2: activeIcon = b.ivShop; break;
            case 3: activeIcon = b.ivMine; break;
            default: activeIcon = b.ivHome;
        }
        // Cancelling first keeps rapid tab changes from stacking animations on the same icon.
        activeIcon.animate().cancel();
        activeIcon.setScaleX(0.82f); activeIcon.setScaleY(0.82f);
        // The icon jumps to 0.82, grows to 1.16 over 120 ms, then settles at 1 over 200 ms with an
        // overshoot.
        activeIcon.animate().scaleX(1.16f).scaleY(1.16f).setDuration(120).withEndAction(() ->
                activeIcon.animate().scaleX(1f).scaleY(1f).setDuration(200)
                        .setInterpolator(new OvershootInterpolator()).start()
        ).start();
    }

    /** 供外部调用：切到 传输 Tab */
    public void gotoTransfer() { select(1); }
    public void gotoShop() { select(2); }

    /**
     * Called from onCreate and, while user is still null, from onResume. On success the static
     * user is replaced, saved as JSON, and pushed to the mine and home fragments if they are
     * attached.
     */
    public void loadUser() {
        Api.profile(new Http.Cb() {
            @Override public void ok(JsonObject d) {
                user = new Gson().fromJson(d, User.class);
                SP.setUserJson(new Gson().toJson(user));
                if (mineFragment != null && mineFragment.isAdded()) mineFragment.refresh();
                if (homeFragment != null && homeFragment.isAdded()) homeFragment.refreshUser();
            }
            @Override public void fail(String m) {
                // Only a failure message containing "登录" clears the account and returns to login;
                // other failures leave user null, so onResume retries. onCreate and the first
                // onResume both load, so only the first such failure opens the login screen.
                if (m != null && m.contains("登录") && !isFinishing()) {
                    SP.clearAccount();
                    startActivity(new Intent(MainActivity.this, LoginActivity.class));
                    finish();
                }
            }
        });
    }

    /** 启动页拿到公告后，若 popup=1 且未看过该公告，主界面弹一次 */
    private void showNoticeOnce() {
        // Only a splash-screen notice flagged popup = 1 qualifies, and one whose id equals the
        // stored last id is skipped, so each notice pops up once.
        if (SplashActivity.notice == null || SplashActivity.notice.popup != 1) return;
        if (SplashActivity.notice.id == SP.lastNoticeId()) return;
        // Shown 600 ms after onCreate; the id is stored only after show returns, so if showing
        // throws, the notice is not marked as seen.
        getWindow().getDecorView().postDelayed(() -> {
            try {
                NoticeDialog.show(MainActivity.this, SplashActivity.notice);
                SP.setLastNoticeId((int) SplashActivity.notice.id);
            } catch (Exception ignored) {}
        }, 600);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (user == null) loadUser();
    }

    @Override
    protected void onDestroy() {
        if (INSTANCE == this) INSTANCE = null;
        super.onDestroy();
    }

    /**
     * Implemented by tab fragments that want a callback when they are selected again after their
     * view exists.
     */
    public interface Reloadable { void onSelected(); }
}
