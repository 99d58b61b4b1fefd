/*
 * Callback pair: one method takes a string key, the other the selected page's position.
 */
package com.brinelio.hotelmobile._interface;

/**
 * 更新ViewPager
 */
public interface CategoryTabListener {
	public void setCancelListener(String key);
	
	/**
	 * @param position 选中页的位置
	 */
	public void onPageSelectedViewPager(int position);
}
