/*
 * Groups nullable lists of gallery menus, galleries and images, each null until assigned.
 */
package com.evbeto.club.view.model

import java.util.ArrayList

class GalleryMenuDataModel {

    var menu: ArrayList<GalleryMenuModel>? = null

    var gallery: ArrayList<GalleryModel>? = null

    var image: ArrayList<ImageModel>? = null


}
