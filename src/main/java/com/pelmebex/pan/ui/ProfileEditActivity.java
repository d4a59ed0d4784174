/*
 * Edits the signed-in user's profile. The fields are prefilled from MainActivity.user, or failing
 * that from the user JSON kept in SP. A picked image is uploaded as the avatar and its URL is
 * stored with a timestamp query. Saving sends the trimmed nickname, email and phone plus the old
 * and new passwords. The response replaces the stored user, MainActivity reloads its user and the
 * screen closes.
 */
package com.pelmebex.pan.ui;

import android.os.Bundle;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.pelmebex.pan.api.Api;
import com.pelmebex.pan.api.Http;
import com.pelmebex.pan.databinding.ActivityProfileEditBinding;
import com.pelmebex.pan.model.User;
import com.pelmebex.pan.util.Avatar;
import com.pelmebex.pan.util.AvatarUploader;
import com.pelmebex.pan.util.SP;
import com.pelmebex.pan.util.T;
import com.pelmebex.pan.util.Theme;

/** 个人资料：昵称、邮箱、手机号、改密、头像 */
public class ProfileEditActivity extends AppCompatActivity {

    private ActivityProfileEditBinding binding;
    private ActivityResultLauncher<String> avatarPicker;

    @Override
    protected void onCreate(Bundle s) {
        super.onCreate(s);
        binding = ActivityProfileEditBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        binding.btnBack.setOnClickListener(v -> finish());

        User cur = MainActivity.user;
        if (cur == null) {
            // A missing or unparsable stored JSON leaves cur null, and the fields stay empty.
            try { cur = new Gson().fromJson(SP.userJson(), User.class); } catch (Exception ignored) {}
        }
        if (cur != null) {
            binding.etNick.setText(cur.nickname);
            binding.etEmail.setText(cur.email);
            binding.etPhone.setText(cur.phone);
            Avatar.load(this, binding.ivAvatar, cur.avatar);
        }

        // 选择图片后上传为头像
        avatarPicker = registerForActivityResult(
                new ActivityResultContracts.GetContent(),
                uri -> {
                    // The picker returns null when the user backs out without choosing, so nothing
                    // is uploaded.
                    if (uri == null) return;
                    T.show("正在上传头像…");
                    AvatarUploader.upload(this, uri, new AvatarUploader.Callback() {
                        @Override public void ok(String newAvatarUrl) {
                            T.show("头像已更新");
                            try {
                                String url = newAvatarUrl;
                                if (url != null && !url.isEmpty()) {
                                    // Appends a timestamp so the URL changes on every upload:
                                    // "a.png" becomes "a.png?t=…", and "a.png?x=1" becomes
                                    // "a.png?x=1&t=…". Loaders that cache by URL then fetch the
                                    // new image.
                                    url = url + (url.contains("?") ? "&" : "?") + "t=" + System.currentTimeMillis();
                                }
                                User user = MainActivity.user;
                                if (user == null) user = new Gson().fromJson(SP.userJson(), User.class);
                                // Bumped even when no user object is found.
                                SP.bumpAvatarVer();
                                if (user != null) {
                                    user.avatar = url;
                                    MainActivity.user = user;
                                    SP.setUserJson(new Gson().toJson(user));
                                    Avatar.load(ProfileEditActivity.this, binding.ivAvatar, url);
                                }
                            } catch (Exception ignored) {}
                            // Runs even if updating the stored user failed above, so the main
                            // screen still reloads.
                            MainActivity ma = MainActivity.get();
                            if (ma != null) ma.loadUser();
                        }
                        @Override public void fail(String m) { T.show(m); }
                    });
                });

        // 点击头像行选择图片
        binding.rowAvatar.setOnClickListener(v -> avatarPicker.launch("image/*"));

        binding.btnSave.setTextColor(Theme.primary());
        // Nickname, email and phone are trimmed, but passwords are sent exactly as typed, spaces
        // included.
        binding.btnSave.setOnClickListener(v -> Api.updateProfile(
                binding.etNick.getText().toString().trim(),
                binding.etEmail.getText().toString().trim(),
                binding.etPhone.getText().toString().trim(),
                binding.etOld.getText().toString(),
                binding.etNew.getText().toString(),
                new Http.Cb() {
                    @Override public void ok(JsonObject d) {
                        // The server's response replaces the whole cached user, not just the
                        // edited fields.
                        MainActivity.user = new Gson().fromJson(d, User.class);
                        SP.setUserJson(new Gson().toJson(MainActivity.user));
                        // As after an avatar upload: the mine tab redraws, since nothing else
                        // refreshes it when this screen closes.
                        MainActivity ma = MainActivity.get();
                        if (ma != null) ma.loadUser();
                        T.show("已保存");
                        finish();
                    }
                    @Override public void fail(String m) { T.show(m); }
                }));
    }
}
