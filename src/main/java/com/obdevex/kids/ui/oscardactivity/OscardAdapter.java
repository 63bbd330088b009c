/*
 * Binds the products of one group into grid cells, each showing a picture, a state label, a
 * picture count, a description and a name. setData swaps in a whole group and redraws. Until
 * setData is called the grid stays empty, because getItemCount reports zero.
 */
package com.obdevex.kids.ui.oscardactivity;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obdevex.kids.R;
import com.obdevex.kids.network.response.OscardProductsResult;
import com.facebook.drawee.view.SimpleDraweeView;

public class OscardAdapter extends RecyclerView.Adapter<OscardAdapter.ViewHolder>{

    /**
     * Group currently shown; null until setData is first called.
     */
    private OscardProductsResult.Data data;
    private LayoutInflater layoutInflater;
    private Context context;
    public OscardAdapter(LayoutInflater layoutInflater, Context context){
        this.layoutInflater = layoutInflater;
        this.context = context;
    }

    public void setData(OscardProductsResult.Data data){
        this.data = data;
        // Full refresh, since the new group may hold a different number of products.
        notifyDataSetChanged();
    }
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = layoutInflater.inflate(R.layout.item_oscard, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Called only for positions below getItemCount, so data and productpay are non-null here.
        OscardProductsResult.Product product = data.productpay.get(position);
        holder.simpleDraweeView.setImageURI(Uri.parse(product.producturl));
        // The label follows a fixed precedence: free beats bought, and bought beats price. A
        // product with iffree "0" and ifbuy "1" shows the bought label, while one with neither set
        // to "1" shows its money, e.g. 9.9 becomes "9.9￥". Comparing from the literal side lets a
        // null flag fall through to the next branch.
        if ("1".equals(product.iffree)){ //免费
            holder.state_tv.setText("免费");
            holder.state_tv.setBackground( context.getResources().getDrawable(R.drawable.free));
        }else if ("1".equals(product.ifbuy)){ //是否已经购买
            holder.state_tv.setText("已购");
            holder.state_tv.setBackground( context.getResources().getDrawable(R.drawable.bought));
        }else{
            holder.state_tv.setText(product.money + "￥");
            holder.state_tv.setBackground( context.getResources().getDrawable(R.drawable.pay));
        }
        // productpicnum is inserted with %s, so a count of 12 yields 共12张.
        holder.num_tv.setText(String.format("共%s张", product.productpicnum));
        holder.desc_tv.setText(product.productdec);
        holder.title_tv.setText(product.productname);
    }

    @Override
    public int getItemCount() {
        // Zero when no group or no product list is set, which keeps onBindViewHolder from reading
        // a null group.
        return data != null && data.productpay != null ? data.productpay.size(): 0;
    }

     /**
      * Looks up each child view once per inflated cell, so binding does no repeated lookups.
      */
     static class ViewHolder extends RecyclerView.ViewHolder{
        public SimpleDraweeView simpleDraweeView;
        public TextView state_tv;
        public TextView num_tv;
        public TextView desc_tv;
        public TextView title_tv;
        public ViewHolder(View itemView) {
            super(itemView);
            simpleDraweeView = (SimpleDraweeView) itemView.findViewById(R.id.simpleDraweeView);
            state_tv = (TextView) itemView.findViewById(R.id.state_tv);
            num_tv = (TextView) itemView.findViewById(R.id.num_tv);
            desc_tv = (TextView) itemView.findViewById(R.id.desc_tv);
            title_tv = (TextView) itemView.findViewById(R.id.title_tv);

        }
    }
}
