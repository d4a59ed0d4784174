/*
 * Shows the signed-in user's profile card, with nickname, account, level, avatar, storage quota
 * and download-speed status, and sends each menu row to its screen. The card is drawn by refresh
 * from MainActivity.user, or from the user JSON cached in SP when that is null. onSelected redraws
 * from that cache at once, then again after a fresh profile fetch replaces both copies. Picking an
 * image uploads it as the avatar and writes the new URL back into the same shared user and cache.
 * Logout clears the stored account and restarts at the login screen.
 */
package com.pelmebex.pan.ui;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.pelmebex.pan.api.Api;
import com.pelmebex.pan.api.Http;
import com.pelmebex.pan.databinding.FragmentMineBinding;
import com.pelmebex.pan.dialog.NoticeDialog;
import com.pelmebex.pan.model.Notice;
import com.pelmebex.pan.model.User;
import com.pelmebex.pan.util.Avatar;
import com.pelmebex.pan.util.AvatarUploader;
import com.pelmebex.pan.util.SP;
import com.pelmebex.pan.util.T;
import com.pelmebex.pan.util.Theme;
import com.pelmebex.pan.util.UpdateManager;

public class MineFragment extends Fragment implements MainActivity.Reloadable {

    /**
     * View binding, assigned in onCreateView. refresh and the avatar upload callback both check it
     * for null before touching views.
     */
    private FragmentMineBinding b;
    private ActivityResultLauncher<String> avatarPicker;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 注册图片选择器：选中图片后直接上传头像
        avatarPicker = registerForActivityResult(new ActivityResultContracts.GetContent(), uri -> {
            if (uri != null) uploadAvatar(uri);
        });
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        b = FragmentMineBinding.inflate(inflater, container, false);

        b.ivAvatar.setOnClickListener(v -> avatarPicker.launch("image/*"));

        b.btnEdit.setOnClickListener(v -> startActivity(new Intent(requireContext(), ProfileEditActivity.class)));
        b.menuSearch.setOnClickListener(v -> SearchActivity.open(requireContext()));
        b.menuOrders.setOnClickListener(v -> startActivity(new Intent(requireContext(), OrdersActivity.class)));
        b.menuRedeem.setOnClickListener(v -> startActivity(new Intent(requireContext(), RedeemActivity.class)));
        b.menuShares.setOnClickListener(v -> startActivity(new Intent(requireContext(), SharesActivity.class)));
        b.menuTrash.setOnClickListener(v -> startActivity(new Intent(requireContext(), TrashActivity.class)));
        b.menuSettings.setOnClickListener(v -> startActivity(new Intent(requireContext(), SettingsActivity.class)));
        b.menuNotice.setOnClickListener(v -> showNotice());
        b.menuFeedback.setOnClickListener(v -> startActivity(new Intent(requireContext(), FeedbackActivity.class)));
        b.menuUpdate.setOnClickListener(v -> UpdateManager.get().check(requireActivity(), true));
        b.menuAbout.setOnClickListener(v -> startActivity(new Intent(requireContext(), AboutActivity.class)));
        b.progQuota.setProgressTintList(ColorStateList.valueOf(Theme.primary()));

        b.menuLogout.setOnClickListener(v -> new AlertDialog.Builder(requireContext())
                .setTitle("退出登录").setMessage("确定退出当前账号？")
                .setNegativeButton("取消", null)
                .setPositiveButton("退出", (d, w) -> Api.logout(new Http.Cb() {
                    @Override public void ok(JsonObject data) { toLogin(); }
                    @Override public void fail(String msg) { toLogin(); }
                }))
                .show());

