package com.velbevik.view;

/**
 * A parent fragment or activity that hosts a fragment's content; BaseFragment.getHostCallback finds the
 * nearest one.
 */
public interface ContentHost {
}
