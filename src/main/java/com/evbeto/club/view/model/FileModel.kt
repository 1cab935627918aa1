/*
 * Holds file_name, type and file_url, each a nullable string starting empty.
 */
package com.evbeto.club.view.model

class FileModel {

    var file_name: String? = ""

    var type: String? = ""

    var file_url: String? = ""

}
