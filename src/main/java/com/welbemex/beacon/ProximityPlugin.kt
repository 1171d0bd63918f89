/*
 * Empty marker interface, implemented by ProximityPluginImpl.
 */
package com.welbemex.beacon

interface ProximityPlugin
