/*
 * Feeds a timetable ListView from two parallel DataModel lists, using the title and subtitle at
 * each index. It reuses the message row layout but always hides its image. A title of "RECESS" is
 * drawn in red. Each row's holder keeps the title's starting colours so that rows can be restored
 * when recycled.
 */
package com.org.megamind.wonderkidz;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

public class CustomAdapterTimeTable extends BaseAdapter {

    private ArrayList<DataModel> titleArrayList;
    private ArrayList<DataModel> subtitleArrayList;
    private LayoutInflater mInflater;


    public CustomAdapterTimeTable(ArrayList<DataModel> titleArrayList, ArrayList<DataModel> subtitleArrayList, Context context) {
        this.titleArrayList = titleArrayList;
        this.subtitleArrayList = subtitleArrayList;
        // The inflater is built once from the context and reused for every row that needs
        // inflating.
        mInflater = LayoutInflater.from(context);
    }


    @Override
    public int getCount() {
        // The row count follows the title list only, so the subtitle list must hold at least as
        // many entries.
        return titleArrayList.size();

    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int id) {
        return 0;

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.custom_row_listview, parent, false);
            holder.tvName = convertView.findViewById(R.id.tvName);
            holder.tvMessage=convertView.findViewById(R.id.tvMessage);
            holder.ivData=convertView.findViewById(R.id.imageViewInList);
            holder.customRow=convertView.findViewById(R.id.customRow);
            // These colours are captured right after inflation, before any setTextColor call, so
            // they hold the layout's defaults. If captured later, they could record the red of a
            // recess row.
            holder.nameColors=holder.tvName.getTextColors();
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder) convertView.getTag();
        }
        // Exact, case-sensitive match on "RECESS" paints the title red; any other title gets the
        // row's own colours back, as a recycled row may have shown the recess.
        if(titleArrayList.get(position).getmData().equals("RECESS")){
            holder.tvName.setTextColor(Color.RED);
        }else{
            holder.tvName.setTextColor(holder.nameColors);
        }
        holder.tvName.setText(titleArrayList.get(position).getmData());
        holder.tvMessage.setText(subtitleArrayList.get(position).getmData());
        // The image is hidden on every bind, so it never appears in timetable rows, even on
        // recycled views.
        holder.ivData.setVisibility(View.GONE);

        return convertView;

    }

    private class ViewHolder {
        TextView tvName;
        TextView tvMessage;
        public ImageView ivData;
        public RelativeLayout customRow;
        ColorStateList nameColors;
    }

}
