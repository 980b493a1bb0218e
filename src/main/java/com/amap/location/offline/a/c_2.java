/*
 * Adapts the options object to the qb interface, returning the same values as the rb adapter
 * beside it: fields of options.o when it is non-null, otherwise fixed defaults. o is re-read on
 * every call, so a configuration set later takes effect without rebuilding the adapter. Here a()
 * returns its constant as a long rather than an int.
 */
package com.amap.location.offline.a;

import com.b.b.qb;

final class c_2 implements qb {
    /**
     * The setup in d_2 hands these same options to the rb adapter too, so both read one
     * configuration.
     */
    final com.amap.location.offline.b_2 a;

    c_2(com.amap.location.offline.b_2 options) {
        this.a = options;
    }

    @Override
    public final long a() {
        return 10;
    }

    /**
     * The index argument is unused; only the presence of o decides between o.f and 1000.
     */
    @Override
    public final long a(int i) {
        a_2 config = this.a.o;
        if (config != null) {
            return config.f;
        }
        return 1000;
    }

    @Override
    public final long b(int i) {
        a_2 config = this.a.o;
        if (config != null) {
            return config.g;
        }
        return 5000;
    }

    @Override
    public final void b() {
    }

    @Override
    public final long c() {
        a_2 config = this.a.o;
        if (config != null) {
            return config.a;
        }
        return 100;
    }

    /**
     * Worked cases: i=1 returns true without touching o; i=0 returns o.h, or false if o is null;
     * i=-1 or 3 returns false.
     */
    @Override
    public final boolean c(int i) {
        boolean enabled = true;
        if (i != 1) {
            enabled = false;
            if (i == 0) {
                a_2 config = this.a.o;
                if (config != null) {
                    enabled = config.h;
                }
            }
        }
        return enabled;
    }

    @Override
    public final long d() {
        a_2 config = this.a.o;
        if (config != null) {
            return config.e;
        }
        return 300000;
    }

    @Override
    public final long e() {
        a_2 config = this.a.o;
        if (config != null) {
            return config.d;
        }
        return 60000;
    }

    @Override
    public final int f() {
        return 10000;
    }

    @Override
    public final long g() {
        a_2 config = this.a.o;
        return config != null ? config.b : 100000;
    }

    @Override
    public final long h() {
        a_2 config = this.a.o;
        return config != null ? config.c : 864000000;
    }
}
