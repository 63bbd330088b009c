/*
 * Supplies MapViewDelegateImp with its host activity and its views. On construction it stores the
 * Context and copies it into the inherited context field when it is a BaseActivity. It also
 * registers with whatever OnViewChangedNotifier is current, which during MapActivity_.onCreate is
 * the activity's own. When the activity sets its content, onViewChanged assigns thirteen view
 * fields. It then attaches nine click listeners that forward to the superclass's handlers, and
 * finally calls afterViews.
 */
package com.obdevex.kids.ui.map;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.obdevex.kids.R;
import com.obdevex.kids.base.BaseActivity;
import com.obdevex.kids.view.Title;
import com.obdevex.kids.view.fencing.MapTypeView;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class MapViewDelegateImp_
    extends MapViewDelegateImp
    implements OnViewChangedListener
{

    /**
     * The context passed at creation or to rebind; it is read only by init_.
     */
    private Context context_;

    private MapViewDelegateImp_(Context context) {
        context_ = context;
        init_();
    }

    public static MapViewDelegateImp_ getInstance_(Context context) {
        return new MapViewDelegateImp_(context);
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

    private void init_() {
        // With any other kind of Context, context is left as it was and only a warning is logged,
        // so code that later uses it gets no activity.
        if (context_ instanceof BaseActivity) {
            context = ((BaseActivity) context_);
        } else {
            Log.w("MapViewDelegateImp_", "Due to Context class "+ context_.getClass().getSimpleName()+", the @RootContext BaseActivity won't be populated");
        }
        // Registration goes to the notifier that is current at this moment, so creating the
        // delegate outside the activity's onCreate would attach it elsewhere.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Fields are assigned before any listener or afterViews, so the superclass sees every
        // view; an id missing from the layout leaves its field null, with no check.
        this.title = ((Title) hasViews.internalFindViewById(R.id.title));
        this.location_button = ((CheckedTextView) hasViews.internalFindViewById(R.id.location_button));
        this.locus_button = ((CheckedTextView) hasViews.internalFindViewById(R.id.locus_button));
        this.bottom_rl = ((View) hasViews.internalFindViewById(R.id.bottom_rl));
        this.locus_datetime_ll = ((View) hasViews.internalFindViewById(R.id.locus_datetime_ll));
        this.next_day_tv = ((TextView) hasViews.internalFindViewById(R.id.next_day_tv));
        this.today_tv = ((TextView) hasViews.internalFindViewById(R.id.today_tv));
        this.locus_play_ll = ((View) hasViews.internalFindViewById(R.id.locus_play_ll));
        this.locus_play_control_play_iv = ((ImageView) hasViews.internalFindViewById(R.id.locus_play_control_play_iv));
        this.locus_play_control_seekbar = ((SeekBar) hasViews.internalFindViewById(R.id.locus_play_control_seekbar));
        this.map_type_view = ((MapTypeView) hasViews.internalFindViewById(R.id.map_type_view));
        this.infoWindowContainer = ((ViewGroup) hasViews.internalFindViewById(R.id.infoWindowContainer));
        this.phone_location_iv = ((ImageView) hasViews.internalFindViewById(R.id.phone_location_iv));
        {
            // The null check lets a layout leave out a clickable view without a crash, although
            // the matching field above may still be null.
            View view = hasViews.internalFindViewById(R.id.location_button);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        // MapViewDelegateImp_.this names the delegate, because inside the
                        // anonymous listener plain this is the OnClickListener.
                        MapViewDelegateImp_.this.location();
                    }

                }
                );
            }
        }
        {
            View view = hasViews.internalFindViewById(R.id.locus_button);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        MapViewDelegateImp_.this.locus();
                    }

                }
                );
            }
        }
        {
            // prev_day_tv has no field; it is used only as a click target.
            View view = hasViews.internalFindViewById(R.id.prev_day_tv);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        MapViewDelegateImp_.this.prevDay();
                    }

                }
                );
            }
        }
        {
            View view = hasViews.internalFindViewById(R.id.next_day_tv);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        MapViewDelegateImp_.this.nextDay();
                    }

                }
                );
            }
        }
        {
            View view = hasViews.internalFindViewById(R.id.today_tv);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        MapViewDelegateImp_.this.showDatetime();
                    }

                }
                );
            }
        }
        {
            // The previous and next playback icons are likewise only click targets, with no stored
            // field.
            View view = hasViews.internalFindViewById(R.id.locus_play_control_pre_iv);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        MapViewDelegateImp_.this.playPre();
                    }

                }
                );
            }
        }
        {
            // The play icon is both stored in a field and given a click handler, so the superclass
            // can change its image as well as react to taps.
            View view = hasViews.internalFindViewById(R.id.locus_play_control_play_iv);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        MapViewDelegateImp_.this.play();
                    }

                }
                );
            }
        }
        {
            View view = hasViews.internalFindViewById(R.id.locus_play_control_next_iv);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        MapViewDelegateImp_.this.playNext();
                    }

                }
                );
            }
        }
        {
            // The phone-position icon is also both a field and a click target; its handler is
            // where the superclass can produce the toggle values.
            View view = hasViews.internalFindViewById(R.id.phone_location_iv);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        MapViewDelegateImp_.this.showPhoneLocation();
                    }

                }
                );
            }
        }
        // Called last, once every field and listener is in place, so the superclass's setup can
        // rely on all of them.
        afterViews();
    }

}
