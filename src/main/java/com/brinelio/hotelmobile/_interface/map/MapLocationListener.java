/*
 * Callback that delivers a Baidu BDLocation object on either success or failure.
 */
package com.brinelio.hotelmobile._interface.map;

import com.baidu.location.BDLocation;

public interface MapLocationListener {
	void onSuccess(BDLocation location);

	void onFail(BDLocation location);
}
