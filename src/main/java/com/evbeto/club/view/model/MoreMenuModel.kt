/*
 * Holds id, menu and is_sub_menu as nullable strings that start empty.
 */
package com.evbeto.club.view.model

class MoreMenuModel {

    var id: String? = ""

    var menu: String? = ""

    var is_sub_menu: String? = ""

}
