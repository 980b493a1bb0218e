/*
 * Main weather pager adapter with one page per city code. cityCodes fixes the page order and keeps
 * the location city at index 0. cardsByCode caches each built card so instantiateItem can reuse
 * it. Adding or removing a page also updates CityStore, and for the location city CityRepository
 * as well. While needsRebuild is set or CityRepository reports a change, getItemPosition returns
 * POSITION_NONE, so the pager rebuilds its pages on the next notifyDataSetChanged.
 */
package com.nortaren.weatherclear.adapter;

import android.support.design.widget.TabLayout;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.nortaren.weatherclear.data.CityNodeRepository;
import com.nortaren.weatherclear.bean.CityNode;
import com.nortaren.weatherclear.event.CityChangeEvent;
import com.nortaren.weatherclear.listener.ItemClickListener;
import com.nortaren.weatherclear.util.Constants;
import com.nortaren.weatherclear.model.CityRepository;
import com.nortaren.weatherclear.model.CityStore;
import com.nortaren.weatherclear.model.UserSettings;
import com.nortaren.weatherclear.view.CityMainLayout;
import com.nortaren.weatherclear.view.ICityCard;
import com.nortaren.weatherclear.view.WeatherMainWrap;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class MainPageAdapt extends PagerAdapter {

    private List<String> cityCodes = new ArrayList<>();
    private Map<String, ICityCard> cardsByCode = new HashMap<>();
    private WeatherMainWrap mainWrap;
    /**
     * While true, getItemPosition answers POSITION_NONE for every page; removeCity sets it when
     * called with repeat.
     */
    public boolean needsRebuild=false;


    private void addLocationCity(){
        // The store entry is removed and then added again, and the list insert is guarded so that
        // this path never inserts the location code twice.
        CityStore.getInstance().removeCity(Constants.locationCode);
        CityStore.getInstance().addCity(Constants.locationCode);
        CityRepository.getInstance().setCurrentCity(Constants.locationCode);
        if(!cityCodes.contains(Constants.locationCode))
            cityCodes.add(0,Constants.locationCode);
    }
    /**
     * Registers the code with CityStore before the empty check. A code that is already listed only
     * triggers a refresh; the user's location code goes to index 0 and any other code is appended.
     */
    public void addCity(String cityCode,int from){
        CityStore.getInstance().addCity(cityCode);
        if(!TextUtils.isEmpty(cityCode)){
            if (cityCodes.contains(cityCode)){
                notifyDataSetChanged();
                return;
            }
            if(cityCode.equals(UserSettings.getInstance().getLocationCityCode()))
                cityCodes.add(0,cityCode);
            else
                cityCodes.add(cityCode);

            // When an earlier location code is recorded and differs from the current one, its node
            // and page are dropped and a sticky CityChangeEvent announces the new location.
            // removeCity already notifies the pager in this branch.
            if(!Constants.oldLocationCode.equals("")&&!Constants.oldLocationCode.equals(Constants.locationCode)){
                CityNodeRepository.getInstance().delete(Constants.oldLocationCode);
                CityRepository.getInstance().setCurrentCity(Constants.locationCode);
                removeCity(Constants.oldLocationCode,true,true);
                EventBus.getDefault().postSticky(new CityChangeEvent(Constants.locationCode,-1,3));
            }else
            notifyDataSetChanged();
            return;

        }else{
            return ;
        }
    }



    /**
     * Drops the city from CityStore and from the page list (first occurrence only), and destroys
     * its cached card so that instantiateItem builds a fresh one. repeat forces a full rebuild
     * through needsRebuild, and isRemove decides whether the pager is notified now.
     */
    public void removeCity(String cityCode, boolean isRemove, boolean repeat){
        CityStore.getInstance().removeCity(cityCode);
        if(!TextUtils.isEmpty(cityCode)){
            boolean contains = cityCodes.remove(cityCode);
            if(contains || cityCodes.contains(cityCode)){
            }
            if(cardsByCode.get(cityCode)!=null){
                cardsByCode.get(cityCode).destroy();
                cardsByCode.remove(cityCode);

            }

        }
        if(repeat){
            needsRebuild=true;
        }
        if(isRemove){
            notifyDataSetChanged();
        }
    }
    private List<CityNode> cityNodes;
    /**
     * Builds the first page order from stored nodes; type-1 nodes are taken only when location is
     * enabled and go to the front. Example: A(type 0), L(type 1), B(type 0) with location on give
     * [A], then [L, A], then [L, A, B]; with location off the result is [A, B].
     */
    public MainPageAdapt(WeatherMainWrap m) {
        mainWrap=m;
        cityNodes=CityNodeRepository.getInstance().getCityNodes();
        for(CityNode node:cityNodes){
            if(node.getType()!=1||UserSettings.getInstance().isLocationEnabled()){
                if(node.getType()==1)
                    cityCodes.add(0,node.getCityCode());
                else
                    cityCodes.add(node.getCityCode());
                CityStore.getInstance().addCity(node.getCityCode());

            }
        }
    }
    /**
     * Linear scan; an unknown code returns 0, the first page.
     */
    public int indexOfCity(String cityCode) {
        for (int i = 0; i < cityCodes.size(); i++) {
            if (cityCode.equals(cityCodes.get(i)))
                return i;
        }
        return 0;
    }

    @Override
    public int getCount() {
        return cityCodes.size();
    }
    public String getCityCode(int position){
        return cityCodes.get(position);
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the pager destroy and re-instantiate the page, while the base
        // answer, POSITION_UNCHANGED, keeps it.
        if (needsRebuild||!CityRepository.getInstance().isUnchanged()) {
            return POSITION_NONE;

        } else {
            return super.getItemPosition(object);
        }
    }
    public ItemClickListener itemClickListener;

    @Override
    public boolean isViewFromObject(View view, Object o) {
        return view == o;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // A cached card is reused; a new card gets a provider that reads the pager's current item
        // each time it is called.
        String cityCode = cityCodes.get(position);
        ICityCard card = cardsByCode.get(cityCode);
        if (card == null) {
            card = new CityMainLayout(container.getContext(), cityCode, new CityMainLayout.CurrentPageProvider() {
                @Override
                public String getCurrentCityCode() {
                    return cityCodes.get(mainWrap.getViewPager().getCurrentItem());
                }

                @Override
                public int getCurrentPosition() {
                    return mainWrap.getViewPager().getCurrentItem();
                }
            },mainWrap.cardClickListener);
            // The selection listener is installed only when the wrapper has none, and it resets
            // the scroll state of the selected page.
            if(mainWrap.getPageSelectionListener()==null){
                mainWrap.setPageSelectionListener(new WeatherMainWrap.PageSelectionListener() {
                    @Override
                    public void onPageChanged(int position) {
                        MainPageAdapt.this.resetScroll(position);
                    }
                });
            }
            // The listener is bound at creation, so setItemClickListener reaches only cards
            // created later.
            card.setClickListener(itemClickListener);

            cardsByCode.put(cityCode, card);
        }
            // Removing first keeps a reused card from being added to the container twice; removing
            // a view that is not a child does nothing.
            container.removeView((View) card);
            container.addView((View) card);
        return card;
    }



    /**
     * Resets the card at this position only if it is cached and has a recycler view; each scroller
     * goes back to x 0 but keeps its y.
     */
    private void resetScroll(int position) {
        String cityCode=cityCodes.get(position);

        CityMainLayout child=(CityMainLayout)cardsByCode.get(cityCode);
        if(child!=null) {
            if (child.recyclerView!=null){
                child.recyclerView.a(0);
                //滚回起点，并把各标签栏切回第一个标签
                CityLayoutViews mViews = child.getmAdapter();
                if (mViews.mainScroller != null) {
                    if (mViews.topScroller != null)
                        mViews.topScroller.scrollTo(0, mViews.topScroller.getScrollY());
                    mViews.mainScroller.scrollTo(0, mViews.mainScroller.getScrollY());
                    if (mViews.hoursTabLayout != null) {
                        TabLayout.c _tab = mViews.hoursTabLayout.a(0);
                        if (!_tab.f()) {
                            _tab.e();
                        }
                    }
                    if (mViews.aqiTabLayout != null) {
                        TabLayout.c _tab = mViews.aqiTabLayout.a(0);
                        if (!_tab.f()) {
                            _tab.e();
                        }
                    }
                    if (mViews.summaryTabLayout != null) {
                        TabLayout.c _tab = mViews.summaryTabLayout.a(0);
                        if (!_tab.f()) {
                            _tab.e();
                        }
                    }
                    if (mViews.bottomScroller != null)
                        mViews.bottomScroller.scrollTo(0, mViews.bottomScroller.getScrollY());
                }
            }
        }
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        if (object != null) {
            // A city card is detached, destroyed and dropped from the cache under the code it
            // reports, so the next instantiateItem for that city builds a new card.
            if (object instanceof ICityCard) {
                ICityCard card = (ICityCard) object;
                container.removeView((View) card);
                card.destroy();
                cardsByCode.remove(card.getCity());

            }
        }
    }
    public void updateWeather(String cityCode) {
        // An update for the location code while the current city is "WeatherClear" inserts the
        // location page and removes the "WeatherClear" page with a rebuild.
        if (cityCode.equals(Constants.locationCode)&&(!CityRepository.getInstance().getCurrentCity().equals(Constants.locationCode))&& CityRepository.getInstance().getCurrentCity().equals("WeatherClear")) {
            addLocationCity();
            removeCity("WeatherClear", true, true);

        } else {
            // A city with no cached card is added as a page. Its card exists only once the pager
            // instantiates it, so right after adding it may still be null and the update is
            // skipped.
            if (cardsByCode.get(cityCode) == null){
                this.addCity(cityCode, 0);
                Log.e("Weather.","updateWeather__add item    添加 "+String.valueOf(cityCode));
            }else{
                Log.e("Weather.","updateWeather__add item    "+String.valueOf(cityCode)+" 存在");
            }
            CityMainLayout card = (CityMainLayout) cardsByCode.get(cityCode);
            if(card!=null)
                card.updateWeather(cityCode);
        }
    }


    public void setItemClickListener(ItemClickListener clickListener){
        itemClickListener=clickListener;
    }
}
