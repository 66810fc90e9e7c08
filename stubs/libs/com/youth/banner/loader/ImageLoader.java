// Stand-in for the youth banner 1.4.x (com.youth.banner), which Maven Central does not serve: only the members this app calls.
package com.youth.banner.loader;

import android.content.Context;
import android.widget.ImageView;

public abstract class ImageLoader {
    public abstract void displayImage(Context context, Object path, ImageView imageView);
}
