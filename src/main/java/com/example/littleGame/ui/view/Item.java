package com.example.littleGame.ui.view;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iceworld.iceworld.R;
import com.squareup.picasso.Picasso;

import java.util.Map;

/**
 * A navigation tile: the icon (loaded by Picasso) above the name of a navigate entry.
 */
public class Item extends LinearLayout {
    private final ImageView icon;
    private final TextView name;

    public Item(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        LayoutInflater.from(context).inflate(R.layout.item_view, this, true);
        icon = findViewById(R.id.item_icon);
        name = findViewById(R.id.item_name);
    }

    /** Reads the entry's "name" and "imgurl" keys. */
    public void setNavigateData(Map<String, String> map) {
        name.setText(map.get("name"));
        Picasso.get().load(map.get("imgurl")).into(icon);
    }
}
