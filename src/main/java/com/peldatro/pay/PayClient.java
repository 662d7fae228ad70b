package com.peldatro.pay;

/**
 * HTTPS client of the pay module; TrustAllHostnameVerifier is made for it.
 */
final class PayClient {
}
