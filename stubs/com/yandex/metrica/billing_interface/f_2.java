/*
 * Stand-in for the billing bridge's base task (that library is not served): b() runs it.
 */
package com.yandex.metrica.billing_interface;

public abstract class f_2 {
    public abstract void b();
}
