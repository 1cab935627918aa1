/*
 * Holds one amenity's description, rates, extra charges, tax codes and percentages, maintenance
 * state, location and media, with every rate, charge and percentage kept as a string rather than a
 * number.
 */
package com.evbeto.club.view.model

import java.util.ArrayList

class AmenityDataModel {

    var id: String? = ""

    var name: String? = ""

    var description: String? = ""

    var url: String? = ""

    var maintenance: String? = ""

    var member_rate: String? = ""

    var guest_rate: String? = ""

    var commercial_rate: String? = ""

    var cleaning_charge: String? = ""

    var preparation_day_charge: String? = ""

    var misc_charge: String? = ""

    var cgst_code: String? = ""

    var cgst_name: String? = ""

    var cgst_per: String? = ""

    var sgst_code: String? = ""

    var sgst_name: String? = ""

    var sgst_per: String? = ""

    var igst_code: String? = ""

    var igst_name: String? = ""

    var igst_per: String? = ""

    var under_maintenance: String? = ""

    var amenity_charges_html: String? = ""

    var location: String? = ""

    /**
     * The string fields start as empty strings, but this media list starts as null, so callers
     * must check it before reading.
     */
    var image_video: ArrayList<ImageModel>? = null
}
