/*
 * Holds fixed strings, with BASE_URL taken from the club.api.url system property if set.
 */
package com.evbeto.club.common

class Constant {

    val devicesType = "android"
    val BASE_URL=System.getProperty("club.api.url", "http://203.0.113.10/club/public/api/")
    val rs = "Rs. "
}
