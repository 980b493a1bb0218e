/*
 * Declares an empty package-private class with no members.
 */
package com.nortaren.weatherclear.broadcast;

class StubHolder {
}
