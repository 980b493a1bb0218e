/*
 * Grid adapter over a fixed array of city name strings for the add-city screen. getView reuses a
 * recycled cell through the CityNameHolder stored in its tag, and inflates gv_add_city only when
 * no view is recycled. The entry "定位" gets a GPS icon on its left. Every other entry clears its
 * compound drawables, because a recycled cell may still carry the icon.
 */
package com.nortaren.weatherclear.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.nortaren.weatherclear.R;

public class AddCityHotAdapter extends ArrayAdapter<String>
{
    private Context context;

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        String name = getItem(position);
        CityNameHolder holder;

        if (convertView == null)
        {
            convertView = LayoutInflater.from(this.context).inflate(R.layout.gv_add_city, parent, false);

            holder = new CityNameHolder();
            holder.nameView = (TextView) convertView.findViewById(R.id.city_name);
            convertView.setTag(holder);
        }
        else
        {
            holder = (CityNameHolder) convertView.getTag();
        }

        if (name.equals("定位"))
        {
            Drawable drawable = getContext().getResources().getDrawable(R.drawable.ico_gps);

            if (drawable != null)
            {
                // setCompoundDrawables draws nothing without bounds, so the icon is sized to its
                // minimum width and height.
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            }

            holder.nameView.setCompoundDrawables(drawable, null, null, null);
        }
        else
        {
            holder.nameView.setCompoundDrawables(null, null, null, null);
        }

        holder.nameView.setText(name);

        return convertView;
    }

    private final class CityNameHolder
    {
        TextView nameView;
    }

    public AddCityHotAdapter(Context context, String[] names)
    {
        super(context, 0, names);
        this.context = context;
    }
}
