package com.selrator.appex.core.api.registration

import com.selrator.appex.core.api.measurements.StorageConverter

/**
 * Whether the SDK's HTTP client keeps a response cache, and how large it may grow (500 KB when
 * no size is given).
 */
class ArityHttpCache(val isEnabled: Boolean, val cacheSize: StorageConverter? = null)
