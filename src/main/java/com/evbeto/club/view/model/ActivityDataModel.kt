/*
 * Wrapper holding a nullable list of ActivityModel entries, null until assigned.
 */
package com.evbeto.club.view.model

import java.util.ArrayList

class ActivityDataModel {

    var activity: ArrayList<ActivityModel>? = null

}
