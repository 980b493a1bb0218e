/*
 * List adapter for the side drawer with two rows: a head of type 2 first and a tail of type 1
 * second, both built with the same settings string. getView inflates each row's layout only when
 * no view is recycled and keeps the inflated layouts in fields. updateHead, refreshLayouts and
 * onFlag use those fields afterwards. The head receives this adapter as its BooleanCallback, so
 * onFlag lets the head hide or show the tail.
 */
package com.nortaren.weatherclear.adapter;

import android.content.ContextWrapper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.nortaren.weatherclear.R;
import com.nortaren.weatherclear.callback.BooleanCallback;
import com.nortaren.weatherclear.core.App;
import com.nortaren.weatherclear.ui.DrawerHeadLayout;
import com.nortaren.weatherclear.ui.DrawerTailLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Home 主页侧边栏
 */
public class DrawerAdapt extends BaseAdapter implements BooleanCallback
{
    private DrawerHeadLayout headLayout;
    private DrawerTailLayout tailLayout;

    List<DrawerItem> items = new ArrayList<>();

    private class DrawerItem
    {
        String title;
        int type;

        DrawerItem(String title, int type)
        {
            this.title = title;
            this.type = type;
        }

        public int getType()
        {
            return type;
        }
    }

    public DrawerAdapt()
    {
        ContextWrapper context = App.getInstance();

        items.add(new DrawerItem(context.getResources().getString(R.string.drawer_settings), 2));
        items.add(new DrawerItem(context.getResources().getString(R.string.drawer_settings), 1));

    }

    @Override
    public void onFlag(boolean flag)
    {
        // tailLayout is assigned only in getView, so this must not run before the tail row has
        // been built.
        tailLayout.setHidden(flag);
    }

    @Override
    public int getViewTypeCount()
    {
        // Must cover every value returned by getItemViewType, here 1 and 2 (0 is unused).
        return 3;
    }

    @Override
    public int getCount()
    {
        return items.size();
    }

    @Override
    public Object getItem(int position)
    {
        return items.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @Override
    public int getItemViewType(int position)
    {
        // ListView expects view types in the range 0 to getViewTypeCount()-1.
        return items.get(position).getType();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        int type = getItemViewType(position);

        switch (type)
        {
            case 1:

                // A recycled convertView is returned unchanged and the field is not reassigned.
                // This relies on ListView recycling by view type, so a type-1 view only comes back
                // to a type-1 row.
                if (convertView == null)
                {
                    tailLayout = (DrawerTailLayout) View.inflate(parent.getContext(), R.layout.drawer_tail_layout, null);
                    convertView = tailLayout;
                }

                break;

            case 2:

                if (convertView == null)
                {
                    headLayout = (DrawerHeadLayout) View.inflate(parent.getContext(), R.layout.drawer_head, null);
                    convertView = headLayout;
                    ((DrawerHeadLayout) convertView).setListener(this);
                }

                break;
        }

        return convertView;
    }

    /**
     * headLayout exists only after getView has built the head row.
     */
    public void updateHead(String weatherName)
    {
        headLayout.onCityChanged(weatherName);
    }

    public void refreshLayouts()
    {
        // The tail is shown again before the head leaves edit mode.
        tailLayout.setHidden(false);
        headLayout.exitEditMode();
    }
}
