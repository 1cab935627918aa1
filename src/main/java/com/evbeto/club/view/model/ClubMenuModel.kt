/*
 * Holds id, name, image and is_sub_menu as nullable strings starting empty.
 */
package com.evbeto.club.view.model

class ClubMenuModel {

    var id: String? = ""

    var name: String? = ""

    var image: String? = ""

    var is_sub_menu: String? = ""

}
