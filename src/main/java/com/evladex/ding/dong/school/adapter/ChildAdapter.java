/*
 * Adapts a list of Children into single-line rows, showing in gray the entry whose sid equals the
 * sid given at construction and the rest in white. The constructor makes sure the list holds an
 * entry with sid "0" as the all option. When that entry is missing it is appended to the caller's
 * own list, so that list grows by one.
 */
package com.evladex.ding.dong.school.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evladex.ding.dong.school.R;
import com.evladex.ding.dong.school.entry.Children;

import java.util.List;

public class ChildAdapter extends BaseAdapter {
    private Context context;
    private List<Children> list;
    private LayoutInflater inflater;
    private String sid;

    public ChildAdapter(Context tcontext, List<Children> tlist, String tsid) {
        context = tcontext;
        list = tlist;
        sid = tsid;
        inflater = LayoutInflater.from(tcontext);
        //为了增加一个全部的选项
        Children all = new Children();
        all.setSid("0");
        all.setSname("全部");
        boolean hasAll=false;
        // The scan stops at the first sid of "0"; if one exists no second all-entry is added, so
        // building the adapter twice on the same list still leaves only one. Each element needs a
        // non-null sid because equals is called on it.
        for (int i =0;i<list.size();i++){
            if(list.get(i).getSid().equals("0")){
                hasAll=true;
                break;
            }
        }
        if(!hasAll){
            list.add(all);
        }
    }

    public int getCount() {
        return list.size();
    }

    public Object getItem(int position) {
        return null;
    }

    public long getItemId(int position) {
        return 0;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        View v = inflater.inflate(R.layout.item_record_type, null);

        TextView t = (TextView) v.findViewById(R.id.text1);
        Children child = list.get(position);
        t.setText(child.getSname());

        // If the constructor got a null sid, equals returns false for every row and all text is
        // white.
        if (child.getSid().equals(sid)) {
            t.setTextColor(Color.GRAY);
        } else {
            t.setTextColor(Color.WHITE);
        }

        return v;
    }
}
