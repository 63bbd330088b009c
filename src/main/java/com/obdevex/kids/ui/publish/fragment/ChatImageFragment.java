/*
 * Shows the model's images in a four-column grid and remembers one image path as the checked one.
 * setCheckedImagePath should be called before the model emits. Each emission marks images whose
 * path equals that path as checked, keeps the list for getCheckedImage, and hands it to the
 * adapter. The hosting activity must be a BaseActivity whose view delegate and model are the
 * publish types, since onAttach casts both. The delegate also receives image events when it
 * implements ImageAdapter.Listener.
 */
package com.obdevex.kids.ui.publish.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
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

public class ChatImageFragment extends Fragment {
    private ImageAdapter adapter;
    private GrowUpPublishViewDelegate viewDelegate;
    private GrowUpPublishModel model;
    /**
     * Latest list emitted by the model; it stays null until the first emission.
     */
    List<GrowUpImage> images;
    private String path;

    public void setCheckedImagePath(String path) {
        this.path = path;
    }

    /**
     * Returns the image whose path matches the one set by setCheckedImagePath, or null if that
     * path is null or empty, the model has not emitted the images yet, or nothing matches.
     */
    public GrowUpImage getCheckedImage() {
        if (TextUtils.isEmpty(path) || images == null) return null;

        for (GrowUpImage image : images) {
            if (path.equals(image.path))
                return image;
        }

        return null;
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        BaseActivity activity = (BaseActivity) context;
        this.viewDelegate = (GrowUpPublishViewDelegate) activity.getViewDelegate();
        // The model is stored here and read in onViewCreated, which runs after attachment.
        this.model = (GrowUpPublishModel) activity.getModel();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        RecyclerView recyclerView = new RecyclerView(getContext());

        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        recyclerView.setLayoutParams(params);

        int dp3 = DensityUtil.dip2px(getContext(), 3);
        // 3dp on both sides, 9dp on top and nothing at the bottom.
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
        model.getImage().subscribe(new Consumer<List<GrowUpImage>>() {
            @Override
            public void accept(List<GrowUpImage> images) throws Exception {
                ChatImageFragment.this.images = images;

                // Matching images are only set to true; an image that arrives already checked
                // stays checked even when its path differs.
                for (GrowUpImage image :images) {
                    if (image.path.equals(ChatImageFragment.this.path))
                        image.isChecked = true;
                }

                adapter.setData(images);
            }
        });
    }


}
