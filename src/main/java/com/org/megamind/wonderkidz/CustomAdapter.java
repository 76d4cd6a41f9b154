/*
 * Feeds a ListView with rows built from parallel lists of DataModel. The title and subtitle at the
 * same index form one row, and a third list chooses each row's background. The type string selects
 * the variant: "Message" rows show a person icon, other types hide the icon, and "Assignment" rows
 * skip background colouring. Rows are recycled through a ViewHolder kept in each view's tag.
 */
package com.org.megamind.wonderkidz;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

public class CustomAdapter extends BaseAdapter {

    private ArrayList<DataModel> titleArrayList;
    private ArrayList<DataModel> subtitleArrayList;
    private ArrayList<DataModel> readUnreadArrayList;
    private ListViewActivity mListViewActivity;
    private String type;

    /**
     * getCount uses only the title list. The subtitle list, and the third list when not null, need
     * at least as many entries, or getView and setColor throw IndexOutOfBoundsException. Type must
     * not be null, since equals is called on it.
     */
    public CustomAdapter(ArrayList<DataModel> titleArrayList, ArrayList<DataModel> subtitleArrayList, ListViewActivity messagesList,String type,ArrayList<DataModel> readUnreadArrayList) {
        this.mListViewActivity = messagesList;
        this.titleArrayList = titleArrayList;
        this.subtitleArrayList = subtitleArrayList;
        this.type=type;
        this.readUnreadArrayList=readUnreadArrayList;
    }
    @Override
    public int getCount() {
        return titleArrayList.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder mViewHolder =null;
        // A new row is inflated and its child views are looked up once, then stored as the tag. A
        // recycled row takes the holder from its tag, so findViewById runs only when a row is
        // inflated.
        if (convertView == null) {
            mViewHolder = new ViewHolder();
            LayoutInflater mInflater = LayoutInflater.from(mListViewActivity);
            convertView = mInflater.inflate(R.layout.custom_row_listview, parent, false);
            mViewHolder.tvName = convertView.findViewById(R.id.tvName);
            mViewHolder.tvMessage = convertView.findViewById(R.id.tvMessage);
            mViewHolder.ivData = convertView.findViewById(R.id.imageViewInList);
            mViewHolder.customRow=convertView.findViewById(R.id.customRow);
            convertView.setTag(mViewHolder);
            setColor(position,mViewHolder);
        }
        else{
            mViewHolder = (ViewHolder) convertView.getTag();
            setColor(position,mViewHolder);
        }
        mViewHolder.tvName.setText(titleArrayList.get(position).getmData());
        mViewHolder.tvMessage.setText(subtitleArrayList.get(position).getmData());
        // Glide loads the person icon for message rows; for any other type the image view is set
        // to GONE instead.
        if(type.equals("Message")){
            Glide.with(mListViewActivity).load(R.drawable.personicon).into(mViewHolder.ivData);
        }else {
            mViewHolder.ivData.setVisibility(View.GONE);
        }

            return convertView;
    }

    public void setColor(int position,ViewHolder holder){
        // Example: with third-list entries "0" and "1", row 0 gets a white background and row 1
        // gets the background_list_item drawable. For "Assignment", or when the list is null, the
        // row's background is not touched.
        if(!type.equals("Assignment")) {
            if(readUnreadArrayList!=null) {
                for (int i = 0; i < readUnreadArrayList.size(); i++) {
                    if (readUnreadArrayList.get(position).getmData().equals("0")) {
                        holder.customRow.setBackgroundColor(Color.WHITE);
                    }else{
                        holder.customRow.setBackgroundResource(R.drawable.background_list_item);
                    }
                }
            }
        }
    }

    public class ViewHolder{
        public TextView tvName;
        public TextView tvMessage;
        public ImageView ivData;
        public RelativeLayout customRow;
    }
}
