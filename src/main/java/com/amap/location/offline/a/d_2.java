/*
 * Static facade over mb: setup copies option values into com.b.a.b settings and starts mb with two
 * adapters over the same options, while the other methods forward straight to mb.
 */
package com.amap.location.offline.a;

import android.content.Context;

import com.b.b.lb;
import com.b.b.mb;

public class d_2 {
    public static void a(int i) {
        mb.a(i);
    }

    public static void a(int i, byte[] data) {
        mb.a(i, data);
    }

    public static void a(Context context, com.amap.location.offline.b_2 options, com.amap.location.offline.a_2 controller) {
        // Setup runs only when b is 4, k is true and controller.g() is true; otherwise the call
        // does nothing, and g() is not invoked unless both earlier tests pass.
        if (options.b == 4 && options.k && controller.g()) {
            com.b.a.b.a_2.a((byte) 4);
            com.b.a.b.a_2.d(options.d);
            com.b.a.b.a_2.c(options.c);
            com.b.a.b.b_2.b(context, options.e);
            com.b.a.b.a_2.b(options.j);
            com.b.a.b.a_2.a(options.i);
            lb params = new lb();
            params.f = options.n;
            params.b = new b_2(options);
            params.a = new c_2(options);
            mb.a(context, params);
        }
    }

    public static void a(com.amap.location.offline.b_2 options) {
        // Null options, or any b other than 4, skip the mb call.
        if (options != null && options.b == 4) {
            mb.a();
        }
    }
}
