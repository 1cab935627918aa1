/*
 * Serializable holder of id, name and image, passed whole as an Intent extra.
 */
package com.evbeto.club.view.model

import java.io.Serializable

class ActivityModel : Serializable {

    var id: String? = ""

    var name: String? = ""

    var image: String? = ""

}
