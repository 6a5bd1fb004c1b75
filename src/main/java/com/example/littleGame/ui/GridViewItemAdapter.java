/*
 * Backs the game grid: a BaseAdapter over a list of GameInfo whose item id is simply the position.
 * getView inflates a new cell for each call, loads the icon from its URL with Picasso and sets the
 * name. It also wires an icon click to the registered listener with that game's id.
 */
package com.example.littleGame.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.littleGame.model.GameInfo;
import com.iceworld.iceworld.R;
import com.squareup.picasso.Picasso;

import java.lang.ref.WeakReference;
import java.util.List;

class GridViewItemAdapter extends BaseAdapter {

    private List<GameInfo> mList;
    private WeakReference<Context> mContextReference;
    private JuzhenItemOnclickListener mListener;

    public GridViewItemAdapter(List<GameInfo> list, Context context){
        mList = list;
        mContextReference = new WeakReference<>(context);
    }


    @Override
    public int getCount() {
        // The list must be non-null; an empty list gives an empty grid.
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {


        // A collected context makes LayoutInflater.from fail, so the context must outlive the
        // grid.
        View view = LayoutInflater.from(mContextReference.get()).inflate(R.layout.juzhen_item,parent, false);
        ImageView imageView = view.findViewById(R.id.itme_icon);
        TextView textView = view.findViewById(R.id.text1);
        GameInfo info = (GameInfo) getItem(position);

        // Picasso loads the image asynchronously and fills the ImageView when it arrives.
        showImage(info.getImgurl(),imageView);
        textView.setText(info.getName());

        // Only the icon is clickable; the name text below it does not trigger the listener.
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener must be set before any tap; BMatrixDialog sets it before calling
                // setAdapter.
                mListener.itemClick(info.getId());
            }
        });
        return view;
    }

    private void showImage(String url,ImageView imageView){

        // Picasso.get() uses the library's shared instance, so images are cached across cells and
        // dialogs.
        Picasso.get().load(url).into(imageView);
    }

    public void setOnJuzhenItemOnClickListener(JuzhenItemOnclickListener listener){
        mListener = listener;
    }

    interface JuzhenItemOnclickListener{
        void itemClick(String id);
    }
}
