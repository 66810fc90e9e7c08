// Stands in for the Tencent X5 WebSettings: hands each setting on to Android's own WebSettings.
package com.tencent.smtt.sdk;

public class WebSettings {
    public static final int LOAD_NO_CACHE = android.webkit.WebSettings.LOAD_NO_CACHE;

    public enum LayoutAlgorithm { NORMAL, SINGLE_COLUMN, NARROW_COLUMNS, TEXT_AUTOSIZING }

    /**
     * Only ON_DEMAND exists here, while X5, like Android, also offers ON and OFF.
     */
    public enum PluginState { ON_DEMAND }

    private final android.webkit.WebSettings s;

    WebSettings(android.webkit.WebSettings settings) {
        s = settings;
    }

    public String getUserAgentString() { return s.getUserAgentString(); }
    public void setUserAgentString(String ua) { s.setUserAgentString(ua); }
    public boolean getJavaScriptEnabled() { return s.getJavaScriptEnabled(); }
    public void setJavaScriptEnabled(boolean on) { s.setJavaScriptEnabled(on); }
    public boolean getDomStorageEnabled() { return s.getDomStorageEnabled(); }
    public void setDomStorageEnabled(boolean on) { s.setDomStorageEnabled(on); }
    public boolean getBuiltInZoomControls() { return s.getBuiltInZoomControls(); }
    public void setBuiltInZoomControls(boolean on) { s.setBuiltInZoomControls(on); }
    public boolean getUseWideViewPort() { return s.getUseWideViewPort(); }
    public void setUseWideViewPort(boolean on) { s.setUseWideViewPort(on); }
    public boolean getLoadWithOverviewMode() { return s.getLoadWithOverviewMode(); }
    public void setLoadWithOverviewMode(boolean on) { s.setLoadWithOverviewMode(on); }
    public boolean getJavaScriptCanOpenWindowsAutomatically() { return s.getJavaScriptCanOpenWindowsAutomatically(); }
    public void setJavaScriptCanOpenWindowsAutomatically(boolean on) { s.setJavaScriptCanOpenWindowsAutomatically(on); }
    public String getDefaultTextEncodingName() { return s.getDefaultTextEncodingName(); }
    public void setDefaultTextEncodingName(String name) { s.setDefaultTextEncodingName(name); }
    public int getCacheMode() { return s.getCacheMode(); }
    public void setCacheMode(int mode) { s.setCacheMode(mode); }

    public LayoutAlgorithm getLayoutAlgorithm() {
        return LayoutAlgorithm.valueOf(s.getLayoutAlgorithm().name());
    }

    public void setLayoutAlgorithm(LayoutAlgorithm algorithm) {
        s.setLayoutAlgorithm(android.webkit.WebSettings.LayoutAlgorithm.valueOf(algorithm.name()));
    }

    public void setPluginState(PluginState state) {
        s.setPluginState(android.webkit.WebSettings.PluginState.valueOf(state.name()));
    }

    public void setGeolocationEnabled(boolean on) { s.setGeolocationEnabled(on); }
    public void setAllowFileAccess(boolean on) { s.setAllowFileAccess(on); }
    public void setSupportZoom(boolean on) { s.setSupportZoom(on); }
    public void setSupportMultipleWindows(boolean on) { s.setSupportMultipleWindows(on); }
    public void setAppCacheEnabled(boolean on) { s.setAppCacheEnabled(on); }
    public void setAppCacheMaxSize(long size) { s.setAppCacheMaxSize(size); }
    public void setAppCachePath(String path) { s.setAppCachePath(path); }
    public void setDatabasePath(String path) { s.setDatabasePath(path); }
    public void setGeolocationDatabasePath(String path) { s.setGeolocationDatabasePath(path); }
}
