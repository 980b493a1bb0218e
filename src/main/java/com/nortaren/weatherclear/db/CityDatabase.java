/*
 * Lazy singleton over the LitePal table of CityNode rows, keyed by city code. loadCities returns
 * every stored row, or one unsaved auto-type placeholder when the table is empty. saveCity updates
 * all rows with the node's code when any exist and inserts it otherwise. The count and delete
 * helpers filter by code or type.
 */
package com.nortaren.weatherclear.db;

import android.util.Log;

import com.nortaren.weatherclear.bean.CityNode;

import java.util.List;

import org.litepal.crud.DataSupport;
import org.litepal.tablemanager.Connector;

public class CityDatabase {

    private static CityDatabase instance;

    private CityDatabase() {
        // Opens or creates the LitePal database when the singleton is first built.
        Connector.getDatabase();
    }

    public static synchronized CityDatabase getInstance() {
        if (instance == null) {
            instance = new CityDatabase();
        }
        return instance;
    }

    /**
     * 获取城市列表
     */
    public List<CityNode> loadCities() {
        List<CityNode> cityNodes = DataSupport.findAll(CityNode.class);
        // The placeholder is only added to the returned list and never saved, so the table stays
        // empty.
        if (cityNodes.isEmpty()) {
            CityNode cityNode = new CityNode();
            cityNode.setType(CityNode.TYPE_AUTO);
            cityNode.setCityCode("WeatherClear");
            cityNode.setCityName("WeatherClear");
            cityNodes.add(cityNode);
        }
        return cityNodes;
    }

    public boolean saveCity(CityNode data) {
        int count = countByCode(data.getCityCode());
        if (count > 0) {
            Log.d("zzzzz", "WeatherDBOperate 保存成功 " + data.toString());
            // Updates every row with this code instead of adding a duplicate, and reports success
            // without checking how many rows changed.
            updateCity(data, data.getCityCode());
            return true;
        } else {
            Log.d("zzzzz", "WeatherDBOperate 保存失败 " + data.toString());
            return data != null && data.saveFast();
        }
    }

    public int countByCode(String cityCode) {
        // The code is passed as a bound parameter of the where clause.
        return DataSupport.where("cityCode = ?", cityCode).count(CityNode.class);
    }

    public void updateCity(CityNode node, String cityCode) {
        if (node != null) {
            node.updateAll("cityCode = ?", cityCode);
        }
    }

    public boolean deleteByCode(String cityCode) {
        // True only when at least one row was deleted.
        int count = DataSupport.deleteAll(CityNode.class, "cityCode = ?", cityCode);
        return count > 0;
    }

    public int countByType(int type) {
        // The type is bound as its decimal string, for example 2 becomes "2".
        return DataSupport.where("type = ?", Integer.toString(type)).count(CityNode.class);
    }
}
