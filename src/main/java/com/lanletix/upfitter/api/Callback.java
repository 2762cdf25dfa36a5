/*
 * Reports one request's outcome as a success flag, a message and a DataResponse.
 */
package com.lanletix.upfitter.api;

public interface Callback<T> {

    void onComplete(boolean success, String message, DataResponse<T> result);
}
