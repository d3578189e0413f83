package com.bumptech.glide.manager;

import android.annotation.SuppressLint;
import android.app.Activity;

import com.bumptech.glide.RequestManager;

import java.util.HashSet;
import java.util.Set;

/**
 * 用于拦截生命周期方法的内部空 Fragment。
 */
public class n extends android.support.v4.app.Fragment {

    /**
     * Stays null until setRequestManager is called, so onLowMemory checks for null.
     */
    private RequestManager requestManager;

    private final ActivityFragmentLifecycle lifecycle;
    //子树的根 Fragment
    private n rootRequestManagerFragment;
    private final RequestManagerTreeNode requestManagerTreeNode = new n.SupportFragmentRequestManagerTreeNode();

    //持有子 Fragment
    private final HashSet<n> childRequestManagerFragments = new HashSet<>();

    //region 构造函数

    public n() {
        // Without an argument, each fragment gets its own new lifecycle.
        this(new ActivityFragmentLifecycle());
    }


    @SuppressLint("ValidFragment")
    public n(ActivityFragmentLifecycle lifecycle) {
        this.lifecycle = lifecycle;
    }
    //endregion

    //region 子 Fragments
    /**
     * 添加子 Fragment
     */
    private void addChildRequestManagerFragment(n child) {
        childRequestManagerFragments.add(child);
    }

    /**
     * 移除指定子 Fragment
     */
    private void removeChildRequestManagerFragment(n child) {
        childRequestManagerFragments.remove(child);
    }
    //endregion

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Lifecycle calls here and below are forwarded to the lifecycle passed to the constructor.
        lifecycle.onDestroy();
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
        rootRequestManagerFragment = k.get().getSupportRequestManagerFragment(getActivity().getSupportFragmentManager());
        // The root never adds itself to its own child set.
        if (rootRequestManagerFragment != this) {
            rootRequestManagerFragment.addChildRequestManagerFragment(this);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Clearing the root after removal makes a repeated detach do nothing.
        if (rootRequestManagerFragment != null) {
            rootRequestManagerFragment.removeChildRequestManagerFragment(this);
            rootRequestManagerFragment = null;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        lifecycle.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
        lifecycle.onStop();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        if (requestManager != null) {
            requestManager.onLowMemory();
        }
    }

    public void setRequestManager(RequestManager requestManager) {
        this.requestManager = requestManager;
    }

    public RequestManager getRequestManager() {
        return requestManager;
    }

    public RequestManagerTreeNode getRequestManagerTreeNode() {
        // Returns the same instance on every call.
        return requestManagerTreeNode;
    }

    ActivityFragmentLifecycle b() {
        return lifecycle;
    }

    private class SupportFragmentRequestManagerTreeNode implements RequestManagerTreeNode {
        /**
         * The request managers of the fragments in this one's child set.
         */
        @Override
        public Set<RequestManager> getDescendants() {
            HashSet<RequestManager> descendants = new HashSet<>();
            for (n child : childRequestManagerFragments) {
                if (child.getRequestManager() != null) {
                    descendants.add(child.getRequestManager());
                }
            }
            return descendants;
        }
    }
}
