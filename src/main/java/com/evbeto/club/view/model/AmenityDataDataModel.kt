/*
 * Groups rooms, amenities and restaurants, each kept as a nullable AmenityModel list.
 */
package com.evbeto.club.view.model

import java.util.ArrayList

class AmenityDataDataModel {

    var room: ArrayList<AmenityModel>? = null

    var amenity: ArrayList<AmenityModel>? = null

    var restaurant: ArrayList<AmenityModel>? = null
}
