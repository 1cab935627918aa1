/*
 * Wrapper holding a nullable list of MessageModel entries under message_list.
 */
package com.evbeto.club.view.model

import java.util.ArrayList

class MessageDataModel {

    var message_list: ArrayList<MessageModel>? = null

}
