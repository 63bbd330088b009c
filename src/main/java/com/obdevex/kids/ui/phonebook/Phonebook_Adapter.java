/*
 * Shows one section of contacts as rows. SimpleAdapter asks for a holder for each row, and the
 * holder fills in relation, number and display name. A tap on a row passes that row's contact to
 * the listener, if one is set.
 */
package com.obdevex.kids.ui.phonebook;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obdevex.kids.R;
import com.obdevex.kids.entities.Contact;
import com.obdevex.kids.view.SimpleAdapter;

/**
 * Rows of one section of the phone book: relation, number and the number's name in the phone's
 * contacts. A tap on a row goes to the listener.
 */
public class Phonebook_Adapter extends SimpleAdapter<Contact, Phonebook_Adapter.ViewHolder> {

    public interface Listener {
        void onClick(Contact contact);

        void onDelete(Contact contact);
    }

    /**
     * Null until setListener is called, and taps made before then are dropped.
     */
    private Listener listener;

    public Phonebook_Adapter(LayoutInflater inflater) {
        super(inflater);
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    @Override
    protected ViewHolder createViewHolder(LayoutInflater inflater, ViewGroup parent, int viewType) {
        // Inflated without attaching, so the RecyclerView can add the row itself.
        return new ViewHolder(inflater.inflate(R.layout.item_phone_book, parent, false));
    }

    @Override
    protected void bindViewHolder(final Contact contact, ViewHolder holder, int position) {
        holder.bindData(contact);
        // Reset on every bind because holders are reused. The click captures this position's
        // contact, not the one the holder showed before.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Read at tap time, so a listener set after binding still receives taps.
                if (listener != null) {
                    listener.onClick(contact);
                }
            }
        });
    }

    /**
     * Also binds the admin's row of the screen, which has the same views.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView relation_tv, number_tv, name_tv;

        public ViewHolder(View itemView) {
            super(itemView);
            relation_tv = (TextView) itemView.findViewById(R.id.relation_tv);
            number_tv = (TextView) itemView.findViewById(R.id.number_tv);
            name_tv = (TextView) itemView.findViewById(R.id.name_tv);
        }

        public void bindData(Contact contact) {
            relation_tv.setText(contact.relation);
            number_tv.setText(contact.phonenumber);
            name_tv.setText(contact.displayName);
            // Hidden for both null and empty names, so a number with no match in the phone's
            // contacts shows no blank line.
            name_tv.setVisibility(TextUtils.isEmpty(contact.displayName) ? View.GONE : View.VISIBLE);
        }
    }
}
