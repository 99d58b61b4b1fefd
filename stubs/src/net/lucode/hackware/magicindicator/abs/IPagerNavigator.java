// Stand-in for the MagicIndicator library (not served): what MagicIndicator hosts and forwards
// the pager's page events to (CommonNavigator is the one implementation).
package net.lucode.hackware.magicindicator.abs;

public interface IPagerNavigator {

    /** Called once the navigator has been added to its MagicIndicator: build the views. */
    void onAttachToMagicIndicator();

    /** Called when the MagicIndicator is given another navigator. */
    void onDetachFromMagicIndicator();

    void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

    void onPageSelected(int position);

    void onPageScrollStateChanged(int state);
}
