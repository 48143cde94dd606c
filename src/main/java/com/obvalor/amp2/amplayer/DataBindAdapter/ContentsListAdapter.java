/*
 * Shows a list of audio rows, each with a fixed music icon and the title of the item selected by
 * AudioListFragment's play-list index for that row. The row count comes from
 * AudioListFragment.iMediaCount, so the fragment's static index array and count must match the
 * list given to the constructor. Tapping a row builds the shown items in row order and starts
 * AV_PlayScreenActivity with them.
 */
package com.obvalor.amp2.amplayer.DataBindAdapter;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvalor.amp2.amplayer.AV_PlayScreenActivity;
import com.obvalor.amp2.amplayer.ConstantNameValue.AudioInfo;
import com.obvalor.amp2.amplayer.ConstantNameValue.MediaInfo;
import com.obvalor.amp2.amplayer.ConstantNameValue.VideoInfo;
import com.obvalor.amp2.amplayer.ConstantNameValue.customConstants;
import com.obvalor.amp2.amplayer.R;
import com.obvalor.amp2.amplayer.fragment.AudioListFragment;

import java.util.ArrayList;

/**
 * RecyclerView adapter for an audio list whose rows follow AudioListFragment.iAudioPlayList and
 * iMediaCount rather than the list's own order.
 */
public class ContentsListAdapter  extends RecyclerView.Adapter<ContentsListAdapter.ContentListViewHolder> {
    private ArrayList<AudioInfo> audioList;
    private ArrayList<VideoInfo> videoList;
    /**
     * dataMode is stored but not read here; lineLayout is the row layout inflated for every row.
     */
    private final int dataMode;
    private final int lineLayout;

    public class ContentListViewHolder extends RecyclerView.ViewHolder {
        ImageView imv;
        TextView title;

        public ContentListViewHolder(View v) {
            super(v);
            imv = v.findViewById(R.id.imageViewIcon);
            title = v.findViewById(R.id.textViewName);
        }
    }

    public ContentsListAdapter(ArrayList<AudioInfo> list, int dataMode, int lineLayout) {
        this.audioList = list;
        this.dataMode = dataMode;
        this.lineLayout = lineLayout;
    }

    @Override
    public ContentListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ContentListViewHolder(LayoutInflater.from(parent.getContext()).inflate(lineLayout, parent, false));
    }

    /**
     * Row position maps through AudioListFragment.iAudioPlayList into the list. A tap plays the
     * shown rows from the tapped one.
     */
    @Override
    public void onBindViewHolder(ContentListViewHolder holder, final int position) {
        holder.title.setText(audioList.get(AudioListFragment.iAudioPlayList[position]).getTitle());
        holder.imv.setImageResource(R.drawable.music);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArrayList<AudioInfo> audioItemList = new ArrayList<AudioInfo>();
                for (int i = 0; i < AudioListFragment.iMediaCount; i++) {
                    // Rows are added in display order, so CLICKED_INDEX can be the row position
                    // itself. With play list {4,1,7}, tapping row 1 sends [item 4, item 1, item 7]
                    // and index 1.
                    audioItemList.add(audioList.get(AudioListFragment.iAudioPlayList[i]));
                }
                Intent intent = new Intent(v.getContext(), AV_PlayScreenActivity.class);
                Bundle bundle = new Bundle();
                bundle.putInt(customConstants.MEDIA_TYPE, MediaInfo.MODE_AUDIO);
                bundle.putParcelableArrayList(customConstants.ITEM_LIST, audioItemList);
                bundle.putInt(customConstants.CLICKED_INDEX, position);
                intent.putExtras(bundle);
                v.getContext().startActivity(intent);
            }
        });
    }

    /**
     * The rows AudioListFragment's filter selected.
     */
    @Override
    public int getItemCount() {
        return AudioListFragment.iMediaCount;
    }
}
