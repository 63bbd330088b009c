/*
 * An image button that switches a fence type between 1 and 2 on each click and streams the new
 * value, while setType seeds the starting value and its icon; the click handler and setType pair
 * the values with the icons the same way, with type 1 showing icon_fencing_change2 and any other
 * type showing icon_fencing_change1.
 */
package com.obdevex.kids.view.fencing;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

import com.obdevex.kids.R;
import com.jakewharton.rxbinding2.view.RxView;

import io.reactivex.Observable;
import io.reactivex.functions.Function;

import java.util.concurrent.TimeUnit;

public class FencingTypeView extends AppCompatImageView implements IFencingTypeView{

    public FencingTypeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public FencingTypeView(Context context) {
        super(context);
    }

    public FencingTypeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Current type, changed by clicks only while something is subscribed to getType, because the
     * toggle runs inside the map step.
     */
    int fencingType;

    public Observable<Integer> getType(){
        // throttleFirst passes the first click in each 1000 ms window and drops the rest, so a
        // quick double tap toggles once.
        return RxView.clicks(this).throttleFirst(1000, TimeUnit.MILLISECONDS).map(new Function<Object, Integer>() {
            @Override
            public Integer apply(Object o) throws Exception {
                // Any value other than 1, including the default 0, becomes 1 on the next click.
                if(fencingType == 1){
                    fencingType = 2;
                    setImageResource(R.drawable.icon_fencing_change1);
                }else {
                    fencingType = 1;
                    setImageResource(R.drawable.icon_fencing_change2);
                }
                return fencingType;
            }
        });
    }

    public void setType(int fencingType){
        this.fencingType = fencingType;
        if(this.fencingType == 1){
            setImageResource(R.drawable.icon_fencing_change2);
        }else setImageResource(R.drawable.icon_fencing_change1);
    }
}
