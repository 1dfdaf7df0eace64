/*
 * Groups string keys for a message's title, text and thumbnail data, plus an empty app id and a
 * scene number.
 */
package com.obsavo.star;

public class ShareConstants {

    public static final String APP_ID = "";

    public static class ShowMsg {
        public static final String TITLE_KEY = "showmsg_title";
        public static final String MESSAGE_KEY = "showmsg_message";
        public static final String THUMB_DATA_KEY = "showmsg_thumb_data";
    }

    public static final int SCENE_TYPE = 1;

}
