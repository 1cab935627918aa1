/*
 * Holds an id and a name, both nullable strings that start empty.
 */
package com.evbeto.club.view.model

class GalleryMenuModel {

    var id: String? = ""

    var name: String? = ""

}
