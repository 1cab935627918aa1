/*
 * Holds a file's name and url as nullable strings that start empty.
 */
package com.evbeto.club.view.model

class EvbetoWorldModel {

    var file_name: String? = ""

    var file_url: String? = ""

}
