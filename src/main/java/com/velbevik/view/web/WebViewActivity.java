package com.velbevik.view.web;

/**
 * The plain web screen: a page, or the data it is given, in the default web layout. The booking, internal
 * and info tab screens build on it.
 */
public class WebViewActivity extends BaseWebViewActivity {
}
