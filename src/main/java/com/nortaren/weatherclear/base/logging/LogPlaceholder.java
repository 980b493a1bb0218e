/*
 * Empty package-private class with no fields or methods.
 */
package com.nortaren.weatherclear.base.logging;

class LogPlaceholder {
}
