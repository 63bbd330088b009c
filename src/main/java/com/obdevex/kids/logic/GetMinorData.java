/*
 * Fetches the signed-in user's profile through UserInfoService, using the stored user id and key,
 * and saves it in that user's UserDefault; nothing is written when the query returns null.
 */
package com.obdevex.kids.logic;

import com.obdevex.kids.entities.Terminal;
import com.obdevex.kids.utils.AppDefault;
import com.obdevex.kids.utils.UserDefault;

/**
 * 获取用户信息并保存
 */
public class GetMinorData implements Runnable{

    private Terminal[] terminals;
    public GetMinorData(Terminal[] terminals){
        this.terminals = terminals;
    }

    @Override
    public void run() {
        AppDefault ad = new AppDefault();
        String userid = ad.getUserid();
        String userInfo = UserInfoService.query(userid, ad.getUserkey());
        if(userInfo != null){
            UserDefault ud = new UserDefault(userid);
            ud.setuserInfo(userInfo);
        }
    }
}
