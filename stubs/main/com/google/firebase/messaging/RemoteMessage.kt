// Stand-in for the push service's message (FCM). Not the real library: a plain data map.
package com.google.firebase.messaging

class RemoteMessage(val data: Map<String, String>)
