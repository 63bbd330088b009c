/*
 * Shows one page of an emoji grid. Each instance displays a 20-emoji slice of EmojiData.DATA
 * chosen by its page index, plus one extra 21st cell. Arguments are read in onViewCreated, which
 * builds the grid adapter and routes clicks through onItemClick. Clicks reach the hosting
 * activity's view delegate when that delegate implements OnEmojiconClickedListener; it is bound in
 * onAttach and dropped in onDetach. Clicking the extra cell reports null instead of an emoji.
 */
package com.obdevex.kids.ui.groupchat;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.obdevex.kids.R;
import com.obdevex.kids.base.BaseActivity;
import com.obdevex.kids.base.ViewDelegate;
import com.obdevex.kids.entities.EmojiData;

import io.github.rockerhieu.emojicon.emoji.Emojicon;

public class EmojiFragment extends Fragment implements AdapterView.OnItemClickListener {

    private static final String ARG_PAGE_INDEX = "emojicons";
    private static final String ARG_USE_SYSTEM_DEFAULTS = "useSystemDefaults";

    private int mPageIndex;

    private boolean mUseSystemDefault = false;

    /**
     * Page index and system-default flag travel in the argument Bundle, so a fragment recreated by
     * the framework still finds them.
     */
    protected static EmojiFragment newInstance(int pageIndex, boolean useSystemDefault) {
        EmojiFragment f = new EmojiFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_PAGE_INDEX, pageIndex);
        args.putBoolean(ARG_USE_SYSTEM_DEFAULTS, useSystemDefault);
        f.setArguments(args);
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_emoji, container, false);
    }

    @Override
    public void onViewCreated(View root, Bundle savedInstanceState) {
        GridView gridView = (GridView) root.findViewById(R.id.gridview);
        Bundle args = getArguments();
        mPageIndex = args.getInt(ARG_PAGE_INDEX);
        mUseSystemDefault = args.getBoolean(ARG_USE_SYSTEM_DEFAULTS);
        // Slots 0 to 19 hold this page's emoji; slot 20 stays null and acts as the separate extra
        // cell.
        Emojicon[] data = new Emojicon[21];
        // Caps the last page at what is left. For example, with 45 emoji, page 2 copies min(20, 45
        // - 40) = 5 items from offset 40, and slots 5 to 19 stay null.
        int length = Math.min(20, EmojiData.DATA.length - mPageIndex * 20);
        System.arraycopy(EmojiData.DATA, mPageIndex * 20, data, 0, length);
        EmojiconAdapter adapter = new EmojiconAdapter(root.getContext(), data, mUseSystemDefault);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(this);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(ARG_PAGE_INDEX, mPageIndex);
        outState.putBoolean(ARG_USE_SYSTEM_DEFAULTS, mUseSystemDefault);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (mOnEmojiconClickedListener != null) {
            // Cell 20 always reports null. Other null cells, such as the empty tail of a short
            // last page, are ignored by the item check below.
            if (position == 20) {
                mOnEmojiconClickedListener.onEmojiconClicked(null);
            } else {
                Object item = parent.getItemAtPosition(position);
                if (item != null) {
                    mOnEmojiconClickedListener.onEmojiconClicked((Emojicon) item);
                }
            }
        }
    }

    public interface OnEmojiconClickedListener {

        /**
         * 钩子函数，当点击表情后调用
         */
        void onEmojiconClicked(Emojicon emojicon);
    }

    private OnEmojiconClickedListener mOnEmojiconClickedListener;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must be a BaseActivity. If its delegate doesn't implement the listener, clicks
        // are silently dropped.
        ViewDelegate viewDelegate = ((BaseActivity)context).getViewDelegate();
        if (viewDelegate instanceof OnEmojiconClickedListener) {
            mOnEmojiconClickedListener = (OnEmojiconClickedListener) viewDelegate;
        }
    }

    @Override
    public void onDetach() {
        mOnEmojiconClickedListener = null;
        super.onDetach();
    }
}
