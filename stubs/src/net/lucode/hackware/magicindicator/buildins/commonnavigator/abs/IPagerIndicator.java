// Stand-in for the MagicIndicator library (not served): the moving mark drawn under the tab
// titles. CommonNavigator adds it over the titles when it is a View.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.model.PositionData;

import java.util.List;

public interface IPagerIndicator {

    void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

    void onPageSelected(int position);

    void onPageScrollStateChanged(int state);

    /** Gives the places of the titles, one per tab, each time the navigator is laid out. */
    void onPositionDataProvide(List<PositionData> dataList);
}
