package com.evbeto.club.view.model

import java.io.Serializable

class LatestMovieModel : Serializable {

    var name: String? = ""

    var image: String? = ""

    var venue: String? = ""

    var url: String? = ""

    var time: String? = ""

    var date: String? = ""

    /**
     * Gson fills the private field; callers read it through is_movie().
     */
    private var is_movie: String? = ""

    fun is_movie(): String? {
        return is_movie
    }

}
