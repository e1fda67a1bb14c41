/*
 * Wraps an inflated layout in a centred, dimmed Android dialog sized from a Builder, and registers
 * each shown dialog with DialogManager under its tag so dismissal can remove it again. The Builder
 * inflates the layout by resource name and wires click listeners onto its child views, and
 * create() then applies the aw_DialogAppTheme style. Around both show and dismiss, the window is
 * briefly made non-focusable so the bottom system UI can be hidden while fullScreen holds, which
 * it always does here.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import app.dialog2.DialogManager;

import com.beldano.sdk.AwSDK;
import com.beldano.sdk.util.ContextUtil;
import com.beldano.sdk.util.DensityUtil;
import com.beldano.sdk.util.LogTool;
import com.beldano.sdk.util.ResourceUtil;
import com.beldano.sdk.util.SystemBarUtil;

public class CustomDialog extends Dialog {

    public boolean cancelable;
    /**
     * When set, dismiss leaves this tag's DialogManager entry in place.
     */
    public volatile boolean skipTagRemoval;
    public volatile boolean isHidden;
    public final int height;
    public final int width;
    public final boolean fullScreen;
    public final int gravity;
    public final View contentView;
    public String tag;

    public CustomDialog(Builder builder, int styleId) {
        super(Builder.getContext(builder), styleId);
        this.contentView = Builder.getContentView(builder);
        // The cancelable, animation and gravity getters are called but their results are dropped,
        // so fullScreen is fixed to true and gravity to CENTER whatever the builder holds.
        Builder.isCancelable(builder);
        this.height = Builder.getHeight(builder);
        this.width = Builder.getWidth(builder);
        Builder.getDefaultAnim(builder);
        this.fullScreen = true;
        Builder.getGravity(builder);
        this.gravity = Gravity.CENTER;
        this.tag = Builder.getTag(builder);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(contentView);
        // Touches outside never close the dialog, and the window is dimmed to 0.3 and sized from
        // the builder, where WRAP_CONTENT is the default.
        setCanceledOnTouchOutside(false);
        Window window = getWindow();
        if(window != null) {
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.dimAmount = 0.3f;
            lp.gravity = gravity;
            lp.height = this.height;
            lp.width = this.width;
            window.setAttributes(lp);
            window.setFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND, WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
    }

    @Override
    public void show(){
        // Once the SDK's activity is destroyed, nothing is shown and nothing is registered.
        if(ContextUtil.isDestroy(AwSDK.mActivity)) return;
        Window window = getWindow();
        if(!fullScreen || window == null){
            super.show();
        }else{
            // Showing while non-focusable lets hideBottomUIMenu run before the window takes focus,
            // and clearing the flag afterwards restores focus.
            window.setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            super.show();
            SystemBarUtil.hideBottomUIMenu(this);
            window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        }
        // Registration by tag happens after either branch, including when the window was null.
        DialogManager.addDialog(this, this.tag);
    }
    @Override
    public void dismiss() {
        Window window = getWindow();
        // Uses the same non-focusable step as show, skipped when the activity is gone or the
        // window is null.
        if(!ContextUtil.isDestroy(AwSDK.mActivity) && fullScreen && window != null)
            window.setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        super.dismiss();
        if (!this.skipTagRemoval) {
            DialogManager.removeDialog(this.tag);
        }

        // Hides the bottom UI again after dismissal, then makes the window focusable again.
        if(!ContextUtil.isDestroy(AwSDK.mActivity) && fullScreen && window != null){
            SystemBarUtil.hideBottomUIMenu(this);
            window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        }
    }

    public static final class Builder {
        /**
         * Both sizes default to WRAP_CONTENT; setWidthDp converts through DensityUtil, while
         * setHeight and setWidth store their argument unchanged.
         */
        public int height = ViewGroup.LayoutParams.WRAP_CONTENT;
        public int width = ViewGroup.LayoutParams.WRAP_CONTENT;
        public final String tag;
        public Context context;
        public View contentView;

        public static Context getContext(Builder builder) {
            return builder.context;
        }

        public static View getContentView(Builder builder) {
            return builder.contentView;
        }

        public static boolean isCancelable(Builder builder) {
            return false;
        }

        public static int getHeight(Builder builder) {
            return builder.height;
        }

        public static int getWidth(Builder builder) {
            return builder.width;
        }

        public static int getDefaultAnim(Builder builder) {
            return 0;
        }

        public static int getGravity(Builder builder) {
            return Gravity.CENTER;
        }

        public static String getTag(Builder builder) {
            return builder.tag;
        }

        public Builder(Context context, String layoutName, String tag) {
            this.tag = tag;

            this.context = context;

            // fall back to the SDK's current activity when the given context is unusable
            if(ContextUtil.isDestroy(context)){
                LogTool.e("context is null/destroy!");
                if(ContextUtil.isDestroy(AwSDK.mActivity)){
                    // With both contexts destroyed, the builder returns early, so contentView
                    // stays null and context keeps the destroyed value.
                    return;
                }else this.context = AwSDK.mActivity;
            }

            contentView = LayoutInflater.from(this.context).inflate(ResourceUtil.getLayoutId(this.context, layoutName), null);
        }

        public Builder setHeight(int height){
            this.height = height;
            return this;
        }
        public Builder setWidthDp(int widthDp){
            this.width = DensityUtil.dp2px(widthDp);
            return this;
        }
        public Builder setWidth(int width){
            this.width = width;
            return this;
        }

        /**
         * Does nothing when no layout was inflated or the id is absent from it.
         */
        public Builder setClickListener(int id, View.OnClickListener clickListener) {
            if(contentView != null) {
                View view = contentView.findViewById(id);
                if(view != null) view.setOnClickListener(clickListener);
            }
            return this;
        }
        public CustomDialog create() {
            // The style is looked up by name from the builder's context, which may be the SDK
            // activity substituted in the constructor.
            return new CustomDialog(this, ResourceUtil.getStyleId(context, "aw_DialogAppTheme"));
        }
    }
}
