/*
 * Unpacks a BaseResponse into code, message and data for onAccept, and skips a null response
 * without calling onAccept.
 */
package com.brinelio.hotelmobile.triproaming.network;

import io.reactivex.functions.Consumer;

public abstract class MyConsumer<T> implements Consumer<BaseResponse<T>> {

    public abstract void onAccept(int code, String msg, T data);

    @Override
    public void accept(BaseResponse<T> response) throws Exception {
        if(response != null){
            onAccept(response.getCode(), response.getMsg(), response.getData());
        }
    }
}
