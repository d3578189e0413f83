package com.bumptech.glide.d;

/**
 * A node of the tree of lifecycle fragments (n) under one root.
 */
public interface l {
}
