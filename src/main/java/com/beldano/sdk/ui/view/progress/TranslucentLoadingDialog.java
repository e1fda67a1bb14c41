/*
 * Shows a dialog with a spinning white progress drawable and up to two text lines, set up by
 * setters that only store values until the views exist. onCreate reads those fields once, so the
 * text, visibility and color setters take effect only if called before the dialog is first shown.
 * cancel also notifies the dismiss listener, and stop halts the drawable that onCreate started.
 */
package com.beldano.sdk.ui.view.progress;

import app.compat.ColorResolver;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.beldano.sdk.util.ProgressDialogUtil;
import com.beldano.sdk.util.ResourceUtil;

public class TranslucentLoadingDialog extends Dialog {

    private ImageView mProgressBar;
    private ProgressDialogUtil.DismissListener mDismissListener;
    private ProgressDrawable mProgressDrawable;
    /**
     * Integer.MIN_VALUE means no color was set, and onCreate then keeps the layout's own color on
     * the tips line.
     */
    private int color = Integer.MIN_VALUE;
    private String mMessage;
    private boolean newTextGone;
    private String mNewText;

    public TranslucentLoadingDialog(Context context, int theme) {
        super(context, theme);
    }

    public TranslucentLoadingDialog(Context context) {
        this(context, ResourceUtil.getStyleId(context, "aw_DialogAppTheme"));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Views are found by resource name, so if a name matches no view, findViewById returns
        // null and the calls below throw.
        setContentView(ResourceUtil.getLayoutId(getContext(), "aw_loadingdialog_layout"));
        TextView tvTips = findViewById(ResourceUtil.getId(getContext(), "loadingdialog_msg"));
        TextView tvNewText = findViewById(ResourceUtil.getId(getContext(), "aw_tv_loading"));
        mProgressBar = findViewById(ResourceUtil.getId(getContext(), "aw_common_empty_progressbar_iv"));
        mProgressDrawable = new ProgressDrawable();
        mProgressDrawable.setColor(ColorResolver.getColor(getContext(), ResourceUtil.getColorId(getContext(), "aw_color_white")));
        mProgressBar.setImageDrawable(mProgressDrawable);
        if (mProgressDrawable != null) {
            mProgressDrawable.start();
        } else {
            Drawable drawable = mProgressBar.getDrawable();
            if (drawable instanceof Animatable) {
                ((Animatable) drawable).start();
            } else {
                mProgressBar.animate()
                        .rotation(36000)
                        .setDuration(100000);
            }
        }
        if (newTextGone) {
            tvNewText.setVisibility(View.GONE);
        }
        // A null or empty message hides the tips line instead of showing blank text.
        if (TextUtils.isEmpty(mMessage)) {
            tvTips.setVisibility(View.GONE);
        } else {
            tvTips.setVisibility(View.VISIBLE);
            tvTips.setText(mMessage);
        }
        // Without a new text, the second line keeps whatever text the layout defines.
        if (!TextUtils.isEmpty(mNewText)) {
            tvNewText.setText(mNewText);
        }
        if (color != Integer.MIN_VALUE) {
            tvTips.setTextColor(color);
        }
    }

    @Override
    public void cancel() {
        // Only cancel reaches the listener, for example on a back press or an outside touch when
        // the dialog is cancelable; a plain dismiss() call does not.
        super.cancel();
        if (mDismissListener != null) {
            mDismissListener.dismiss();
        }
    }

    public void setText(String text) {
        mMessage = text;
    }

    public void setNewText(String text) {
        mNewText = text;
    }

    public void setNewTextGone(boolean gone) {
        newTextGone = gone;
    }

    public void setText(int resId) {
        // The string is resolved at once, so an invalid resId throws Resources.NotFoundException
        // here.
        setText(getContext().getResources().getString(resId));
    }

    public void setTextColor(int color) {
        this.color = color;

    }

    public void setDismissListener(ProgressDialogUtil.DismissListener dismissListener) {
        this.mDismissListener = dismissListener;
    }

    /**
     * Before onCreate has run, both fields are null and the call does nothing.
     */
    public void stop() {
        if (mProgressDrawable != null) {
            mProgressDrawable.stop();
        } else if (mProgressBar != null) {
            Drawable drawable = mProgressBar.getDrawable();
            if (drawable instanceof Animatable) {
                ((Animatable) drawable).stop();
            } else {
                mProgressBar.animate()
                        .rotation(0)
                        .setDuration(300);
            }
        }
    }
}
