/*
 * Holds one contact's name and email as nullable strings that start empty.
 */
package com.evbeto.club.view.model

class InfoModel {

    var name: String? = ""

    var email: String? = ""

}
