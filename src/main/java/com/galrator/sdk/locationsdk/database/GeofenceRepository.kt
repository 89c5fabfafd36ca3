package com.galrator.sdk.locationsdk.database

import android.content.Context

/** The database manager as the component hands it to the workers and helpers. */
class GeofenceRepository(context: Context) : DatabaseManager(context)
