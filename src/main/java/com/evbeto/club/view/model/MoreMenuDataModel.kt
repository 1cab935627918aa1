/*
 * Pairs a nullable MoreMenuModel list with a message total kept as a string.
 */
package com.evbeto.club.view.model

import java.util.ArrayList

class MoreMenuDataModel {

    var menu_data: ArrayList<MoreMenuModel>? = null

    var total_message: String? = ""

}
