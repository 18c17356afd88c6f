/*
 * Binds a list of HomeMenuModel entries to grid or list cells, each showing a label and an icon
 * resource. A cell's view and its ViewHolder are created only when no recycled view is given;
 * after that the holder is read back from the view's tag.
 */
package com.lanbefen.rechargeduniya.Adapter;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanbefen.rechargeduniya.R;
import com.lanbefen.rechargeduniya.model.HomeMenuModel;

import java.util.ArrayList;

public class HomeMenuAdapter extends BaseAdapter {


    Context context;
    ArrayList<HomeMenuModel> list;
    public LayoutInflater inflater;

    public HomeMenuAdapter(Context context, ArrayList<HomeMenuModel> list) {
        this.context = context;
        this.list = list;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every item reports id 0, so callers must identify a cell by position rather than by id.
        return 0;
    }

    public class ViewHolder {
        TextView name;
        ImageView images;
    }

    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {


        ViewHolder holder;


        if (convertView == null) {
            holder = new ViewHolder();
            // Recycled views keep the holder in their tag, so a view from another layout would
            // fail the cast in the else branch.
            convertView = inflater.inflate(R.layout.home_item, null);
            holder.name = (TextView) convertView.findViewById(R.id.name);
            holder.images = (ImageView) convertView.findViewById(R.id.images);



            convertView.setTag(holder);
        } else {

            holder = (ViewHolder) convertView.getTag();

        }

        // Concatenating with "" turns the name into text, so a null name shows as "null".
        holder.name.setText(""+list.get(position).name);
        // icon must be a drawable resource id.
        holder.images.setImageResource(list.get(position).icon);
        return convertView;
    }
}
