package com.evbeto.club.view.model

import java.util.ArrayList

/**
 * Filled from both menu (menu_data) and menu_detail (title, description, image_video, files).
 */
class ClubDataModel {

    var title: String? = ""

    var description: String? = ""

    var menu_data: ArrayList<ClubMenuModel>? = null

    var image_video: ArrayList<ImageModel>? = null

    var files: ArrayList<FileModel>? = null

}
