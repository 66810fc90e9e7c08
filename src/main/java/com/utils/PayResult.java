/*
 * Keeps the resultStatus entry of a raw payment result map; it is null when the map lacks that
 * key.
 */
package com.utils;

import java.util.Map;

/**
 * 支付宝支付结果
 */
public class PayResult {
    private final String resultStatus;

    public PayResult(Map<String, String> rawResult) {
        resultStatus = rawResult.get("resultStatus");
    }

    public String getResultStatus() {
        return resultStatus;
    }
}
