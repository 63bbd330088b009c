package com.obdevex.kids.ui.phonebook;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obdevex.kids.R;
import com.obdevex.kids.entities.Contact;
import com.obdevex.kids.view.SimpleAdapter;

/**
 * One row per phone-book number: its relation and number; a tap goes to the listener.
 */
public class Phonebook_Adapter extends SimpleAdapter<Contact, Phonebook_Adapter.ViewHolder> {
    private Listener listener;

    public Phonebook_Adapter(LayoutInflater inflater) {
        super(inflater);
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    @Override
    protected ViewHolder createViewHolder(LayoutInflater inflater, ViewGroup parent, int viewType) {
        return new ViewHolder(inflater.inflate(R.layout.item_phone_book, parent, false));
    }

    @Override
    protected void bindViewHolder(final Contact data, ViewHolder holder, int position) {
        holder.bindData(data);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(data);
                }
            }
        });
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView relation_tv;
        TextView number_tv;

        public ViewHolder(View itemView) {
            super(itemView);
            relation_tv = (TextView) itemView.findViewById(R.id.relation_tv);
            number_tv = (TextView) itemView.findViewById(R.id.number_tv);
        }

        public void bindData(Contact contact) {
            relation_tv.setText(contact.relation);
            number_tv.setText(contact.phonenumber);
        }
    }

    public interface Listener {
        void onClick(Contact contact);

        void onDelete(Contact contact);
    }
}
