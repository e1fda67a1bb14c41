package dialog;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;

import adapter.LoginTypeAdapter;
import app.dialog.CustomDialog;
import app.onekey.OneKeyLoginHelper;

import com.beldano.sdk.Constants;
import com.beldano.sdk.ui.view.recycler.SyLinearLayoutManager;
import com.beldano.sdk.util.MMKVUtils;
import com.beldano.sdk.util.ResourceUtil;

/**
 * 更多登录方式: the login types of Constants.LOGIN_TYPE_LIST2 with the agreement checkbox; a tap logs in as
 * the one-key page's row does (OneKeyLoginHelper.onLoginTypeSelected).
 */
public class MoreLoginTypeDialog {

    public CustomDialog dialog;

    /**
     * @param showBack shows the way back to the one-key login
     */
    public void show(Activity activity, boolean showBack) {
        OneKeyLoginHelper helper = new OneKeyLoginHelper();
        // The same agreement state as the one-key page starts with.
        helper.checkAgreement = Constants.IS_AGREE_POLICY && MMKVUtils.isCheckAgreeAgreemen();
        helper.loginTypeList = helper.getLoginTypeList(Constants.LOGIN_TYPE_LIST2);

        CustomDialog.Builder builder = new CustomDialog.Builder(activity, "aw_dialog_more_login_type", getClass().getName());
        builder.setWidthDp(320);
        builder.setClickListener(ResourceUtil.getId(activity, "tv_back"), v -> {
            dialog.dismiss();
            new OneKeyLoginHelper().login(5000);
        });
        dialog = builder.create();
        dialog.show();
        dialog.findViewById(ResourceUtil.getId(activity, "tv_back")).setVisibility(showBack ? View.VISIBLE : View.GONE);

        CheckBox cbAgree = dialog.findViewById(ResourceUtil.getId(activity, "cb_agree"));
        cbAgree.setChecked(helper.checkAgreement);
        cbAgree.setOnCheckedChangeListener((v, checked) -> {
            helper.checkAgreement = checked;
            MMKVUtils.setCheckAgreeAgreement(checked);
        });

        LoginTypeAdapter adapter = helper.createLoginTypeAdapter(activity);
        // This dialog closes when a type is taken; without the agreement it stays and the toast shows.
        adapter.setRecItemClick((position, type, tag, holder) -> {
            if (helper.checkAgreement) dialog.dismiss();
            helper.onLoginTypeSelected(activity, type);
        });
        RecyclerView rv = dialog.findViewById(ResourceUtil.getId(activity, "recyclerView"));
        rv.setLayoutManager(new SyLinearLayoutManager(activity, RecyclerView.VERTICAL, false));
        rv.setAdapter(adapter);
    }
}
