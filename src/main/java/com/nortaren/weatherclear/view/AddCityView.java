/*
 * Empty interface: it declares no methods, so implementing it adds no obligations.
 */
package com.nortaren.weatherclear.view;

public interface AddCityView {
}
