package dialog;

import android.app.Activity;

import app.dialog.CustomDialog;
import app.onekey.OneKeyLoginHelper;

import com.beldano.sdk.util.ResourceUtil;

/**
 * Shown when the one-key login cannot get this phone's number: tells the player it needs mobile data, and
 * offers to try again or to log in another way.
 */
public class PhoneLoginGuide {

    public CustomDialog dialog;

    public void show(Activity activity) {
        CustomDialog.Builder builder = new CustomDialog.Builder(activity, "aw_dialog_phone_login_guide", getClass().getName());
        builder.setWidthDp(320);
        builder.setClickListener(ResourceUtil.getId(activity, "tv_retry"), v -> {
            dialog.dismiss();
            // A failed prefetch cleared oneKeyAvailable; trying again goes back to the one-key page.
            OneKeyLoginHelper.oneKeyAvailable = true;
            new OneKeyLoginHelper().login(5000);
        });
        builder.setClickListener(ResourceUtil.getId(activity, "tv_other"), v -> {
            dialog.dismiss();
            new MoreLoginTypeDialog().show(activity, false);
        });
        dialog = builder.create();
        dialog.show();
    }
}
