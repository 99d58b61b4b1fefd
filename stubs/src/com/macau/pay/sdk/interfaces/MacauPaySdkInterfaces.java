// Stand-in for the Macau pay SDK (not served): the callback of MacauPaySdk.macauPay, one method
// per payment route (APay and MPay); the stand-in answers through MPayInterfaces.
package com.macau.pay.sdk.interfaces;

import com.macau.pay.sdk.base.PayResult;

public interface MacauPaySdkInterfaces {
    void APayInterfaces(PayResult payResult);

    void MPayInterfaces(PayResult payResult);
}
