/*
 * Turns GroupChatViewDelegateImp into a view that can be inflated. Construction runs init_, which
 * sets context when the Context is a BaseActivity and registers this view with its own
 * OnViewChangedNotifier. onFinishInflate runs from layout inflation or from build. It inflates
 * view_groupchat into this layout once and notifies, so onViewChanged binds the views, attaches
 * the click handlers for voice, emoji, picture and send, and then calls afterViews.
 */
package com.obdevex.kids.ui.groupchat;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.obdevex.kids.R;
import com.obdevex.kids.base.BaseActivity;
import com.obdevex.kids.view.HoldSpeakButton;
import com.obdevex.kids.view.Title;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class GroupChatViewDelegateImp_
    extends GroupChatViewDelegateImp
    implements HasViews, OnViewChangedListener
{

    /**
     * Set before inflating, so a repeated onFinishInflate call skips straight to super.
     */
    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public GroupChatViewDelegateImp_(Context context) {
        super(context);
        init_();
    }

    public GroupChatViewDelegateImp_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    /**
     * For creating the view in code: nothing else calls onFinishInflate in that case, so build
     * calls it to inflate the children and run afterViews before returning.
     */
    public static GroupChatViewDelegateImp build(Context context) {
        GroupChatViewDelegateImp_ instance = new GroupChatViewDelegateImp_(context);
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
            // The children are added to this LinearLayout itself, so the id lookups below resolve
            // among its own descendants.
            inflate(getContext(), R.layout.view_groupchat, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Its own notifier is current only while registering, so this view hears only its own
        // notifyViewChanged and not the activity's; the previous notifier is put back for the code
        // still building around it.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        if (getContext() instanceof BaseActivity) {
            context = ((BaseActivity) getContext());
        } else {
            Log.w("GroupChatViewDelegateImp_", "Due to Context class "+ getContext().getClass().getSimpleName()+", the @RootContext BaseActivity won't be populated");
        }
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Unchecked cast; a wrong T fails only where the caller assigns the result.
        return ((T) findViewById(id));
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        this.title = ((Title) hasViews.internalFindViewById(R.id.title));
        this.recycler_view = ((RecyclerView) hasViews.internalFindViewById(R.id.recycler_view));
        this.speak_tip_tv = ((TextView) hasViews.internalFindViewById(R.id.speak_tip_tv));
        this.voice_iv = ((ImageView) hasViews.internalFindViewById(R.id.voice_iv));
        this.hold_speak_btn = ((HoldSpeakButton) hasViews.internalFindViewById(R.id.hold_speak_btn));
        this.input_et = ((EditText) hasViews.internalFindViewById(R.id.input_et));
        this.emoji_vp = ((ViewPager) hasViews.internalFindViewById(R.id.emoji_vp));
        // These clickable views are kept only as locals: they get listeners but no fields.
        View view_emoji_iv = hasViews.internalFindViewById(R.id.emoji_iv);
        View view_picture_iv = hasViews.internalFindViewById(R.id.picture_iv);
        View view_send_tv = hasViews.internalFindViewById(R.id.send_tv);

        // Each listener is attached only if its view exists, so a layout without one of these ids
        // simply lacks that action.
        if (this.voice_iv!= null) {
            this.voice_iv.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View view) {
                    GroupChatViewDelegateImp_.this.switchVoice();
                }
            }
            );
        }
        if (view_emoji_iv!= null) {
            view_emoji_iv.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View view) {
                    GroupChatViewDelegateImp_.this.showEmoji();
                }
            }
            );
        }
        if (view_picture_iv!= null) {
            view_picture_iv.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View view) {
                    GroupChatViewDelegateImp_.this.pickPicture();
                }
            }
            );
        }
        if (view_send_tv!= null) {
            view_send_tv.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View view) {
                    GroupChatViewDelegateImp_.this.sendText();
                }
            }
            );
        }
        // Called last, once every field and listener is set, because setUpChat and afterViews read
        // title, recycler_view, hold_speak_btn and emoji_vp.
        afterViews();
    }

}
