package com.welvilor.interactive.bajaj.allianz.genericRecyclerview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.welvilor.interactive.bajaj.allianz.genericRecyclerview.Interface.RecyclerItemClickListener;
import com.welvilor.interactive.bajaj.allianz.genericRecyclerview.Interface.RecyclerViewHolderCallBack;

import java.util.List;

/**
 * One adapter for every list: the callback makes the holders, each holder shows its item, and a
 * tap on a row goes to the click listener. It shows the list it was given, so fill that list in
 * place and notify.
 */
public class RecyclerViewAdapter extends RecyclerView.Adapter<RecyclerViewHolder> {
    private final Context context;
    private final List<?> list;
    private final RecyclerViewHolderCallBack holderCallBack;
    private final RecyclerItemClickListener clickListener;

    public RecyclerViewAdapter(Context context, List<?> list, RecyclerViewHolderCallBack holderCallBack,
                               RecyclerItemClickListener clickListener) {
        this.context = context;
        this.list = list;
        this.holderCallBack = holderCallBack;
        this.clickListener = clickListener;
    }

    @Override
    public RecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final RecyclerViewHolder holder = holderCallBack.onCreateViewHolder(parent, viewType);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = holder.getAdapterPosition();
                if (position != RecyclerView.NO_POSITION) {
                    clickListener.onRecyclerItemClicked(holder, list.get(position), position);
                }
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerViewHolder holder, int position) {
        holder.setData(context, list.get(position));
    }

    @Override
    public int getItemCount() {
        return list.size();
    }
}
