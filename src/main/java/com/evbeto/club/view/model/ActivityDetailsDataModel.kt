/*
 * Holds one activity's details as nullable strings that start empty, plus an ImageModel media list
 * that starts null rather than empty.
 */
package com.evbeto.club.view.model

import java.util.ArrayList

class ActivityDetailsDataModel {

    var name: String? = ""

    var location: String? = ""

    var url: String? = ""

    var maintenance: String? = ""

    var charges_per_session: String? = ""

    var coaching_charges: String? = ""

    var coaching_timings: String? = ""

    var activity_timings: String? = ""

    var description: String? = ""

    var image_video: ArrayList<ImageModel>? = null

}
