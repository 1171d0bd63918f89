package com.welbemex.beacon.common.database

import com.squareup.sqldelight.Transacter

/**
 * The proximity messages database; BeaconDatabase runs its queries through beaconDao.
 */
interface Database : Transacter
