/*
 * Adapts the collision detection library's DiagnosticLogger callbacks to the engine: log calls are
 * forwarded unchanged to Logger2 or to EngineUtils.handleUserLog with the stored context, and
 * detection errors are turned into published engine errors.
 */
package com.selrator.coreEngine.collision;

import android.content.Context;

import com.selrator.collision.errors.DetectionError;
import com.selrator.collision.logging.DiagnosticLogger;
import com.selrator.coreEngine.beans.DEMError;
import com.selrator.coreEngine.http.EngineUtils;
import com.selrator.coreEngine.http.ErrorManager;
import com.selrator.coreEngine.http.Logger2;

/**
 * 
 * Logger implementation for the collision detection library
 *
 */

public class CollisionLogger implements DiagnosticLogger {

	private Context context;

	/**
	 * Logger implemented for the collision detection library
	 * @param context
	 */
	public CollisionLogger(Context context) {
		this.context = context;
	}

	@Override
	public void onDetectionError(DetectionError error) {
			// Only library code 20001 is acted on, republished as
			// DEMErrorAccelerometerMiscalibrated with code 12001 and the library's detail; every
			// other code is dropped without any log.
			if(error.getCode() == 20001){
				ErrorManager.getInstance().publishError(new DEMError("DEMErrorAccelerometerMiscalibrated",12001,error.getDetail()));
			}
	}

	@Override
	public void logUserMessage(String vendorLog) {
		EngineUtils.handleUserLog(vendorLog,context);
	}

	@Override
	public void logWithTagAndDetail(String mTag, String mMethodName, String vendorLog) {
		Logger2.logWithTagAndDetail(mTag, mMethodName, vendorLog);
	}

	@Override
	public void logEntry(boolean isWarning, String mClassName, String mMethodName, String vendorLog) {
		Logger2.logEntry(isWarning, mClassName,mMethodName, vendorLog);
	}

}
