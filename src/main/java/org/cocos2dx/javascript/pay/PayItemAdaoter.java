/*
 * Adapter that shows each recharge item's English name and price and reports buy-button taps by
 * position to the listener PayActivity sets. Each new holder takes the next of three backgrounds
 * in turn, counted by a static index that the constructor resets.
 */
package org.cocos2dx.javascript.pay;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.littleGame.model.DataManager;
import com.iceworld.iceworld.R;

import java.util.List;

public class PayItemAdaoter extends RecyclerView.Adapter<PayItemAdaoter.MyViewHolder> {
    private List<RechargeData> rechargeData ;
    private Context context ;
    /**
     * Static, so it is shared by all adapters; the constructor sets it back to 0.
     */
    public static int bgIndex = 0;

    private OnRecyclerItemClickListener onRecyclerItemClickListener;


    public PayItemAdaoter(List<RechargeData> rechargeData, Context context) {
        super();
        bgIndex = 0;
        this.rechargeData = rechargeData;
        this.context = context;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView  name , value;
        public View btn;
        int[] bgarr = {
                R.drawable.mall_item_bg1,
                R.drawable.mall_item_bg2,
                R.drawable.mall_item_bg3,
        };
        public MyViewHolder(View view) {
            super(view);
            View bgView = view.findViewById(R.id.mall_item_bg);
            // Chosen once when the holder is created, not when it is bound. Holders 0, 1, 2 and 3
            // get backgrounds 1, 2, 3 and 1, and a recycled holder keeps its background at any
            // position.
            bgView.setBackgroundResource(bgarr[bgIndex%3]);
            bgIndex++;

            name = view.findViewById(R.id.mall_item_name);
            value = view.findViewById(R.id.mall_item_value);
            btn = view.findViewById(R.id.buy_btn);
            btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener must be set before a tap. getAdapterPosition returns
                    // RecyclerView.NO_POSITION (-1) while the holder has no bound item.
                    onRecyclerItemClickListener.onRecyclerItemClick(getAdapterPosition());
                }
            });
        }
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // With a null parent, the item root's layout_ attributes are not applied.
        View itemView = View.inflate(context,R.layout.recharge_item,null);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        holder.name.setText(rechargeData.get(position).getName_en());
        // The price is shown after DataManager's currency symbol, with nothing in between.
        holder.value.setText(DataManager.getInstance().symbol + rechargeData.get(position).getPrice());
    }

    @Override
    public int getItemCount() {
        return rechargeData.size();
    }


    public void setOnRecyclerItemClickListener(OnRecyclerItemClickListener onRecyclerItemClickListener){
        this.onRecyclerItemClickListener = onRecyclerItemClickListener;
    }

    //自定义的点击事件
    public interface OnRecyclerItemClickListener{
        void onRecyclerItemClick(int pos);
    }
}
