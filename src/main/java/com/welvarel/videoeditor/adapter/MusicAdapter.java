/*
 * Binds each MusicBean in the list to an item_music row and reports row taps to one optional
 * listener, passing the tapped position and bean. The adapter keeps the caller's list itself
 * rather than a copy, so changes to that list show in the rows once the adapter is notified.
 */
package com.welvarel.videoeditor.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welvarel.videoeditor.R;
import com.welvarel.videoeditor.model.MusicBean;

import java.util.List;

/**
 * function: 本地音乐列表, 每行显示歌名、歌手和时长
 */
public class MusicAdapter extends RecyclerView.Adapter<MusicAdapter.MusicHolder> {
    private Context mContext;
    private List<MusicBean> mList;
    /**
     * Stays null until setListener is called, and taps are ignored until then.
     */
    private Mylistener mListener;

    public MusicAdapter(Context context, List<MusicBean> list) {
        mContext = context;
        mList = list;
    }

    public void setListener(Mylistener listener) {
        mListener = listener;
    }

    @NonNull
    @Override
    public MusicHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new MusicHolder(LayoutInflater.from(mContext).inflate(R.layout.item_music, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull MusicHolder holder, int position) {
        MusicBean music = mList.get(position);
        holder.tvName.setText(music.name);
        holder.tvSinger.setText(music.singer);
        holder.tvTime.setText(music.musicTime);
        holder.itemView.setOnClickListener(v -> {
            if (mListener != null) {
                // Reads the holder's position at tap time, because the position passed at bind
                // time can be stale after items move; the bean is the one captured when the row
                // was bound.
                mListener.itemClick(holder.getAdapterPosition(), music);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    static class MusicHolder extends RecyclerView.ViewHolder {
        TextView tvName;
        TextView tvSinger;
        TextView tvTime;

        MusicHolder(View itemView) {
            super(itemView);
            tvName = itemView.findViewById(R.id.tv_name);
            tvSinger = itemView.findViewById(R.id.tv_singer);
            tvTime = itemView.findViewById(R.id.tv_time);
        }
    }

    /**
     * The position is the holder's current adapter position, which can be NO_POSITION while the
     * row is being removed.
     */
    public interface Mylistener {
        void itemClick(int position, MusicBean musicBean);
    }
}
