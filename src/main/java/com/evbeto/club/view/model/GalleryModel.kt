/*
 * Serializable record of one gallery entry, with its menu reference and image count kept as
 * strings.
 */
package com.evbeto.club.view.model

import java.io.Serializable

class GalleryModel : Serializable {

    var id: String? = ""

    var menu_id: String? = ""

    var sub_menu: String? = ""


    var total_image: String? = ""

    var image: String? = ""

}
