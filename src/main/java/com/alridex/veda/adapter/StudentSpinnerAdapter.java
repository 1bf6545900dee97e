/*
 * Spinner adapter that shows each label in a TextView. The closed spinner uses the platform's
 * simple_spinner_item layout and the open list uses simple_spinner_dropdown_item. Both go through
 * one helper that reuses the recycled view when there is one.
 */
package com.alridex.veda.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Shows labels in a spinner. getItem returns the position, which callers use as the index into
 * their own list of labels.
 */
public class StudentSpinnerAdapter extends BaseAdapter {
    private final Context context;
    /**
     * Kept by reference: getCount reads the size each time it is called, so changes to the
     * caller's list show after notifyDataSetChanged.
     */
    private final ArrayList<String> labels;

    public StudentSpinnerAdapter(Context context, ArrayList<String> labels) {
        this.context = context;
        this.labels = labels;
    }

    @Override
    public int getCount() {
        return labels.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return label(position, convertView, parent, android.R.layout.simple_spinner_item);
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return label(position, convertView, parent, android.R.layout.simple_spinner_dropdown_item);
    }

    private View label(int position, View convertView, ViewGroup parent, int layout) {
        // The cast holds because the root of both platform layouts is a TextView.
        TextView view = (TextView) (convertView != null ? convertView : LayoutInflater.from(context).inflate(layout, parent, false));
        view.setText(labels.get(position));
        return view;
    }
}
