/*
 * Holds one room's details, member and guest tariffs, fees, taxes, totals and advances, with every
 * amount kept as a string rather than a number.
 */
package com.evbeto.club.view.model

import java.util.ArrayList

class RoomDataModel {

    var id: String? = ""

    var name: String? = ""

    var description: String? = ""

    var url: String? = ""

    var maintenance: String? = ""

    var member_tariff: String? = ""

    var guest_tariff: String? = ""

    var temp_memb_fee: String? = ""

    var temp_guest_fee: String? = ""

    var luxury_memb_tax: String? = ""

    var luxury_guest_tax: String? = ""

    var memb_gst: String? = ""

    var guest_gst: String? = ""

    var member_total: String? = ""

    var guest_total: String? = ""

    var member_advance: String? = ""

    var guest_advance: String? = ""

    var location: String? = ""

    /**
     * This media list starts as null while the string fields start as empty strings.
     */
    var image_video: ArrayList<ImageModel>? = null

}
