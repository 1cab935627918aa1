/*
 * Serializable media entry of type and image, so a list of them can travel in an Intent extra.
 */
package com.evbeto.club.view.model

import java.io.Serializable

class ImageModel : Serializable {

    var type: String? = ""

    var image: String? = ""

}
