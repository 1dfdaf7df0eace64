/*
 * Stand-in for the Alipay SDK's AuthTask (account authorisation that can't be had here): answers
 * not authorised, with resultStatus "6001", the code of a request the user cancelled. Only a
 * test's own call to setAnswerForTest sets another answer.
 */
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class AuthTask {
    private static volatile Map<String, String> answerForTest;

    /**
     * The activity is ignored here; the Alipay SDK's AuthTask uses it to show its authorisation
     * page.
     */
    public AuthTask(Activity activity) {
    }

    public Map<String, String> authV2(String authInfo, boolean showLoading) {
        if (answerForTest != null) {
            return new HashMap<>(answerForTest);
        }
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", "6001");
        result.put("result", "");
        result.put("memo", "cancelled");
        return result;
    }

    /** For tests only: the answer authV2 gives from now on (null: not authorised again). */
    public static void setAnswerForTest(Map<String, String> answer) {
        answerForTest = answer;
    }
}
