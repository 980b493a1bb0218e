/*
 * List adapter for city search results on the add-city screen. setCities copies the given list
 * into the adapter's own list and notifies, but only when called on the main thread; calls from
 * any other thread are ignored. getView reuses rows through the CityViewHolder kept in the tag.
 * Each city is shown as its name, optional province and country joined by " , ".
 */
package com.nortaren.weatherclear.adapter;

import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.nortaren.weatherclear.R;
import com.nortaren.weatherclear.bean.CityNode;
import com.nortaren.weatherclear.core.App;

import java.util.ArrayList;
import java.util.List;

/**
 * 适配器：增加城市
 */
public class KAddCityAdapt extends BaseAdapter
{
    private List<CityNode> cities = new ArrayList<>();

    public void setCities(List<CityNode> cities)
    {
        if (Looper.getMainLooper().getThread() == Thread.currentThread())
        {
            this.cities.clear();
            this.cities.addAll(cities);
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount()
    {
        return this.cities.size();
    }

    @Override
    public Object getItem(int position)
    {
        return this.cities.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        CityViewHolder holder;
        View view;

        if (convertView == null)
        {
            holder = new CityViewHolder();
            // Rows are inflated with the application context and no parent, so the list's layout
            // params are not applied at inflate time.
            view = View.inflate(App.getInstance(), R.layout.lv_search_city, null);
            holder.nameView = (TextView) view.findViewById(R.id.tv_name);
            view.setTag(holder);
        }
        else
        {
            view = convertView;
            holder = (CityViewHolder) view.getTag();
        }

        CityNode city = (CityNode) getItem(position);
        String cityName = city.getCityName();
        String name;

        // For example, a city with an empty province reads "Name , Country", and one with a
        // province reads "Name , Province , Country".
        if (TextUtils.isEmpty(city.getCityProv()))
        {
            name = cityName + " , " + city.getCountry();
        }
        else
        {
            name = cityName + " , " + city.getCityProv() + " , " + city.getCountry();
        }

        holder.nameView.setText(name);

        return view;
    }

    final class CityViewHolder
    {
        TextView nameView;
    }
}
