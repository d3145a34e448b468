/*
 * Stand-in for the ad SDK's listener (the SDK is not served): a failed, b ready, c, d loaded,
 * e closed, f clicked, g opened.
 */
package com.caramelads.sdk;

public interface a_2 {
    void a();

    void b();

    void c();

    void d();

    void e();

    void f();

    void g();
}
