/*
 * Draws the growth-record screen and plays voice clips. The GrowUpViewDelegateImp_ subclass fills
 * context, title and recycler_view and then calls afterViews, which sets up the title buttons and
 * the list; setData then replaces the rows. At most one MediaPlayer exists at a time: each tap
 * releases the previous one first. Stopping, reaching the end of a clip, onStop and onDestroy all
 * release it.
 */
package com.obdevex.kids.ui.growup;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.obdevex.kids.R;
import com.obdevex.kids.base.BaseActivity;
import com.obdevex.kids.entities.Terminal;
import com.obdevex.kids.network.response.QueryGrowUpResult;
import com.obdevex.kids.ui.publish.GrowUpPublishActivity_;
import com.obdevex.kids.view.Title;

import java.util.List;

/**
 * View side of the growth record: the records, newest first, a voice plays on a tap; the title's
 * button opens publishing.
 */
public class GrowUpViewDelegateImp extends LinearLayout implements GrowUpViewDelegate, GrowUpAdapter.VoiceListener {

    /**
     * Set by the GrowUpViewDelegateImp_ subclass before afterViews runs; afterViews and later
     * methods rely on them being set.
     */
    BaseActivity context;
    Title title;
    RecyclerView recycler_view;

    private GrowUpAdapter adapter;
    private Terminal terminal;
    private MediaPlayer mediaPlayer;
    /**
     * The record last started; stopPlayer redraws its row, and the field is not cleared
     * afterwards.
     */
    private QueryGrowUpResult.Data playing;

    public GrowUpViewDelegateImp(Context context) {
        this(context, null);
    }

    public GrowUpViewDelegateImp(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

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
                // Uses the terminal from setTerminal; a tap before that call sends a null
                // terminal.
                GrowUpPublishActivity_.intent(context).terminal(terminal).start();
            }
        });
        recycler_view.setLayoutManager(new LinearLayoutManager(context));
        adapter = new GrowUpAdapter(context.getLayoutInflater());
        adapter.setListener(this);
        recycler_view.setAdapter(adapter);
    }

    @Override
    public void onClickVoice(QueryGrowUpResult.Data record) {
        // Tapping the clip that is already playing restarts it from the beginning, because the old
        // player is released before a new one is made for the same record.
        stopPlayer();
        playing = record;
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mp.start();
            }
        });
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                stopPlayer();
            }
        });
        try {
            mediaPlayer.setDataSource(record.fileurl);
            // Preparation runs in the background and playback starts in onPrepared, so the tap
            // returns at once.
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            e.printStackTrace();
            // A source that cannot be set releases the new player and redraws the row before the
            // toast is shown.
            stopPlayer();
            Toast.makeText(context, R.string.radio_con_not_play, Toast.LENGTH_SHORT).show();
        }
    }

    /** Stops the voice that plays; its row is drawn again without the animation. */
    private void stopPlayer() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
            adapter.update(playing);
        }
    }

    @Override
    public void setTerminal(Terminal terminal) {
        this.terminal = terminal;
    }

    @Override
    public void setData(List<QueryGrowUpResult.Data> data) {
        adapter.setData(data);
        // Jumps to the top, where the newest record sits because the model sorts newest first.
        recycler_view.scrollToPosition(0);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_growup;
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onStop() {
        // Leaving the screen halts any clip that is playing.
        stopPlayer();
    }

    @Override
    public void onDestroy() {
        stopPlayer();
    }

    @Override
    public void onBackPressed() {
        context.finish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void onNetworkError(int operation) {
        // The operation tag is ignored; every failure shows the same toast.
        Toast.makeText(context, R.string.network_error, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onServerError(int operation, int code) {
    }
}
