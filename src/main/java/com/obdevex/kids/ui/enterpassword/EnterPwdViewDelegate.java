package com.obdevex.kids.ui.enterpassword;

import com.obdevex.kids.base.ViewDelegate;

import io.reactivex.Observable;

public interface EnterPwdViewDelegate extends ViewDelegate {
    /**
     * The new password, each time confirm is pressed with both fields filled in alike.
     */
    Observable<String> onConfirm();
}
