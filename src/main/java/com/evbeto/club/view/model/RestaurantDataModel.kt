/*
 * Holds a restaurant's text fields as nullable strings starting empty, and its media list, which
 * starts null.
 */
package com.evbeto.club.view.model

import java.util.ArrayList

class RestaurantDataModel {

    var name: String? = ""

    var description: String? = ""

    var url: String? = ""

    var maintenance: String? = ""

    var food: String? = ""

    var time: String? = ""

    var image_video: ArrayList<ImageModel>? = null

}
