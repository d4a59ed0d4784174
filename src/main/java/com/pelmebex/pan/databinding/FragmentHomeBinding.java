/*
 * Binds the home screen layout, whose root is a RelativeLayout, and exposes its banner, category
 * and dot containers, search box, file list, empty view, refresh container, floating button, path
 * and navigation controls, and file operation bar as final fields. inflate loads fragment_home and
 * delegates to bind. bind looks up each of the nineteen child IDs in name order and constructs the
 * instance only after all are found. Any missing view stops the lookup at that point and raises an
 * exception naming its ID.
 */
package com.pelmebex.pan.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.pelmebex.pan.R;

/**
 * 【主页（网盘文件列表）视图绑定类】
 * 把 fragment_home 布局中带 ID 的控件映射成 Java 中可以直接操作的成员变量。
 */
public final class FragmentHomeBinding implements ViewBinding {

    // rootView：主页最外层的相对布局
    private final RelativeLayout rootView;

    /**
     * These fields are final and non-null once an instance exists, since the constructor is only
     * reached from bind after every lookup succeeds.
     */
    public final LinearLayout   cats;       // 分类按钮所在的容器
    public final LinearLayout   dots;       // 轮播图指示点的容器

    public final ViewPager2     banner;     // 轮播图
    public final EditText       etSearch;   // 搜索输入框
    public final RecyclerView   list;       // 文件列表
    public final LinearLayout   empty;      // 列表为空时显示的占位视图
    public final FloatingActionButton fab;  // 悬浮按钮
    public final SwipeRefreshLayout refresh;// 下拉刷新容器

    public final ImageView      btnSort;       // 排序按钮
    public final ImageView      btnViewMode;   // 切换文件显示模式的按钮
    public final TextView       tvPath;        // 当前所在路径
    public final ImageView      btnUp;         // 返回上一级目录的按钮

    // 文件操作栏
    public final LinearLayout   actionBar;     // 操作按钮所在的容器
    /**
     * The six operation views are all TextView, so their order in the constructor call must match
     * the parameter order exactly; swapping two would still compile and bind the wrong view to a
     * field.
     */
    public final TextView       opShare;       // 分享
    public final TextView       opDownload;    // 下载
    public final TextView       opMove;        // 移动
    public final TextView       opDelete;      // 删除
    public final TextView       opCancel;      // 取消
    public final TextView       opRename;      // 重命名

    // 私有构造，实例通过 inflate / bind 创建
    private FragmentHomeBinding(

            RelativeLayout rootView,
            LinearLayout cats, LinearLayout dots, ViewPager2 banner,
            EditText etSearch, RecyclerView list, LinearLayout empty,
            FloatingActionButton fab, SwipeRefreshLayout refresh,
            ImageView btnSort, ImageView btnViewMode, TextView tvPath,
            ImageView btnUp, LinearLayout actionBar, TextView opShare,
            TextView opDownload, TextView opMove, TextView opDelete,
            TextView opCancel, TextView opRename) {

        // The constructor only stores references; it performs no lookups or checks of its own.
        this.rootView = rootView;

        this.cats      = cats;

        this.dots      = dots;

        this.banner    = banner;

        this.etSearch  = etSearch;

        this.list      = list;

        this.empty     = empty;

        this.fab       = fab;

        this.refresh   = refresh;

        this.btnSort   = btnSort;

        this.btnViewMode = btnViewMode;

        this.tvPath    = tvPath;

        this.btnUp     = btnUp;

        this.actionBar = actionBar;

        this.opShare   = opShare;

        this.opDownload = opDownload;

        this.opMove     = opMove;

        this.opDelete   = opDelete;

        this.opCancel   = opCancel;

        this.opRename   = opRename;
    }

    /** 返回最外层的相对布局 */
    @Override @NonNull
    public RelativeLayout getRoot() { return rootView; }

    /** 加载布局，不挂到父容器上 */
    @NonNull
    public static FragmentHomeBinding inflate(@NonNull LayoutInflater inflater) {
        // With no parent, the root is returned detached and no container supplies layout params.
        return inflate(inflater, null, false);
    }

