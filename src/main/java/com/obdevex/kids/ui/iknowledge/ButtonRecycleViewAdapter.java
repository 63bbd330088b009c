/*
 * Supplies the category buttons for a RecyclerView, binding each to one title and styling it by
 * whether it is the selected one. onItemSelected moves a single 1 in selectedFlags from the old
 * position to the new one and then rebinds everything. onBindViewHolder reads that flag to choose
 * a filled or a transparent drawable, with white or black text.
 */
package com.obdevex.kids.ui.iknowledge;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obdevex.kids.R;

public class ButtonRecycleViewAdapter extends RecyclerView.Adapter<ButtonRecycleViewAdapter.ViewHolder> {
    private LayoutInflater mInflater;
    private String[] titles;
    /**
     * Index of the flagged item. It starts at 0 while every flag is also 0, so nothing is
     * highlighted until the first selection.
     */
    private int selectedPosition;
    /**
     * Holds one flag per button, with 1 meaning selected. The array has a fixed length of eight,
     * so every position passed in must lie in 0..7.
     */
    int[] selectedFlags = {0, 0, 0, 0, 0, 0, 0, 0};

    // data is passed into the constructor
    public ButtonRecycleViewAdapter(Context context, String[] titles) {
        this.mInflater = LayoutInflater.from(context);
        this.titles = titles;
    }
    /**
     * Clears the previous flag before setting the new one, so at most one entry is 1. For example,
     * selecting 2 and then 5 leaves flags[2]=0 and flags[5]=1. Selecting the same position twice
     * keeps it set, because the set runs after the clear.
     */
    public void onItemSelected(int position) {
        int lastPosition = selectedPosition;
        selectedPosition = position;
        selectedFlags[lastPosition] = 0;
        selectedFlags[selectedPosition] = 1;
        // Rebinds every item, because both the old button and the new button need restyling.
        notifyDataSetChanged();
    }
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.button_list_item, parent, false);
        return new ViewHolder(view);
    }
    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.textView.setText(titles[position]);
        // Position 4 gets the left-edge shape, position 7 the right-edge shape, and the other
        // positions the center shape. Each shape has a filled look when selected and a transparent
        // look otherwise.
        switch (position){
            case 0:case 1:case 2:case 3:case 5:case 6:
                if(selectedFlags[position]==1){
                    holder.view.setBackgroundResource(R.drawable.button_center);
                    holder.textView.setTextColor(Color.WHITE);
                }else{
                    holder.view.setBackgroundResource(R.drawable.button_center_transparent);
                    holder.textView.setTextColor(Color.BLACK);
                }
                break;
            case 4:
                if(selectedFlags[position]==1){
                    holder.view.setBackgroundResource(R.drawable.button_left);
                    holder.textView.setTextColor(Color.WHITE);
                }else{
                    holder.view.setBackgroundResource(R.drawable.button_left_transparent);
                    holder.textView.setTextColor(Color.BLACK);
                }

                break;
            case 7:
                if(selectedFlags[position]==1){
                    holder.view.setBackgroundResource(R.drawable.button_right);
                    holder.textView.setTextColor(Color.WHITE);
                }else{
                    holder.view.setBackgroundResource(R.drawable.button_right_transparent);
                    holder.textView.setTextColor(Color.BLACK);
                }

                break;
        }

    }

    // total number of cells
    @Override
    public int getItemCount() {
        return titles == null?0:titles.length;
    }


    // stores and recycles views as they are scrolled off screen
    public static class ViewHolder extends RecyclerView.ViewHolder {
        View view;
        TextView textView;
        public ViewHolder(View itemView) {
            super(itemView);
            view = itemView;
            textView = (TextView) view.findViewById(R.id.button);
        }
    }
}
