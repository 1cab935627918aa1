/*
 * Declares an empty Application class that has no members or behavior.
 */
package com.evbeto.club

class Application {
}
