/*
 * Holds a LatestMovieModel list that only code inside this class can assign.
 */
package com.evbeto.club.view.model

import java.util.ArrayList

class MovieDataModel {

    var movie: ArrayList<LatestMovieModel>? = null
        private set

}
