// Stand-in for the chat SDK (not served): the callback of an asynchronous client call (login, logout,
// sending a message). The stand-in client answers on the caller's thread before the call returns.
package com.hyphenate;

public interface EMCallBack {

    void onSuccess();

    void onError(int code, String error);

    void onProgress(int progress, String status);
}
