/*
 * Supplies the drawer's ListView with MenuItemData rows, each drawn from menu_list_view with its
 * icon and label. It keeps a reference to the caller's list, not a copy, so getCount and getView
 * read that list directly. Positions double as item ids.
 */
package comp.hg.com.mipsconverterc;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

public class MenuAdapter extends BaseAdapter {

    Context mContext = null;
    LayoutInflater mLayoutInflater = null;
    ArrayList<MenuItemData> items;

    public MenuAdapter(Context mContext, ArrayList<MenuItemData> items) {
        this.mContext = mContext;
        this.items = items;
        mLayoutInflater = LayoutInflater.from(this.mContext);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public MenuItemData getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated on every call and convertView is never reused; with a null parent,
        // the row layout's own root layout params are not applied.
        View view = mLayoutInflater.inflate(R.layout.menu_list_view,null);

        ImageView imageView = view.findViewById(R.id.icon_id);
        TextView textView = view.findViewById(R.id.item_name);

        imageView.setImageResource(items.get(position).getIcon());
        textView.setText(items.get(position).getItem());

        return view;
    }
}
