/*
 * Turns an OkHttp response into its whole body as text, or null when the status is not successful.
 */
package com.lanletix.lib_okhttp.parser;

import java.io.IOException;

import okhttp3.Response;

public class OkTextParser extends OkBaseParser<String>{

    @Override
    public String parse(Response response) throws IOException {
        return response.isSuccessful() ?
                response.body().string() : null;
    }
}
