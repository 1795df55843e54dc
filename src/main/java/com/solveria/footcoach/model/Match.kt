/*
 * Match record whose constructor fields all default, so it can be built with no arguments.
 */
package com.solveria.footcoach.model

class Match(
    var date: String = "",
    var start_time: String = "",
    var end_time: String = "",
    var field: String = "",
    var rival: String = ""
) {
    var id_match: String = ""

    var ids_players = mapOf<String, Boolean>()
}
