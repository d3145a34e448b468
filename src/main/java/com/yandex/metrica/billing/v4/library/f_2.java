/*
 * Subclass whose b() ends the connection that g_2.a returns for the holder given at construction.
 */
package com.yandex.metrica.billing.v4.library;

public final class f_2 extends com.yandex.metrica.billing_interface.f_2 {

    final g_2 a;

    f_2(final g_2 holder) {
        this.a = holder;
    }

    @Override
    public void b() {
        g_2.a(a).endConnection();
    }
}
