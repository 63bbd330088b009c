/*
 * Contract for the two account requests that set a password: register and resetPwd, each taking
 * phone, password, SMS code and country.
 */
package com.obdevex.kids.ui.enterpassword;

import com.obdevex.kids.base.Model;
import com.obdevex.kids.network.response.BasicResult;

import io.reactivex.Observable;

public interface EnterPwdModel extends Model {
    Observable<BasicResult> register(String phone, String pwd, String validcode, String country);

    Observable<BasicResult> resetPwd(String phone, String pwd, String validcode, String country);
}
