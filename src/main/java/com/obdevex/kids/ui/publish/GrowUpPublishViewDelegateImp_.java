/*
 * Gives the publish view its layout and binds its child views. The constructors run init_, which
 * makes this view's own notifier current just long enough to register the view on it.
 * onFinishInflate then inflates view_growup_publish into this view and notifies, so onViewChanged
 * finds the title, text, tabs and pager and runs afterViews.
 */
package com.obdevex.kids.ui.publish;

import android.content.Context;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.EditText;

import com.obdevex.kids.R;
import com.obdevex.kids.base.BaseActivity;
import com.obdevex.kids.view.Title;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class GrowUpPublishViewDelegateImp_
    extends GrowUpPublishViewDelegateImp
    implements HasViews, OnViewChangedListener
{

    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public GrowUpPublishViewDelegateImp_(Context context) {
        super(context);
        init_();
    }

    public GrowUpPublishViewDelegateImp_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    /**
     * Calls onFinishInflate by hand because a view created with new is never inflated from XML.
     * Without this call, the child views and afterViews would never be set up.
     */
    public static GrowUpPublishViewDelegateImp build(Context context) {
        GrowUpPublishViewDelegateImp_ instance = new GrowUpPublishViewDelegateImp_(context);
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
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.view_growup_publish, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // replaceNotifier returns the notifier that was current, so it can be restored at the end.
        // The listener registers on this view's notifier between the two calls.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // The root context is taken only from a BaseActivity. Any other Context logs a warning and
        // leaves context null.
        if (getContext() instanceof BaseActivity) {
            context = ((BaseActivity) getContext());
        } else {
            Log.w("GrowUpPublishViewDelegateImp_", "Due to Context class "+ getContext().getClass().getSimpleName()+", the @RootContext BaseActivity won't be populated");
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
        // Runs after inflation has filled this view, so the ids resolve among its own children.
        this.title = ((Title) hasViews.internalFindViewById(R.id.title));
        this.text_et = ((EditText) hasViews.internalFindViewById(R.id.text_et));
        this.tab_layout = ((TabLayout) hasViews.internalFindViewById(R.id.tab_layout));
        this.view_pager = ((ViewPager) hasViews.internalFindViewById(R.id.view_pager));
        afterViews();
    }

}
