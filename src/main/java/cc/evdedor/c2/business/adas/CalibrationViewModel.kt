/*
 * Holds no state or logic beyond BaseViewModel; only a log tag constant is declared.
 */
package cc.evdedor.c2.business.adas

import android.app.Application
import cc.evdedor.c2.BaseViewModel

class CalibrationViewModel(application: Application) : BaseViewModel(application) {
    companion object {
        private const val TAG = "CalibrationViewModel"
    }
}
