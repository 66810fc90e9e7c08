/*
 * Dialog whose content is an inflated layout, shown full width with a transparent window
 * background so the layout draws its own shape. Callers reach views inside it by id to set text
 * and click handlers.
 */
package com.jiameng.lib.custom;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

/**
 * 以布局为内容的对话框
 */
public class CustomDialog extends Dialog {
    private final View view;

    public CustomDialog(Context context, int layoutId) {
        super(context);
        // The no-title feature has to be requested before setContentView, or the framework throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        view = LayoutInflater.from(context).inflate(layoutId, null);
        setContentView(view);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public void setGravity(int gravity) {
        getWindow().setGravity(gravity);
    }

    /**
     * The return type is chosen by the caller; an unknown id gives null, and setText and
     * setOnItemClickListener then throw.
     */
    public <T extends View> T getView(int id) {
        return view.findViewById(id);
    }

    public void setText(int id, CharSequence text) {
        ((TextView) getView(id)).setText(text);
    }

    public void setOnItemClickListener(int id, View.OnClickListener listener) {
        getView(id).setOnClickListener(listener);
    }
}
