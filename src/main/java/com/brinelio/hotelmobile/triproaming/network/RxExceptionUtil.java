/*
 * Maps the throwable of a failed request to a message for the user by checking its type in a fixed
 * order, so the first matching branch wins; anything unmatched, null included, gets the generic
 * message.
 */
package com.brinelio.hotelmobile.triproaming.network;

import com.google.gson.JsonParseException;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import retrofit2.HttpException;

/**
 * Turns a failed request's throwable into the message shown to the user.
 */
public class RxExceptionUtil {

    public static String exceptionHandler(Throwable e) {
        if (e instanceof UnknownHostException || e instanceof ConnectException) {
            return "Network error, please check your connection";
        } else if (e instanceof SocketTimeoutException) {
            return "Request timed out, please try again";
        } else if (e instanceof HttpException) {
            // The HTTP status goes into the text, so a 503 response gives "Server error (503)".
            return "Server error (" + ((HttpException) e).code() + ")";
        } else if (e instanceof JsonParseException) {
            return "Data error, please try again";
        }
        return "Request failed, please try again";
    }
}
