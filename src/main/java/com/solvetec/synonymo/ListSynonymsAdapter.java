/*
 * Shows a list of strings in a ListView, one row_synonyme row per entry, and reuses row views
 * through a ViewHolder stored as the view's tag.
 */
package com.solvetec.synonymo;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

public class ListSynonymsAdapter extends BaseAdapter {
    Context context;
    ArrayList<String> listSynonyms;

    public ListSynonymsAdapter(Context context, ArrayList<String> listSynonyms)
    {
        this.context = context;
        // The list is kept by reference, so later changes to it show after notifyDataSetChanged; a
        // null list would make getCount throw.
        this.listSynonyms = listSynonyms;
    }

    @Override
    public int getCount() {
        return listSynonyms.size();
    }

    @Override
    public Object getItem(int position) {
        return listSynonyms.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids do not stay with an entry when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        ViewHolder holder;
        // A recycled row already carries its holder, so findViewById runs only once per inflated
        // row.
        if (convertView == null) {
            convertView = ((LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.row_synonyme, parent, false);

            holder = new ViewHolder();
            holder.tv_synonyme = (TextView) convertView.findViewById(R.id.tv_synonyme);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.tv_synonyme.setText(listSynonyms.get(position));

        return convertView;
    }

    private static class ViewHolder {
        TextView tv_synonyme;
    }
}
