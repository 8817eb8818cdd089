/*
 * Builds the WebView for a web game, with JavaScript enabled and the given object exposed to the
 * page under JS_NAME, and later pushes SDK events into that page. Events sent before createWebView
 * are dropped.
 */
package com.zenvoza.usdk.core;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

import com.zenvoza.usdk.util.SdkUtils;

public class WebViewFactory
{
  // The name the page calls the bridge by, e.g. zenvoza.login()
  public static final String JS_NAME = "zenvoza";
  
  private final Activity activity;
  private WebView webView;
  
  public WebViewFactory(Activity activity)
  {
    this.activity = activity;
  }
  
  @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
  public WebView createWebView(Object jsInterface)
  {
    // Each call replaces the stored view, so events go only to the most recently created one.
    webView = new WebView(activity);
    webView.getSettings().setJavaScriptEnabled(true);
    webView.addJavascriptInterface(jsInterface, JS_NAME);
    return webView;
  }
  
  // Calls the page's handleEvent(eventId, data) with the event data as a JSON object
  public void notifyWebView(int eventId, Bundle eventData)
  {
    // Null data becomes an empty object, so the page always receives two arguments, for example
    // handleEvent(3,{}).
    String json = eventData == null ? "{}" : SdkUtils.bundleToString(eventData);
    if (webView != null)
      webView.loadUrl("javascript:handleEvent(" + eventId + "," + json + ")");
  }
}
