/*
 * Single-method callback that passes an action bar alpha as a double.
 */
package com.brinelio.hotelmobile._interface;

/**
 * ActionBar 透明度
 */
public interface OnActionBarTransparent {
	public void onActionBarTransparent(double alpha);
}
