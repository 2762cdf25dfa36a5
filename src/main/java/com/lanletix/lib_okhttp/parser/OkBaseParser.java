package com.lanletix.lib_okhttp.parser;

import java.io.IOException;

import okhttp3.Response;

/**
 * Turns a response into the value an OkCallback receives. It runs on OkHttp's worker thread;
 * returning null means the response carries no usable value.
 */
public abstract class OkBaseParser<T> {

    public abstract T parse(Response response) throws IOException;
}
