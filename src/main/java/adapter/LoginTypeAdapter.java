/*
 * setData copies the given list into data and redraws every row. Each row inflates
 * aw_item_login_type and shows the string looked up for its type. A tap passes the holder's
 * current adapter position, the type, 0 and the holder to recItemClick when one is set.
 */
package adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.beldano.sdk.ui.view.recycler.RecyclerItemCallback;
import com.beldano.sdk.util.ResourceUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The login types (Constants.LoginType values) as a row of tappable names; a tap goes to the item callback.
 */
public class LoginTypeAdapter extends RecyclerView.Adapter<LoginTypeAdapter.LoginTypeItem> {

    public final Activity activity;
    public final List<String> data = new ArrayList<>();
    public RecyclerItemCallback<String, LoginTypeItem> recItemClick;

    public LoginTypeAdapter(Activity activity) {
        this.activity = activity;
    }

    public void setRecItemClick(RecyclerItemCallback<String, LoginTypeItem> recItemClick) {
        this.recItemClick = recItemClick;
    }

    /**
     * A null list empties the adapter. The elements are copied into data, so later changes to the
     * caller's list show only after setData is called again.
     */
    public void setData(List<String> list) {
        data.clear();
        if (list != null) data.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public LoginTypeItem onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(activity).inflate(ResourceUtil.getLayoutId(activity, "aw_item_login_type"), parent, false);
        return new LoginTypeItem(view);
    }

    @Override
    public void onBindViewHolder(LoginTypeItem holder, int position) {
        String type = data.get(position);
        // Each type's name is the string aw_type_<type in lower case>, e.g. aw_type_login_phone.
        holder.tvType.setText(ResourceUtil.getString("aw_type_" + type.toLowerCase()));
        holder.itemView.setOnClickListener(v -> {
            // The position is read when the row is tapped, not when it is bound, so it follows
            // rows that have moved since binding.
            if (recItemClick != null) recItemClick.onItemClick(holder.getAdapterPosition(), type, 0, holder);
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    public static class LoginTypeItem extends RecyclerView.ViewHolder {
        public final TextView tvType;

        public LoginTypeItem(View itemView) {
            super(itemView);
            // The id is looked up by name at run time through ResourceUtil, like the layout and
            // the string.
            tvType = itemView.findViewById(ResourceUtil.getId(itemView.getContext(), "tv_login_type"));
        }
    }
}
