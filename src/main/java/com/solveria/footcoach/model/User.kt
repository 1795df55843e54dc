/*
 * User record; uid and name sit outside the constructor and start empty.
 */
package com.solveria.footcoach.model

class User(
    var email: String = "",
    var pass: String = ""
) {
    var uid: String = ""
    var name: String = ""
}
