// Stand-in for the MagicIndicator library (not served): one tab title. CommonNavigator tells it
// when it becomes or stops being the current tab, and how far it has entered or left while the
// pager scrolls (percent from 0 to 1).
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

public interface IPagerTitleView {

    void onSelected(int index, int totalCount);

    void onDeselected(int index, int totalCount);

    void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight);

    void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight);
}
