/*
 * Holds one event's details as nullable strings that start empty. It is Serializable, so it can
 * travel in an Intent extra. The is_event field is private and is read only through is_event().
 */
package com.evbeto.club.view.model

import java.io.Serializable

class RecentEventModel : Serializable {

    var name: String? = ""

    var image: String? = ""

    var url: String? = ""

    var date: String? = ""

    var time: String? = ""

    var venue: String? = ""

    var member_rate: String? = ""

    var guest_rate: String? = ""

    var description: String? = ""

    /**
     * Gson fills the private field; callers read it through is_event().
     */
    private var is_event: String? = ""

    fun is_event(): String? {
        return is_event
    }

}
