// Stand-in for the Macau pay SDK (not served): the result handed to MacauPaySdkInterfaces.
// resultStatus "9000" would mean paid; the stand-in never answers it.
package com.macau.pay.sdk.base;

public class PayResult {
    private final String resultStatus;
    private final String result;
    private final String memo;

    public PayResult(String resultStatus, String result, String memo) {
        this.resultStatus = resultStatus;
        this.result = result;
        this.memo = memo;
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

    @Override
    public String toString() {
        return "resultStatus={" + resultStatus + "};memo={" + memo + "};result={" + result + "}";
    }
}
