package com.aws.android.view.base;

/**
 * Marker interface shared by the base view classes
 */
public interface BaseView {

}
