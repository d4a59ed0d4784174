/*
 * Previews one file in the view that fits it. render picks a category from the server value, or
 * from the lowercased extension when that is empty, and then shows one of five things: an image
 * via Glide, a VideoView with a speed button, a MediaPlayer audio player with a spinning disc and
 * seek bar, fetched text, or an icon with name, size and type. open packs the file and an optional
 * sibling list into the Intent. onCreate unpacks them, keeps only the audio entries when the
 * opened file is audio, wires the buttons, renders, and records the file in Recent. The audio
 * player, the tick runnable, the seeking flag and playIdx are shared by prepareAudio, switchAudio
 * and releaseAudio, and releaseAudio runs before each new player and on destroy.
 */
package com.pelmebex.pan.ui;

import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.MediaController;
import android.widget.SeekBar;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.google.gson.JsonObject;
import com.pelmebex.pan.R;
import com.pelmebex.pan.api.Api;
import com.pelmebex.pan.api.Http;
import com.pelmebex.pan.databinding.ActivityPreviewBinding;
import com.pelmebex.pan.model.FileItem;
import com.pelmebex.pan.transfer.TransferManager;
import com.pelmebex.pan.util.Avatar;
import com.pelmebex.pan.util.Recent;
import com.pelmebex.pan.util.T;
import com.pelmebex.pan.util.Theme;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/** 预览：图片、视频(自带控制条)、音频(唱片动画)、文本、其他(图标+信息) */
public class PreviewActivity extends AppCompatActivity {

    private ActivityPreviewBinding binding;
    /**
     * Current item; switchAudio replaces it, and the download and share handlers read this field
     * at click time, so they act on the track now shown.
     */
    private FileItem file;

    // 同列表播放
    private final List<FileItem> playList = new ArrayList<>();
    /**
     * Position of file within playList; switchAudio moves it and wraps it at both ends.
     */
    private int playIdx = 0;

    /**
     * Checked only after the image, video and audio categories fail, and against the lowercased
     * extension.
     */
    private static final List<String> TEXT =
            Arrays.asList("txt", "log", "md", "json", "xml", "html", "htm", "csv");

    // 视频
    private MediaPlayer vp;
    /**
     * speedIdx starts at 1, so playback begins at 1x; each tap cycles 1 → 1.5 → 2 → 0.5 → 1.
     */
    private final float[] SPEEDS = {0.5f, 1f, 1.5f, 2f};
    private int speedIdx = 1;

    // 音频
    private MediaPlayer audio;
    private RotateAnimation disc;
    /**
     * Bound to the main looper so tick can touch views directly.
     */
    private final Handler h = new Handler(Looper.getMainLooper());
    /**
     * True while the user drags the seek bar, so tick does not pull the thumb back to the playing
     * position.
     */
    private boolean seeking = false;
    /**
     * Reschedules itself every 500 ms even when no player exists; only releaseAudio or onDestroy
     * removing it stops the chain. prepareAudio's release removes it before onPrepared posts it
     * again, so only one chain runs at a time.
     */
    private final Runnable tick = new Runnable() {
        @Override public void run() {
            if (audio != null && !seeking) {
                try {
                    binding.audioSeek.setProgress(audio.getCurrentPosition());
                    binding.tvCur.setText(fmt(audio.getCurrentPosition()));
                } catch (Exception ignored) {}
            }
            h.postDelayed(this, 500);
        }
    };

    public static void open(Context c, FileItem f) { open(c, f, null, 0); }

    /**
     * The list is copied into an ArrayList so it can travel as a Serializable extra; idx is sent
     * only with a non-empty list, otherwise onCreate keeps playIdx at 0.
     */
    public static void open(Context c, FileItem f, List<FileItem> list, int idx) {
        Intent i = new Intent(c, PreviewActivity.class);
        i.putExtra("f", f);
        if (list != null && !list.isEmpty()) {
            i.putExtra("list", new ArrayList<>(list));
            i.putExtra("idx", idx);
        }
        c.startActivity(i);
    }

