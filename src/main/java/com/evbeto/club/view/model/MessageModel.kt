/*
 * Holds one message's image, title and text as nullable strings that start empty.
 */
package com.evbeto.club.view.model

class MessageModel {

    var image: String? = ""

    var title: String? = ""

    var message: String? = ""

}
