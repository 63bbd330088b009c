/*
 * Shows the model's phone images in a four-column grid of ImageAdapter cells. onAttach takes the
 * view delegate and model from the hosting BaseActivity. onCreateView builds the RecyclerView and
 * wires the delegate as the adapter's listener when it implements ImageAdapter.Listener.
 * onViewCreated subscribes to model.getPhoneImage and hands each emitted list to the adapter.
 * Unlike ChatImageFragment, it keeps no copy of the list and preselects nothing.
 */
package com.obdevex.kids.ui.publish.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obdevex.kids.base.BaseActivity;
import com.obdevex.kids.entities.GrowUpImage;
import com.obdevex.kids.ui.publish.GrowUpPublishModel;
import com.obdevex.kids.ui.publish.GrowUpPublishViewDelegate;
import com.obdevex.kids.ui.publish.ImageAdapter;
import com.obdevex.kids.utils.DensityUtil;

import io.reactivex.functions.Consumer;

import java.util.List;

public class PhoneImageFragment extends Fragment {
    private ImageAdapter adapter;
    private GrowUpPublishViewDelegate viewDelegate;
    private GrowUpPublishModel model;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        BaseActivity activity = (BaseActivity) context;
        this.viewDelegate = (GrowUpPublishViewDelegate) activity.getViewDelegate();
        // Both casts throw ClassCastException unless the host's delegate and model are the publish
        // types; the model is read later in onViewCreated.
        this.model = (GrowUpPublishModel) activity.getModel();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        RecyclerView recyclerView = new RecyclerView(getContext());

        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        recyclerView.setLayoutParams(params);

        int dp3 = DensityUtil.dip2px(getContext(), 3);
        // 3dp on the sides, 9dp on top and no bottom padding, the same as ChatImageFragment.
        recyclerView.setPadding(dp3, dp3 * 3, dp3, 0);

        recyclerView.setHasFixedSize(true);
        final GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 4);
        recyclerView.setLayoutManager(layoutManager);

        adapter = new ImageAdapter(inflater);
        if (viewDelegate instanceof ImageAdapter.Listener) {
            adapter.setListener((ImageAdapter.Listener) viewDelegate);
        }
        recyclerView.setAdapter(adapter);

        return recyclerView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        model.getPhoneImage().subscribe(new Consumer<List<GrowUpImage>>() {
            @Override
            public void accept(List<GrowUpImage> growUpImages) throws Exception {
                // The list goes to the adapter unchanged; no item is marked checked here.
                adapter.setData(growUpImages);
            }
        });
    }
}