    @Override
    protected void onCreate(Bundle s) {
        super.onCreate(s);
        binding = ActivityPreviewBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        Theme.tintBg(binding.btnOpenOther);
        file = (FileItem) getIntent().getSerializableExtra("f");
        // Without a file there is nothing to render, so the screen closes before any view is
        // wired.
        if (file == null) { finish(); return; }

        // 解取同列表（音乐列表里点音频 → 列表里顺播）
        @SuppressWarnings("unchecked")
        List<FileItem> list = (List<FileItem>) getIntent().getSerializableExtra("list");
        if (list != null) {
            playList.addAll(list);
            playIdx = getIntent().getIntExtra("idx", 0);
        }
        // 音频优先：若当前是音频且列表多于一项时只保留音频（保证上一首/下一首都是歌）
        if ("audio".equals(file.category) && playList.size() > 1) {
            List<FileItem> aud = new ArrayList<>();
            for (FileItem fi : playList) if ("audio".equals(fi.category)) aud.add(fi);
            // A lone audio entry leaves a list of one, so prev/next stay hidden.
            if (!aud.isEmpty()) {
                int ni = aud.indexOf(file);
                playList.clear(); playList.addAll(aud);
                playIdx = ni >= 0 ? ni : 0;
            }
        }

        binding.tvName.setText(file.name);
        binding.btnBack.setOnClickListener(v -> finish());
        binding.btnDownload.setOnClickListener(v -> {
            TransferManager.get().addDownload(file);
            T.show("已加入下载");
        });
        binding.btnShare.setOnClickListener(v -> share());
        // Opening elsewhere only queues a download; the user opens the result from the transfer
        // page.
        binding.btnOpenOther.setOnClickListener(v -> {
            TransferManager.get().addDownload(file);
            T.show("下载完成后可在传输页打开");
        });

        // Listeners are attached before render so the controls already work when prepareAudio or
        // the video's onPrepared runs.
        setupAudioControls();
        setupSpeed();
        render();
        Recent.add(file); // 最近预览
    }

    /** 淡入 + 微上移 */
    private void animateIn(View v) {
        if (v == null) return;
        v.setAlpha(0f);
        v.setTranslationY(dp(18));
        v.animate().alpha(1f).translationY(0).setDuration(320)
                .setInterpolator(new DecelerateInterpolator())
                .start();
    }

