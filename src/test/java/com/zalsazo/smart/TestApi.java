package com.zalsazo.smart;

import com.zalsazo.smart.http.Net;

import java.io.IOException;
import java.net.URI;

import stub.api.ApiServer;

/**
 * The API server stand-in at Net.HOST, started once for all tests.
 */
public final class TestApi {

    private static ApiServer sServer;

    public static synchronized ApiServer server() {
        if (sServer == null) {
            URI host = URI.create(Net.HOST);
            if (!"127.0.0.1".equals(host.getHost())) {
                throw new IllegalStateException("smart.host must point at this machine, not " + Net.HOST);
            }
            try {
                sServer = new ApiServer(host.getPort());
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        return sServer;
    }
}