    /** 加载 R.layout.fragment_home，按需挂到父容器上，再完成绑定 */
    @NonNull
    public static FragmentHomeBinding inflate(
            @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating with attach false and then calling addView keeps both paths identical up to
        // bind, while the parent still supplies layout params. If attachToParent is true with a
        // null parent, addView throws a NullPointerException.
        View root = inflater.inflate(R.layout.fragment_home, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * 按 ID 依次查找各子控件，缺少任一控件时抛出异常并给出其资源名。
     */
    @NonNull
    public static FragmentHomeBinding bind(@NonNull View rootView) {
        int id;
        // A failed lookup breaks out of this block with id left at the missing view's ID, so
        // control skips the return and reaches the throw. Lookups stop at the first missing view,
        // so only one ID is reported even when several views are absent.
        missingId: {
            id = R.id.actionBar;
            LinearLayout actionBar = ViewBindings.findChildViewById(rootView, id);
            if (actionBar == null) break missingId;

            id = R.id.banner;
            ViewPager2 banner = ViewBindings.findChildViewById(rootView, id);
            if (banner == null) break missingId;

            id = R.id.btnSort;
            ImageView btnSort = ViewBindings.findChildViewById(rootView, id);
            if (btnSort == null) break missingId;

            id = R.id.btnUp;
            ImageView btnUp = ViewBindings.findChildViewById(rootView, id);
            if (btnUp == null) break missingId;

            id = R.id.btnViewMode;
            ImageView btnViewMode = ViewBindings.findChildViewById(rootView, id);
            if (btnViewMode == null) break missingId;

            id = R.id.cats;
            LinearLayout cats = ViewBindings.findChildViewById(rootView, id);
            if (cats == null) break missingId;

            id = R.id.dots;
            LinearLayout dots = ViewBindings.findChildViewById(rootView, id);
            if (dots == null) break missingId;

            id = R.id.empty;
            LinearLayout empty = ViewBindings.findChildViewById(rootView, id);
            if (empty == null) break missingId;

            id = R.id.etSearch;
            EditText etSearch = ViewBindings.findChildViewById(rootView, id);
            if (etSearch == null) break missingId;

            id = R.id.fab;
            FloatingActionButton fab = ViewBindings.findChildViewById(rootView, id);
            if (fab == null) break missingId;

            id = R.id.list;
            RecyclerView list = ViewBindings.findChildViewById(rootView, id);
            if (list == null) break missingId;

            // Example: if the layout has opCancel but lacks opDelete, the opCancel check passes,
            // id becomes R.id.opDelete, the next null check breaks out, and the exception names
            // that ID.
            id = R.id.opCancel;
            TextView opCancel = ViewBindings.findChildViewById(rootView, id);
            if (opCancel == null) break missingId;
            id = R.id.opDelete;
            TextView opDelete = ViewBindings.findChildViewById(rootView, id);
            if (opDelete == null) break missingId;

            id = R.id.opDownload;
            TextView opDownload = ViewBindings.findChildViewById(rootView, id);
            if (opDownload == null) break missingId;

            id = R.id.opMove;
            TextView opMove = ViewBindings.findChildViewById(rootView, id);
            if (opMove == null) break missingId;

            id = R.id.opRename;
            TextView opRename = ViewBindings.findChildViewById(rootView, id);
            if (opRename == null) break missingId;

            id = R.id.opShare;
            TextView opShare = ViewBindings.findChildViewById(rootView, id);
            if (opShare == null) break missingId;

            id = R.id.refresh;
            SwipeRefreshLayout refresh = ViewBindings.findChildViewById(rootView, id);
            if (refresh == null) break missingId;

            id = R.id.tvPath;
            TextView tvPath = ViewBindings.findChildViewById(rootView, id);
            // After this check all nineteen views are non-null; the cast of rootView to
            // RelativeLayout below throws a ClassCastException if the root is a different type.
            if (tvPath == null) break missingId;

            // 全部找到后创建绑定实例
            return new FragmentHomeBinding(
                    (RelativeLayout) rootView, cats, dots, banner, etSearch,
                    list, empty, fab, refresh, btnSort, btnViewMode, tvPath,
                    btnUp, actionBar, opShare, opDownload, opMove, opDelete,
                    opCancel, opRename);
        }
        // getResourceName gives the full name in package:type/entry form, which is appended to the
        // fixed message prefix.
        String resourceName = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }
}
