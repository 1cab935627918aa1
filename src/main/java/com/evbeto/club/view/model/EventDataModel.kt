/*
 * Wrapper holding a nullable list of RecentEventModel entries under the name event.
 */
package com.evbeto.club.view.model

import java.util.ArrayList

class EventDataModel {

    var event: ArrayList<RecentEventModel>? = null

}
