/*
 * Fills a popup list with 15 rows inflated from the popup_item layout and forwards taps on each
 * row's choice text to an optional listener. A listener can be set at any time, because each click
 * reads the field when it happens rather than when the row was bound.
 */
package com.ixvivik.ixvivik.ui.test;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixvivik.ixvivik.R;

import java.util.List;

public class PopupAdapter extends RecyclerView.Adapter<PopupAdapter.MyViewHolder> {

    private List<String> list;
    private Context mContext;

    public PopupAdapter( Context mContext) {
        this.mContext = mContext;
    }

    //点击事件
    private MyOnclickListener myItemClickListener;
    /**
     * Until a listener is set, or after null is passed, row clicks are ignored.
     */
    public void setOnItemClickListener(MyOnclickListener listener) {
        this.myItemClickListener = listener;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {

        View view;
            view = LayoutInflater.from(mContext).inflate(R.layout.popup_item, viewGroup, false);

        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {

        // The handler captures the position given at this bind, so it reports that index even if
        // rows shift before the view is bound again.
        holder.choice_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (myItemClickListener != null) {
                    myItemClickListener.onItemClick(view, position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {

        // The row count is a constant 15, not taken from any data.
        return 15;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder{
        TextView choice_text;


        public MyViewHolder(View itemView) {
            super(itemView);
            choice_text = itemView.findViewById(R.id.choice_text);

        }
    }

    public interface MyOnclickListener {
        void onItemClick(View v, int position);
    }
}
