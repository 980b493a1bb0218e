/*
 * Declares a package-private class with no fields, constructors or methods.
 */
package com.nortaren.weatherclear.adapter;

class EmptyPlaceholder
{
}