        // Runs only after b is assigned, because refresh returns early while the binding is null.
        refresh();
        return b.getRoot();
    }

    private void toLogin() {
        SP.clearAccount();
        Intent it = new Intent(requireContext(), LoginActivity.class);
        // NEW_TASK together with CLEAR_TASK empties the whole task, so pressing back from login
        // cannot return to this signed-out screen.
        it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(it);
        requireActivity().finish();
    }

    private void showNotice() {
        Api.init(new Http.Cb() {
            @Override
            public void ok(JsonObject data) {
                // A missing notice field, or one that is not an object (JSON null, for example),
                // is treated as no notice.
                if (data.has("notice") && data.get("notice").isJsonObject()) {
                    Notice n = new Gson().fromJson(data.getAsJsonObject("notice"), Notice.class);
                    NoticeDialog.show(requireActivity(), n);
                } else {
                    T.show("暂无公告");
                }
            }
            @Override public void fail(String msg) { T.show(msg); }
        });
    }

    public void refresh() {
        User u = MainActivity.user;
        if (u == null) {
            // A parse failure is swallowed and leaves u null, so the check below makes the method
            // draw nothing.
            try { u = new Gson().fromJson(SP.userJson(), User.class); } catch (Exception ignore) {}
        }
        // Also returns once the fragment is detached, since requireContext below would throw then.
        if (u == null || b == null || !isAdded()) return;

        b.tvNick.setText(u.nickname);
        b.tvAccount.setText("账号：" + u.username);
        b.tvLevel.setText(u.is_vip ? ("VIP" + u.level) : "普通");
        Theme.soft(b.tvLevel);
        b.tvLevel.setTextColor(Theme.softText());

        Avatar.load(requireContext(), b.ivAvatar, u.avatar);

        long used = u.used_bytes, quota = u.quota_bytes;
        // Integer division rounds the percent down: 512 MB used of 2048 MB gives 25. A zero quota
        // shows 0 instead of dividing by zero.
        int pct = quota > 0 ? (int) (used * 100 / quota) : 0;
        b.tvQuota.setText(T.size(used) + " / " + T.size(quota) + "  ·  已用 " + pct + "%");
        b.progQuota.setProgress(pct);

        // boost_expire_at is in seconds, so it is scaled to milliseconds before comparing. An
        // active boost is shown ahead of VIP status, even for VIP users.
        if (u.boost_expire_at * 1000L > System.currentTimeMillis()) {
            b.tvBoost.setText("加速生效中，" + T.expireLeft(u.boost_expire_at));
        } else if (u.is_vip) {
            b.tvBoost.setText("VIP 满速下载中，" + T.expireLeft(u.vip_expire_at));
        } else {
            b.tvBoost.setText("当前为普通限速，开通VIP或使用加速卡可满速");
        }
    }

    private void uploadAvatar(Uri uri) {
        AvatarUploader.upload(requireContext(), uri, new AvatarUploader.Callback() {
            @Override
            public void ok(String url) {
                T.show("头像已更新");
                try {
                    // 给 URL 追加时间戳
                    String fresh = url;
                    if (fresh != null && !fresh.isEmpty()) {
                        // Appends a timestamp so the URL differs from the last one. a.png becomes
                        // a.png?t= plus the current millis, while a.png?x=1 gets &t= instead.
                        fresh = fresh + (fresh.contains("?") ? "&" : "?") + "t=" + System.currentTimeMillis();
                    }

                    User u = MainActivity.user;
                    if (u == null) u = new Gson().fromJson(SP.userJson(), User.class);
                    // Runs before the null check on u, so the version advances even when no user
                    // object is found.
                    SP.bumpAvatarVer();  // 头像版本号+1
                    if (u != null) {
                        u.avatar = fresh;
                        MainActivity.user = u;
                        // Keeps the in-memory user and the SP cache in step, so a later refresh
                        // from either one shows the new avatar.
                        SP.setUserJson(new Gson().toJson(u));
                        if (b != null && isAdded()) {
                            Avatar.load(requireContext(), b.ivAvatar, fresh);
                        }
                    }
                } catch (Exception ignore) {}
                // Once the fragment is detached, getActivity can be null; the instanceof check
                // also fails for null, so loadUser is skipped.
                if (getActivity() instanceof MainActivity) {
                    ((MainActivity) getActivity()).loadUser();
                }
            }
            @Override public void fail(String msg) { T.show(msg); }
        });
    }

    @Override
    public void onSelected() {
        // Draws the cached user first so the card is filled while the profile request is in
        // flight.
        refresh();
        Api.profile(new Http.Cb() {
            @Override public void ok(JsonObject data) {
                MainActivity.user = new Gson().fromJson(data, User.class);
                SP.setUserJson(new Gson().toJson(MainActivity.user));
                refresh();
            }
            // A failed fetch leaves the cached card as it was, without any message.
            @Override public void fail(String msg) { }
        });
    }
}
