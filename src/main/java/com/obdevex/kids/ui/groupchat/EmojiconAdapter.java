/*
 * Fills one page of the emoji grid. getView reuses the recycled cell or inflates the library's
 * emojicon_item, then sets its EmojiconTextView. Every cell receives useSystemDefault from the
 * constructor.
 */
package com.obdevex.kids.ui.groupchat;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import io.github.rockerhieu.emojicon.EmojiconTextView;
import io.github.rockerhieu.emojicon.emoji.Emojicon;

/**
 * One page of the emoji grid: a cell per emoji, empty cells for the null items; the last cell
 * deletes.
 */
public class EmojiconAdapter extends ArrayAdapter<Emojicon> {
    private final boolean useSystemDefault;

    public EmojiconAdapter(Context context, Emojicon[] data, boolean useSystemDefault) {
        super(context, io.github.rockerhieu.emojicon.R.layout.emojicon_item, data);
        this.useSystemDefault = useSystemDefault;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            view = View.inflate(getContext(), io.github.rockerhieu.emojicon.R.layout.emojicon_item, null);
        }
        EmojiconTextView textView = (EmojiconTextView) view.findViewById(io.github.rockerhieu.emojicon.R.id.emojicon_icon);
        textView.setUseSystemDefault(useSystemDefault);
        Emojicon emojicon = getItem(position);
        // The last position always shows ⌫, whatever its item is, and a null item gives an empty
        // cell. With 5 items, positions 0 to 3 show their emoji or nothing, and position 4 shows
        // ⌫.
        textView.setText(position == getCount() - 1 ? "⌫" : emojicon == null ? "" : emojicon.getEmoji());
        return view;
    }
}
