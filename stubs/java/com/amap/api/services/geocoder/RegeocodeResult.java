// Stand-in for the AMap search SDK (com.amap.api.services.geocoder): the result type of a reverse geocode,
// which the app's listener takes but never asks for.
package com.amap.api.services.geocoder;

public class RegeocodeResult {
}
