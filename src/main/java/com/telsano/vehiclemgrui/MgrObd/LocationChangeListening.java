/*
 * Callback interface that signals a location change, carrying no data.
 */
package com.telsano.vehiclemgrui.MgrObd;

public interface  LocationChangeListening {
     void onLocationChange();
}
