/*
 * Lists the model's voice clips and marks one clip, chosen by id, as checked. Each emission from
 * model.getVoice is stored and passed through processData to get date labels. The clip whose id
 * matches checkedVoiceId is then checked, and the list goes to VoiceAdapter, which draws a header
 * for items carrying a datetime. getCheckedGrowUpVoice searches the stored list, and onStopPlay
 * asks the adapter to refresh one item. onAttach requires a BaseActivity whose delegate and model
 * are the publish types.
 */
package com.obdevex.kids.ui.publish.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obdevex.kids.R;
import com.obdevex.kids.base.BaseActivity;
import com.obdevex.kids.components.MyApplication;
import com.obdevex.kids.entities.GrowUpVoice;
import com.obdevex.kids.ui.publish.GrowUpPublishModel;
import com.obdevex.kids.ui.publish.GrowUpPublishViewDelegate;
import com.obdevex.kids.ui.publish.VoiceAdapter;

import io.reactivex.functions.Consumer;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class ChatVoiceFragment extends Fragment {
    private GrowUpPublishViewDelegate viewDelegate;
    private GrowUpPublishModel model;
    private VoiceAdapter voiceAdapter;
    List<GrowUpVoice> listGrowUpVoices;
    /**
     * Starts empty, so no clip is preselected and getCheckedGrowUpVoice returns null until an id
     * is set.
     */
    private String checkedVoiceId = "";

    public void setCheckedVoiceId(String checkedVoiceId) {
        this.checkedVoiceId = checkedVoiceId;
    }

    public GrowUpVoice getCheckedGrowUpVoice() {
        if (TextUtils.isEmpty(checkedVoiceId) || listGrowUpVoices == null) return null;

        for (GrowUpVoice growUpVoice : listGrowUpVoices) {
            // Ids are compared through their string form, so an id of 42 matches the text "42".
            if (checkedVoiceId.equals("" + growUpVoice.getId()))
                return growUpVoice;
        }

        return null;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        BaseActivity activity = (BaseActivity) context;
        this.viewDelegate = (GrowUpPublishViewDelegate) activity.getViewDelegate();
        this.model = (GrowUpPublishModel) activity.getModel();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        RecyclerView recyclerView = new RecyclerView(getContext());

        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        recyclerView.setLayoutParams(params);

        recyclerView.setHasFixedSize(true);
        final LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);

        voiceAdapter = new VoiceAdapter(inflater);
        if (viewDelegate instanceof VoiceAdapter.Listener) {
            voiceAdapter.setListener((VoiceAdapter.Listener) viewDelegate);
        }
        recyclerView.setAdapter(voiceAdapter);

        return recyclerView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        model.getVoice().subscribe(new Consumer<List<GrowUpVoice>>() {
            @Override
            public void accept(List<GrowUpVoice> growUpVoices) throws Exception {
                listGrowUpVoices = growUpVoices;
                processData(growUpVoices);
                //判断被选中的
                for (GrowUpVoice growUpVoice : growUpVoices) {
                    // The emptiness check keeps the default empty id from matching any clip.
                    if (!TextUtils.isEmpty(checkedVoiceId) && checkedVoiceId.equals("" + growUpVoice.getId()))
                        growUpVoice.isChecked = true;
                }

                voiceAdapter.setData(growUpVoices);
            }
        });
    }

    /**
     * Sets datetime on each item whose formatted date differs from the previous item's; the other
     * items keep whatever datetime they already had. For dates A, A, B, A, positions 0, 2 and 3
     * get a label, because only adjacent items are compared. Headers therefore group clips by date
     * only when the list is ordered by time.
     */
    private void processData(List<GrowUpVoice> growUpVoices) {
        // The pattern comes from a string resource, so how finely clips are grouped follows that
        // resource.
        SimpleDateFormat sdf = new SimpleDateFormat(MyApplication.getInstance().getString(R.string.datetime_yyyyMd));
        String lastTime = null;
        for (GrowUpVoice growUpVoice : growUpVoices) {
            String currentTime = sdf.format(new Date(growUpVoice.timeMillis));
            // lastTime is null only for the first item, so the first item always gets a label.
            if (lastTime == null || !currentTime.equals(lastTime)) {
                growUpVoice.datetime = currentTime;
                lastTime = currentTime;
            }
        }
    }

    /**
     * Usable only after onCreateView has created voiceAdapter.
     */
    public void onStopPlay(Object item) {
        voiceAdapter.update(item);
    }
}