    /**
     * Rounds to the nearest pixel: 18 dp at density 2.75 gives 49.5 + 0.5 = 50 px.
     */
    private int dp(float dp) {
        return (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
    }

    /** category 缺失时按扩展名判类别，保证图片/视频/音频能渲染 */
    private String resolveCat(String cat, String e) {
        if (cat != null && !cat.isEmpty()) return cat;
        switch (e) {
            case "jpg": case "jpeg": case "png": case "webp": case "gif": case "bmp":
                return "image";
            case "mp4": case "webm": case "mkv": case "mov": case "3gp": case "m4v":
                return "video";
            case "mp3": case "flac": case "wav": case "m4a": case "aac": case "ogg": case "opus":
                return "audio";
            default: return "";
        }
    }

    private void render() {
        // Hidden up front; only the text branch shows it again while its request runs.
        binding.loading.setVisibility(View.GONE);
        try {
            String ext = file.ext == null ? "" : file.ext.toLowerCase();
            String cat = resolveCat(file.category, ext);
            if ("image".equals(cat)) {
                binding.ivImage.setVisibility(View.VISIBLE);
                Glide.with(this).load(Avatar.absolute(file.url)).into(binding.ivImage);
                animateIn(binding.ivImage);
            } else if ("video".equals(cat)) {
                binding.videoBox.setVisibility(View.VISIBLE);
                MediaController mc = new MediaController(this);
                binding.video.setMediaController(mc);
                binding.video.setVideoURI(Uri.parse(Avatar.absolute(file.url)));
                // Keeps the prepared player in vp so applySpeed can act on it; re-applying here
                // makes a speed chosen before preparation take effect.
                binding.video.setOnPreparedListener(mp -> {
                    vp = mp; mp.setLooping(false);
                    applySpeed();
                    binding.video.start(); // 准备好后显式开播
                    showSpeedIfSupported();
                });
                binding.video.setOnCompletionListener(mp -> { });
                // Returning true marks the error handled, so VideoView shows no dialog of its own
                // and only the toast appears.
                binding.video.setOnErrorListener((mp, w, x) -> {
                    T.show("该格式无法在线播放，请下载后观看"); return true;
                });
                animateIn(binding.videoBox);
            } else if ("audio".equals(cat)) {
                binding.audioBox.setVisibility(View.VISIBLE);
                binding.tvAudioName.setText(file.name);
                animateIn(binding.audioBox);
                prepareAudio();
            } else if (TEXT.contains(ext)) {
                binding.loading.setVisibility(View.VISIBLE);
                binding.scrollText.setVisibility(View.VISIBLE);
                Api.fileText(file.id, new Http.Cb() {
                    @Override public void ok(JsonObject d) {
                        binding.loading.setVisibility(View.GONE);
                        String body = d.has("content") && !d.get("content").isJsonNull()
                                ? d.get("content").getAsString() : "";
                        // A body that is the literal word "false" (any case, surrounding spaces
                        // ignored) is treated as empty and shown as "(空)".
                        if ("false".equalsIgnoreCase(body.trim())) body = "";
                        binding.tvText.setText(body.isEmpty() ? "(空)" : body);
                        animateIn(binding.scrollText);
                    }
                    @Override public void fail(String m) { binding.loading.setVisibility(View.GONE); T.show(m); }
                });
            } else {
                binding.otherBox.setVisibility(View.VISIBLE);
                int res;
                // Categories like "archive" and "doc" get their own icon; anything unlisted gets
                // the generic file icon.
                switch (cat) {
                    case "image": res = R.drawable.ic_image; break;
                    case "video": res = R.drawable.ic_video; break;
                    case "audio": res = R.drawable.ic_audio; break;
                    case "archive": res = R.drawable.ic_archive; break;
                    case "doc": res = R.drawable.ic_doc; break;
                    default: res = R.drawable.ic_file;
                }
                binding.ivOtherIcon.setImageResource(res);
                // Produces the name, then size, then "类型：" with the uppercased extension; the type
                // part is left out when the extension is empty.
                binding.tvOtherInfo.setText(file.name + "\n大小：" + T.size(file.size)
                        + (ext.isEmpty() ? "" : "  类型：" + ext.toUpperCase()));
                animateIn(binding.otherBox);
            }
        } catch (Exception e) {
            // 任何渲染异常都降级到「其他」信息页
            binding.otherBox.setVisibility(View.VISIBLE);
            binding.ivOtherIcon.setImageResource(R.drawable.ic_file);
            binding.tvOtherInfo.setText(file.name + "\n预览初始化失败，可下载后用其他应用打开");
        }
    }

    // ───────── 视频 ─────────
    private void setupSpeed() {
        binding.btnSpeed.setOnClickListener(v -> {
            // Wraps with modulo over the four speeds, so index 3 goes back to 0 (0.5x).
            speedIdx = (speedIdx + 1) % SPEEDS.length;
            applySpeed();
        });
    }
    private void showSpeedIfSupported() {
        // Shown only on API 23 and up, the same level applySpeed needs for setPlaybackParams.
        binding.btnSpeed.setVisibility(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? View.VISIBLE : View.GONE);
    }
    private void applySpeed() {
        // Before the video is prepared a tap only advances speedIdx; the label and speed catch up
        // in onPrepared.
        if (vp == null) return;
        float sp = SPEEDS[speedIdx];
        binding.btnSpeed.setText(String.format(Locale.US, "倍速 %.1fx", sp));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            try {
                // Read before the speed change, which starts a paused player: VideoView.start() is
                // reissued only if it was already playing, else the player is paused again, keeping
                // VideoView's own state in step.
                boolean playing = binding.video.isPlaying();
                // Starts from the player's current params so only the speed changes.
                vp.setPlaybackParams(vp.getPlaybackParams().setSpeed(sp));
                if (playing) binding.video.start(); else vp.pause();
            } catch (Exception ignored) {}
        }
    }

