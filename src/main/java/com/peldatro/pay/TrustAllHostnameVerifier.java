/*
 * Checks hostnames by delegating to the HttpsURLConnection default verifier, so it accepts exactly
 * the hosts that check accepts.
 */
package com.peldatro.pay;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

/**
 * 主机名称验证
 */
final class TrustAllHostnameVerifier implements HostnameVerifier {

    final PayClient client;

    TrustAllHostnameVerifier(PayClient client) {
        this.client = client;
    }

    @Override
    public final boolean verify(String hostname, SSLSession session) {
        return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
    }
}
