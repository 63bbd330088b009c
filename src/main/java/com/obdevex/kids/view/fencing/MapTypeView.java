/*
 * An image button that, on a click let through by a one-per-second throttle, opens a
 * MapUiSettingsPop over itself and streams the map type picked in its radio group. setType stores
 * the current type and builds the popup with the matching radio button checked, so it has to run
 * before the first click. Each click creates an inner stream that emits on every radio change and
 * completes when the popup is dismissed. flatMap merges these inner streams into the single stream
 * returned by getType.
 */
package com.obdevex.kids.view.fencing;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.widget.PopupWindow;
import android.widget.RadioGroup;

import com.obdevex.kids.R;
import com.obdevex.kids.dialog.MapUiSettingsPop;
import com.jakewharton.rxbinding2.view.RxView;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;

import java.util.concurrent.TimeUnit;

public class MapTypeView extends AppCompatImageView implements IMapTypeView {

    public MapTypeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public MapTypeView(Context context) {
        super(context);
    }

    public MapTypeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * An unrecognised radio id leaves this unchanged, so the previous type is emitted again.
     */
    int mapType;
    MapUiSettingsPop mapUiSettingsPop;
    /**
     * Emits 0 for the 2D map, 1 for the 3D map and 2 for the satellite map.
     */
    public Observable<Integer> getType(){
        return RxView.clicks(this).throttleFirst(1000, TimeUnit.MILLISECONDS)
                .flatMap(new Function<Object, ObservableSource<Integer>>() {
                    @Override
                    public ObservableSource<Integer> apply(Object o) throws Exception {
                        return showDialog();
                    }
                });
    }

    /**
     * Each subscription replaces the popup's listeners with ones bound to its own emitter, and
     * only then shows the popup.
     */
    private ObservableSource<Integer> showDialog() {
        return Observable.create(new ObservableOnSubscribe<Integer>() {
            @Override
            public void subscribe(final ObservableEmitter<Integer> emitter) throws Exception {

                mapUiSettingsPop.setListener(new RadioGroup.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(RadioGroup group, int checkedId) {
                        switch (checkedId){
                            case R.id.uisettings_2d_btn:
                                mapType = 0;
                                break;
                            case R.id.uisettings_3d_btn:
                                mapType = 1;
                                break;
                            case R.id.uisettings_satellite_btn:
                                mapType = 2;
                                break;
                            default:
                                break;
                        }
                        // Emits only while the subscriber is still attached.
                        if(!emitter.isDisposed()) emitter.onNext(mapType);
                    }
                });
                mapUiSettingsPop.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        // Dismissal completes only this click's inner stream, while the merged
                        // stream from getType keeps running.
                        if(!emitter.isDisposed()) emitter.onComplete();
                    }
                });
                showPop();
            }
        });
    }

    private void showPop() {
        Rect rect = new Rect();
        getGlobalVisibleRect(rect);
        // The vertical offset moves the popup up from below the view to the view's top padding
        // line, e.g. height 120 and padding 12 give an offset of -108.
        mapUiSettingsPop.showAsDropDown(this, 0, -getHeight() + getPaddingTop());

    }

    @Override
    public void setType(int mapType) {
        this.mapType = mapType;
        int checkedId;
        // Any type other than 1 or 2 checks the 2D button, and each call builds a new popup.
        if(this.mapType == 1){
            checkedId = R.id.uisettings_3d_btn;
        }else if(this.mapType == 2){
            checkedId = R.id.uisettings_satellite_btn;
        }else checkedId = R.id.uisettings_2d_btn;
        mapUiSettingsPop = MapUiSettingsPop.newInstance(getContext(), checkedId);
    }
}
