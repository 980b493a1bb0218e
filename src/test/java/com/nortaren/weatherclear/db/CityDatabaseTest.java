/*
 * Checks the city table behind CityDatabase under Robolectric: saving, listing in insertion order,
 * counting by code or type, deleting, and keeping a single located (auto) row. Each test gets the
 * singleton, saves through the city helper, then reads back through loadCities and the count
 * methods, so the assertions depend on saveCity matching rows by city code and on what loadCities
 * returns for an empty table.
 */
package com.nortaren.weatherclear.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.nortaren.weatherclear.bean.CityNode;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CityDatabaseTest {

    /**
     * Builds a node whose name is the code plus " name" and whose latitude is fixed at 31.5, so a
     * test can check both fields after a round trip through the table; longitude is left unset.
     */
    private static CityNode city(String code, int type) {
        CityNode node = new CityNode();
        node.setCityCode(code);
        node.setCityName(code + " name");
        node.setType(type);
        node.setLatitude(31.5);
        return node;
    }

    @Test
    public void addedCitiesAreListedInOrderAndCounted() {
        CityDatabase db = CityDatabase.getInstance();
        assertTrue(db.saveCity(city("Oslo", CityNode.TYPE_MANUAL)));
        assertTrue(db.saveCity(city("Lima", CityNode.TYPE_MANUAL)));

        List<CityNode> cities = db.loadCities();
        assertEquals(2, cities.size());
        // Insertion order is kept: Oslo was saved first, so it comes back at index 0 and Lima at
        // index 1.
        assertEquals("Oslo", cities.get(0).getCityCode());
        assertEquals("Lima name", cities.get(1).getCityName());
        assertEquals(31.5, cities.get(1).getLatitude(), 0);
        assertEquals(1, db.countByCode("Lima"));
    }

    @Test
    public void duplicateCityUpdatesTheRowInsteadOfAddingOne() {
        CityDatabase db = CityDatabase.getInstance();
        // Saving the same code twice must leave one row carrying the second name, so saveCity acts
        // as an update keyed on the city code rather than a plain insert.
        db.saveCity(city("Oslo", CityNode.TYPE_MANUAL));
        CityNode again = city("Oslo", CityNode.TYPE_MANUAL);
        again.setCityName("Oslo renamed");
        db.saveCity(again);

        List<CityNode> cities = db.loadCities();
        assertEquals(1, cities.size());
        assertEquals("Oslo renamed", cities.get(0).getCityName());
    }

    @Test
    public void deleteOfMissingCityReportsFalseAndEmptyListGivesLocationPlaceholder() {
        CityDatabase db = CityDatabase.getInstance();
        db.saveCity(city("Oslo", CityNode.TYPE_MANUAL));
        // deleteByCode reports whether a row went away: false for a code never saved, true for one
        // that was stored.
        assertFalse(db.deleteByCode("Paris"));
        assertTrue(db.deleteByCode("Oslo"));

        List<CityNode> cities = db.loadCities();
        // With the table now empty, loadCities still hands back one auto-type entry coded
        // WeatherClear, yet countByType finds no auto row, so that entry is built on read and is
        // not stored.
        assertEquals(1, cities.size());
        assertEquals(CityNode.TYPE_AUTO, cities.get(0).getType());
        assertEquals("WeatherClear", cities.get(0).getCityCode());
        assertEquals(0, db.countByType(CityNode.TYPE_AUTO));
    }

    @Test
    public void locatedCityIsKeptAsOneAutoRow() {
        CityDatabase db = CityDatabase.getInstance();
        db.saveCity(city("Oslo", CityNode.TYPE_MANUAL));
        db.saveCity(city("101020100", CityNode.TYPE_AUTO));
        // A new fix updates the located row as KLocationService does.
        CityNode moved = city("101010100", CityNode.TYPE_AUTO);
        // updateAll rewrites every row whose type column equals the auto type as a string, so the
        // earlier located code 101020100 is replaced in place instead of being joined by a second
        // auto row.
        moved.updateAll("type = ?", CityNode.TYPE_AUTO + "");

        assertEquals(1, db.countByType(CityNode.TYPE_AUTO));
        assertEquals(1, db.countByType(CityNode.TYPE_MANUAL));
        assertEquals(0, db.countByCode("101020100"));
        assertEquals(1, db.countByCode("101010100"));
    }
}
