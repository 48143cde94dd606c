/*
 * Lists drawer menu entries from a MenuData list, giving each row its text from the entry and an
 * icon chosen by row position. Rows reuse their views through a ViewHolder stored as the view tag.
 */
package com.obvalor.amp2.amplayer.DataBindAdapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvalor.amp2.amplayer.ConstantNameValue.MenuData;
import com.obvalor.amp2.amplayer.R;

import java.util.ArrayList;

public class MenuListAdapter extends BaseAdapter {

    private ArrayList<MenuData> menuDataList;
    private final Context mActivity;
    private final LayoutInflater layoutInflater;

    public MenuListAdapter(Context mActivity, ArrayList<MenuData> menuDataList) {
        super();
        this.mActivity = mActivity;
        this.menuDataList = menuDataList;
        layoutInflater = LayoutInflater.from(this.mActivity);
    }

    @Override
    public int getCount() {
        // The row count follows the size of the list given to the constructor.
        return menuDataList.size();
    }

    @Override
    public Object getItem(int position) {
        return menuDataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as the item id.
        return position;
    }

    static class ViewHolder {
        ImageView iconImageView;
        TextView menuStringTextView;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        View view = convertView;

        if(view == null) {
            // Inflates with a null root, so the row's layout params come from the list when it is
            // added.
            view = layoutInflater.inflate(R.layout.menu_row, null);
            holder = new ViewHolder();
            holder.iconImageView = view.findViewById(R.id.iconImageview);
            holder.menuStringTextView = view.findViewById(R.id.textView);

            view.setTag(holder);
        } else {
            holder = (ViewHolder)view.getTag();
        }

        // Icons are fixed by position: rows 0–1 audio, 2–3 video, 4–5 image, and 6 folder. Later
        // rows set no icon, so a reused row keeps the icon it last showed.
        switch (position) {
            case 0:
            case 1:
                holder.iconImageView.setImageResource(R.drawable.ic_audio);
                break;
            case 2:
            case 3:
                holder.iconImageView.setImageResource(R.drawable.ic_video);
                break;
            case 4:
            case 5:
                holder.iconImageView.setImageResource(R.drawable.ic_image);
                break;
            case 6:
                holder.iconImageView.setImageResource(R.drawable.ic_folder);
                break;
            default:
                break;
        }

        holder.menuStringTextView.setText(menuDataList.get(position).getMenuString());

        return view;
    }
}
