/*
 * Maps a user to fixed preference keys through PrefsHelper. saveUser writes selected bean fields
 * plus a JSON copy of the whole bean, the getters read back the id and that JSON, and clearUser
 * resets the same six keys.
 */
package com.obsavo.star.store;

import com.alibaba.fastjson.JSON;
import com.obsavo.star.bean.UserBean;

/**
 * 存储用户会话信息
 */
public class UserSession {
    public static Long getUserId() {
        // Gives -1 if no id was ever saved and 0 after clearUser, and is never null because the
        // long is boxed.
        return PrefsHelper.getLong("id");
    }

    public static String getUserInfo() {
        return PrefsHelper.getString("userInfo");
    }

    /**
     * Each put commits separately and its result is ignored, so a failure partway leaves some keys
     * new and others stale.
     */
    public static void saveUser(UserBean userBean) {
        PrefsHelper.putString("token", userBean.getToken());
        PrefsHelper.putString("realName", userBean.getRealName());
        PrefsHelper.putString("username", userBean.getUsername());
        PrefsHelper.putString("avatar", userBean.getAvatar());
        PrefsHelper.putLong("id", userBean.getId());
        PrefsHelper.putString("userInfo", JSON.toJSONString(userBean));
    }

    /**
     * 写入固定的测试会员数据
     */
    public static void saveMockMember(){
        // These keys are outside the set clearUser resets, so only PrefsHelper.clear removes them.
        PrefsHelper.putString("member_id", "6");
        PrefsHelper.putString("true_name", "啦哦");
        PrefsHelper.putString("member_name", "啦哦");
        PrefsHelper.putInt("group_id", 0);
        PrefsHelper.putString("reg_time", "2016-08-08 19:05:41");
        PrefsHelper.putString("last_time", "2016-08-08 19:05:41");
        PrefsHelper.putInt("pay_points", 500);
        PrefsHelper.putInt("state", 0);
        PrefsHelper.putInt("sex", 1);
        PrefsHelper.putString("cellphone", "13000000000");
        PrefsHelper.putString("branch_bank_name", "");
        PrefsHelper.putString("bank_account_name", "");
        PrefsHelper.putString("bank_account_no", "");
        PrefsHelper.putInt("has_default_consignee", 1);
        PrefsHelper.putInt("has_set_pay_password", 1);
        PrefsHelper.putInt("designer_id", 0);
    }

    public static void clearUser() {
        // Putting a null string removes the key, so getString then returns its null default.
        PrefsHelper.putString("token", null);
        PrefsHelper.putString("realName", null);
        PrefsHelper.putString("username", null);
        PrefsHelper.putString("avatar", null);
        PrefsHelper.putLong("id", 0L);
        PrefsHelper.putString("userInfo", null);
    }
}
