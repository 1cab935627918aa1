/*
 * Holds id, name, image, tag and is_sub_amenity as nullable strings starting empty.
 */
package com.evbeto.club.view.model

class AmenityModel {

    var id: String? = ""

    var name: String? = ""

    var image: String? = ""

    var tag: String? = ""

    var is_sub_amenity: String? = ""

}
