/*
 * Extends the chat view so it fills itself from R.layout.view_singlechat, looks up its widgets and
 * click targets, and then runs afterViews. Construction registers this object with its own
 * OnViewChangedNotifier. The first onFinishInflate inflates the layout and fires that notifier,
 * which calls onViewChanged; that method assigns the fields, sets the two click listeners and
 * finally calls afterViews. build serves creation in code, where no inflater would call
 * onFinishInflate.
 */
package com.obdevex.kids.ui.singlechat;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.obdevex.kids.R;
import com.obdevex.kids.base.BaseActivity;
import com.obdevex.kids.view.HoldSpeakButton;
import com.obdevex.kids.view.Title;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SingleChatViewDelegateImp_
    extends SingleChatViewDelegateImp
    implements HasViews, OnViewChangedListener
{

    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public SingleChatViewDelegateImp_(Context context) {
        super(context);
        init_();
    }

    public SingleChatViewDelegateImp_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public static SingleChatViewDelegateImp build(Context context) {
        SingleChatViewDelegateImp_ instance = new SingleChatViewDelegateImp_(context);
        instance.onFinishInflate();
        return instance;
    }

    /**
     * The alreadyInflated_ hack is needed because of an Android bug
     * which leads to infinite calls of onFinishInflate()
     * when inflating a layout with a parent and using
     * the <merge /> tag.
     *
     */
    @Override
    public void onFinishInflate() {
        // The flag makes inflation and binding happen once even if onFinishInflate is called
        // again. The super call still runs every time.
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.view_singlechat, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // The static current notifier is swapped for this instance's own, so
        // registerOnViewChangedListener attaches to it. The previous notifier is then put back, so
        // an enclosing object's registrations are left undisturbed.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // context is filled only when the host is a BaseActivity. Otherwise it stays unset and
        // only a warning is logged.
        if (getContext() instanceof BaseActivity) {
            context = ((BaseActivity) getContext());
        } else {
            Log.w("SingleChatViewDelegateImp_", "Due to Context class "+ getContext().getClass().getSimpleName()+", the @RootContext BaseActivity won't be populated");
        }
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return ((T) findViewById(id));
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        this.title = ((Title) hasViews.internalFindViewById(R.id.title));
        this.recycler_view = ((RecyclerView) hasViews.internalFindViewById(R.id.recycler_view));
        this.speak_tip_tv = ((TextView) hasViews.internalFindViewById(R.id.speak_tip_tv));
        this.hold_speak_btn = ((HoldSpeakButton) hasViews.internalFindViewById(R.id.hold_speak_btn));
        View view_remote_camera_tv = hasViews.internalFindViewById(R.id.remote_camera_tv);
        View view_praise_tv = hasViews.internalFindViewById(R.id.praise_tv);

        // Each listener is attached only if its view exists in the inflated layout.
        if (view_remote_camera_tv!= null) {
            view_remote_camera_tv.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View view) {
                    SingleChatViewDelegateImp_.this.remoteCamera();
                }
            }
            );
        }
        if (view_praise_tv!= null) {
            view_praise_tv.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View view) {
                    SingleChatViewDelegateImp_.this.praise();
                }
            }
            );
        }
        // afterViews runs last, so setUpChat sees every field assigned above.
        afterViews();
    }

}
