/*
 * Process-wide singleton holding the screen size in pixels and the package name; the width and
 * height stay 0 and the name stays empty until init is called.
 */
package com.jiameng.data;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * 全局数据：屏幕尺寸与应用信息，应用启动时 init
 */
public class GlobalData {
    /**
     * Created eagerly when the class loads, so getInstance never returns null.
     */
    private static final GlobalData instance = new GlobalData();

    public final ScreenData screenData = new ScreenData();
    public final AppInfo appInfoUtil = new AppInfo();

    public static GlobalData getInstance() {
        return instance;
    }

    public void init(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // The sizes are copied once, for the orientation current at init time; a later rotation
        // does not update them.
        screenData.screenWidth = metrics.widthPixels;
        screenData.screenHeight = metrics.heightPixels;
        appInfoUtil.packageName = context.getPackageName();
    }

    public static class ScreenData {
        public int screenWidth;
        public int screenHeight;
    }

    public static class AppInfo {
        private String packageName = "";

        public String getPackageName() {
            return packageName;
        }
    }
}