    // ───────── 音频 ─────────
    private void setupAudioControls() {
        binding.btnAudioPlay.setOnClickListener(v -> toggleAudio());
        binding.btnPrev.setOnClickListener(v -> switchAudio(-1));
        binding.btnNext.setOnClickListener(v -> switchAudio(1));
        // Progress is in milliseconds, because onPrepared sets the maximum to the track duration.
        binding.audioSeek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override public void onProgressChanged(SeekBar sb, int p, boolean fromUser) {
                if (fromUser && audio != null) binding.tvCur.setText(fmt(p));
            }
            @Override public void onStartTrackingTouch(SeekBar sb) { seeking = true; }
            @Override public void onStopTrackingTouch(SeekBar sb) {
                // Seeks once, on release, rather than on every drag step; clearing seeking
                // afterwards lets tick resume updating.
                if (audio != null) audio.seekTo(sb.getProgress());
                seeking = false;
            }
        });
    }
    /**
     * Builds one 14-second linear turn that repeats forever and reuses it. A start while the disc
     * is already animating is skipped, so repeated starts do not jump back to 0°; stopping clears
     * the animation and the disc returns to its unrotated pose.
     */
    private void spinDisc(boolean on) {
        if (on) {
            if (disc == null) {
                disc = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, .5f,
                        Animation.RELATIVE_TO_SELF, .5f);
                disc.setDuration(14000); disc.setRepeatCount(Animation.INFINITE);
                disc.setInterpolator(new LinearInterpolator());
            }
            if (binding.audioDisc.getAnimation() == null) binding.audioDisc.startAnimation(disc);
        } else binding.audioDisc.clearAnimation();
    }
    private void setPlayIcon(boolean playing) {
        binding.btnAudioPlay.setImageResource(playing ? R.drawable.ic_pause : R.drawable.ic_play);
    }

    /**
     * Resets the controls, builds a fresh player for file.url and prepares it asynchronously.
     * onPrepared sets the seek range, starts playback, the disc and the tick. Prev and next are
     * shown only for lists of two or more.
     */
    private void prepareAudio() {
        releaseAudio();
        setPlayIcon(false); binding.tvCur.setText("00:00"); binding.tvDur.setText("00:00");
        binding.audioSeek.setProgress(0);
        boolean many = playList.size() > 1;
        binding.btnPrev.setVisibility(many ? View.VISIBLE : View.GONE);
        binding.btnNext.setVisibility(many ? View.VISIBLE : View.GONE);
        try {
            audio = new MediaPlayer();
            audio.setDataSource(Avatar.absolute(file.url));
            audio.setOnPreparedListener(mp -> {
                binding.audioSeek.setMax(mp.getDuration());
                binding.tvDur.setText(fmt(mp.getDuration()));
                mp.start(); setPlayIcon(true); spinDisc(true); h.post(tick);
            });
            audio.setOnCompletionListener(mp -> {
                setPlayIcon(false); spinDisc(false);
                // Advances only when not on the last track: with 3 tracks, finishing index 2 stops
                // instead of wrapping to 0.
                if (playList.size() > 1 && playIdx < playList.size() - 1) switchAudio(1);
            });
            // Returning true marks the error handled, which also keeps MediaPlayer from calling
            // the completion listener and auto-advancing.
            audio.setOnErrorListener((mp, w, x) -> { T.show("该音频无法在线播放，请下载后收听"); return true; });
            audio.prepareAsync();
        } catch (Exception e) { T.show("音频打开失败"); }
    }
    private void toggleAudio() {
        if (audio == null) return;
        if (audio.isPlaying()) { audio.pause(); setPlayIcon(false); spinDisc(false); }
        else { audio.start(); setPlayIcon(true); spinDisc(true); }
    }
    /**
     * Wraps both ways: with 4 tracks, -1 from index 0 gives 3, and +1 from 3 gives 0.
     */
    private void switchAudio(int d) {
        if (playList.size() < 2) return;
        playIdx += d;
        if (playIdx < 0) playIdx = playList.size() - 1;
        if (playIdx >= playList.size()) playIdx = 0;
        // Replacing file makes the title, Recent, download and share all follow the new track.
        file = playList.get(playIdx);
        binding.tvName.setText(file.name); binding.tvAudioName.setText(file.name);
        Recent.add(file);
        prepareAudio();
    }
    private void releaseAudio() {
        // The tick is removed before the player is freed so it never reads a released player.
        h.removeCallbacks(tick);
        if (audio != null) { try { audio.stop(); } catch (Exception ignored) {} audio.release(); audio = null; }
    }
    /**
     * Truncates to whole seconds: 125,400 ms gives "02:05". Minutes are not capped, so 3,725,000
     * ms gives "62:05".
     */
    private static String fmt(int ms) {
        int s = ms / 1000;
        return String.format(Locale.US, "%02d:%02d", s / 60, s % 60);
    }

    private void share() {
        Api.shareCreate(file.id, 1, 0L, new Http.Cb() {
            @Override public void ok(JsonObject d) {
                String url = d.get("url").getAsString();
                // An access code is shown only when the response carries a non-null one; only the
                // URL goes to the clipboard.
                String code = d.has("code") && !d.get("code").isJsonNull() ? d.get("code").getAsString() : "";
                ClipboardManager cm = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                cm.setPrimaryClip(ClipData.newPlainText("s", url));
                new AlertDialog.Builder(PreviewActivity.this)
                        .setTitle("分享链接已复制")
                        .setMessage(url + (code.isEmpty() ? "" : "\n提取码：" + code))
                        .setPositiveButton("好的", null).show();
            }
            @Override public void fail(String m) { T.show(m); }
        });
    }

    /**
     * releaseAudio stops playback and the tick; removeCallbacksAndMessages(null) then drops
     * anything else still queued on h.
     */
    @Override protected void onDestroy() { releaseAudio(); h.removeCallbacksAndMessages(null); super.onDestroy(); }
}
