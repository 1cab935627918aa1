/*
 * Wrapper for a list of EvbetoWorldModel entries that starts empty, not null.
 */
package com.evbeto.club.view.model

import java.util.ArrayList

class EvbetoWorldDataModel {

    var file_data: ArrayList<EvbetoWorldModel> = ArrayList()

}
