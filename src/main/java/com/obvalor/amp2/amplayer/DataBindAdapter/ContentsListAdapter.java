package com.obvalor.amp2.amplayer.DataBindAdapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.obvalor.amp2.amplayer.ConstantNameValue.AudioInfo;
import com.obvalor.amp2.amplayer.ConstantNameValue.VideoInfo;

import java.util.ArrayList;

public class ContentsListAdapter  extends RecyclerView.Adapter<ContentsListAdapter.ContentListViewHolder> {
    private ArrayList<AudioInfo> audioList;
    private ArrayList<VideoInfo> videoList;
    private final int dataMode;
    private final int lineLayout;

    public class ContentListViewHolder extends RecyclerView.ViewHolder {
        public ContentListViewHolder(View v) {
            super(v);

        }
    }

    /**
     * Only the audio list is passed in. dataMode and lineLayout are final and fixed at
     * construction.
     */
    public ContentsListAdapter(ArrayList<AudioInfo> list, int dataMode, int lineLayout) {
        this.audioList = list;
        this.dataMode = dataMode;
        this.lineLayout = lineLayout;
    }

    @Override
    public ContentListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return null;
    }

    @Override
    public void onBindViewHolder(ContentListViewHolder holder, int position) {

    }

    /**
     * With zero items reported, the RecyclerView never calls onCreateViewHolder or
     * onBindViewHolder.
     */
    @Override
    public int getItemCount() {
        return 0;
    }
}
