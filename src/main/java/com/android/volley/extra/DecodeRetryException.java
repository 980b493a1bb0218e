/*
 * Volley error type with no state or behavior beyond VolleyError.
 */
package com.android.volley.extra;

import com.android.volley.VolleyError;

public class DecodeRetryException extends VolleyError {

}
