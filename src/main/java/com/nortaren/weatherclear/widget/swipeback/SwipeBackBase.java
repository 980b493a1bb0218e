/*
 * Package-private class that declares no fields, constructors or methods.
 */
package com.nortaren.weatherclear.widget.swipeback;

class SwipeBackBase {
}
