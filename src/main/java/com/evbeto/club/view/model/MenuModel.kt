package com.evbeto.club.view.model

class MenuModel {

    var id: String? = ""

    var menu: String? = ""

    var file_url: String? = ""

    var file_name: String? = ""

    /**
     * Gson fills the private field; callers read it through is_sub_menu().
     */
    private var is_sub_menu: String? = ""

    fun is_sub_menu(): String? {
        return is_sub_menu
    }

}
