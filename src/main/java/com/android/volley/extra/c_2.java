package com.android.volley.extra;

import com.c.a.x;

/**
 * Adds nothing to its superclass and serves only as a separate type.
 */
public class c_2 extends x {

}
