/*
 * Envelope pairing a status and message with a raw Gson JsonObject payload that may be null.
 */
package com.evbeto.club.view.model

import com.google.gson.JsonObject

class ResponseModel {

    var status: String = ""

    var message: String? = ""

    var data: JsonObject? = null

}
