/*
 * Carries user-side notices for one terminalid, split into four lists by kind, each typed by its
 * own entity class.
 */
package com.obdevex.kids.network.response;

import com.obdevex.kids.entities.AuthPass;
import com.obdevex.kids.entities.AuthPhone;
import com.obdevex.kids.entities.KickUser;
import com.obdevex.kids.entities.OwnerChange;

import java.util.List;

/**
 * 用户通知应答：授权结果、关注申请、管理员变更、移除家庭成员
 */
public class UserReadResult extends BasicResult {
    public Result result;

    public static class Result {
        public String terminalid;
        /**
         * Any of these lists that is never assigned stays null.
         */
        public List<AuthPass> authpass;
        public List<AuthPhone> authphone;
        public List<OwnerChange> ownerchange;
        public List<KickUser> kickuser;
    }
}
