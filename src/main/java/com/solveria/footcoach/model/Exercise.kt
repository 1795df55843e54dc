/*
 * Serializable exercise record; every constructor parameter has a default, so it can be built with
 * no arguments.
 */
package com.solveria.footcoach.model

import java.io.Serializable

class Exercise(
    var name: String = "",
    var description: String = "",
    var duration: Float = 0F,
    var duration_dist: String = "",
    var num_players: Int = 0,
    var players_dist: String = "",
    var material: String = "",
    var type: String = ""
) : Serializable {
    var id_exercise: String = ""

    /**
     * Starts as an empty read-only map, so it must be reassigned whole to change.
     */
    var ids_trainings = mapOf<String, Boolean>()
}
