/*
 * Turns a raw authorization result map into fields: the three top-level entries are copied as they
 * are, and the result string is split into key=value pairs from which three known keys are picked
 * out.
 */
package com.obsavo.star.bean;

import java.util.Map;

/**
 * 支付宝授权结果：resultStatus、result、memo；result 为 k=v&k=v，
 * 其中 result_code、auth_code、alipay_open_id 解析为各自的值。
 */
public class AuthResult {
    private String resultStatus;
    private String result;
    private String memo;
    private String resultCode;
    private String authCode;
    private String alipayOpenId;

    /**
     * @param removeBrackets 去掉值两边的花括号
     */
    public AuthResult(Map<String, String> rawResult, boolean removeBrackets) {
        resultStatus = rawResult.get("resultStatus");
        result = rawResult.get("result");
        memo = rawResult.get("memo");
        // Without a result string, only the three top-level fields are set and the parsed fields
        // stay null.
        if (result == null) {
            return;
        }
        for (String pair : result.split("&")) {
            // Only the first '=' splits a pair, so a value may itself contain '='. Pairs with no
            // '=' are skipped, and keys other than the three below are ignored.
            int eq = pair.indexOf('=');
            if (eq < 0) {
                continue;
            }
            String key = pair.substring(0, eq);
            String value = pair.substring(eq + 1);
            // Example: with removeBrackets, auth_code={abc} becomes abc and {} becomes an empty
            // string, while a value with only one brace is kept as it is.
            if (removeBrackets && value.startsWith("{") && value.endsWith("}")) {
                value = value.substring(1, value.length() - 1);
            }
            // If a key repeats, the last pair wins, because each match overwrites the field.
            if ("result_code".equals(key)) {
                resultCode = value;
            } else if ("auth_code".equals(key)) {
                authCode = value;
            } else if ("alipay_open_id".equals(key)) {
                alipayOpenId = value;
            }
        }
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }

    public String getMemo() {
        return memo;
    }

    public String getResultCode() {
        return resultCode;
    }

    public String getAuthCode() {
        return authCode;
    }

    public String getAlipayOpenId() {
        return alipayOpenId;
    }
}
