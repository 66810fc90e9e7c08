// Stand-in for the youth banner 1.4.x (com.youth.banner), which Maven Central does not serve: only the members this app calls.
package com.youth.banner.listener;

public interface OnBannerListener {
    void OnBannerClick(int position);
}
