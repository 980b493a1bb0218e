/*
 * Backs a RecyclerView of the user's saved cities and switches its rows between a normal look and
 * an edit look. setCities replaces the list, leaving out the auto-located city, and removeCity
 * drops the first entry whose name matches. Every holder created is also kept in holders. That
 * lets enterEditMode and exitEditMode restyle rows already on screen, while onBindViewHolder
 * copies the current flag onto rows bound later.
 */
package com.nortaren.weatherclear.ui;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.nortaren.weatherclear.R;
import com.nortaren.weatherclear.bean.CityNode;
import com.nortaren.weatherclear.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

public class CityListAdapter extends RecyclerView.Adapter<CityItemHolder> {
    /**
     * Only viewTypeCity is ever returned by getItemViewType, so every row is created through the
     * city branch of onCreateViewHolder.
     */
    private final int viewTypeCity = 1;
    private final int viewTypeAuto = 2;

    /**
     * Current mode; onBindViewHolder copies it into each holder so recycled or newly bound rows
     * match the rows already restyled.
     */
    private boolean editMode = false;

    private List<CityNode> cities;
    /**
     * Every holder this adapter created, so a mode switch can reach rows that are not being
     * rebound.
     */
    private ArrayList<CityItemHolder> holders;

    private StringCallback clickListener;


    public CityListAdapter() {
        initLists();
    }

    private void initLists() {
        this.cities = new ArrayList<>();
        this.holders = new ArrayList<>();
    }

    /**
     * Clears and refills the adapter's own list rather than keeping the caller's list, so later
     * removals do not touch the caller's data.
     */
    public void setCities(List<CityNode> cities) {
        this.cities.clear();
        for (CityNode city : cities) {
            // the auto-located city is not listed here
            if (city.getType() == CityNode.TYPE_AUTO) {
                continue;
            }
            this.cities.add(city);
        }
        notifyDataSetChanged();
    }

    /**
     * Switches rows in place without notifyDataSetChanged, so rows on screen are not rebound.
     */
    public void exitEditMode() {
        this.editMode = false;
        for (CityItemHolder h : holders) {
            h.setNormalMode();
        }
    }

    public void enterEditMode() {
        this.editMode = true;
        for (CityItemHolder h : holders) {
            h.setEditMode();
        }
    }

    /**
     * Creates holders for viewTypeCity only and records each new one in holders before returning
     * it.
     */
    @Override
    public CityItemHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        CityItemHolder holder = null;
        if (viewType == viewTypeCity) {
            holder = new CityItemViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.drawerex_city_item, parent, false));
        }

        if (!holders.contains(holder)) {
            holders.add(holder);
        }
        return holder;
    }

    /**
     * Removes only the first name match and stops iterating immediately, since the list has just
     * been changed; an unknown name leaves the list as it was.
     */
    public void removeCity(String name) {
        for (CityNode city : cities) {
            if (city.getCityName().equals(name)) {
                cities.remove(city);
                notifyDataSetChanged();
                break;
            }
        }
    }

    void setClickListener(StringCallback callback) {
        this.clickListener = callback;
    }

    @Override
    public void onBindViewHolder(CityItemHolder holder, int position) {
        // The flag is set before bind so the row is drawn in the right mode from the start.
        holder.editMode = editMode;
        holder.bind(cities.get(position));
        // A fresh CityAdapterCallback wrapping this adapter is attached on every bind.
        holder.setListener(new CityAdapterCallback(this));
    }

    @Override
    public int getItemCount() {
        return cities.size();
    }

    @Override
    public int getItemViewType(int position) {
        return viewTypeCity;
    }
}
