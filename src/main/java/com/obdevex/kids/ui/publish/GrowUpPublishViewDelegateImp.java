/*
 * Builds the growth-record publish screen as a LinearLayout and turns a tap on publish into one
 * item emitted on onPublish. setData creates the chat-voice and chat-picture fragments, marks the
 * item the screen opened with, and puts them with a phone-picture fragment into tabbed pages. The
 * adapters report each checkbox change through onCheckedChanged, which allows one checked item at
 * a time and remembers a hand-checked item in checked. getChecked reads that item, or else falls
 * back to the fragments. setData must run before publish or any checkbox change, because both read
 * the fragments it creates.
 */
package com.obdevex.kids.ui.publish;

import android.content.Context;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.obdevex.kids.R;
import com.obdevex.kids.base.BaseActivity;
import com.obdevex.kids.entities.GrowUpImage;
import com.obdevex.kids.entities.GrowUpVoice;
import com.obdevex.kids.entities.Terminal;
import com.obdevex.kids.logic.ChatVoicePlayer;
import com.obdevex.kids.logic.MessageEventHandler;
import com.obdevex.kids.ui.publish.fragment.ChatImageFragment;
import com.obdevex.kids.ui.publish.fragment.ChatVoiceFragment;
import com.obdevex.kids.ui.publish.fragment.PhoneImageFragment;
import com.obdevex.kids.view.Title;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;

/**
 * View side of publishing to the growth record: a text and three pickers (chat voices, chat
 * pictures, phone pictures) of which one item may be checked; a checked chat voice plays on a tap.
 */
