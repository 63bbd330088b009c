/*
 * A FrameLayout that records its FencingView and FencingTypeView children as they are added and,
 * while editing is allowed, turns touches into resizing of the fence. A press held still for 300
 * ms enters edit mode and activates the FencingView. Moves are then turned into zoomX and zoomY
 * calls until the finger lifts or the gesture is cancelled. Moving more than 10 px before the
 * delay runs out cancels the long press, and the gesture then reaches the children as usual.
 * setCanEdit switches the feature and both children's visibility together.
 */
package com.obdevex.kids.view.fencing;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class FencingViewLayout extends FrameLayout {

    /**
     * Set by the addView overloads; if several children of one type are added, the last one is
     * kept.
     */
    private FencingView fencingView;
    private FencingTypeView fencingTypeView;
    /**
     * Last touch point; during edit mode it is updated on every move, so each zoom call gets only
     * the step since the last event.
     */
    float recentX, recentY;
    /**
     * The main looper makes the long-press runnable run on the UI thread, where it can change the
     * view's state.
     */
    Handler handler = new Handler(Looper.getMainLooper());
    boolean editMode;
    /**
     * Set once the finger drifts before the long press fires, and reset on each ACTION_DOWN.
     */
    boolean canceled;

    public FencingViewLayout(Context context) {
        this(context, null);
    }

    public FencingViewLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FencingViewLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Every addView overload records the child, so the references are set whichever overload
     * inflation or code uses.
     */
    @Override
    public void addView(View child) {
        super.addView(child);
        if(child instanceof FencingView){
            fencingView = (FencingView)child;
        }else if(child instanceof FencingTypeView){
            fencingTypeView = (FencingTypeView)child;
        }
    }

    @Override
    public void addView(View child, int index) {
        super.addView(child, index);
        if(child instanceof FencingView){
            fencingView = (FencingView)child;
        }else if(child instanceof FencingTypeView){
            fencingTypeView = (FencingTypeView)child;
        }
    }

    @Override
    public void addView(View child, int width, int height) {
        super.addView(child, width, height);
        if(child instanceof FencingView){
            fencingView = (FencingView)child;
        }else if(child instanceof FencingTypeView){
            fencingTypeView = (FencingTypeView)child;
        }
    }

    @Override
    public void addView(View child, ViewGroup.LayoutParams params) {
        super.addView(child, params);
        if(child instanceof FencingView){
            fencingView = (FencingView)child;
        }else if(child instanceof FencingTypeView){
            fencingTypeView = (FencingTypeView)child;
        }
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        super.addView(child, index, params);
        if(child instanceof FencingView){
            fencingView = (FencingView)child;
        }else if(child instanceof FencingTypeView){
            fencingTypeView = (FencingTypeView)child;
        }
    }

    private boolean canEdit;


    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // With editing off or no FencingView present, touches go straight to the normal dispatch.
        if(!canEdit || fencingView == null) return super.dispatchTouchEvent(event);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                canceled = false;
                recentX = event.getX();
                recentY = event.getY();
                checkForLongPress();
                break;
            case MotionEvent.ACTION_MOVE:
                if(canceled) return super.dispatchTouchEvent(event);
                if(!editMode){
                    float mx = event.getX();
                    float my = event.getY();
                    // The slop is 10 px on either axis, e.g. moving from (100, 100) to (112, 100)
                    // cancels the pending long press.
                    if(Math.abs(mx - recentX) > 10 || Math.abs(my - recentY) > 10){
                        canceled = true;
                        if(mPendingCheckForLongPress != null)handler.removeCallbacks(mPendingCheckForLongPress);
                    }
                    return super.dispatchTouchEvent(event);
                }
                float moveX = event.getX();
                float moveY = event.getY();
                int centerX = getWidth()/2;
                int centerY = getHeight()/2;
                // The side of the centre the touch is on sets the sign, so dragging away from the
                // centre enlarges the shape. For example, in a view 1000 px wide, a touch moving
                // from 800 to 820 and one moving from 200 to 180 both call zoomX(20).
                if(recentX > centerX){
                    fencingView.zoomX(moveX - recentX);
                }else fencingView.zoomX(recentX - moveX);
                if(recentY > centerY){
                    fencingView.zoomY(moveY - recentY);
                }else fencingView.zoomY(recentY - moveY);
                recentX = moveX;
                recentY = moveY;
                // Edit-mode moves return here without calling the normal dispatch, so the children
                // do not receive them.
                return false;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                // Removing the pending runnable stops a short tap from entering edit mode after
                // the finger has lifted.
                if(mPendingCheckForLongPress != null)handler.removeCallbacks(mPendingCheckForLongPress);
                if(editMode) {
                    editMode = false;
                    fencingView.setActivated(false);
                }
                break;
        }
        return super.dispatchTouchEvent(event);
    }

    private Runnable mPendingCheckForLongPress;

    /**
     * One Runnable is created and reused. Each ACTION_DOWN posts it with a 300 ms delay, and
     * drift, lift or cancel removes it.
     */
    private void checkForLongPress() {
        if (mPendingCheckForLongPress == null) {
            mPendingCheckForLongPress = new Runnable() {
                public void run() {
                    editMode = true;
                    fencingView.setActivated(true);
                }
            };
        }
        handler.postDelayed(mPendingCheckForLongPress, 300);
    }

    /**
     * INVISIBLE keeps each child's layout space, and the change affects only children already
     * added.
     */
    public void setCanEdit(boolean canEdit){
        this.canEdit = canEdit;
        if(fencingView != null) fencingView.setVisibility(canEdit?VISIBLE:INVISIBLE);
        if(fencingTypeView != null) fencingTypeView.setVisibility(canEdit?VISIBLE:INVISIBLE);
    }

    public boolean canEdit(){
        return canEdit;
    }
}
