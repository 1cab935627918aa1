/*
 * Collects eight nullable lists of images, menus, activities, amenities, events and movies, each
 * null until assigned.
 */
package com.evbeto.club.view.model

import java.util.ArrayList

class HomeDataModel {

    var image_data: ArrayList<ImageModel>? = null

    var menu_data: ArrayList<MenuModel>? = null

    var activity_list: ArrayList<ActivityModel>? = null

    var amenity_list: ArrayList<AmenityModel>? = null

    /**
     * recent_event and latest_event share RecentEventModel, and amenity_list and facilities share
     * AmenityModel, so only the field name tells them apart.
     */
    var recent_event: ArrayList<RecentEventModel>? = null


    var latest_movie: ArrayList<LatestMovieModel>? = null

    var latest_event: ArrayList<RecentEventModel>? = null

    var facilities: ArrayList<AmenityModel>? = null

}
