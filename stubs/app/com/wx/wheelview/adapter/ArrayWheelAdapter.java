// Stand-in for the wheelview library's com.wx.wheelview.adapter.ArrayWheelAdapter (not on Maven Central),
// written from the callers: one text row per item (its toString), styled by the WheelView that shows it.
package com.wx.wheelview.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.wx.wheelview.widget.WheelView;

public class ArrayWheelAdapter<T> extends ArrayAdapter<T> {
    public ArrayWheelAdapter(Context context) {
        super(context, android.R.layout.simple_list_item_1);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView row = (TextView) super.getView(position, convertView, parent);
        if (parent instanceof WheelView) {
            ((WheelView<?>) parent).styleItem(row, position);
        }
        return row;
    }
}
