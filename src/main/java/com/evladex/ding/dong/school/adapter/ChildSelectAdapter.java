/*
 * Renders Children as name rows, graying the one whose sid matches the current user's default
 * child and showing the others in black. The list comes from the constructor or later from
 * setChildren, and getCount reports zero while it is null. getView reads App.user on every call,
 * so a user with a default child must be set before rows are drawn.
 */
package com.evladex.ding.dong.school.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evladex.ding.dong.school.App;
import com.evladex.ding.dong.school.R;
import com.evladex.ding.dong.school.entry.Children;

import java.util.List;

public class ChildSelectAdapter extends BaseAdapter {

    private Context context;
    private List<Children> children;


    public ChildSelectAdapter(Context context, List<Children> children) {
        this.context = context;
        this.children = children;
    }

    /**
     * Children stay null until setChildren is called. getCount returns 0 meanwhile.
     */
    public ChildSelectAdapter(Context context) {
        this.context = context;
    }

    public void setChildren(List<Children> children) {
        this.children = children;
    }

    @Override
    public int getCount() {
        return children == null ? 0 : children.size();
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
        // A LayoutInflater is obtained and a new row inflated on each call; convertView is not
        // reused.
        View v = LayoutInflater.from(context).inflate(R.layout.item_role, null);
        TextView text = (TextView) v.findViewById(R.id.nameTv);
        Children child = children.get(position);
        String sname = child.getSname();

        // TextUtils.equals treats two nulls as equal, so a child with a null sid matches a default
        // child whose sid is also null.
        if (TextUtils.equals(child.getSid(), App.user.getDefaultChild().getSid())) {
            text.setTextColor(Color.rgb(169, 177, 172));
        } else {
            text.setTextColor(Color.rgb(0, 0, 0));
        }
        text.setText(sname);
        return v;
    }

}
