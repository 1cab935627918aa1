/*
 * Serializable holder of one timeline entry's fields, each a nullable string that starts empty.
 */
package com.evbeto.club.view.model

import java.io.Serializable

class TimeLineModel : Serializable {

    var name: String? = ""

    var date: String? = ""

    var time: String? = ""

    var image: String? = ""

    var type: String? = ""

    var venue: String? = ""

    var description: String? = ""

}
