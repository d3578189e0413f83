package com.bumptech.glide.d;

import android.annotation.SuppressLint;
import android.app.Activity;

import java.util.HashSet;

/**
 * 用于拦截生命周期方法的内部空 Fragment。
 */
public class n extends android.support.v4.app.Fragment {

    /**
     * Stays null until a(j) is called, so onLowMemory checks for null.
     */
    private com.bumptech.glide.j a;

    private final com.bumptech.glide.d.a_2 b;
    //子树的根 Fragment
    private n e;
    private final l c = new n.a_2();

    //持有子 Fragment
    private final HashSet<n> d = new HashSet<>();

    //region 构造函数

    public n() {
        // Without an argument, each fragment gets its own new tracker.
        this(new com.bumptech.glide.d.a_2());
    }


    @SuppressLint("ValidFragment")
    public n(com.bumptech.glide.d.a_2 requestTracker) {
        this.b = requestTracker;
    }
    //endregion

    //region 子 Fragments
    /**
     * 添加子 Fragment
     */
    private void a(n root) {
        d.add(root);
    }

    /**
     * 移除指定子 Fragment
     */
    private void b(n root) {
        d.remove(root);
    }
    //endregion

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Lifecycle calls here and below are forwarded to the tracker passed to the constructor.
        b.c();
    }

    /**
     * 查找根 Fragment，若根不是自身，则把自身加入根的子集合
     *
     * @param activity 依附的 Activity
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Each attach looks the root up again, replacing any earlier value.
        e = k.a().a(getActivity().getSupportFragmentManager());
        // The root never adds itself to its own child set.
        if (e != this) {
            e.a(this);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Clearing e after removal makes a repeated detach do nothing.
        if (e != null) {
            e.b(this);
            e = null;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        b.a();
    }

    @Override
    public void onStop() {
        super.onStop();
        b.b();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        if (a != null) {
            a.a();
        }
    }

    public void a(com.bumptech.glide.j requestManager) {
        this.a = requestManager;
    }

    public com.bumptech.glide.j an() {
        return a;
    }

    public l ao() {
        // Returns the same instance on every call.
        return c;
    }

    com.bumptech.glide.d.a_2 b() {
        return b;
    }

    private class a_2 implements l {
    }
}
