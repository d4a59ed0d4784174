/*
 * Supplies the colours of the active theme and builds tinted or freshly made drawables from them.
 * Every accessor calls idx() again, so a change in SP.themeIdx() shows up on the next call and
 * nothing is cached. The tint helpers recolour a view's existing background or icon, while the
 * factory methods return new GradientDrawable shapes sized in dp.
 */
package com.pelmebex.pan.util;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.core.content.ContextCompat;

import com.pelmebex.pan.R;

public class Theme {
    // primary, dark, soft_bg, soft_text, grad_start
    public static final int[][] COLORS = {
        {0xFFFFB300, 0xFFFF9800, 0xFFFFF3D6, 0xFFB36B00, 0xFFFFC53D},
        {0xFF2F9BFF, 0xFF1E7FE0, 0xFFE8F3FF, 0xFF1976D2, 0xFF5CB3FF},
        {0xFF22C393, 0xFF16A679, 0xFFE3F8F1, 0xFF0E8A68, 0xFF4FD8B2},
        {0xFFFF7A45, 0xFFF5552D, 0xFFFFF0E8, 0xFFD9481D, 0xFFFF9E72},
        {0xFFF4609C, 0xFFE23E80, 0xFFFFECF4, 0xFFC22E6E, 0xFFFF8DBB},
        {0xFF7C6CFF, 0xFF5E4DE6, 0xFFEFECFF, 0xFF5143C9, 0xFFA296FF}
    };
    /**
     * Display names indexed in parallel with COLORS: both arrays have six entries, and NAMES[i]
     * labels row i.
     */
    public static final String[] NAMES = {"芒果黄", "天空蓝", "薄荷绿", "西柚橙", "莓果粉", "薰衣紫"};

    /**
     * Clamps the stored index to a valid row and falls back to row 0 when it is out of range, so
     * SP.themeIdx() returning 6 or -1 both yield 0.
     */
    public static int idx() {
        int i = SP.themeIdx();
        return (i >= 0 && i < COLORS.length) ? i : 0;
    }

    private static int[] cur() { return COLORS[idx()]; }

    public static int primary() { return cur()[0]; }
    public static int dark() { return cur()[1]; }
    public static int softBg() { return cur()[2]; }
    public static int softText() { return cur()[3]; }
    public static int gradStart() { return cur()[4]; }

    /** 给背景染主题主色（保留形状/圆角） */
    public static void tintBg(View v) {
        if (v == null) return;
        Drawable d = v.getBackground();
        // mutate() gives this view its own drawable state, so the filter does not spread to other
        // views sharing the same background resource; SRC_IN keeps the shape's alpha (corners) and
        // replaces its colour.
        if (d != null) d.mutate().setColorFilter(primary(), PorterDuff.Mode.SRC_IN);
    }

    /** 图标/进度条着色（ProgressBar 用 tint） */
    public static void tintIcon(View v) {
        // Views that are neither ImageView nor ProgressBar are left unchanged.
        if (v instanceof ImageView) ((ImageView) v).setColorFilter(primary());
        else if (v instanceof ProgressBar) ((ProgressBar) v).setProgressTintList(ColorStateList.valueOf(primary()));
    }

    /** 实色圆角按钮背景（dp 圆角半径） */
    public static GradientDrawable solid(float dp, Context c) {
        // Converts dp to pixels without rounding, e.g. 8dp at density 3 gives 24px.
        float px = dp * c.getResources().getDisplayMetrics().density;
        GradientDrawable g = new GradientDrawable();
        g.setShape(GradientDrawable.RECTANGLE);
        g.setCornerRadius(px);
        g.setColor(primary());
        return g;
    }

    /** 把原背景染成浅色软底色 */
    public static void soft(View v) {
        if (v == null) return;
        Drawable d = v.getBackground();
        if (d != null) d.mutate().setColorFilter(softBg(), PorterDuff.Mode.SRC_IN);
    }

    /** 选中态胶囊背景：软底 + 主色描边 */
    public static GradientDrawable selectBg(Context c, float radiusDp, float strokeDp) {
        float d = c.getResources().getDisplayMetrics().density;
        GradientDrawable g = new GradientDrawable();
        g.setShape(GradientDrawable.RECTANGLE);
        g.setCornerRadius(radiusDp * d);
        g.setColor(softBg());
        // Rounds the stroke to whole pixels but never below 1, e.g. 0.3dp at density 1 gives
        // (int)0.8 = 0, which is raised to 1.
        g.setStroke(Math.max(1, (int) (strokeDp * d + 0.5f)), primary());
        return g;
    }

    /** 灰底 + 圆角（不随主题变，用 @color/fill） */
    public static GradientDrawable plainBg(Context c, float radiusDp) {
        float d = c.getResources().getDisplayMetrics().density;
        GradientDrawable g = new GradientDrawable();
        g.setShape(GradientDrawable.RECTANGLE);
        g.setCornerRadius(radiusDp * d);
        g.setColor(ContextCompat.getColor(c, R.color.fill));
        return g;
    }

    /** 白底+细描边圆角卡片 */
    public static GradientDrawable plainCard(Context c, float radiusDp) {
        float dd = c.getResources().getDisplayMetrics().density;
        GradientDrawable g = new GradientDrawable();
        g.setShape(GradientDrawable.RECTANGLE);
        g.setCornerRadius(radiusDp * dd);
        g.setColor(ContextCompat.getColor(c, R.color.card));
        // The border is 1dp rounded to pixels, e.g. density 2.625 gives (int)3.125 = 3px.
        g.setStroke((int) (dd * 1 + 0.5f), ContextCompat.getColor(c, R.color.line));
        return g;
    }

    /** 小圆点：实心=主色(启用/当前)，中性=灰点，直径 7/6dp */
    public static GradientDrawable dot(Context c, boolean on) {
        float dd = c.getResources().getDisplayMetrics().density;
        GradientDrawable g = new GradientDrawable();
        g.setShape(GradientDrawable.OVAL);
        // Truncates rather than rounds, e.g. 7dp at density 2.75 gives 19px; the grey colour below
        // is fixed and ignores the theme.
        int s = (int) ((on ? 7 : 6) * dd);
        g.setSize(s, s);
        g.setColor(on ? primary() : 0xFFD7DAE0);
        return g;
    }
}
