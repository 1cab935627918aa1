/*
 * Wrapper holding a nullable list of TimeLineModel entries under feed_list.
 */
package com.evbeto.club.view.model

import java.util.ArrayList

class TimeLineDataModel {

    var feed_list: ArrayList<TimeLineModel>? = null

}
