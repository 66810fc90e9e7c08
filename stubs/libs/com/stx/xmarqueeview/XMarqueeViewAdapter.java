// Stand-in for XMarqueeView (com.stx.xmarqueeview), which Maven Central does not serve: only the members this app calls.
package com.stx.xmarqueeview;

import android.view.View;

import java.util.List;

public abstract class XMarqueeViewAdapter<T> {
    protected List<T> mDatas;

    public XMarqueeViewAdapter(List<T> datas) {
        if (datas == null || datas.isEmpty()) throw new IllegalArgumentException("XMarqueeView has no data");
        mDatas = datas;
    }

    public abstract View onCreateView(XMarqueeView parent);

    public abstract void onBindView(View parent, View view, int position);

    public int getItemCount() {
        return mDatas.size();
    }
}
