/*
 * Open training record, so it can be subclassed; its id and both maps start empty.
 */
package com.solveria.footcoach.model

open class Training(
    var date: String = "",
    var start_time: String = "",
    var end_time: String = ""
) {
    var id_training: String = ""

    var ids_exercises = mapOf<String, Boolean>()

    var ids_players = mapOf<String, Boolean>()
}
