// Stand-in for the push service's instance-id result (FCM). Not the real library: holds the token.
package com.google.firebase.iid

class InstanceIdResult(val token: String)
