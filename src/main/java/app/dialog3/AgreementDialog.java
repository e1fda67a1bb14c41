/*
 * Shows a web page, such as an agreement, in a sized CustomDialog whose agree button closes it.
 * showAgreement posts the work through MainLooper and makes a fresh instance on each call, so the
 * dialog field belongs to that one popup. showDialog stops early when the activity or the SDK
 * application is destroyed, or when the url is empty. Otherwise it sizes the dialog from the
 * display, shows it, and loads the url into the layout's WebView only once the dialog is really
 * showing.
 */
package app.dialog3;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.Point;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;

import app.dialog.CustomDialog;

import com.beldano.sdk.AwSDK;
import com.beldano.sdk.Constants;
import com.beldano.sdk.util.ContextUtil;
import com.beldano.sdk.util.DensityUtil;
import com.beldano.sdk.util.Kits;
import com.beldano.sdk.util.LogTool;
import com.beldano.sdk.util.MainLooper;
import com.beldano.sdk.util.ResourceUtil;
import com.beldano.sdk.util.ToastUtil;
import com.beldano.sdk.util.WebViewConfigUtil;

public class AgreementDialog {

    public CustomDialog dialog;

    public static void showAgreement(Activity activity, String url) {
        MainLooper.getInstance().post(() -> new AgreementDialog().showDialog(activity, url));
    }

    public final void showDialog(Activity activity, String url) {
        // For an instance made by showAgreement the field is still null here, so this only takes
        // effect when showDialog is called again on the same object.
        dismissDialog();

        if (ContextUtil.isDestroy(activity)) return;
        Application application = AwSDK.mApplication;
        if (ContextUtil.isDestroy(application)) return;

        if (Kits.Empty.check(url)) {
            ToastUtil.toast(ResourceUtil.getString("aw_url_empty"));
            return;
        }

        int width;
        int height;
        // The display size comes from the application's WindowManager, not from the activity. For
        // example, landscape on a 1920x1080 display gives width 1280 and height 1080 minus 40dp in
        // pixels. Portrait on 1080x1920 gives a width of 320dp in pixels and a height of 1280.
        WindowManager wm = (WindowManager) application.getSystemService(Context.WINDOW_SERVICE);
        Point point = new Point();
        wm.getDefaultDisplay().getSize(point);
        if (Constants.IS_LANDSCAPE) {
            width = point.x * 2 / 3;
        } else {
            width = DensityUtil.dp2px(320);
        }
        if (Constants.IS_LANDSCAPE) {
            height = point.y - DensityUtil.dp2px(40);
        } else {
            height = point.y * 2 / 3;
        }
        CustomDialog.Builder builder = new CustomDialog.Builder(activity, "aw_dialog_agreement", getClass().getName());
        builder.setWidth(width);
        builder.setHeight(height);
        builder.setClickListener(ResourceUtil.getId(activity, "tv_agree"), this::onAgreeClick);
        dialog = builder.create();
        dialog.show();
        // show() shows nothing while the SDK's activity is destroyed
        if (!dialog.isShowing()) return;

        // The lookup happens only after the isShowing check, so the WebView is configured and
        // loaded only for a popup that is actually on screen.
        WebView web = dialog.findViewById(ResourceUtil.getId(activity, "webView"));
        WebViewConfigUtil.setWebViewConfig(web);

        web.loadUrl(url);
        LogTool.e("url:" + url);
    }

    private void onAgreeClick(View v) {
        dismissDialog();
    }

    public final void dismissDialog() {
        if (dialog != null) dialog.dismiss();
    }
}
