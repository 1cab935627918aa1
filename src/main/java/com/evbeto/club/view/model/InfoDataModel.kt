/*
 * Holds address, mobile, email and website as nullable strings starting empty, plus a contact_data
 * list that starts null.
 */
package com.evbeto.club.view.model

import java.util.ArrayList

class InfoDataModel {

    var address: String? = ""

    var mobile: String? = ""

    var email: String? = ""

    var website: String? = ""

    var contact_data: ArrayList<InfoModel>? = null

}