public class GrowUpPublishViewDelegateImp extends LinearLayout implements GrowUpPublishViewDelegate,
        ImageAdapter.Listener, VoiceAdapter.Listener, MessageEventHandler.Handler {

    /**
     * The subclass fills these in after construction and inflation. context stays null when the
     * view's Context is not a BaseActivity, and every toast and finish call here uses it.
     */
    BaseActivity context;
    Title title;
    EditText text_et;
    TabLayout tab_layout;
    ViewPager view_pager;

    /**
     * A PublishSubject hands each chosen item only to observers subscribed at the moment of the
     * tap. Earlier taps are not replayed to later subscribers.
     */
    private final PublishSubject<Object> publishSubject = PublishSubject.create();
    private ChatVoiceFragment voiceFragment;
    private ChatImageFragment imageFragment;
    /** The item checked by hand; null until then (the one checked from the extras counts). */
    private Object checked;
    /**
     * The screen has one player; onStopPlay and onDestroy both stop it.
     */
    private final ChatVoicePlayer player = new ChatVoicePlayer();

    public GrowUpPublishViewDelegateImp(Context context) {
        this(context, null);
    }

    public GrowUpPublishViewDelegateImp(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Runs once the child views are bound. The back button finishes the activity, and the
     * right-hand publish text calls publish.
     */
    void afterViews() {
        title.setLeftButton(R.drawable.icon_back, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                context.finish();
            }
        });
        title.setTitle(R.string.growth_record);
        title.setRightText(R.string.publish, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                publish();
            }
        });
    }

    /**
     * Emits the checked item, or shows a toast and emits nothing when no item is checked.
     */
    void publish() {
        Object item = getChecked();
        if (item == null) {
            Toast.makeText(context, R.string.growup_choose_one, Toast.LENGTH_SHORT).show();
            return;
        }
        publishSubject.onNext(item);
    }

    @Override
    public void setData(Terminal terminal, int isImage, String voiceId, String path) {
        voiceFragment = new ChatVoiceFragment();
        imageFragment = new ChatImageFragment();
        // isImage 1 marks the picture at path. Otherwise a non-null voiceId marks that voice, and
        // with neither, nothing starts checked.
        if (isImage == 1) {
            imageFragment.setCheckedImagePath(path);
        } else if (voiceId != null) {
            voiceFragment.setCheckedVoiceId(voiceId);
        }
        // The tab order fixes the page indexes: 0 is chat voices, 1 chat pictures and 2 phone
        // pictures. names follows the same order, so both arrays must change together.
        final Fragment[] pages = {voiceFragment, imageFragment, new PhoneImageFragment()};
        final int[] names = {R.string.chat_voice, R.string.chat_picture, R.string.phone_picture};
        // With three pages, a limit of 2 keeps every page within reach of the shown one, so no
        // page is torn down on a swipe.
        view_pager.setOffscreenPageLimit(pages.length - 1);
        view_pager.setAdapter(new FragmentPagerAdapter(context.getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return pages[position];
            }

            @Override
            public int getCount() {
                return pages.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return context.getString(names[position]);
            }
        });
        tab_layout.setupWithViewPager(view_pager);
        // Opens on the tab of the item passed in: isImage 1 shows page 1, and any other value
        // shows page 0.
        view_pager.setCurrentItem(isImage == 1 ? 1 : 0);
    }

    /**
     * Anything that is not a GrowUpImage is cast to GrowUpVoice, so only these two types may be
     * passed.
     */
    private static boolean isChecked(Object item) {
        return item instanceof GrowUpImage ? ((GrowUpImage) item).isChecked : ((GrowUpVoice) item).isChecked;
    }

    /** The checked item: the one checked by hand, else the chat voice or picture the screen opened with. */
    private Object getChecked() {
        // Once an item has been checked by hand, only it counts. If it has since been unchecked,
        // the result is null even when a fragment still reports its starting item.
        if (checked != null) return isChecked(checked) ? checked : null;
        GrowUpVoice voice = voiceFragment.getCheckedGrowUpVoice();
        if (voice != null && voice.isChecked) return voice;
        GrowUpImage image = imageFragment.getCheckedImage();
        if (image != null && image.isChecked) return image;
        return null;
    }

    /** One item at a time: checking another while one is checked is refused. */
    private boolean onCheckedChanged(Object item) {
        // Read before checked changes. The adapter has already written the new isChecked value
        // into item.
        Object current = getChecked();
        if (isChecked(item)) {
            // Example: the screen opened with voice V checked and the user ticks picture P.
            // current is V, not P, so the change is refused and the adapter unticks P. If P had
            // been ticked and then unticked, ticking it again finds current equal to P and is
            // allowed.
            if (current != null && current != item) {
                Toast.makeText(context, R.string.growup_only_one, Toast.LENGTH_SHORT).show();
                return false;
            }
            // Unchecking leaves checked unchanged; getChecked then sees isChecked false and
            // reports nothing.
            checked = item;
        }
        return true;
    }

    @Override
    public boolean onCheckedChanged(GrowUpImage growUpImage) {
        return onCheckedChanged((Object) growUpImage);
    }

    @Override
    public boolean onCheckedChanged(GrowUpVoice growUpVoice) {
        return onCheckedChanged((Object) growUpVoice);
    }

    @Override
    public void playVoice(Object chatMessage) {
        // The item is cast to GrowUpVoice, and its path is handed to the player.
        player.play(((GrowUpVoice) chatMessage).path);
    }

    @Override
    public void onStopPlay(Object chatMessage) {
        // Stops the sound, then lets the voice page update its list for that message.
        player.stop();
        voiceFragment.onStopPlay(chatMessage);
    }

    @Override
    public void playImage(Object chatMessage) {
    }

    @Override
    public Observable<Object> onPublish() {
        return publishSubject;
    }

    @Override
    public String getText() {
        return text_et.getText().toString();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_growup_publish;
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onResume() {
        // Registers this view with MessageEventHandler while the screen is in front. onDestroy
        // clears the registration and stops the player.
        MessageEventHandler.setHandler(this);
    }

    @Override
    public void onStop() {
        MessageEventHandler.onPlayCompletion();
    }

    @Override
    public void onDestroy() {
        MessageEventHandler.setHandler(null);
        player.stop();
    }

    @Override
    public void onBackPressed() {
        context.finish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, android.content.Intent data) {
    }

    @Override
    public void onNetworkError(int operation) {
        Toast.makeText(context, R.string.network_error, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onServerError(int operation, int code) {
        Toast.makeText(context, R.string.publish_failed, Toast.LENGTH_SHORT).show();
    }
}
